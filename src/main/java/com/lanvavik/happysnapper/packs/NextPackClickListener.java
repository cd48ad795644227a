package com.lanvavik.happysnapper.packs;

import android.view.View;

/**
 * Clicklistener for the pack-preview-screen which flips to the next available
 * pack. Uses the activity's list of packs to determine when the list will wrap
 * back around to the first pack.
 */
class NextPackClickListener implements View.OnClickListener {

	final BuyPackActivity activity;

	NextPackClickListener(BuyPackActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public void onClick(View arg0) {

		// An empty list gives -1, so the index wraps to 0 and packs.get would throw.
		int maxIndex = activity.packs.size() - 1;
		activity.currentIndex++;
		if (activity.currentIndex > maxIndex) {
			activity.currentIndex = 0;
		}

		// Nothing is reloaded when the list has one pack and wrapping returns to the index already
		// shown.
		if (activity.currentIndex != activity.shownIndex) {

			// stop loading page if it's still going on
			activity.packView.cancel();
			activity.showPackImage();
			// begin loading again
			activity.pack = (StickerPack)activity.packs.get(activity.currentIndex);
			activity.updateTitle();
			activity.updateBuyButton();
			activity.packView = new PackPreviewLoader(activity, activity.pack);
			activity.packView.startLoading();
			activity.shownIndex = activity.currentIndex;

		}
	}

}
