package com.lanvavik.happysnapper.packs;

/**
 * Updates the selection activity on the UI thread
 * once pack loading has finished.
 */
class SelectPackStatusListener implements ParseResultListener {
	
	/**
	 * Parent {@link #Activity}.
	 */
	final SelectPackActivity activity;

	/**
	 * Sets up this listener to check on the specified
	 * activity.
	 * 
	 * @param activity
	 * 		Parent activity.
	 */
	SelectPackStatusListener(SelectPackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadResult(LoadStatus status) {
		activity.runOnUiThread(new SelectPackStatusRunnable(this));
	}
	
}
