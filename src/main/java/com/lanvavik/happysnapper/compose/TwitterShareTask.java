/*
 * Writes the temporary image through the activity, closes the progress dialog, then opens the
 * Twitter compose screen, so that screen starts only after the image has been written.
 */
package com.lanvavik.happysnapper.compose;

import android.app.ProgressDialog;
import android.content.Intent;

import com.lanvavik.happysnapper.sharing.TwitterComposeActivity;

class TwitterShareTask implements Runnable {

    private final ProgressDialog dialog;
    final ComposeActivity activity;

    TwitterShareTask(ComposeActivity parentActivity, ProgressDialog pgDialog) {
        activity = parentActivity;
        dialog = pgDialog;
    }

    @Override
    public void run() {
        activity.saveTemporaryImage();
        dialog.dismiss();
        activity.startActivity(new Intent(activity.appContext, TwitterComposeActivity.class));
    }
}
