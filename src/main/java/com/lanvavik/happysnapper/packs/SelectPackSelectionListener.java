package com.lanvavik.happysnapper.packs;

import java.util.ArrayList;

/**
 * Handles the event that a pack has become
 * ready for selection after loading, and performs
 * the correct updating operations on the visual UI.
 */
class SelectPackSelectionListener implements PackReadyListener {
	
	/**
	 * Parent {@link #Activity}.
	 */
	final SelectPackActivity activity;

	/**
	 * Sets up this listener for use.
	 * 
	 * @param activity
	 * 		Activity for which it can listen
	 * 		for selections.
	 */
	SelectPackSelectionListener(SelectPackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPackReady(StickerPack pack) {
		if (!activity.closing) {
			for (SelectPackItem item : (ArrayList<SelectPackItem>) activity.items) {
				StickerPack current = item.getPack();
				// Every other pack is deselected and each item refreshed before the chosen pack is
				// selected and returned.
				if (!current.isSamePack(pack)) {
					current.setSelected(false);
				}
				item.refresh();
			}
			activity.selectAndClose(pack);
		}
	}
	
}
