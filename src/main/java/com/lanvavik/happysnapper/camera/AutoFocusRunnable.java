package com.lanvavik.happysnapper.camera;

import android.hardware.Camera;

class AutoFocusRunnable implements Runnable {

    final CameraActivity activity;

    AutoFocusRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // if the camera supports auto focusing we'll get a notify.
        if (activity.supportsAutoFocus()) {
            // set the auto focus mode parameter to auto so it locks focus
            final Camera.Parameters params = activity.camera.getParameters();
            // Auto mode locks focus once, so a single focus callback follows before the capture.
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            activity.camera.setParameters(params);

            // define a new auto focus callback
            final AutoFocusCallbackHandler autoFocusCallBack = new AutoFocusCallbackHandler(activity);

            // apply auto focus.
            activity.camera.autoFocus(autoFocusCallBack);
        } else {
            // auto focus is not supported so take a picture straight away
            activity.updateStatus(true);
            // Without auto focus no callback arrives, so the spinner is shown here before
            // capturing.
            activity.camera.takePicture(null, null, new PictureCallbackHandler(activity));
        }
    }
}
