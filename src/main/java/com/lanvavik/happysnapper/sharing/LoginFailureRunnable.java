/*
 * Shows the Facebook login-failed error dialog over the compose activity held by the callback;
 * LoginCallbackBase runs it on the UI thread.
 */
package com.lanvavik.happysnapper.sharing;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.utils.DialogUtils;

class LoginFailureRunnable implements Runnable {

    final LoginCallbackBase callback;

    LoginFailureRunnable(LoginCallbackBase callback) {
        this.callback = callback;
    }

    public void run() {
        DialogUtils.showErrorDialog(this.callback.activity,
                R.string.share_facebook_login_failed, null);
    }
}
