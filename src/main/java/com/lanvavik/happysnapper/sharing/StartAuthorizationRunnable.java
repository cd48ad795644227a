/*
 * Asks the activity's Twitter session for a request token with the activity's callback URI, which
 * opens the login screen on success. On an OAuth failure it logs, shows a long toast and finishes
 * the compose activity.
 */
package com.lanvavik.happysnapper.sharing;

import android.widget.Toast;

import com.lanvavik.happysnapper.R;
import com.lanvavik.logging.Logger;

import oauth.signpost.exception.OAuthException;

/**
 * Wraps the Runnable for Twitter login
 */
class StartAuthorizationRunnable
implements Runnable {
	final TwitterComposeActivity activity;

	// ---------- INITIALIZERS ----------
	StartAuthorizationRunnable(TwitterComposeActivity activity){
		this.activity = activity;
	}//Constructor


	// ---------- DEFAULT METHODS ----------
    @Override
    public void run(){
        try{
            // The session and callbackUri must be set before this runs; a null here throws outside
            // the catch.
            this.activity.session.startAuthorization(this.activity, this.activity.callbackUri.toString());
        }
        catch (OAuthException error){
			Logger.logError(this.activity.getString(R.string.log_tag), "Error logging in to Twitter.");
            Toast.makeText(this.activity.appContext, R.string.share_twitter_req_token_fail, Toast.LENGTH_LONG).show();
            this.activity.finish();
        }
    }//run()
}//class StartAuthorizationRunnable
