/*
 * Replaces the activity's preview loader with a new one for the current pack and starts it
 * loading.
 */
package com.lanvavik.happysnapper.packs;

class ReloadPreviewRunnable implements Runnable {

	final BuyPackActivity activity;

	ReloadPreviewRunnable(BuyPackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.packView = new PackPreviewLoader(activity, activity.pack);
		activity.packView.startLoading();
	}

}
