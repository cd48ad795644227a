/*
 * Draws the splash bitmap scaled to the view's full width. On first layout the view sizes itself
 * to at most three quarters of the height it was given, and it shifts the image up when the image
 * is taller than that.
 */
package com.lanvavik.happysnapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SplashImageView extends View {
    private Bitmap image;
    private Paint paint;

    private int yOffset = 0;
    private int vHeight;
    private boolean adjusted = false;

    public SplashImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        image = BitmapFactory.decodeResource(context.getResources(), R.drawable.splash_stickers, options);

        paint = new Paint();
        paint.setFilterBitmap(true);

        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect target = new Rect(0, yOffset, canvas.getWidth(), yOffset + vHeight);
        canvas.drawBitmap(image, null, target, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs only on the first layout; later layouts keep these sizes. Example: a 400x600 bitmap
        // in a 480x800 view gives vHeight 720, which is above the 600 limit, so yOffset becomes
        // -120 and the height is set to 600, cutting 120 px off the top.
        if( !adjusted ) {
            int vWidth = right - left;
            int vh =  bottom - top;

            float ratio = ((float)image.getHeight() / (float)image.getWidth());
            vHeight = (int)(vWidth * ratio);
            if( vHeight > vh * 0.75f ) {
                yOffset = (int) (vh * 0.75f - vHeight);
            }

            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = (int)Math.min(vHeight, vh * 0.75f);
            adjusted = true;
        }
    }
}
