/*
 * Runs on the UI thread after StickerLoadTask: shows the given label, redraws the canvas with its
 * new stickers, then calls SelectStickerActivity.checkFtu with false and true.
 */
package com.lanvavik.happysnapper.select;

import android.view.View;
import android.widget.TextView;

class StickerRevealTask implements Runnable {

    final StickerLoadTask parentTask;
    private final TextView view;

    StickerRevealTask(StickerLoadTask stickerLoadTask, TextView view) {
        this.parentTask = stickerLoadTask;
        this.view = view;
    }

    public void run() {
        this.view.setVisibility(View.VISIBLE);
        this.parentTask.activity.canvas.invalidate();
        SelectStickerActivity.checkFtu(this.parentTask.activity, false, true);
    }
}
