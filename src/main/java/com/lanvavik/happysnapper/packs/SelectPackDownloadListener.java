package com.lanvavik.happysnapper.packs;

import com.lanvavik.happysnapper.analytics.AnalyticsLogger;
import com.lanvavik.happysnapper.utils.DialogUtils;

import java.util.ArrayList;

/**
 * Reacts to the results of pack downloads
 * started from the selection activity.
 */
class SelectPackDownloadListener implements PackDownloadListener {
	
	/**
	 * Parent {@link #Activity}.
	 */
	final SelectPackActivity activity;
	
	/**
	 * Sets up the pack download listener
	 * for the specified activity.
	 * 
	 * @param activity
	 * 		Activity to associate with.
	 */
	SelectPackDownloadListener(SelectPackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPackDownloadFailed(SelectPackItem item) {
		AnalyticsLogger.logEvent("DOWNLOAD_PACK_ERROR", 
				"id", item.getPack().getIdentifier());
		DialogUtils.showError(activity);
	}
	
	@Override
	public void onPackDownloadSucceeded(SelectPackItem item) {
		AnalyticsLogger.logEvent("DOWNLOAD_PACK_SUCCESS", 
				"id", item.getPack().getIdentifier());
		for (SelectPackItem current : (ArrayList<SelectPackItem>) activity.items) {
			current.refresh();
		}
	}
	
}
