/*
 * Removes the background of the select screen's spinner ImageView once the animation this listens
 * to ends. That undoes the animated drawable that SpinnerShowListener installs.
 */
package com.lanvavik.happysnapper.select;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.lanvavik.happysnapper.R;

class SpinnerHideListener implements Animation.AnimationListener {

    final SelectStickerActivity activity;

    SpinnerHideListener(SelectStickerActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the end event is acted on; start and repeat do nothing.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        ((ImageView)this.activity.findViewById(R.id.select_imageview_spinner))
                .setBackgroundDrawable(null);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
