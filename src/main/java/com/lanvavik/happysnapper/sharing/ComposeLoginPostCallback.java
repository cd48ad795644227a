/*
 * Login listener used when sending: once Facebook login completes, it goes straight on to
 * sendPost, so the user need not tap again.
 */
package com.lanvavik.happysnapper.sharing;

import android.os.Bundle;

class ComposeLoginPostCallback extends LoginCallbackBase {

    final FacebookComposeActivity composeActivity;

    ComposeLoginPostCallback(FacebookComposeActivity activity) {
        super(activity);
        this.composeActivity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        this.composeActivity.sendPost();
    }
}
