package com.lanvavik.happysnapper.stickeroverlay;

/**
 * Hears when the overlay's action buttons are shown and hidden.
 */
public interface ControlsListener {

    void onControlsShown();

    void onControlsHidden();
}
