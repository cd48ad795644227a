package com.lanvavik.happysnapper.camera;

import android.hardware.Camera;
import android.view.View;

class CameraSwitchClickListener implements View.OnClickListener {

    final CameraActivity activity;

    CameraSwitchClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only modes 0 and 1 switch cameras; any other mode ignores the tap.
        switch (activity.mode) {
            case 0:
                // switch to forward facing camera
                activity.startPreview(Camera.CameraInfo.CAMERA_FACING_FRONT, true);
                break;
            case 1:
                // switch to back facing camera
                activity.startPreview(Camera.CameraInfo.CAMERA_FACING_BACK, true);
                break;
            default:
                break;
        }
    }
}
