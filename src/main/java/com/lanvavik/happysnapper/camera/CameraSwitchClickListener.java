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
        // The settings button toggles between mode 0 and mode 1; any other mode ignores the tap.
        switch (activity.mode) {
            case 0:
                // switch to settings mode (CAMERA_FACING_FRONT is 1)
                activity.setMode(Camera.CameraInfo.CAMERA_FACING_FRONT, true);
                break;
            case 1:
                // switch back to normal mode (CAMERA_FACING_BACK is 0)
                activity.setMode(Camera.CameraInfo.CAMERA_FACING_BACK, true);
                break;
            default:
                break;
        }
    }
}
