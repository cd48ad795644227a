/*
 * Login listener used when the compose screen opens: success does nothing, and failures still show
 * the error through LoginCallbackBase.
 */
package com.lanvavik.happysnapper.sharing;

import android.os.Bundle;

class ComposeLoginNoOpCallback extends LoginCallbackBase {

    final FacebookComposeActivity composeActivity;

    ComposeLoginNoOpCallback(FacebookComposeActivity activity) {
        super(activity);
        this.composeActivity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
    }
}
