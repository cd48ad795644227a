package com.lanvavik.happysnapper.packs;

/**
 * Receives the LoadStatus of loading and parsing the sticker pack list.
 */
public interface ParseResultListener {

	/**
	 * Called when loading and parsing sticker packs from server is ready.
	 * 
	 * @param status Result of the load
	 */
	void onLoadResult(LoadStatus status);
}
