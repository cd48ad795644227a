/*
 * Once the animation this listens to ends, installs the saving_image_spinner frame animation as
 * the background of the select screen's spinner ImageView and starts it.
 */
package com.lanvavik.happysnapper.select;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lanvavik.happysnapper.R;

class SpinnerShowListener implements Animation.AnimationListener {

    final SelectStickerActivity activity;

    SpinnerShowListener(SelectStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The cast needs this resource to be an animation drawable; any other drawable type throws
        // ClassCastException.
        AnimationDrawable tab = (AnimationDrawable)this.activity.getResources().getDrawable(
                R.drawable.saving_image_spinner);
        ((ImageView)this.activity.findViewById(R.id.select_imageview_spinner))
                .setBackgroundDrawable(tab);
        // Frame animations do not run on their own, so start is called after the drawable is
        // attached.
        tab.start();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
