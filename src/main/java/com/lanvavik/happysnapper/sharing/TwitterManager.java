package com.lanvavik.happysnapper.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lanvavik.happysnapper.R;
import com.lanvavik.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import twitter4j.auth.OAuthAuthorization;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.internal.http.HttpClientWrapper;
import twitter4j.internal.http.HttpParameter;
import twitter4j.internal.http.HttpResponse;

/**
 * Class handling: <br>
 * - Authorization and upload of shared content.<br>
 * - Authorization status and credentials.
 */
public class TwitterManager {
    private Context context;
    private SharedPreferences prefs;
    private CommonsHttpOAuthConsumer oauthConsumer;
    private OAuthProvider oauthProvider;
	private String latestImageUrl;

    // ---------- INITIALIZERS ----------
    public TwitterManager(Context con){
        this.context = con;
        // The request and access tokens share this preferences file; clearCredentials wipes both.
        this.prefs = this.context.getSharedPreferences("twitter_credentials", Context.MODE_PRIVATE);
        this.oauthConsumer = new CommonsHttpOAuthConsumer(this.context.getString(R.string.sharing_twitter_consumer_key), this.context.getString(R.string.sharing_twitter_consumer_secret));
        String twitterReqUrl = "https://api.twitter.com/oauth/request_token";
        String twitterAccessUrl = "https://api.twitter.com/oauth/access_token";
        String twitterAuthUrl = "https://api.twitter.com/oauth/authorize";
        this.oauthProvider = new CommonsHttpOAuthProvider(twitterReqUrl, twitterAccessUrl, twitterAuthUrl);
        // The provider flag is set before any token exchange takes place.
        this.oauthProvider.setOAuth10a(true);
    }//c'tor


	// ---------- NON-ACCESS METHODS ----------
    private void saveRequestToken(String token, String secret){
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("req_token", token);
        edit.putString("req_secret", secret);
        edit.commit();
    }//saveRequestToken()

    /**
	 * <p>Upload current photo to Twitpic.</p>
	 * <p>If success, sets the URL of the uploaded photo for upload to Twitter</p>
	 *
     * @return	1 if upload to Twitpic was successful.<br>
	 * 			-1 if upload to Twitpic failed.
     */
	private int uploadToTwitpic(String message){
		// Starts as success and is changed to -1 only on a non-200 reply or an exception.
		int out = 1;
		try{
			String urlTwitpic = this.context.getString(R.string.sharing_twitter_twitpic_upload_url);
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setClientURL(urlTwitpic);
			builder.setMediaProviderAPIKey(this.context.getString(R.string.sharing_twitter_twitpic_api_key));
			SharedPreferences prefs = this.context.getSharedPreferences("twitter_credentials", Context.MODE_PRIVATE);
			builder.setOAuthAccessToken(prefs.getString("auth_token", null));
			builder.setOAuthAccessTokenSecret(prefs.getString("auth_secret", null));
			builder.setOAuthConsumerKey(this.context.getString(R.string.sharing_twitter_consumer_key));
			builder.setOAuthConsumerSecret(this.context.getString(R.string.sharing_twitter_consumer_secret));

			Configuration config = builder.build();
			OAuthAuthorization auth = new OAuthAuthorization(config);
			Map<String, String> urlHeaders = new HashMap<String, String>();
			String oauthVerifyUrl = this.context.getString(R.string.sharing_twitter_twitpic_oauth_verify_url);
			// Verified credentials: the upload service checks the user by calling this verify URL
			// with the signed header below.
			urlHeaders.put("X-Auth-Service-Provider", oauthVerifyUrl);
			String authorizationHeader = OAuthAuthorization.encodeParameters(
				auth.generateOAuthSignatureHttpParams("GET", oauthVerifyUrl), ",", true
			);
			// The realm is put before the encoded OAuth parameters to build the header value the
			// verify service expects.
			String authorizationHeaderRealm = "OAuth realm=\"http://api.twitter.com/\","+authorizationHeader;
			urlHeaders.put("X-Verify-Credentials-Authorization", authorizationHeaderRealm);
			HttpParameter[] parms = new HttpParameter[3];//parms for Twitpic
			parms[0] = new HttpParameter("key", this.context.getString(R.string.sharing_twitter_twitpic_api_key));
			// Reads the image from the app's private shared file, so that file must be written
			// before posting.
			parms[1] = new HttpParameter("media","fileName001",this.context.openFileInput(this.context.getString(R.string.temporary_share_file_name)));
			parms[2] = new HttpParameter("message", message);
			HttpClientWrapper httpWrapper = new HttpClientWrapper(config);
			HttpResponse response = httpWrapper.post(urlTwitpic, parms, urlHeaders);

			String logTag = this.context.getString(R.string.log_tag);
			Logger.debug(logTag, "Twitpic response code: " + response.getStatusCode());
			if (response.getStatusCode() != 200){
				out = -1;
			}
			else{
				// Only a 200 reply with a "url" field sets the link; if the field is missing the
				// JSON call throws, and that also yields -1.
				this.latestImageUrl = response.asJSONObject().getString("url");
			}
		}
		catch (Exception e){
			Logger.error(this.context.getString(R.string.log_tag), "Error uploading to Twitpic.", e);
			out = -1;
		}
		return out;
	}//uploadToTwitpic()

    private void saveAuthToken(String token, String secret){
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("auth_token", token);
        edit.putString("auth_secret", secret);
        edit.commit();
    }//saveAuthToken()


