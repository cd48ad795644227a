/*
 * Undoes ShowSpinnerRunnable on the activity's views: it removes the spinner drawable, hides the
 * loading overlay and detaches the overlay's touch listener so touches reach the preview again.
 */
package com.lanvavik.happysnapper.packs;

import android.view.View;
import android.widget.ImageView;

import com.lanvavik.happysnapper.R;

/**
 * Runnable which hides the pack preview loading spinner.
 */
class HideSpinnerRunnable implements Runnable {

	final BuyPackActivity activity;

	HideSpinnerRunnable(BuyPackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		View loadingView = activity
				.findViewById(R.id.pack_preview_layout_loading);
		ImageView background = (ImageView) activity
				.findViewById(R.id.pack_preview_imageview_spinner);

		background.setBackgroundDrawable(null);
		loadingView.setVisibility(View.INVISIBLE);
		loadingView.setOnTouchListener(null);
	}

}
