package com.lanvavik.happysnapper.compose;

import android.view.View;

/**
 * Click listener that shows the share options.
 */
class ComposeBackClickListener implements View.OnClickListener {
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
    ComposeBackClickListener(ComposeActivity parentActivity) {
        activity = parentActivity;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View view) {
        // Despite the class name, this opens the share options instead of going back.
        activity.showShareOptions();
    }
}
