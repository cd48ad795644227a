package com.lanvavik.happysnapper.packs;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Only accepts files that start with the specified prefix.
 */
class PrefixFilenameFilter implements FilenameFilter {
	
	/**
	 * Parent {@link #Activity}.
	 */
	final BuyPackActivity activity;

	/**
	 * Prefix string.
	 */
	private final String prefix;
	
	/**
	 * Creates a new filter that uses the specified prefix.
	 * 
	 * @param activity
	 * 		Parent activity.
	 * @param prefix
	 * 		Prefix string.
	 */
	PrefixFilenameFilter(BuyPackActivity activity, final String prefix) {
		this.activity = activity;
		this.prefix = prefix;
	}

	/**
	 * The directory is ignored; only the name is tested.
	 */
	@Override
	public boolean accept(File dir, String filename) {
		// Case-sensitive match; an empty prefix accepts every file.
		return filename.startsWith(prefix);
	}

}
