package com.lanvavik.happysnapper.packs;

import android.view.View;
import android.view.animation.Animation;

/**
 * Turns off the image slider after its fadeout
 * animation has finished.
 */
class BuyPackHideListener implements Animation.AnimationListener {
    
    /**
     * Parent {@link #Activity}.
     */
    final BuyPackActivity activity;

    /**
     * Sets up the listener to hide the specified
     * image slider.
     * 
     * @param activity
     *      Parent activity.
     */
    BuyPackHideListener(BuyPackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {}
    /**
     * Hiding with GONE after the fade stops the faded slider from still taking layout space or
     * touches.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the slider is hidden; the activity and other views are left as they are.
        activity.slider.setVisibility(View.GONE);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {}
    
}
