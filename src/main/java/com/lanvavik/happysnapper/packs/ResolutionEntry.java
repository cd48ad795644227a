package com.lanvavik.happysnapper.packs;

import org.json.JSONObject;

/**
 * Simple class for keeping track of screen-resolutions for a sticker-pack.
 */
class ResolutionEntry {

	private String name;
	int width;
	private int height;
	/**
	 * The JSON object of this resolution, returned by pickResolution when this entry is chosen.
	 */
	JSONObject json;
	final AvailablePacksParser parser;

	public ResolutionEntry(AvailablePacksParser parser, String name, int width,
			int height, JSONObject json) {
		this.parser = parser;
		this.name = name;
		this.width = width;
		this.height = height;
		this.json = json;
	}

}
