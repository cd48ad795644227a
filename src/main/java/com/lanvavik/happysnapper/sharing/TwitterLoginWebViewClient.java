package com.lanvavik.happysnapper.sharing;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvavik.happysnapper.R;

/**
 * Wraps the Twitter Login Web View Client
 */
class TwitterLoginWebViewClient
extends WebViewClient {
	final TwitterLoginActivity activity;

	// ---------- INITIALIZERS ----------
	TwitterLoginWebViewClient(TwitterLoginActivity activity){
        this.activity = activity;
    }//TwitterLoginWebViewClient c'tor


	// ---------- DEFAULT METHODS ----------
	/**
	 * Monitors the web view to check if login has succeeded based on the callback scheme.
	 */
    @Override
    public void onLoadResource(WebView view, String url){
        // Every resource load is checked, which catches the redirect to the callback scheme before
        // the page would load it.
        if (url.startsWith(this.activity.getString(R.string.sharing_twitter_callback_scheme))){
            // Stop loading and clear cached resources.
            view.stopLoading();
            view.clearCache(true);
            
            // The callback URL with its oauth_verifier is passed to the compose activity, which
            // finishes the authorization.
            Intent startUpdateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startUpdateIntent.setClass(this.activity.getApplicationContext(), TwitterComposeActivity.class);
            // Puts an existing compose activity back in front instead of starting a second one.
            startUpdateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(startUpdateIntent);
            activity.finish();
        }
    }//onLoadResource()
}//class TwitterLoginWebViewClient
