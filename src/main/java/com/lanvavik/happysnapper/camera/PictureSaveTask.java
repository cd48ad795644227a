/*
 * Decodes a full picture's JPEG at reduced size and saves it as the temporary image. It then
 * broadcasts that the picture is ready or shows an error. onCaptureDone runs after every outcome,
 * including running out of memory.
 */
package com.lanvavik.happysnapper.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.utils.BitmapUtils;
import com.lanvavik.logging.Logger;

class PictureSaveTask implements Runnable {

    private final byte[] jpegData;
    final PictureCallbackHandler callback;

    PictureSaveTask(PictureCallbackHandler callback, byte[] jpegData) {
        this.callback = callback;
        this.jpegData = jpegData;
    }

    @Override
    public void run() {
        try {
            callback.activity.trackPhotoTaken(false);
            // capturing is cleared before decoding, so the flag drops even if the save fails.
            callback.activity.capturing = false;

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // The sample size is computed against a 480 by 640 target, so a value of 4 decodes a
            // quarter of each dimension. RGB_565 uses two bytes per pixel instead of four.
            options.inSampleSize = BitmapUtils.calculateByteArraySampleSize(jpegData, 0, jpegData.length, 480, 640, true);

            Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);

            if (callback.activity.saveTempImage(bitmap)) {
                callback.activity.broadcastPictureReady();
            } else {
                callback.activity.showError(R.string.general_error_message);
            }
        } catch(OutOfMemoryError ex) {
            callback.activity.showError(R.string.general_error_message);
            Logger.error(callback.activity.getString(R.string.log_tag), "Error when trying to save camera image to temp file.", ex);
        }

        callback.activity.onCaptureDone();
    }
}
