package com.lanvavik.happysnapper.compose;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.lanvavik.happysnapper.R;

import java.io.File;

/**
 * Saves the composed image to the SD card and offers it to other apps; runs on a worker thread.
 */
class ShareImageTask implements Runnable {
    private final ProgressDialog dialog;
    final ComposeActivity activity;

    ShareImageTask(ComposeActivity parentActivity, ProgressDialog pgDialog) {
        activity = parentActivity;
        dialog = pgDialog;
    }

    @Override
    public void run() {
        final File file = activity.saveTemporaryImageToSd();
        dialog.dismiss();
        // A failed save has already told the user why.
        if (file != null) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.options_menu_share)));
        }
    }
}
