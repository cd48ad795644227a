package com.lanvavik.happysnapper.sharing;

import android.app.ProgressDialog;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.utils.DialogUtils;

/**
 * Shows the failure dialog when the image could not be read or no album could be used.
 */
class PostFailureFromTaskRunnable implements Runnable {

    final FacebookPostTask task;

    private final ProgressDialog dialog;

    PostFailureFromTaskRunnable(FacebookPostTask task, ProgressDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    public void run() {
        this.dialog.dismiss();
        DialogUtils.showErrorDialog(this.task.activity,
                R.string.share_facebook_fail, null);
    }
}
