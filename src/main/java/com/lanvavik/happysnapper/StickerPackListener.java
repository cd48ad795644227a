/*
 * Reacts to the pack load result. On success it starts restoring past purchases if they have not
 * been restored yet or a restore is pending; on any other status it shows an error through the
 * activity.
 */
package com.lanvavik.happysnapper;

import android.content.SharedPreferences;

import com.lanvavik.happysnapper.packs.LoadStatus;
import com.lanvavik.happysnapper.packs.ParseResultListener;
import com.lanvavik.happysnapper.packs.billing.BillingManager;
import com.lanvavik.happysnapper.packs.billing.BillingService;
import com.lanvavik.happysnapper.utils.AppPreferences;

class StickerPackListener implements ParseResultListener {
    final MainActivity activity;

    StickerPackListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadResult(LoadStatus status) {
        if (status == LoadStatus.PARSED_OK) {
            SharedPreferences prefs = AppPreferences.getPreferences(activity.context);
            // A missing transactions_restored flag reads as false, so while the flag is unset
            // every successful load triggers a restore.
            if (!prefs.getBoolean("transactions_restored", false)
                    || BillingManager.getInstance(activity.context).hasPendingRestore()) {
                activity.packLoader.beginRestore();
                BillingService.getInstance(activity.context).restoreTransactions();
            }
        } else {
            activity.showPackError(status);
        }
    }
}
