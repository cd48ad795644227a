package com.lanvavik.happysnapper.camera;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the settings menu.  Intended for use with a fade-out animation of the layout.
 */
class HidePleaseWaitAnimationListener extends BaseAnimationListener {

    final CameraActivity activity;

    HidePleaseWaitAnimationListener(CameraActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs only when the fade-out ends, so the settings stay visible while they fade.
        activity.settingsLayout.setVisibility(View.GONE);
    }
}
