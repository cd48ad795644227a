/*
 * Draws a vertical bar with a handle that snaps to max + 1 evenly spaced positions, index 0 at the
 * bottom. onLayout sizes the drawables and then calls setMax and setValue, which build the
 * positions table and place the handle; before the first layout both only store their arguments.
 * While dragging, the handle follows the finger and value jumps to the nearest position, telling
 * the listener on each change; on release the handle settles onto that position.
 */
package com.lanvavik.happysnapper.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvavik.happysnapper.R;

public class VerticalSlideBar extends View {

    private int max = 1;
    private int value;
    private Drawable background;
    private Drawable handle;
    /**
     * Handle top offsets in content coordinates, one per value; index 0 is bottomBound and each
     * next one is higher.
     */
    private int[] positions;
    /**
     * Highest and lowest handle top while dragging; each lets half the handle hang past the
     * content edge.
     */
    private int topBound;
    private int bottomBound;
    private int handleLeft;
    private boolean laidOut = false;
    private SlideBarListener listener;

    public VerticalSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        background = context.getResources().getDrawable(R.drawable.vertical_slidebar_background);
        handle = context.getResources().getDrawable(R.drawable.vertical_slidebar_handle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        background.draw(canvas);
        handle.draw(canvas);

        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int height = bottom - top - getPaddingBottom() - getPaddingTop();
        int width = right - left - getPaddingLeft() - getPaddingRight();

        background.setBounds(0, 0, width, height);

        bottomBound = height - handle.getIntrinsicHeight() / 2;
        handleLeft = (int) ((width - handle.getIntrinsicWidth()) / 2f);
        handle.setBounds(handleLeft, bottomBound,
                handleLeft + handle.getIntrinsicWidth(), bottomBound + handle.getIntrinsicHeight());

        laidOut = true;

        // Recomputed here because positions depend on the laid-out height; setMax must come first
        // so setValue finds the new table.
        setMax(max);
        setValue(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.min(MeasureSpec.getSize(widthMeasureSpec), getPaddingLeft() + getPaddingRight() + background.getIntrinsicWidth());
        int height = Math.min(MeasureSpec.getSize(heightMeasureSpec), getPaddingTop() + getPaddingBottom() + background.getIntrinsicHeight());

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Handle top that would centre the handle on the finger.
                    int pos = (int) event.getY() - getPaddingTop() - handle.getIntrinsicHeight() / 2;
                    // Snap to the nearest position; positions[0] is the bottom and the rest go upwards.
                    int newValue = 0;
                    // Below the bottom position the value is 0; otherwise the loop takes the first
                    // gap whose upper end is at or above pos and picks the nearer end, ties going
                    // up, and above the top the last index wins. With positions 190, 140, 90, 40,
                    // -10, pos 120 is 20 from 140 and 30 from 90, so the value is 1.
                    if (pos <= positions[0]) {
                        newValue = -1;
                        for (int i = 0; i < positions.length - 1; i++) {
                            if (positions[i + 1] > pos) {
                                continue;
                            }
                            if (positions[i] - pos < pos - positions[i + 1]) {
                                newValue = i;
                            } else {
                                newValue = i + 1;
                            }
                            break;
                        }
                        if (newValue == -1) {
                            newValue = positions.length - 1;
                        }
                    }

                    // The drawn handle follows the finger, clamped to the bar, while value stays
                    // snapped.
                    if (pos > bottomBound) {
                        pos = bottomBound;
                    } else if (pos < topBound) {
                        pos = topBound;
                    }

                    handle.setBounds(handleLeft, pos,
                            handleLeft + handle.getIntrinsicWidth(), pos + handle.getIntrinsicHeight());

                    if (newValue != value) {
                        value = newValue;
                        if (listener != null) {
                            listener.onValueChanged(value);
                        }

                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // On release the handle jumps from the finger onto the snapped position.
                    handle.setBounds(handleLeft, positions[value],
                            handleLeft + handle.getIntrinsicWidth(), positions[value] + handle.getIntrinsicHeight());

                    break;
            }

            invalidate();
            handled = true;
        }

        return handled;
    }

    public void setMax(int max) {
        if (max <= 0) {
            throw new IllegalArgumentException("Max has to be larger than zero.");
        }

        this.max = max;

        if (laidOut) {
            // max steps split the content height, going up from bottomBound. For content height
            // 200, a 20 pixel handle and max 4: bottomBound 190, step 50, positions 190, 140, 90,
            // 40, -10, topBound -10.
            positions = new int[max + 1];
            float step = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / (positions.length - 1f);

            positions[0] = bottomBound;
            float pos = bottomBound;
            for (int i = 1; i < positions.length; i++) {
                pos -= step;
                positions[i] = (int)pos;
            }

            topBound = (int) pos;
        }
    }

    public void setValue(int value) {
        // value must lie in 0..max once positions exist, since it indexes the table; the listener
        // is not told.
        this.value = value;

        if (positions != null) {
            handle.setBounds(handleLeft, positions[value],
                    handleLeft + handle.getIntrinsicWidth(), positions[value] + handle.getIntrinsicHeight());
        }
    }

    public void setSlideBarListener(SlideBarListener listener) {
        this.listener = listener;
    }
}
