/*
 * Swallows every touch event on its view, so none passes on to views beneath.
 */
package com.lanvavik.happysnapper.utils;

import android.view.MotionEvent;
import android.view.View;

public class ConsumeTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
