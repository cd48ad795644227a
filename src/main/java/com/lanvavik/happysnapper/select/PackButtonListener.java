/*
 * Opens SelectPackActivity for a result, with no transition, when the pack button is clicked.
 */
package com.lanvavik.happysnapper.select;

import android.content.Intent;
import android.view.View;

import com.lanvavik.happysnapper.packs.SelectPackActivity;

class PackButtonListener implements View.OnClickListener {

    final SelectStickerActivity activity;

    PackButtonListener(SelectStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The flag blocks repeat taps from opening several pickers, and it stays set after the
        // launch.
        if (!this.activity.packPickerOpen) {
            this.activity.packPickerOpen = true;
            Intent intent = new Intent(this.activity.context, SelectPackActivity.class);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Request code 123 marks this launch in the activity's result handling.
            this.activity.startActivityForResult(intent, 123);
        }
    }
}
