/*
 * Saves one preview frame as the picture when a capture is pending. It converts the frame's YUV
 * bytes to ARGB pixels at the preview size, builds a bitmap and saves it as the temporary image.
 * It then broadcasts readiness or shows an error. Frames that arrive with no pending capture are
 * dropped.
 */
package com.lanvavik.happysnapper.camera;

import android.graphics.Bitmap;

import com.lanvavik.happysnapper.R;
import com.lanvavik.logging.Logger;

class PreviewFrameTask implements Runnable {

    private final byte[] previewData;
    final PreviewCallbackHandler callback;

    PreviewFrameTask(PreviewCallbackHandler callback, byte[] previewData) {
        this.callback = callback;
        this.previewData = previewData;
    }

    @Override
    public void run() {
        boolean capture;
        // Read and cleared under one lock, so two frames cannot both see the flag set.
        synchronized (callback.activity) {
            capture = callback.activity.pendingCapture;
            callback.activity.pendingCapture = false;
        }
        if (capture) {
            callback.activity.trackPhotoTaken(true);
            callback.activity.capturing = false;

            try {
                // Holds one int per pixel, so 640 by 480 gives 307200 entries. This allocation can
                // throw the OutOfMemoryError caught below.
                final int argbData[] = new int[callback.activity.previewWidth * callback.activity.previewHeight];
                callback.activity.convertYuvToArgb(argbData, previewData, callback.activity.previewWidth, callback.activity.previewHeight);

                Bitmap preview = Bitmap.createBitmap(argbData, callback.activity.previewWidth, callback.activity.previewHeight, Bitmap.Config.ARGB_8888);

                if (callback.activity.saveTempImage(preview)) {
                    callback.activity.broadcastPictureReady();
                } else {
                    callback.activity.showError(R.string.general_error_message);
                }
            } catch (OutOfMemoryError ex) {
                callback.activity.showError(R.string.general_error_message);
                Logger.error(callback.activity.getString(R.string.log_tag), "Error when trying to save camera image to temp file.", ex);
            }

            // Runs only for the frame that captured, after either success or failure.
            callback.activity.onCaptureDone();
        }
    }
}
