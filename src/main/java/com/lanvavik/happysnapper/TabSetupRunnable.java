/*
 * Runs on the UI thread once the splash delay ends. It adds the tab specs built during start-up,
 * opens the first tab with the last one disabled, hides the splash, and marks the splash done so
 * Back no longer finishes the activity.
 */
package com.lanvavik.happysnapper;

import android.view.View;
import android.widget.TabHost;

class TabSetupRunnable implements Runnable {
    final MainActivity activity;

    TabSetupRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (Object spec : activity.tabSpecs) {
            activity.tabHost.addTab((TabHost.TabSpec) spec);
        }

        activity.tabHost.setCurrentTab(0);

        // Disable the last tab
        activity.setTabEnabled(2, false);

        activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        activity.findViewById(R.id.main_viewgroup_splash).setVisibility(View.GONE);

        activity.splashDone = true;
    }
}
