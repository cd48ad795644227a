package com.lanvavik.happysnapper.packs;

/**
 * Runnable that fires when the application has received a response
 * from the pack loading process.
 */
class SelectPackStatusRunnable implements Runnable {
	
	/**
	 * Listener to get information about the application's state.
	 */
	final SelectPackStatusListener listener;

	/**
	 * Sets up this runnable to listen for the response to
	 * pack loading.
	 * 
	 * @param status
	 * 		Listener that will eventually receive the results
	 * 		of the pack loading process.
	 */
	SelectPackStatusRunnable(SelectPackStatusListener status) {
		listener = status;
	}
	
	@Override
	public void run() {
		if (listener.activity.resumed) {
			if (!listener.activity.drawerShown) {
				listener.activity.refreshPacks();
			}
		} else {
			listener.activity.resumeRefresh = true;
		}
	}
	
}
