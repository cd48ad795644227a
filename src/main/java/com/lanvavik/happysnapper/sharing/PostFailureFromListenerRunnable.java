/*
 * Run on the UI thread when an upload reports failure: dismisses the posting progress dialog, then
 * shows the share-failed error over the compose activity reached through the handler's task.
 */
package com.lanvavik.happysnapper.sharing;

import android.app.ProgressDialog;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.utils.DialogUtils;

class PostFailureFromListenerRunnable implements Runnable {

    final PostResultHandler listener;

    private final ProgressDialog dialog;

    PostFailureFromListenerRunnable(PostResultHandler listener, ProgressDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    public void run() {
        this.dialog.dismiss();
        DialogUtils.showErrorDialog(this.listener.task.activity,
                R.string.share_facebook_fail, null);
    }
}
