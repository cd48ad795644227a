/*
 * Turns the Facebook SDK's async request callbacks into PostResultCallback calls. A completed
 * request logs the raw response and reports success with no values, each of the three exception
 * callbacks reports error code 3 with its exception, and the state object is ignored throughout.
 */
package com.lanvavik.happysnapper.sharing;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import com.facebook.android.AsyncFacebookRunner;
import com.lanvavik.logging.Logger;

@SuppressWarnings("JavaDoc")
/**
 * Facebook SDK listener for async request completion
 */
class PostRequestListener
implements AsyncFacebookRunner.RequestListener {
	/**
	 * Must not be null, since every callback calls it without a check.
	 */
	private PostResultCallback listener;

	// ---------- INITIALIZERS ----------
    public PostRequestListener(PostResultCallback caller){
        this.listener = caller;
    }//PostRequestListener c'tor


	// ---------- DEFAULT METHODS ----------
	@Override
    public void onFileNotFoundException(FileNotFoundException error, Object state){
        this.listener.onPostFailed(3, error);
    }//onFileNotFoundException()

	@Override
	public void onIOException(IOException error, Object state){
		this.listener.onPostFailed(3, error);
	}//onIOException()

	@Override
	public void onComplete(String response, Object state){
		// The response is only logged, never parsed, so any completed request counts as success.
		Logger.debug("FacebookUtils.PostRequestListener.onComplete", "Post completed, response is " + response);
        this.listener.onPostSucceeded();
	}//onComplete()

	@Override
	public void onMalformedURLException(MalformedURLException error, Object state){
		this.listener.onPostFailed(3, error);
	}//onMalformedURLException()
}//class PostRequestListener
