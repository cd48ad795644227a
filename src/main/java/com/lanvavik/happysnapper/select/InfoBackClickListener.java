/*
 * The back button on the info screen; a click finishes the activity it holds, closing the screen.
 */
package com.lanvavik.happysnapper.select;

import android.view.View;

class InfoBackClickListener implements View.OnClickListener {

    final InfoActivity activity;

    InfoBackClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
