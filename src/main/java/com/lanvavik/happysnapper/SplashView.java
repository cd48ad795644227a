/*
 * ImageView whose drawing is replaced: it fills the clip area with the splash background colour,
 * then draws its drawable across the full width at the top, keeping the aspect ratio. With no
 * drawable it draws nothing.
 */
package com.lanvavik.happysnapper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SplashView extends ImageView {
    private Drawable splashDrawable;
    private int backgroundColor;
    
    
    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        splashDrawable = getDrawable();
        backgroundColor = context.getResources().getColor(R.color.background_splash);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        
        if (splashDrawable != null) {
            Rect bounds = canvas.getClipBounds();
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(backgroundColor);
            canvas.drawRect(bounds, paint);
            
            int width = bounds.width();
            int iWidth = splashDrawable.getIntrinsicWidth();
            int iHeight = splashDrawable.getIntrinsicHeight();
            
            // Height follows the intrinsic aspect ratio using integer division: a 300x200 drawable
            // at width 600 gets height 400.
            Rect imageBounds = new Rect(0, 0, width, (iHeight * width) / iWidth);
            splashDrawable.setBounds(imageBounds);
            splashDrawable.draw(canvas);
        }
    }
}
