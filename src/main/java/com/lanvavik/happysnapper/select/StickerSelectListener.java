package com.lanvavik.happysnapper.select;

/**
 * Called when a sticker on the canvas is tapped.
 */
public interface StickerSelectListener {
    /**
     * call back for when a sticker is selected
     * 
     * @param stickerIndex the index of the sticker selected
     */
    void onStickerSelected(int stickerIndex);
}
