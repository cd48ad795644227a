package com.lanvavik.happysnapper.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvavik.logging.Logger;

public class BitmapUtils {

    /**
     * Calculates the inSampleSize value to be used to load a bitmap from an image that is bigger than a particular resolution.
     *
     * @param width     The width of the image before resampling
     * @param height    The height of the image before resampling
     * @param reqWidth  The desired width
     * @param reqHeight The desired height
     * @return The appropriate inSampleSize value
     */
    public static int calculateSampleSize(int width, int height, int reqWidth, int reqHeight, boolean allowOrientationChange) {
        // When allowed, a source whose orientation differs from the requested one is treated as
        // rotated, so the long side is compared with the long side.
        boolean forceOrientation = allowOrientationChange && ((reqWidth >= reqHeight && width < height) || (reqWidth < reqHeight && width >= height));
        if (forceOrientation) {
            Logger.debug("BitmapUtils.calculateSampleSize", "Src orientation: " + width + "x" + height + " forced to: " + height + "x" + width);
            int tmp = width;
            width = height;
            height = tmp;
        }

        // Dimensions of the image at the current sample size
        int heightRatio = height;
        int widthRatio = width;

        // Double the sample size until one dimension is no longer above the requested one.
        int inSampleSize = 1;
        // Stops as soon as either dimension reaches the request. For example, 4000x3000 with a
        // request of 1000x1000 reaches 1000x750 at a sample size of 4.
        while (widthRatio > reqWidth && heightRatio > reqHeight) {
            inSampleSize *= 2;
            heightRatio = height / inSampleSize;
            widthRatio = width / inSampleSize;
        }
        // In that example the result is 2, giving 2000x1500, so both dimensions stay at or above
        // the request. The result is never below 1.
        inSampleSize = Math.max(1, inSampleSize / 2); // Undo the last doubling.

        Logger.debug("BitmapUtils.calculateSampleSize", "Src: " + width + "x" + height + " Dst: " + reqWidth + "x" + reqHeight + " SampleSize: " + inSampleSize + " Result: " + (width / inSampleSize) + "x" + (height / inSampleSize));

        return inSampleSize;
    }

    /**
     * With inJustDecodeBounds, only the image header is read to fill outWidth and outHeight. No
     * pixels are allocated.
     */
    public static int calculateFileSampleSize(String filename, int reqWidth, int reqHeight, boolean allowOrientationChange) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        return calculateSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight, allowOrientationChange);
    }

    /**
     * Works the same as calculateFileSampleSize, but reads the header from the given slice of the
     * array.
     */
    public static int calculateByteArraySampleSize(byte[] data, int offset, int length, int reqWidth, int reqHeight, boolean allowOrientationChange) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);

        return calculateSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight, allowOrientationChange);
    }
}
