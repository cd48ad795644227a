package com.lanvavik.happysnapper.sharing;

import android.content.Context;
import android.os.Bundle;

import com.a.a.d;
import com.a.a.g;
import com.a.a.h;
import com.lanvavik.logging.Logger;

/**
 * Facebook dialog listener that stores the login result before passing calls on to the wrapped listener
 */
public final class DialogListenerWrapper
implements g {
	private Context context;
	private PostResultCallback loginCallback;
	private g delegate;

	// ---------- INITIALIZERS ----------
	public DialogListenerWrapper(Context ctx, g delegate, PostResultCallback callback){
		this.context = ctx;
		this.delegate = delegate;
		this.loginCallback = callback;
	}//DialogListenerWrapper c'tor


	// ---------- DEFAULT METHODS ----------
	@Override
	public void a(Bundle values){
		// The session is saved right after the user fetch is started, and before the wrapped
		// listener hears of completion.
		String className = "FacebookUtils.DialogListenerWrapper.onComplete";
		Logger.debug(className, "Facebook login completed.");

		// Get Facebook ID, etc.
		FacebookSdkHelper.fetchCurrentUser(this.context, this.loginCallback);

		// Save the session
		FacebookSdkHelper.saveSession(this.context, FacebookSdkHelper.session);

		// Every call to the delegate is made under the same lock and skipped when the delegate is
		// null, so a null delegate is allowed.
		synchronized (this){
			if (this.delegate != null){
				this.delegate.a(values);
			}
		}
	}//a()

	@Override
	public void a(h error){
		synchronized (this){
			if (this.delegate != null){
				this.delegate.a(error);
			}
		}
	}//a()

	@Override
	public void a(d error){
		synchronized (this){
			if (this.delegate != null){
				this.delegate.a(error);
			}
		}
	}//a()

	@Override
	public void a(){
		synchronized (this){
			if (this.delegate != null){
				this.delegate.a();
			}
		}
	}//a()
}//class DialogListenerWrapper
