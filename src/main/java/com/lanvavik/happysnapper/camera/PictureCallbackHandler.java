/*
 * Receives the JPEG bytes of a full picture and hands them to PictureSaveTask on a new thread, off
 * the camera callback.
 */
package com.lanvavik.happysnapper.camera;

import android.hardware.Camera;

class PictureCallbackHandler implements Camera.PictureCallback {

    final CameraActivity activity;

    PictureCallbackHandler(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        final Thread task = new Thread(new PictureSaveTask(this, data));
        task.start();
    }
}
