/*
 * Handles tab-change broadcasts: it can enable the requested tab first, then switches to that tab
 * only if it is enabled, posting the switch to the TabHost's queue.
 */
package com.lanvavik.happysnapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class TabChangeReceiver extends BroadcastReceiver {
    final MainActivity activity;

    TabChangeReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context rxContext, Intent intent) {
        // A missing index means tab 0. A request for a disabled tab, such as compose at index 2,
        // is ignored unless extraTabEnable is true.
        int tabId = intent.getIntExtra(MainActivity.extraTabId, 0);
        View tabView = activity.tabHost.getTabWidget().getChildTabViewAt(tabId);

        if (intent.getBooleanExtra(MainActivity.extraTabEnable, false)) {
            activity.setTabEnabled(tabId, true);
        }

        if (tabView.isEnabled()) {
            activity.tabHost.post(new TabSwitchRunnable(this, tabId));
        }
    }
}
