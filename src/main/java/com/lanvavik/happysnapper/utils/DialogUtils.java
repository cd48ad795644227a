/*
 * Shows an error alert with one OK button, whose click runs an optional Runnable through
 * RunnableClickListener; showError uses the fixed download-failure message with no follow-up
 * action.
 */
package com.lanvavik.happysnapper.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.WindowManager;

import com.lanvavik.happysnapper.R;

/**
 * Helper functions to show dialogs.
 */
public class DialogUtils {

    public static void showError(Activity activity) {
        showErrorDialog(activity, R.string.error_failed_download, null);
    }

    public static void showErrorDialog(Activity activity, int message, Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String text = activity.getString(message);

        builder.setMessage(text);
        builder.setPositiveButton(android.R.string.ok, new RunnableClickListener(runnable));

        // A finishing activity can no longer host a dialog, so the text is only logged; a
        // BadTokenException from an invalid window token is logged with the resource id instead.
        if (!activity.isFinishing()) {
            try {
                builder.show();
            } catch (WindowManager.BadTokenException e) {
                Log.w(activity.getString(R.string.log_tag), "Unable to show error dialog with message \"" + message + "\"", e);
            }
        } else {
            Log.w(activity.getString(R.string.log_tag), text);
        }
    }
}
