/*
 * A CheckBox whose touches pass through to what lies behind it while it is disabled.
 */
package com.lanvavik.happysnapper.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

public class TouchTransparentCheckbox extends CheckBox {

    public TouchTransparentCheckbox(Context context) {
        super(context);
    }

    public TouchTransparentCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchTransparentCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The base class still consumes touches on a disabled clickable view; returning false passes
     * them on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled() && super.onTouchEvent(event);
    }
}
