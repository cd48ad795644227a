package com.lanvavik.happysnapper.sharing;

import android.widget.Toast;

/**
 * Wraps the Runnable for showing a toast to the user
 */
class ShowToastRunnable
implements Runnable {
	private final int messageResId;
	final TwitterComposeActivity activity;

	// ---------- INITIALIZERS ----------
	ShowToastRunnable(TwitterComposeActivity activity, int messageId){
		this.activity = activity;
		this.messageResId = messageId;
	}//Constructor


	// ---------- DEFAULT METHODS ----------
    @Override
    public void run(){
        Toast.makeText(this.activity.appContext, this.messageResId, Toast.LENGTH_SHORT).show();
    }//run()
}//class ShowToastRunnable
