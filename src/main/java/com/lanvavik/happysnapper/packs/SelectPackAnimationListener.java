package com.lanvavik.happysnapper.packs;

import android.view.animation.Animation;

/**
 * Refreshes the packs and clears the drawer flag
 * at the end of the animation.
 */
class SelectPackAnimationListener implements Animation.AnimationListener {
	
	/**
	 * Parent {@link #Activity}.
	 */
	final SelectPackActivity activity;

	SelectPackAnimationListener(SelectPackActivity parent) {
		activity = parent;
	}
	
	@Override
	public void onAnimationStart(Animation arg0) {}

	@Override
	public void onAnimationEnd(Animation arg0) {
		activity.refreshPacks();
		activity.drawerShown = false;
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {}
	
}
