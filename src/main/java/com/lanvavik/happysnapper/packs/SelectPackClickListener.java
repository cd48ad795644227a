package com.lanvavik.happysnapper.packs;

import android.view.View;

/**
 * Finishes the activity, specifying that no
 * pack is selected as a result.
 */
class SelectPackClickListener implements View.OnClickListener {
	
	/**
	 * Parent {@link #Activity}.
	 */
	final SelectPackActivity activity;

	/**
	 * Sets up the listener for the specified activity.
	 * 
	 * @param activity
	 * 		Activity to close without a selection.
	 */
	SelectPackClickListener(SelectPackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.selectAndClose(null);
	}
	
}
