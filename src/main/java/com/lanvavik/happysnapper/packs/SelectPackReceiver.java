/*
 * Broadcasts refresh the selection activity's pack list right away when it is resumed with no
 * drawer shown; when it is not resumed, its resumeRefresh flag is set instead.
 */
package com.lanvavik.happysnapper.packs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SelectPackReceiver extends BroadcastReceiver {

	private final SelectPackActivity activity;
	
	SelectPackReceiver(SelectPackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.resumed) {
			// Skipped while drawerShown is set; SelectPackAnimationListener refreshes the packs
			// and clears that flag when its animation ends.
			if (!activity.drawerShown) {
				activity.refreshPacks();
			}
		} else {
			activity.resumeRefresh = true;
		}
	}

}
