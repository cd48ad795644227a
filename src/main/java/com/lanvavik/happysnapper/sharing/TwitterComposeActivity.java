/*
 * Screen where the user writes a tweet for the shared image and posts it. On open it shows a
 * preview from the temporary share file, builds the callback URI and creates a TwitterManager, and
 * it starts authorization on a background thread if the user is not logged in. The login redirect
 * comes back as a VIEW intent, handled in onCreate or onNewIntent, and authorization then
 * completes on another thread. Pressing post either restarts login or posts on a background thread
 * behind a progress dialog.
 */
package com.lanvavik.happysnapper.sharing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.utils.ProgressDialogs;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shows a compose dialog for tweets.
 * 
 */
public class TwitterComposeActivity extends Activity {

    /**
     * Created in onCreate; submitPost assumes it is set.
     */
    TwitterManager session;
    /**
     * Replaced on each submit and null until the first post.
     */
    ProgressDialog progressDialog;
    /**
     * True when the current login was started by pressing post, false when it started by itself on
     * open.
     */
    boolean loginRequested = false;
    Uri callbackUri;
    Context appContext;

    final void submitPost() {

        if (!this.session.isLoggedIn()) {
            startLogin(true);
        } else {
            progressDialog = ProgressDialogs.showProgressDialog(this,
                    R.string.share_general_posting);
            new Thread(new PostUpdateRunnable(this)).start();
        }
    }

    void showStatus(int resourceId) {
        // runOnUiThread lets callers on background threads show the toast.
        runOnUiThread(new ShowToastRunnable(this, resourceId));
    }

    private void handleCallbackIntent(Intent intent) {

        Uri uri = intent.getData();

        // Only intents whose data has the callback scheme go on; the authority is not compared,
        // and callbackUri is built in onCreate before the first call here.
        if (uri == null
                || !this.callbackUri.getScheme().equals(uri.getScheme())) {
            return;
        }

        new Thread(new CompleteAuthorizationRunnable(this, uri)).start();
    }

    static void showStatus(TwitterComposeActivity activity, int resourceId) {
        activity.showStatus(resourceId);
    }

    private void startLogin(boolean showUiAfterLogin) {
        this.loginRequested = showUiAfterLogin;
        new Thread(new StartAuthorizationRunnable(this)).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_compose);

        this.appContext = getApplicationContext();

        findViewById(R.id.twitter_compose_button_post).setOnClickListener(
                new TweetClickListener(this));

        TextView charCounter = (TextView)findViewById(R.id.twitter_compose_text_counter);
        // Starting count for the character budget that ComposeTextWatcher updates.
        charCounter.setText("+79");

        EditText input = (EditText)findViewById(R.id.twitter_compose_text_editor);
        input.addTextChangedListener(
                new ComposeTextWatcher(this, input, charCounter));

        ImageView preview = (ImageView)findViewById(R.id.twitter_compose_image_preview);
        try {
            FileInputStream imageInput = openFileInput(this.appContext.getString(R.string.temporary_share_file_name));
            Bitmap image = BitmapFactory.decodeStream(imageInput);
            imageInput.close();
            preview.setImageBitmap(image);
        } catch (IOException e) {
            Log.w(getString(R.string.log_tag), "Could not set preview image.", e);
        }

        // The URI the Twitter login redirects back to.
        this.callbackUri = new Uri.Builder()
                .scheme(getString(R.string.sharing_twitter_callback_scheme))
                .authority(getString(R.string.sharing_twitter_callback_url))
                .build();

        this.session = new TwitterManager(this.appContext);

        Intent intent = getIntent();

        // Login starts by itself on open with loginRequested false; a later tap on post restarts
        // it with true.
        if (!this.session.isLoggedIn()) {
            startLogin(false);
        }

        // Covers a redirect that starts a fresh instance; a running instance gets it through
        // onNewIntent.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            handleCallbackIntent(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent is not replaced here, so the redirect is handled straight from the new intent.
        handleCallbackIntent(intent);
    }
}
