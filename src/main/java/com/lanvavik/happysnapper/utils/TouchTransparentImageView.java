/*
 * An ImageView that lets touches go through to what lies behind it whenever it is disabled.
 */
package com.lanvavik.happysnapper.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TouchTransparentImageView extends ImageView {

    public TouchTransparentImageView(Context context) {
        super(context);
    }

    public TouchTransparentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchTransparentImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A disabled clickable view would still consume touches in the base class; returning false
     * hands them on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled() && super.onTouchEvent(event);
    }
}
