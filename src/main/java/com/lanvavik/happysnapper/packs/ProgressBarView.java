/*
 * Image view that draws only the left part of its image, in proportion to a progress fraction.
 */
package com.lanvavik.happysnapper.packs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressBarView extends ImageView {
    
    private Rect bounds = new Rect();
    
    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.clipRect(bounds);
        super.onDraw(canvas);
    }
    
    public void setProgress(float value) {
        // A value of 0.5 on a 200 px wide view clips drawing to x 0–100; bounds start empty, so
        // nothing shows before the first call.
        bounds.set(0, 0, (int)(value * getWidth()), getHeight());
        invalidate();
    }

}
