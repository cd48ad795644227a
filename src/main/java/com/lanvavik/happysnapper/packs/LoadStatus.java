package com.lanvavik.happysnapper.packs;

/**
 * Result of loadPacks, passed to ParseResultListener.
 */
public enum LoadStatus {

	/** Loading and parsing successful. */
	PARSED_OK,
	/** Loading and parsing failed due to lack of connection. */
	NO_INTERNET,
	/** Loading the pack list from the server failed. */
	DOWNLOAD_ERROR,
	/** Parsing the pack list failed. */
	PARSE_ERROR
}
