package com.lanvavik.happysnapper.sharing;

import android.content.Context;

import com.lanvavik.logging.Logger;

/**
 * Wrapper around a PostResultCallback, this class is used by {@link #onPostSucceeded(String...)} to perform facebook user preference updates before notifying the listener of success
 */
class SaveUserCallback
implements PostResultCallback {
	private final Context context;
	private final PostResultCallback listener;
	private final int retryCount;

	// ---------- INITIALIZERS ----------
	SaveUserCallback(Context con, PostResultCallback caller, int retries){
		this.context = con;
		this.listener = caller;
		this.retryCount = retries;
	}

	// ---------- DEFAULT METHODS ----------
	@Override
	public void onPostFailed(int errorCode, Throwable error){
		Logger.error("FacebookUtils", "Failed to get user name after fb login.", error);

		//if current retry count < 5, then retry request for user
		if (retryCount < 5){
			FacebookSdkHelper.requestMe(this.context, this.listener, this.retryCount + 1);
		}
		//else, retry count has been exceeded, so clear currently saved user
		else {
			// Once retries run out the saved user is cleared, so no partial or stale user stays
			// stored after a failed lookup.
			FacebookUserPrefs.clearSavedUser(this.context);

			//and notify listener of failure
			if (this.listener != null){
				this.listener.onPostFailed(errorCode, error);
			}
		}
	}//onPostFailed()

	@Override
	public void onPostSucceeded(String... stuff){
		// Expects at least five values in the order id, name, first name, last name, gender, as
		// UserRequestListener sends them; fewer throws ArrayIndexOutOfBoundsException before the
		// listener is told.
		FacebookUserPrefs.saveUser(this.context, stuff[0], stuff[1], stuff[2], stuff[3], stuff[4]);
		//pass call on to listener
		if (this.listener != null){
			this.listener.onPostSucceeded(stuff);
		}
	}//onPostSucceeded()
}//class SaveUserCallback
