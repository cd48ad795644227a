package com.lanvavik.happysnapper.sharing;

import android.view.View;

/**
 * OnClickListener that submits the Twitter post
 */
class TweetClickListener
implements View.OnClickListener {
	final TwitterComposeActivity activity;

	// ---------- INITIALIZERS ----------
	TweetClickListener(TwitterComposeActivity activity){
		this.activity = activity;
	}//Constructor


	// ---------- DEFAULT METHODS ----------
    @Override
    public void onClick(View v){
		// The whole post flow is delegated to the activity.
		this.activity.submitPost();
    }//onClick()
}//class TweetClickListener
