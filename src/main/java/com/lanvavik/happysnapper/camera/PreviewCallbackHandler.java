/*
 * Hands every preview frame to a new PreviewFrameTask thread. The task, not this handler, checks
 * pendingCapture to decide whether the frame is kept.
 */
package com.lanvavik.happysnapper.camera;

import android.hardware.Camera;

public class PreviewCallbackHandler implements Camera.PreviewCallback {

    final CameraActivity activity;

    public PreviewCallbackHandler(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        final Thread task = new Thread(new PreviewFrameTask(this, data));
        task.start();
    }
}
