/*
 * When the posted runnable runs, it switches the TabHost to the stored tab index, reaching the
 * host through the receiver's activity.
 */
package com.lanvavik.happysnapper;

class TabSwitchRunnable implements Runnable {
    final TabChangeReceiver receiver;
    private final int tabId;

    TabSwitchRunnable(TabChangeReceiver receiver, int tabId) {
        this.receiver = receiver;
        this.tabId = tabId;
    }

    @Override
    public void run() {
        receiver.activity.tabHost.setCurrentTab(tabId);
    }
}
