package com.lanvavik.happysnapper.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Hides the picker's shop bar; it shows again when the picker resumes.
 */
class HideShopBarReceiver extends BroadcastReceiver {

    final SelectStickerActivity activity;

    HideShopBarReceiver(SelectStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.shopBar.setVisibility(View.GONE);
    }
}
