/*
 * Loads the Twitter sign-in page, passed in the extra_url extra, into a WebView with JavaScript
 * enabled. TwitterLoginWebViewClient gets this activity so it can act on the page's navigation.
 */
package com.lanvavik.happysnapper.sharing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.lanvavik.happysnapper.R;
import com.lanvavik.logging.Logger;

/**
 * The login activity for twitter.
 * 
 */
public class TwitterLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.twitter_login);

        Intent intent = getIntent();
        String url = intent.getStringExtra("extra_url");
        if (url == null) {
            // The extra must be supplied by whoever starts this activity.
            Logger.logError(getString(R.string.log_tag), "No URL sent to TwitterLoginActivity.");
            finish();
        }

        WebView loginView = (WebView)findViewById(R.id.twitter_login_webview);
        loginView.getSettings().setJavaScriptEnabled(true);
        loginView.setWebViewClient(new TwitterLoginWebViewClient(this));
        loginView.loadUrl(url);
    }
}
