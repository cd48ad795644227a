package com.lanvavik.happysnapper.select;

import android.widget.TextView;

import com.lanvavik.happysnapper.Sticker;
import com.lanvavik.happysnapper.loaders.StickerPackLoader;

/**
 * Runs twice: first on a worker thread, where it loads the pack's stickers and hands them on
 * through StickerLoadTask; then on the UI thread, where it hides the spinner.
 */
class StickerPackLoadRunnable implements Runnable {

    final SelectStickerActivity activity;
    /** Store id of an installed pack, or null for the bundled stickers. */
    private final String storeId;
    private final TextView titleView;
    private boolean loaded = false;

    StickerPackLoadRunnable(SelectStickerActivity activity, String storeId, TextView titleView) {
        this.activity = activity;
        this.storeId = storeId;
        this.titleView = titleView;
    }

    @Override
    public void run() {
        if (loaded) {
            activity.hideSpinner();
            return;
        }
        StickerPackLoader loader = new StickerPackLoader(activity.context);
        Sticker[] result = (storeId == null) ? loader.loadBundledStickers(activity.context)
                : loader.loadAddedStickers(activity.context, storeId);
        activity.stickers = (result == null) ? new Sticker[0] : result;
        loaded = true;
        new StickerLoadTask(activity, titleView).run();
        activity.runOnUiThread(this);
    }
}
