/*
 * Handles the result of an auto focus request. A focused camera takes a full picture that
 * PictureCallbackHandler handles, while a failed focus falls back to grabbing the next preview
 * frame through PreviewCallbackHandler. The status update runs first in both cases.
 */
package com.lanvavik.happysnapper.camera;

import android.hardware.Camera;

import com.lanvavik.logging.Logger;

class AutoFocusCallbackHandler implements Camera.AutoFocusCallback {

    final CameraActivity activity;

    AutoFocusCallbackHandler(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        activity.updateStatus(true);

        if (!success) {
            try {
                // A failure of either call is only logged, and the preview fallback below still
                // runs.
                activity.camera.cancelAutoFocus();
                activity.camera.autoFocus(null);
            } catch (Exception ex) {
                Logger.logError("CameraActivity.AutoFocusCallBack.onAutoFocus", "Failed to remove the auto focus callback");
            }

            activity.pendingCapture = true;
            activity.camera.setPreviewCallback(new PreviewCallbackHandler(activity));

            // And the image capture is performed in the OnPreviewFrame() callback
        } else {
            activity.camera.takePicture(null, null, new PictureCallbackHandler(activity));
        }
    }
}
