/*
 * Sends the compose editor's text through the activity's Twitter session, then closes the progress
 * dialog, clears the pending-login flag and reports the result code. Code 1 also finishes the
 * activity, logs a Flurry share event and plays the share sound; codes 2 and -1 only show a
 * status, so the user can retry.
 */
package com.lanvavik.happysnapper.sharing;

import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.utils.SoundEffect;
import com.lanvavik.happysnapper.utils.SoundManager;
import com.lanvavik.logging.Logger;

/**
 * Wraps the Runnable for Twitter posts
 */
class PostUpdateRunnable implements Runnable {
	final TwitterComposeActivity activity;

	// ---------- INITIALIZERS ----------
	PostUpdateRunnable(TwitterComposeActivity activity){
		this.activity = activity;
	}//Constructor


	// ---------- DEFAULT METHODS ----------
    @Override
    public void run(){
		TextView txtCompose = (TextView)this.activity.findViewById(R.id.twitter_compose_text_editor);
        // postUpdate uploads to Twitpic and posts to Twitter before returning, so the dialog
        // closes only after both network steps finish.
        int result = this.activity.session.postUpdate(txtCompose.getText().toString());

        this.activity.progressDialog.cancel();
		// Cleared on every outcome so a later login completion does not resend this post.
		this.activity.loginRequested = false;
        if (result == 1){
			this.activity.showStatus(R.string.share_twitter_update_ok);
			this.activity.finish();

			// Flurry Share event
			FlurryAgent.logEvent("SHARE_TWITTER");

			// Share successful, play sound
			SoundManager.getInstance(this.activity.appContext).play(SoundEffect.SHARE_SUCCESSFUL);
		}
        else if (result == 2){
            Logger.debug(this.activity.getString(R.string.log_tag), "Twitter udate limit reached.");
			this.activity.showStatus(R.string.share_twitter_update_limit_reached);
        }
        else if (result == -1){
			Logger.logError(this.activity.getString(R.string.log_tag), "Twitter upload failed.");
			this.activity.showStatus(R.string.share_twitter_fail);
        }
    }//run()
}//class PostUpdateRunnable
