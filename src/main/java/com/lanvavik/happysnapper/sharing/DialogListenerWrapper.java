/*
 * Adapts a Facebook dialog listener so that a completed login first fetches the current user
 * through FacebookSdkHelper with the stored callback and saves the session, then passes the event
 * to the wrapped listener. Error, Facebook error and cancel events go straight to the wrapped
 * listener, and every forward is skipped when no delegate was given.
 */
package com.lanvavik.happysnapper.sharing;

import android.content.Context;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.lanvavik.logging.Logger;

/**
 * Facebook dialog listener that stores the login result before passing calls on to the wrapped listener
 */
public final class DialogListenerWrapper
implements Facebook.DialogListener {
	private Context context;
	/**
	 * Passed to FacebookSdkHelper.fetchCurrentUser on each completed login; this class never calls
	 * it itself.
	 */
	private PostResultCallback loginCallback;
	private Facebook.DialogListener delegate;

	// ---------- INITIALIZERS ----------
	public DialogListenerWrapper(Context ctx, Facebook.DialogListener delegate, PostResultCallback callback){
		this.context = ctx;
		this.delegate = delegate;
		this.loginCallback = callback;
	}//DialogListenerWrapper c'tor


	// ---------- DEFAULT METHODS ----------
	@Override
	public void onComplete(Bundle values){
		String className = "FacebookUtils.DialogListenerWrapper.onComplete";
		Logger.debug(className, "Facebook login completed.");

		// Get Facebook ID, etc.
		FacebookSdkHelper.fetchCurrentUser(this.context, this.loginCallback);

		// Save the session
		FacebookSdkHelper.saveSession(this.context, FacebookSdkHelper.session);

		// Each forward reads and calls the delegate while holding this object's lock, so events
		// from different threads reach it one at a time.
		synchronized (this){
			if (this.delegate != null){
				this.delegate.onComplete(values);
			}
		}
	}//onComplete()

	@Override
	public void onFacebookError(FacebookError error){
		synchronized (this){
			if (this.delegate != null){
				this.delegate.onFacebookError(error);
			}
		}
	}//onFacebookError()

	@Override
	public void onError(DialogError error){
		synchronized (this){
			if (this.delegate != null){
				this.delegate.onError(error);
			}
		}
	}//onError()

	@Override
	public void onCancel(){
		synchronized (this){
			if (this.delegate != null){
				this.delegate.onCancel();
			}
		}
	}//onCancel()
}//class DialogListenerWrapper
