package com.lanvavik.happysnapper.packs;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filenamefilter used for finding the thumbnail of a sticker-pack from the
 * storage.
 */
class ThumbnailFilter implements FilenameFilter {

	final StickerPack pack;

	/**
	 * The pack is kept but accept does not use it; every pack matches the same "thumb_" prefix.
	 */
	ThumbnailFilter(StickerPack stickerPack) {
		this.pack = stickerPack;
	}

	@Override
	public boolean accept(File dir, String filename) {
		if (filename.startsWith("thumb_")) {
			return true;
		} else {
			return false;
		}
	}
}
