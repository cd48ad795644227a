package com.lanvavik.happysnapper.packs;

import android.graphics.Bitmap;
import android.util.Log;

import com.lanvavik.happysnapper.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Sets up widgets on the purchase interface
 * and downloads the preview images for this
 * {@link #StickerPack} instance.
 * 
 */
class PackPreviewLoadTask implements Runnable {
	
	/**
	 * Parent {@link #PackPreviewLoader}.
	 */
	final PackPreviewLoader loader;

	/**
	 * Sets up this preview loader for the specified pack.
	 * 
	 * @param loader
	 *      {@link #PackPreviewLoader} to get
	 *      image data from.
	 */
	PackPreviewLoadTask(PackPreviewLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		// Runs on the background thread started by startLoading.
		loader.activity.hidePackImage();
		
		// Try the cached preview images first.
		loader.bitmaps = loader.activity.getCachedImage(loader.pack);
		
		// Only attempt loading over the network if nothing was cached.
		boolean failed = false;
		// A cache hit skips the network entirely; a cancel before this point also skips it.
		if (!loader.cancelled && loader.bitmaps == null) {
			
			try {
				final String[] fullUrls = loader.pack.getPreviews();
				// One slot per preview URL, so the slider index matches the URL order.
				loader.bitmaps = new Bitmap[fullUrls.length];
				for (int i = 0; i < loader.bitmaps.length; ++i) {
					// A malformed URL aborts the remaining previews; slots already loaded stay in
					// the array but are not displayed.
					URL url = new URL(fullUrls[i]);
					loader.loadImage(url, i);
				}
			} catch (MalformedURLException e) {
				// Previews are not displayed if a URL is malformed.
				Log.w(loader.activity.getString(R.string.log_tag), 
						"Malformed URL for the pack preview img.", e);
				failed = true;
			}
			
		}
		// After a cancel neither the pack image nor the previews are touched, since the activity
		// may be going away.
		if (!loader.cancelled) {
			loader.activity.loadPackImage();
			// The pack image is restored even when previews failed.
			if (!failed) {
				loader.displayPreviews();
			}
		}
	}
	
}
