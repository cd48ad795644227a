/*
 * Shows a short toast for the string resource id it holds, using the activity's application
 * context, each time it is run.
 */
package com.lanvavik.happysnapper.compose;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    private final int message;
    final ComposeActivity activity;

    ToastRunnable(ComposeActivity parent, int msg) {
        activity = parent;
        message = msg;
    }

    @Override
    public void run() {
        Toast.makeText(activity.appContext, message, Toast.LENGTH_SHORT).show();
    }
}
