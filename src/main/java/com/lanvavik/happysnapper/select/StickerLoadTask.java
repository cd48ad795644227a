/*
 * Gives the activity's sticker list to its canvas, then posts StickerRevealTask to the UI thread
 * to show the result.
 */
package com.lanvavik.happysnapper.select;

import android.widget.TextView;

class StickerLoadTask implements Runnable {

    final SelectStickerActivity activity;

    private final TextView view;

    StickerLoadTask(SelectStickerActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    public void run() {
        this.activity.canvas.setStickers(this.activity.stickers);
        // Posting only after setStickers means the reveal always sees the new stickers.
        this.activity.runOnUiThread(new StickerRevealTask(this, this.view));
    }
}
