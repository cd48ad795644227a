/*
 * Shared failure handling for the compose screen's Facebook login listeners. A cancel, a dialog
 * error and a Facebook error are each logged and then shown to the user as the login-failed dialog
 * on the UI thread. Subclasses supply only onComplete.
 */
package com.lanvavik.happysnapper.sharing;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.lanvavik.happysnapper.R;
import com.lanvavik.logging.Logger;

/**
 * Base class for facebook dialog login listeners we use.
 * 
 */
abstract class LoginCallbackBase implements Facebook.DialogListener {

    final FacebookComposeActivity activity;

    LoginCallbackBase(FacebookComposeActivity activity) {
        this.activity = activity;
    }

    private void postLoginFailure() {
        // runOnUiThread puts the dialog on the UI thread whichever thread the SDK calls back on.
        this.activity.runOnUiThread(new LoginFailureRunnable(this));
    }

    /**
     * onCancel means login was cancelled; it is still shown as a failure.
     */
    @Override
    public void onCancel() {
        // A cancel is logged at debug level only, unlike the two error paths.
        Logger.debug(this.activity.getString(R.string.log_tag), "Facebook login cancelled");
        postLoginFailure();
    }

    @Override
    public void onError(DialogError errorResponse) {
        Logger.error(this.activity.getString(R.string.log_tag),
                "Got error when logging into facebook!", errorResponse);
        postLoginFailure();
    }

    @Override
    public void onFacebookError(FacebookError error) {
        Logger.error(this.activity.getString(R.string.log_tag),
                "Got error when logging into facebook!", error);
        postLoginFailure();
    }
}
