/*
 * Base for animation listeners that share a CameraActivity. Repeat and start are final no-ops, so
 * subclasses supply only onAnimationEnd.
 */
package com.lanvavik.happysnapper.camera;

import android.view.animation.Animation;

abstract class BaseAnimationListener implements Animation.AnimationListener {
    final CameraActivity activity;

    BaseAnimationListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
