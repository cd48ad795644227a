package com.lanvavik.happysnapper.camera;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the main capture controls.  Intended for use with a fade-out animation of the layout.
 */
class HideLoadingAnimationListener extends BaseAnimationListener {

    final CameraActivity activity;

    HideLoadingAnimationListener(CameraActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs only when the fade-out ends, so the controls stay visible while they fade.
        activity.controlsLayout.setVisibility(View.GONE);
    }
}
