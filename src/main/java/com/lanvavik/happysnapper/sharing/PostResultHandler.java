/*
 * Carries the upload outcome back to the compose screen by posting PostFailureFromListenerRunnable
 * or PostSuccessRunnable to the UI thread. On success it also logs a share event and plays the
 * share sound.
 */
package com.lanvavik.happysnapper.sharing;

import android.app.ProgressDialog;

import com.flurry.android.FlurryAgent;
import com.lanvavik.happysnapper.utils.SoundEffect;
import com.lanvavik.happysnapper.utils.SoundManager;

class PostResultHandler implements PostResultCallback {

    final FacebookPostTask task;

    private final ProgressDialog dialog;

    PostResultHandler(FacebookPostTask task, ProgressDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onPostFailed(int errorCode, Throwable throwable) {
        this.task.activity.runOnUiThread(new PostFailureFromListenerRunnable(this, this.dialog));
    }

    @Override
    public void onPostSucceeded(final String... args) {
        this.task.activity.runOnUiThread(new PostSuccessRunnable(this, this.dialog));
        // The event and the sound run on the calling thread, not on the UI thread.
        FlurryAgent.logEvent("SHARE_FACEBOOK");
        SoundManager.getInstance(this.task.activity.appContext).play(SoundEffect.SHARE_SUCCESSFUL);
    }
}
