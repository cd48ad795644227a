/*
 * Turns a pack load status into a short toast on the activity's context, or into an error log for
 * statuses that have no message.
 */
package com.lanvavik.happysnapper;

import android.widget.Toast;

import com.lanvavik.happysnapper.packs.LoadStatus;
import com.lanvavik.logging.Logger;

class PackErrorRunnable implements Runnable {
    final MainActivity activity;
    private final LoadStatus packError;

    PackErrorRunnable(MainActivity activity, LoadStatus packError) {
        this.activity = activity;
        this.packError = packError;
    }

    @Override
    public void run() {
        // -1 marks a status with no message. NO_INTERNET maps to the no-internet text,
        // DOWNLOAD_ERROR and PARSE_ERROR share the failed-download text, and any other value goes
        // to the log.
        int msg = -1;

        switch (packError) {
            case NO_INTERNET:
                msg = R.string.error_no_internet;
                break;

            case DOWNLOAD_ERROR:
            case PARSE_ERROR:
                msg = R.string.error_failed_download;
                break;
        }

        if (msg != -1) {
            Toast.makeText(activity.context, msg, Toast.LENGTH_SHORT).show();
        } else {
            Logger.logError("MainActivity.onLoadStickerPacksError",
                    "Invalid code: " + packError);
        }
    }
}
