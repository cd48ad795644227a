/*
 * Removes the store's loading spinner once its fade-out animation finishes.
 */
package com.lanvavik.happysnapper.packs;

import android.view.View;
import android.view.animation.Animation;

class SpinnerHideListener implements Animation.AnimationListener {

    final SelectPackActivity spinnerOwner;

    SpinnerHideListener(SelectPackActivity spinnerOwner) {
        this.spinnerOwner = spinnerOwner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Set to GONE only here so the hide animation stays visible while it plays.
        spinnerOwner.spinner.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // ignore
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // ignore
    }

}
