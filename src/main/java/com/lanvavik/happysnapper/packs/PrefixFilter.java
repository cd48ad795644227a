/*
 * Filename filter that accepts exactly the names beginning with the prefix given at construction,
 * whatever the directory.
 */
package com.lanvavik.happysnapper.packs;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Implementation for filenames filter.
 */
class PrefixFilter implements FilenameFilter {
	private final String prefix;

	PrefixFilter(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public boolean accept(File dir, String name) {
		if (name.startsWith(prefix)) {
			return true;
		} else {
			return false;
		}
	}

}
