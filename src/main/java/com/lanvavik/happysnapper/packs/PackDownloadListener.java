package com.lanvavik.happysnapper.packs;

/**
 * Interface for pack download operations.
 */
interface PackDownloadListener {

	/**
	 * Called when a pack has been succesfully downloaded and unzipped.
	 * 
	 * @param packItem
	 */
	void onPackDownloadSucceeded(SelectPackItem packItem);

	/**
	 * Called when pack-download fails.
	 * 
	 * @param packItem
	 */
	void onPackDownloadFailed(SelectPackItem packItem);
}
