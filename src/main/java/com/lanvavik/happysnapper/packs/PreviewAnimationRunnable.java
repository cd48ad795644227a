package com.lanvavik.happysnapper.packs;

import android.view.View;

/**
 * Automatically fades out the image slider
 * if it is currently visible when {@link #run()} is called.
 */
class PreviewAnimationRunnable implements Runnable {
    
    /**
     * Parent {@link #Activity}.
     */
    final BuyPackActivity activity;

    /**
     * Sets up this {@link #Runnable} to control
     * the specified slider.
     * 
     * @param activity
     *      Activity to control.
     */
    PreviewAnimationRunnable(BuyPackActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if (activity.slider.getVisibility() == View.VISIBLE) {
            // The fade-out's listener, if attached, is what sets the slider to GONE afterwards.
            activity.slider.startAnimation(activity.imgFadeOut);
        }
    }
    
}
