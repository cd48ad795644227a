package com.lanvavik.happysnapper.camera;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the settings button.  Intended for use with a fade-out animation of the button.
 */
class HideOverlayAnimationListener extends BaseAnimationListener {

    final CameraActivity activity;

    HideOverlayAnimationListener(CameraActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs only when the fade-out ends, so the button stays visible while it fades.
        activity.settingsButton.setVisibility(View.GONE);
    }
}
