package com.lanvavik.happysnapper.packs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;

/**
 * Asynchronously loads preview information for a sticker
 * pack that is out in the world, and either displays
 * it if it's successful or handles the error if not.
 */
class PackPreviewLoader {
	
	/**
	 * Parent {@link #Activity}.
	 */
	final BuyPackActivity activity;

	/**
	 * {@link #StickerPack} for which this loader collects
	 * image data for displaying previews when
	 * {@link #startLoading()} is called.
	 */
	StickerPack pack;
	
	/**
	 * Storage for temporary preview images received
	 * when the loading process is running.
	 */
	Bitmap[] bitmaps;
	
	/**
	 * Whether the loading process has been cancelled.
	 */
	volatile boolean cancelled;
	
	/**
	 * @param activity
	 * 		Parent activity.
	 * @param pack
	 * 		Pack whose previews are loaded.
	 */
	public PackPreviewLoader(BuyPackActivity activity, StickerPack pack) {
		this.activity = activity;
		this.bitmaps = null;
		this.cancelled = false;
		this.pack = pack;
	}
	
	/**
	 * Loads an image from the URL, retrying up to three times
	 * on socket errors.
	 * @param url
	 * 		URL to load.
	 * @param imgPos
	 * 		Intended position in the previews slider.
	 */
	final void loadImage(URL url, int imgPos) {
		boolean success = false;
		int tries = 0;
		// Checking the cancelled flag on each pass lets cancel() stop further retries, though an
		// attempt already opening the stream still runs to completion.
		while (tries < 3 && !success && !cancelled) {
			try {
				InputStream stream = url.openStream();
				try {
					bitmaps[imgPos] = BitmapFactory.decodeStream(stream);
				} finally {
					stream.close();
				}
				// decodeStream returns null for data it cannot decode; such a slot is not cached
				// but still counts as done, so it is not retried.
				if (bitmaps[imgPos] != null) {
					activity.cachePreviewImage(pack, bitmaps[imgPos], imgPos);
				}
				success = true;
			} catch (SocketException e) {
				++tries;
			} catch (IOException | OutOfMemoryError e) {
				break;
			}
		}
	}
	
	/**
	 * Displays the pack preview images on the UI thread
	 * if any preview data is present.
	 */
	final void displayPreviews() {
		if (bitmaps != null) {
			// Slider views may only be touched on the UI thread, so the display is posted there.
			activity.runOnUiThread(new PackPreviewShowTask(this));
		}
	}

	/**
	 * Cancels asynchronous loading process.
	 */
	public void cancel() {
		cancelled = true;
	}
	
	/**
	 * Starts loading the pack previews on a background thread.
	 */
	public void startLoading() {
		new Thread(new PackPreviewLoadTask(this)).start();
	}
	
}
