/*
 * Serializable value object for one sticker pack, built by AvailablePacksParser from the server
 * list. It holds an int bit field of purchase and download state and a lazily loaded icon. getIcon
 * first returns the cached drawable, then tries a thumb_ file in the pack's local storage
 * directory if the downloaded bit is set, and finally fetches thumbUrl over the network. Either
 * loader stores what it decodes in cachedIcon, which is transient, so a deserialized pack loads
 * its icon again.
 */
package com.lanvavik.happysnapper.packs;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanvavik.happysnapper.R;
import com.lanvavik.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;

/**
 * Data object representing a sticker pack. Helper functionality for queries
 * etc.
 */
public class StickerPack implements Serializable {

	private String title;
	private String identifier;
	private String downloadUrl;
	private boolean free;
	private boolean newPack;
	private String thumbUrl;
	private String[] previews;
	private String storeId;
	/**
	 * Bit field: 1 means downloaded and 2 means purchased, as read by isDownloaded and
	 * isPurchased; markInstalled overwrites the whole field with 4.
	 */
	private int flags;
	private transient Drawable cachedIcon;
	private boolean selected;
	private int version;
	private int width;
	private int height;

	// Title, identifier, version, downloadUrl, free, new, thumbUrl,
	// previews[], flags, storeId, width, height
	public StickerPack(String title, String identifier, int version,
			String downloadUrl, boolean free, boolean newPack, String thumbUrl,
			String[] previews, int flags, String storeId, int width, int height) {
		this.previews = previews;
		this.thumbUrl = thumbUrl;
		this.free = free;
		this.newPack = newPack;
		this.title = title;
		this.identifier = identifier;
		this.version = version;
		this.downloadUrl = downloadUrl;
		this.flags = flags;
		this.storeId = storeId;
		this.width = width;
		this.height = height;
	}

	/**
	 * Shorter form with version 0, not free, not new, no previews and no flags; identifier comes
	 * before title here, unlike in the main constructor.
	 */
	public StickerPack(String identifier, String title, String downloadUrl,
			String thumbUrl, String storeId, int width, int height) {
		this(title, identifier, 0, downloadUrl, false, false, thumbUrl, null,
				0, storeId, width, height);
	}

	/**
	 * Looks in filesDir/added_stickers_storage/storeId/ for files starting with thumb_ and decodes
	 * the first one listFiles returns. With several matches, the choice follows listing order,
	 * which the platform does not guarantee. Any error leaves the result null, so getIcon then
	 * tries the network.
	 */
	private Drawable loadStoredIcon(Context context) {
		BitmapDrawable result = null;
		InputStream is = null;
		try {
			StringBuilder iconPath = new StringBuilder(String.valueOf(context.getFilesDir()));
			iconPath.append(File.separator);
			iconPath.append(context.getString(R.string.added_stickers_storage));
			iconPath.append(File.separator);
			iconPath.append(storeId);
			iconPath.append(File.separator);

			File dir = new File(iconPath.toString());
			File[] files = dir.listFiles(new ThumbnailFilter(this));
			if (files != null && files.length > 0) {
				is = new FileInputStream(files[0]);
				BitmapFactory.Options o = new BitmapFactory.Options();
				// inScaled false keeps the image at its stored pixel size instead of scaling it
				// for screen density.
				o.inScaled = false;
				result = new BitmapDrawable(BitmapFactory.decodeStream(is, null,
						o));
				cachedIcon = result;
			}
		} catch (Exception e) {
			// noop
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					// noop
				}
			}
		}
		return result;
	}

	/**
	 * Opens thumbUrl directly and decodes it. Only SocketException is retried, for three attempts
	 * in total; on the third, failed is cleared so the loop ends with result still null. Other
	 * errors end the loop at once with null, and a malformed URL returns null before any attempt.
	 */
	private Drawable loadRemoteIcon(Context context) {
		BitmapDrawable result = null;
		URL thumb = null;
		try {
			thumb = new URL(getThumbUrl());
		} catch (MalformedURLException e) {
			Logger.logError("StickerPack.getRelevantIcon",
					"Malformed url when trying to load image.");
			return null;
		}
		InputStream is = null;
		int maxAttempts = 3;
		int attempt = 0;
		boolean failed = false;
		// retry only on socket errors, at most maxAttempts times
		do {
			attempt++;
			failed = false;
			try {
				is = thumb.openStream();
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inScaled = false;
				result = new BitmapDrawable(BitmapFactory.decodeStream(is, null,
						o));
				cachedIcon = result;
			} catch (SocketException e) {
				failed = true;
				if (attempt >= maxAttempts) {
					failed = false;
				}
			} catch (IOException ex) {
				result = null;
			} catch (Exception ex) {
				result = null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception ex) {
						// noop
					}
				}
			}
		} while (failed);
		return result;
	}

	public Drawable getIcon(Context context) {
		Drawable result = null;
		if (hasCachedIcon()) {
			result = cachedIcon;
		} else {
			if (isDownloaded()) {
				result = loadStoredIcon(context);
			}
			if (result == null) {
				result = loadRemoteIcon(context);
			}
		}
		return result;
	}

	public void addFlag(int what) {
		// Sets the bits of what only when none of them are already set. For a single bit this acts
		// like OR: flags 2 with addFlag(1) gives 3, and a second call leaves 3.
		if ((flags & what) <= 0) {
			flags ^= what;
		}
	}

	public void setCachedIcon(Drawable newIcon) {
		this.cachedIcon = newIcon;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean hasCachedIcon() {
		return cachedIcon != null;
	}

	/**
	 * Determine if this object represents the given same pack as the one given
	 * as parameter.
	 * 
	 * @param packToCompare
	 *            Pack to compare with
	 * @return True if the two packs are in fact the same pack
	 */
	public boolean isSamePack(StickerPack packToCompare) {
		boolean result = false;
		// A null storeId on this pack or a null argument gives false, even when a pack is compared
		// with itself.
		if (packToCompare != null && storeId != null) {
			result = storeId.equals(packToCompare.getStoreId());
		}
		return result;
	}

	public String getTitle() {
		return title;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public boolean isFree() {
		return free;
	}

	public boolean isNew() {
		return newPack;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String[] getPreviews() {
		return previews;
	}

	public String getStoreId() {
		return storeId;
	}

	public void markInstalled() {
		// Replaces all flags with 4, so isDownloaded and isPurchased both return false afterwards.
		this.flags = 4;
	}

	public int getFlags() {
		return flags;
	}

	public boolean isPurchased() {
		boolean result = false;
		result = (flags & 2) > 0;
		return result;
	}

	public boolean isDownloaded() {
		boolean result = false;
		result = (flags & 1) > 0;
		return result;
	}

	public boolean isUsable() {
		// True if either the downloaded bit or the purchased bit is set.
		return isDownloaded() || isPurchased();
	}

	public boolean isSelected() {
		return selected;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