	// ---------- PUBLIC METHODS ----------
	/**
	 * <p>Post the message and the current image to Twitter.</p>
	 * <p>Upload image to Twitpic, then post the message, and url, to Twitter</p>
	 * @param message Text to post.
	 *
	 * @return	1 if post to Twitter was successful.<br>
	 * 			2 if Twitter limit reached.<br>
	 * 			-1 if post to Twitter failed.
	 */
	public int postUpdate(String message){
		String logTag = this.context.getString(R.string.log_tag);
		int out = -1;
		// The URL is cleared first so a link from an earlier post is never added to this one.
		this.latestImageUrl = null;//reset url for twitpic uploaded image from last use
		int twitpicSuccess = uploadToTwitpic(message);//post the current image to twitpic
		if (twitpicSuccess == -1){
			out = twitpicSuccess;
		}
		else{//twitpic successful, update Twitter
			StringBuffer finalMsg = new StringBuffer();
			finalMsg.append(message);
			// If the upload succeeds but gives no URL, only the message text is posted.
			if (this.latestImageUrl != null){//got a url, so spruce up the message
				finalMsg.append(" ");
				finalMsg.append(this.latestImageUrl);
				finalMsg.append(" ");
				finalMsg.append(this.context.getString(R.string.sharing_lanvavik_url));
			}

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost post = new HttpPost(this.context.getString(R.string.sharing_twitter_twitter_upload_url));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("status", finalMsg.toString()));
			try{
				// Send the request.
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				// Turns off the Expect: 100-continue handshake, which some servers reject on a
				// POST.
				post.getParams().setBooleanParameter("http.protocol.expect-continue", false);
				// If the consumer has no token yet, it is loaded from the saved access credentials
				// before signing.
				if (this.oauthConsumer.getToken() == null || this.oauthConsumer.getTokenSecret() == null){
					this.oauthConsumer.setTokenWithSecret(this.prefs.getString("auth_token", null), this.prefs.getString("auth_secret", null));
				}
				// The request must be signed after its entity is set, since form parameters are
				// part of the OAuth signature.
				this.oauthConsumer.sign(post);
				org.apache.http.HttpResponse apacheResponse = httpclient.execute(post);

				// Check response code.
				int statusCode = apacheResponse.getStatusLine().getStatusCode();
				// The entity is fully read so the connection is released before the method
				// returns.
				apacheResponse.getEntity().consumeContent();
				Logger.debug(logTag, "Twitter response code: "+statusCode+"\n"+apacheResponse.getStatusLine().getReasonPhrase());
				if (statusCode == 200){
					out = 1;
				}
				else if (statusCode == 403){
					// A 403 is treated as the update limit; any other non-200 status, or an
					// exception, leaves the result at -1.
					out = 2;
				}
			}
			catch (Exception e){
				Logger.error(logTag, "Error uploading to Twitpic.", e);
			}
		}
		return out;
	}//postUpdate()

	/**
	 * Clear the currently saved authorized user
	 */
    public void clearCredentials(){
    	// Wipes every key in the preferences file, including any pending request token.
    	this.prefs.edit().clear().commit();
    }//clearCredentials()

	/**
	 * Begin authorization process. Spawn a TwitterLoginActivity, which will start the twitter authorization.
	 * @param callback A uri that will point back to a Twitter compose update activity.
	 *
	 * @throws OAuthException when error asking for log in
	 */
    public void startAuthorization(Activity act, String callback) throws OAuthMessageSignerException, OAuthNotAuthorizedException, OAuthExpectationFailedException, OAuthCommunicationException {
        try{
            // Building the auth URL fills the consumer with a request token, so it can be saved on
            // the next line.
            String authUrl = this.oauthProvider.retrieveRequestToken(this.oauthConsumer, callback);
            // Saves the request token because completeAuthorization runs in a new manager that
            // must read it back.
            saveRequestToken(this.oauthConsumer.getToken(), this.oauthConsumer.getTokenSecret());
            Intent i = new Intent(this.context, TwitterLoginActivity.class);
            i.putExtra("extra_url", authUrl);
            act.startActivity(i);
        }
        catch (OAuthException error){
			Logger.error(this.context.getString(R.string.log_tag), "Error getting Twitter request token. Cause" + error.getCause(), error);
			throw error;
        }
    }//startAuthorization(String callback)

	/**
	 * Stores the token and token secret to authorize future requests to the Twitter API.
	 * @param uri A callback uri used to authorize the user.
	 *
	 * @throws OAuthException when error asking for log in
	 */
    public void completeAuthorization(Uri uri) throws OAuthMessageSignerException, OAuthNotAuthorizedException, OAuthExpectationFailedException, OAuthCommunicationException {
        try{
            // Loads the saved request token before trading the verifier for an access token.
            this.oauthConsumer.setTokenWithSecret(this.prefs.getString("req_token", null), this.prefs.getString("req_secret", null));
            String verifier = uri.getQueryParameter("oauth_verifier");
            this.oauthProvider.retrieveAccessToken(this.oauthConsumer, verifier);
            // Overwrites the consumer's token with the access token and stores it; isLoggedIn
            // checks only that these are present.
            saveAuthToken(this.oauthConsumer.getToken(), this.oauthConsumer.getTokenSecret());
        }
        catch (OAuthException error){
			Logger.error(this.context.getString(R.string.log_tag), "Error getting Twitter auth token. Cause: " + error.getCause(), error);
			throw error;
        }
    }//completeAuthorization(Uri uri)

	/**
	 * Checks if there is currently a valid login for this user
	 * @return true if a valid user, false otherwise
	 */
    public boolean isLoggedIn(){
    	// Login means only that both values are stored; they are not checked with Twitter.
    	String token = this.prefs.getString("auth_token", null);
    	String secret = this.prefs.getString("auth_secret", null);
    	return (token != null && secret != null);
    }//isLoggedIn()
}//class TwitterManager
