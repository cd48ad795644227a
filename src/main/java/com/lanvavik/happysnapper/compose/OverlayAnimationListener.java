/*
 * Reacts to the sticker overlay's controls appearing and disappearing by animating the compose
 * screen's save and share buttons and switching whether they accept taps, so neither button can be
 * pressed while the overlay controls show.
 */
package com.lanvavik.happysnapper.compose;

import com.lanvavik.happysnapper.stickeroverlay.ControlsListener;

class OverlayAnimationListener implements ControlsListener {
    final ComposeActivity activity;

    /**
     * Class constructor.
     *
     * @param   parentActivity 
     *          the owning activity
     */
    OverlayAnimationListener(ComposeActivity parentActivity) { activity = parentActivity; }

    /** {@inheritDoc} */
    @Override
    public void onControlsShown() {
        activity.saveButton.setAnimation(activity.fadeOutAnimation);
        activity.shareButton.startAnimation(activity.fadeOutAnimation);
        // Disabled here and enabled again in onControlsHidden; the two callbacks must stay paired
        // or the buttons stay unusable.
        activity.saveButton.setEnabled(false);
        activity.shareButton.setEnabled(false);
    }

    /** {@inheritDoc} */
    @Override
    public void onControlsHidden() {
        activity.saveButton.setAnimation(activity.fadeInAnimation);
        activity.shareButton.startAnimation(activity.fadeInAnimation);
        activity.saveButton.setEnabled(true);
        activity.shareButton.setEnabled(true);
    }
}
