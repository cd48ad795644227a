/*
 * Send button handler that goes through ensureLoggedIn, so it posts at once or logs in first.
 */
package com.lanvavik.happysnapper.sharing;

import android.view.View;

class ComposeSendClickListener implements View.OnClickListener {

    final FacebookComposeActivity activity;

    ComposeSendClickListener(FacebookComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.ensureLoggedIn();
    }
}
