/*
 * Puts the activity's loading overlay over the pack preview with an animated spinner, and
 * HideSpinnerRunnable reverses each step. It changes views, so it belongs on the UI thread.
 */
package com.lanvavik.happysnapper.packs;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.utils.ConsumeTouchListener;

/**
 * Runnable which shows the pack preview loading spinner.
 */
class ShowSpinnerRunnable implements Runnable {

	final BuyPackActivity activity;

	ShowSpinnerRunnable(BuyPackActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		View loadingView = activity.findViewById(R.id.pack_preview_layout_loading);
		ImageView background = (ImageView) activity
				.findViewById(R.id.pack_preview_imageview_spinner);
		// The animation is started explicitly below, since an AnimationDrawable does not play by
		// itself.
		AnimationDrawable loadingAnimation = (AnimationDrawable) activity
				.getResources().getDrawable(R.drawable.saving_image_spinner);

		// show spinner on top of image and block touch events
		loadingView.setOnTouchListener(new ConsumeTouchListener());
		background.setBackgroundDrawable(loadingAnimation);
		loadingAnimation.start();
		// Visibility is set last, after the touch blocker and the animation are in place.
		loadingView.setVisibility(View.VISIBLE);
	}

}
