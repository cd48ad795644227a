package com.lanvavik.happysnapper.sharing;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

@SuppressWarnings("JavaDoc")
/**
 * Facebook SDK listener for async request completion
 */
class UserRequestListener
implements AsyncFacebookRunner.RequestListener {
	private PostResultCallback listener;

	// ---------- INITIALIZERS ----------
    public UserRequestListener(PostResultCallback caller){
        this.listener = caller;
    }//UserRequestListener c'tor


	// ---------- DEFAULT METHODS ----------
	@Override
	public void onFileNotFoundException(FileNotFoundException error, Object state){
		// Code 3 marks a transport failure, 1 a JSON parse failure and 2 an invalid response; the
		// listener is not null-checked, so a listener must be given.
		this.listener.onPostFailed(3, error);
	}//onFileNotFoundException()

    @Override
    public void onIOException(IOException error, Object state){
        this.listener.onPostFailed(3, error);
    }//onIOException()

	@Override
	public void onComplete(String response, Object state){
		try{
			// Every field is read with getString, so a response missing any of the five keys fails
			// with code 1 and nothing is saved.
			JSONObject me = Util.parseJson(response);
			//get values to save on success
			String userId = me.getString("id");
			String userName = me.getString("name");
			String firstName = me.getString("first_name");
			String lastName = me.getString("last_name");
			String gender = me.getString("gender");
			//and notify listener that facebook request succeeded
			this.listener.onPostSucceeded(userId, userName, firstName, lastName ,gender);
		}
		// If we were unable to parse the response as JSON.
		catch (JSONException error){
			this.listener.onPostFailed(1, error);
		}
		// If the response provided is not valid.
		catch (FacebookError error){
			this.listener.onPostFailed(2, error);
		}
	}//onComplete()

	@Override
	public void onMalformedURLException(MalformedURLException error, Object state){
		this.listener.onPostFailed(3, error);
	}//onMalformedURLException()
}//class UserRequestListener
