package com.lanvavik.happysnapper.packs;

import android.view.animation.Animation;

/**
 * Finishes this activity at the end of its "finish" animation.
 */
class BuyPackFinishListener implements Animation.AnimationListener {
    
    /**
     * Parent {@link #Activity}.
     */
    final BuyPackActivity activity;

    /**
     * Automatically finishes the parent {@link #Activity}
     * at the end of the associated animation.
     * @param activity
     *      {@link #Activity} to finish.
     */
    BuyPackFinishListener(BuyPackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {}
    /**
     * Finishing only at animation end lets the fade complete on screen before the activity closes.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs once per animation end, so reusing this listener on a repeating animation would
        // finish the activity on the first cycle.
        activity.finish();
    }
    @Override
    public void onAnimationRepeat(Animation animation) {}
    
}
