package com.lanvavik.happysnapper.sharing;

import android.net.Uri;

import com.lanvavik.happysnapper.R;
import com.lanvavik.logging.Logger;

import oauth.signpost.exception.OAuthException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

/**
 * Wraps the Runnable for Twitter login
 */
class CompleteAuthorizationRunnable implements Runnable {
	private final Uri uri;
	final TwitterComposeActivity activity;

	// ---------- INITIALIZERS ----------
	CompleteAuthorizationRunnable(TwitterComposeActivity activity, Uri uri){
		this.activity = activity;
		this.uri = uri;
	}//Constructor


	// ---------- DEFAULT METHODS ----------
    @Override
    public void run(){
        try{
            // A new manager reloads the request token saved in preferences, so the token saved by
            // startAuthorization is reused here.
            this.activity.session = new TwitterManager(this.activity.appContext);
            this.activity.session.completeAuthorization(this.uri);
            // The pending post is sent only after a valid login.
            if (this.activity.loginRequested && this.activity.session.isLoggedIn()){
				// Posting opens a progress dialog, which needs the UI thread.
				this.activity.runOnUiThread(this.activity::submitPost);
            }
            if (!this.activity.session.isLoggedIn()){
				// Sends an unconfirmed login into the same catch as the other failures, so the
				// user sees the toast and the activity closes.
				throw new OAuthNotAuthorizedException();
            }
        }
        catch (OAuthException error){
            Logger.logError(this.activity.getString(R.string.log_tag), "Twitter login failed.");
            this.activity.showStatus(R.string.share_twitter_login_fail);
            this.activity.finish();
        }
    }//run()
}//class CompleteAuthorizationRunnable
