/*
 * Saves the composed image to a file, closes the progress dialog, records a SAVE analytics event,
 * plays the save sound and shows the message whose string resource id the save call returned.
 */
package com.lanvavik.happysnapper.compose;

import android.app.ProgressDialog;

import com.flurry.android.FlurryAgent;
import com.lanvavik.happysnapper.utils.SoundEffect;
import com.lanvavik.happysnapper.utils.SoundManager;

class SaveAndShareTask implements Runnable {

    private final ProgressDialog dialog;
    final ComposeActivity activity;

    SaveAndShareTask(ComposeActivity parentActivity, ProgressDialog pgDialog) {
        activity = parentActivity;
        dialog = pgDialog;
    }

    @Override
    public void run() {
        final int msgId = activity.saveImageToFile();
        dialog.dismiss();
        FlurryAgent.logEvent("SAVE");
        SoundManager.getInstance(activity.appContext).play(SoundEffect.SAVE_SHARE);
        activity.showMessage(msgId);
    }
}
