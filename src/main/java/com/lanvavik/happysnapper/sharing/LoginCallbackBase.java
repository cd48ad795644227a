package com.lanvavik.happysnapper.sharing;

import com.lanvavik.happysnapper.R;
import com.lanvavik.logging.Logger;

/**
 * Base class for facebook dialog login listeners we use.
 * 
 */
abstract class LoginCallbackBase implements com.a.a.g {

    /**
     * Every login failure path ends in the same error dialog, shown on the UI thread.
     */
    final FacebookComposeActivity activity;

    LoginCallbackBase(FacebookComposeActivity activity) {
        this.activity = activity;
    }

    private void postLoginFailure() {
        this.activity.runOnUiThread(new LoginFailureRunnable(this));
    }

    /**
     * The no-argument callback means login was cancelled; it is still shown as a failure.
     */
    @Override
    public void a() {
        Logger.debug(this.activity.getString(R.string.log_tag), "Facebook login cancelled");
        postLoginFailure();
    }

    @Override
    public void a(com.a.a.d errorResponse) {
        Logger.error(this.activity.getString(R.string.log_tag),
                "Got error when logging into facebook!", errorResponse);
        postLoginFailure();
    }

    @Override
    public void a(com.a.a.h error) {
        Logger.error(this.activity.getString(R.string.log_tag),
                "Got error when logging into facebook!", error);
        postLoginFailure();
    }
}
