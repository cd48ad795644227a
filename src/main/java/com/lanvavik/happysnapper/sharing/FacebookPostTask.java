package com.lanvavik.happysnapper.sharing;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvavik.happysnapper.R;
import com.lanvavik.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * Builds the JPEG bytes and uploads them; runs on a worker thread.
 */
class FacebookPostTask implements Runnable {

    final FacebookComposeActivity activity;

    private final String message;
    private final ProgressDialog dialog;

    FacebookPostTask(FacebookComposeActivity activity, String message, ProgressDialog dialog) {
        this.activity = activity;
        this.message = message;
        this.dialog = dialog;
    }

    public void run() {
        // Stays null if reading the image fails; the failure is then shown and nothing is uploaded.
        byte[] data = null;
        try {
            // Open the temporary share image.
            FileInputStream in = this.activity.openFileInput(
                    this.activity.getString(R.string.temporary_share_file_name));

            // read in the image, optimized for low memory devices.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Lets the decoded pixels be purged under memory pressure.
            options.inPurgeable = true;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();

            // Write it out as a byte array so facebook sdk can use it.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 keeps full JPEG quality. The bitmap is recycled once it is encoded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            bitmap.recycle();
            data = stream.toByteArray();
        } catch (Exception e) {
            Logger.error(this.activity.getString(R.string.log_tag),
                    "Failed getting temp image for posting to facebook.", e);
            this.activity.runOnUiThread(new PostFailureFromTaskRunnable(this, this.dialog));
            return;
        }

        boolean success = FacebookSdkHelper.postPhoto(this.activity.appContext, data, this.message,
                new PostResultHandler(this, this.dialog));
        // postPhoto returns false when no album was found or created. The session is then logged
        // out, so the next try logs in again.
        if (!success) {
            FacebookSdkHelper.logout(this.activity.appContext);
            this.activity.runOnUiThread(new PostFailureFromTaskRunnable(this, this.dialog));
        }
    }
}
