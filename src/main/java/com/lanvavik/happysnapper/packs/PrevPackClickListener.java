/*
 * Steps the buy screen back to the previous pack in the list, wrapping from the first to the last,
 * and restarts the preview loading for it.
 */
package com.lanvavik.happysnapper.packs;

import android.view.View;

class PrevPackClickListener implements View.OnClickListener {

    final BuyPackActivity activity;

    PrevPackClickListener(BuyPackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.currentIndex--;
        if (activity.currentIndex < 0) {
            // Wraps around: with 3 packs, going back from index 0 gives index 2.
            activity.currentIndex = activity.packs.size() - 1;
        }
        // Skips all reloading when the index lands on the pack already shown, as with a one-pack
        // list where 0 wraps back to 0.
        if (activity.currentIndex != activity.shownIndex) {
            // cancel the currently running image loader
            activity.packView.cancel();
            // update the pack preview
            activity.showPackImage();
            activity.pack = (StickerPack)activity.packs.get(activity.currentIndex);
            activity.updateTitle();
            activity.updateBuyButton();
            // create new controller
            activity.packView = new PackPreviewLoader(activity, activity.pack);
            activity.packView.startLoading();
            // remember the pack that we are showing
            activity.shownIndex = activity.currentIndex;
        }
    }

}
