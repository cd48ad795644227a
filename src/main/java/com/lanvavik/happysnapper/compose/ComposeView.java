package com.lanvavik.happysnapper.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanvavik.happysnapper.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * ComposeView class handles a Canvas object used to resize the Bitmap for placing it on the layout.
 */
public class ComposeView extends View {
    private Bitmap bitmap;
    private Context context;
    private Paint paint;
    private long lastModified = 0;

    private Rect srcRect;
    private Rect dstRect;

    /**
     * Constructs a new instance for the given context and attributes.
     *
     * @see View#View
     */
    public ComposeView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;

        paint = new Paint();
        paint.setFilterBitmap(true);
    }

    /**
     * Updates the bitmap with a temp file, based on when this file was last modified.
     */
    public void updateImage() {
        try {
            String tempFileName = context.getString(R.string.temp_file);

            if (bitmap != null) {
                File tempImageFile = context.getFileStreamPath(tempFileName);

                // Only a file written after the last load replaces the bitmap, so repeated calls
                // with an unchanged file keep the decoded image and its crop rectangles.
                if (tempImageFile.exists() && tempImageFile.lastModified() > lastModified) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }

            // Also reached on the first call or after a failed decode, since bitmap stays null in
            // both cases.
            if (bitmap == null) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                FileInputStream input = context.openFileInput(tempFileName);
                bitmap = BitmapFactory.decodeStream(input, null, options);
                input.close();
                // The timestamp is read after decoding, so a write that lands between the two
                // reads is not picked up by the next call.
                lastModified = context.getFileStreamPath(tempFileName).lastModified();

                // Reset the source and destination rectangles to create new ones on draw.
                srcRect = null;
                dstRect = null;
            }

        } catch (FileNotFoundException e) {
            com.lanvavik.logging.Logger.error("ComposeView.updateImage", "Could not find the file to save temp image to.", e);
        } catch (Throwable t) {
            com.lanvavik.logging.Logger.logError("ComposeView.updateImage", "Error loading temp image: " + t);
        }
        // Runs even after an error, so the view redraws with whatever bitmap it still holds, or
        // with nothing.
        postInvalidate();
    }

    /**
     * Returns a copy of the bitmap.
     *
     * @return Bitmap
     */
    public Bitmap copyBitmap() {
        // Throws NullPointerException if no image has been loaded yet.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Returns the bitmap source rectangle.
     *
     * @return Rect
     */
    public Rect getSrcRect() {
        // Null until the first onDraw after a load, because the crop is computed lazily there.
        return srcRect;
    }

    /** {@inheritDoc} */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // The crop is computed once per loaded bitmap; if the view size changes later without
            // a reload, the old rectangles are still used.
            if (srcRect == null) {
                // Creates the destination rectangle based on the Android device's view dimensions.
                dstRect = new Rect(0, 0, getWidth(), getHeight());

                // Calculates the aspect ratio of the Android device's screen.
                final float etalonRatio = (float) dstRect.right / dstRect.bottom;

                // Determines whether the image has to be cropped vertically or horizontally.
                if ((float) bitmap.getWidth() / bitmap.getHeight() > etalonRatio) {
                    // Calculates the horizontal margin of X image.
                    final int innerW = (int) (((float) bitmap.getHeight() / getHeight()) * getWidth());
                    // Example: a 2000x1000 bitmap in a 480x800 view gives innerW = (1000/800)*480
                    // = 600, so marginX = 700 and the columns 700..1300 are drawn.
                    final int marginX = (int) ((bitmap.getWidth() - innerW) / 2.0f);

                    // Crops the image horizontally and adds the values to srcRect.
                    srcRect = new Rect(marginX, 0, bitmap.getWidth() - marginX, bitmap.getHeight());

                } else {
                    // Calculates the vertical margin of Y image.
                    final int innerH = (int) (((float) bitmap.getWidth() / getWidth()) * getHeight());
                    // Example: a 1000x2000 bitmap in an 800x480 view gives innerH = (1000/800)*480
                    // = 600, so marginY = 700.
                    final int marginY = (int) ((bitmap.getHeight() - innerH) / 2.0f);

                    // Crops the image vertically and adds the values to srcRect.
                    srcRect = new Rect(0, marginY, bitmap.getWidth(), bitmap.getHeight() - marginY);
                }
            }
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }
    }
}
