/*
 * Orders ResolutionEntry objects by ascending width only, so pickResolution can scan from
 * narrowest to widest; equal widths compare as equal.
 */
package com.lanvavik.happysnapper.packs;

import java.util.Comparator;

/**
 * Simple comparator for screen-resolution.
 */
class ResolutionComparator implements Comparator {

	final AvailablePacksParser parser;

	ResolutionComparator(AvailablePacksParser parser) {
		this.parser = parser;
	}

	/**
	 * Negative when the first entry is narrower; for example, 480 against 720 gives -240.
	 */
	public int compareWidth(ResolutionEntry arg0, ResolutionEntry arg1) {
		return arg0.width - arg1.width;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object arg0, Object arg1) {
		return compareWidth((ResolutionEntry) arg0, (ResolutionEntry) arg1);
	}

}
