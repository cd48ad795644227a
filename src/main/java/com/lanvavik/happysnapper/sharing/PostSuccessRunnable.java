/*
 * Runs on the UI thread after a successful upload: dismisses the progress dialog, shows a short
 * sent toast and closes the compose activity.
 */
package com.lanvavik.happysnapper.sharing;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.lanvavik.happysnapper.R;

class PostSuccessRunnable implements Runnable {

    final PostResultHandler listener;

    private final ProgressDialog dialog;

    PostSuccessRunnable(PostResultHandler listener, ProgressDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    public void run() {
        this.dialog.dismiss();
        Toast.makeText(this.listener.task.activity.appContext,
                R.string.share_facebook_sent, Toast.LENGTH_SHORT).show();
        // Finishing comes last, so the compose screen closes only after the feedback is shown.
        this.listener.task.activity.finish();
    }
}
