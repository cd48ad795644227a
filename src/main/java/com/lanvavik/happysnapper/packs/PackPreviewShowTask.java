package com.lanvavik.happysnapper.packs;

import android.view.View;
import android.widget.ImageView;

/**
 * Displays pack preview imagery received
 * from the loading task.
 */
class PackPreviewShowTask implements Runnable {
	
	/**
	 * Parent {@link #PackPreviewLoader}.
	 */
	final PackPreviewLoader loader;

	/**
	 * Prepares image data for display on screen.
	 * @param loader
	 * 		Parent {@link #PackPreviewLoader}.
	 */
	PackPreviewShowTask(PackPreviewLoader loader) {
		this.loader = loader;
	}
	
	/**
	 * Displays pack preview imagery received
	 * from the loading task.
	 */
	@Override
	public void run() {
		loader.activity.slider.removeAllViews();
		final int imgCount = loader.bitmaps.length;
		ImageView[] views = new ImageView[imgCount];
		for (int i = 0; i < imgCount; ++i) {
			views[i] = new ImageView(loader.activity.context);
			// Null bitmaps from failed decodes still get a view, keeping slider positions aligned
			// with the preview list.
			views[i].setImageBitmap(loader.bitmaps[i]);
			views[i].setScaleType(ImageView.ScaleType.FIT_XY);
		}
		loader.activity.slider.setViews(views);
		loader.activity.slider.initialize();
		// Position is reset to the first image each time previews are shown.
		loader.activity.slider.setPosition(0);
		loader.activity.slider.startAnimation(loader.activity.imgFadeIn);
		// Visible is set after the fade-in starts; both happen in the same UI pass, so the slider
		// never shows without the fade.
		loader.activity.slider.setVisibility(View.VISIBLE);
	}
	
}
