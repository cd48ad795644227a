package com.lanvavik.happysnapper.packs;

/**
 * Listener for packs that become ready for use.
 */
interface PackReadyListener {

	/**
	 * Called when a pack is ready for use.
	 */
	void onPackReady(StickerPack pack);
}
