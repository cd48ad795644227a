/*
 * Forwards a shutter button tap straight to the activity's takePicture. The tapped view is not
 * used.
 */
package com.lanvavik.happysnapper.camera;

import android.view.View;

class ShutterClickListener implements View.OnClickListener {

    final CameraActivity activity;

    ShutterClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.takePicture();
    }
}
