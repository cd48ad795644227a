/*
 * Handles a tap in the share options dialog by its position, and what a position does depends on
 * whether Facebook and Twitter are logged in, so each branch checks login state at tap time. A tap
 * either logs a service out and shows a short toast, or plays a click and starts a save or share
 * through the activity.
 */
package com.lanvavik.happysnapper.compose;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.sharing.FacebookSdkHelper;
import com.lanvavik.happysnapper.sharing.TwitterManager;
import com.lanvavik.happysnapper.utils.SoundEffect;
import com.lanvavik.happysnapper.utils.SoundManager;

class ShareOptionsDialogListener implements DialogInterface.OnClickListener {
    final ComposeActivity activity;

    ShareOptionsDialogListener(ComposeActivity parentActivity) {
        activity = parentActivity;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positions outside 0 to 4 match no case and do nothing.
        switch (which) {
        case 0:
            SoundManager.getInstance(activity.appContext).play(SoundEffect.WHEEL_CLICK);
            activity.saveTempFileAsync();
            break;
        case 1:
            // Position 1 logs Facebook out when a session exists; otherwise it saves the temp file
            // in the background.
            if (FacebookSdkHelper.isLoggedIn(activity.appContext)) {
                FacebookSdkHelper.logout(activity.appContext);
                Toast.makeText(activity.appContext, activity.getString(R.string.logout_feedback_msg, activity.getString(R.string.share_facebook)), Toast.LENGTH_SHORT).show();
            } else {
                SoundManager.getInstance(activity.appContext).play(SoundEffect.WHEEL_CLICK);
                activity.saveTempFileInBackground();
            }
            break;
        case 2:
            // Example: with Facebook logged in, position 2 saves the temp file; with Facebook out
            // and Twitter in, the same position clears the Twitter credentials; with both out it
            // shares the image.
            if (FacebookSdkHelper.isLoggedIn(activity.appContext)) {
                SoundManager.getInstance(activity.appContext).play(SoundEffect.WHEEL_CLICK);
                activity.saveTempFileInBackground();
            } else if (new TwitterManager(activity.appContext).isLoggedIn()) {
                new TwitterManager(activity.appContext).clearCredentials();
                Toast.makeText(activity.appContext, activity.getString(R.string.logout_feedback_msg, activity.getString(R.string.share_twitter)), Toast.LENGTH_SHORT).show();
            } else {
                SoundManager.getInstance(activity.appContext).play(SoundEffect.WHEEL_CLICK);
                activity.shareImageInBackground();
            }
            break;
        case 3:
            // Position 3 clears Twitter only when both services are logged in; any other
            // combination shares the image.
            if (FacebookSdkHelper.isLoggedIn(activity.appContext) && new TwitterManager(activity.appContext).isLoggedIn()) {
                new TwitterManager(activity.appContext).clearCredentials();
                Toast.makeText(activity.appContext, activity.getString(R.string.logout_feedback_msg, activity.getString(R.string.share_twitter)), Toast.LENGTH_SHORT).show();
            } else {
                SoundManager.getInstance(activity.appContext).play(SoundEffect.WHEEL_CLICK);
                activity.shareImageInBackground();
            }
            break;
        case 4:
            SoundManager.getInstance(activity.appContext).play(SoundEffect.WHEEL_CLICK);
            activity.shareImageInBackground();
            break;
        }
    }
}
