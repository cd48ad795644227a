/*
 * Screen where the user writes a caption and posts the shared image to Facebook. On open it starts
 * a login if no valid session exists, wires the send button and a 150-character counter, and shows
 * a preview decoded from the temporary share file. Sending goes through ensureLoggedIn, which
 * either posts at once or logs in with a callback that posts on success. sendPost builds the
 * message and uploads it on a background FacebookPostTask behind a progress dialog.
 */
package com.lanvavik.happysnapper.sharing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * Shows a compose dialog for fb posts.
 * 
 */
public class FacebookComposeActivity extends Activity {

    /**
     * Set in onCreate and read by the session checks and by the post callbacks, so it must be set
     * before ensureLoggedIn runs.
     */
    Context appContext;

    final void ensureLoggedIn() {
        if (FacebookSdkHelper.isLoggedIn(this.appContext)) {
            sendPost();
        } else {
            // ComposeLoginPostCallback calls sendPost once login succeeds.
            FacebookSdkHelper.login(this, new ComposeLoginPostCallback(this), null);
        }
    }

    final void sendPost() {
        ProgressDialog progressDialog = ProgressDialogs.showProgressDialog(this,
                R.string.share_general_posting);
        TextView text = (TextView)findViewById(R.id.facebook_compose_text_editor);
        // The caption is the typed text followed by a tail and a link from resources, joined with
        // no separator added.
        String message = new StringBuilder(text.getText().toString())
                .append(getString(R.string.share_facebook_message_tail))
                .append(getString(R.string.sharing_lanvavik_url)).toString();

        // The upload runs on its own thread; its outcome returns through runOnUiThread, where the
        // progress dialog is dismissed.
        new Thread(new FacebookPostTask(this, message, progressDialog)).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_compose);

        this.appContext = getApplicationContext();

        if (!FacebookSdkHelper.isLoggedIn(this.appContext)) {
            // The no-op callback only logs the user in; the post waits for the send button.
            FacebookSdkHelper.login(this, new ComposeLoginNoOpCallback(this), null);
        }

        findViewById(R.id.facebook_compose_button_post).setOnClickListener(
                new ComposeSendClickListener(this));

        TextView charCounter = (TextView)findViewById(R.id.facebook_compose_text_counter);
        // Starting value for the 150-character budget that PostTextWatcher counts down.
        charCounter.setText("+150");

        EditText input = (EditText)findViewById(R.id.facebook_compose_text_editor);
        PostTextWatcher watcher = new PostTextWatcher(this, input, charCounter);
        input.addTextChangedListener(watcher);

        ImageView preview = (ImageView)findViewById(R.id.facebook_compose_image_preview);
        try {
            FileInputStream imageInput = openFileInput(getString(R.string.temporary_share_file_name));
            Bitmap image = BitmapFactory.decodeStream(imageInput);
            imageInput.close();
            preview.setImageBitmap(image);
        } catch (IOException e) {
            Log.w(getString(R.string.log_tag), "Could not set preview image.", e);
        }
    }
}
