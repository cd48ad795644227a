package com.lanvavik.happysnapper.camera;

import android.widget.Toast;

/**
 * Displays a toast message.  Can be run from a background thread.
 */
class ToastMessageTask implements Runnable {

    final CameraActivity activity;
    private final int messageId;

    /**
     * Constructs a new message display task
     * @param messageId ID of the string to use as the message
     */
    ToastMessageTask(CameraActivity activity, int messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        // Toasts must be shown on the UI thread, so callers on background threads post this task
        // rather than calling it directly.
        Toast.makeText(activity.context, messageId, Toast.LENGTH_SHORT).show();
    }
}
