/*
 * Cycles to the next camera when tapped, releasing the open one before preview restarts.
 */
package com.lanvavik.happysnapper.camera;

import android.view.View;

class CycleClickListener implements View.OnClickListener {

    final CameraActivity activity;

    CycleClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.releaseCamera();
        // With two cameras, id 1 wraps to 0.
        activity.cameraId = ((activity.cameraId + 1) % activity.getCameraCount());

        activity.startPreview();
    }
}
