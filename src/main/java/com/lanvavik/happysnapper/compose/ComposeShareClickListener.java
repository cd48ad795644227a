package com.lanvavik.happysnapper.compose;

import android.view.View;

/**
 * Click listener that saves the image to the gallery.
 */
class ComposeShareClickListener implements View.OnClickListener {
    /**
     * Holds a strong reference to the activity for as long as the listener lives.
     */
    final ComposeActivity activity;

    /**
     * Class constructor.
     *
     * @param   parentActivity
     *          the owning activity
     */
    ComposeShareClickListener(ComposeActivity parentActivity) {
        activity = parentActivity;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View view) { activity.saveToGallery(); }
}
