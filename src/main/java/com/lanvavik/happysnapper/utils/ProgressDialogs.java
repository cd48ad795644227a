/*
 * Shows a spinner progress dialog at once and returns it so the caller can dismiss it later;
 * showProgressDialog is the variant without a cancel listener.
 */
package com.lanvavik.happysnapper.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class ProgressDialogs {

    public static ProgressDialog showProgressDialog(final Activity activity, final int promptString) {
        return showCancelableProgressDialog(activity, promptString, null);
    }

    public static ProgressDialog showCancelableProgressDialog(final Activity activity, final int promptString, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        // -1 stands for no message text.
        if (promptString != -1) {
            progressDialog.setMessage(activity.getText(promptString));
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The back key cannot cancel it, so the cancel listener runs only if the caller cancels
        // the dialog itself.
        progressDialog.setCancelable(false);
        if (cancelListener != null) {
            progressDialog.setOnCancelListener(cancelListener);
        }
        progressDialog.show();
        return progressDialog;
    }
}
