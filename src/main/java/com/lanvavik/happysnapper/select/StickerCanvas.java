package com.lanvavik.happysnapper.select;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.Sticker;
import com.lanvavik.happysnapper.StickerLayer;

/**
 * Shows the stickers of a pack at their picker places in a list that scrolls vertically, with an
 * info button at the top.
 */
public class StickerCanvas extends View {

    /** View's state sets, reachable from CanvasGestureListener. */
    static final int[] PRESSED_ENABLED_STATE_SET = View.PRESSED_ENABLED_STATE_SET;
    static final int[] EMPTY_STATE_SET = View.EMPTY_STATE_SET;

    /** Fraction of the fling speed kept from one frame to the next. */
    private static final float FLING_DECAY = 0.9f;
    private static final int FRAME_MS = 16;

    final Context context;
    StickerSelectListener listener;
    /** Fling speed in pixels per ms, positive when the content moves up. */
    float velocity = 0;
    /** How far the content is moved down; 0 at the top, negative when scrolled. */
    float scrollOffset = 0;
    boolean pressed = false;
    final Drawable stateDrawable;
    int selectedIndex = -1;
    StickerLayer[] stickerViews = new StickerLayer[0];

    private final GestureDetector gestureDetector;

    public StickerCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context.getApplicationContext();
        stateDrawable = context.getResources().getDrawable(R.drawable.info_button);
        stateDrawable.setState(EMPTY_STATE_SET);
        gestureDetector = new GestureDetector(context, new CanvasGestureListener(this));
    }

    /**
     * Makes a picker layer for each sticker; may be called off the UI thread. Stickers that failed
     * to load are left out.
     */
    public void setStickers(Sticker[] stickers) {
        int count = 0;
        for (Sticker s : stickers) {
            if (s != null) {
                count++;
            }
        }
        StickerLayer[] layers = new StickerLayer[count];
        int i = 0;
        for (Sticker s : stickers) {
            if (s != null) {
                layers[i++] = new StickerLayer(context, s, 0, getWidth());
            }
        }
        selectedIndex = -1;
        velocity = 0;
        scrollOffset = 0;
        stickerViews = layers;
        postInvalidate();
    }

    /**
     * The nearest sticker to the point in content coordinates, or -1 when there is none.
     */
    final int stickerIndexAt(float x, float y) {
        int nearest = -1;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < stickerViews.length; i++) {
            double d = stickerViews[i].distanceTo(x, y);
            if (d < best) {
                best = d;
                nearest = i;
            }
        }
        return nearest;
    }

    final boolean isInfoHit(float x, float y) {
        return stateDrawable.getBounds().contains((int) x, (int) y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = stateDrawable.getIntrinsicWidth();
        stateDrawable.setBounds(w - size - 8, 8, w - 8, 8 + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (velocity != 0) {
            scrollOffset -= velocity * FRAME_MS;
            velocity *= FLING_DECAY;
            if (Math.abs(velocity) < 0.01f) {
                velocity = 0;
            }
        }
        clampScroll();
        canvas.save();
        canvas.translate(0, scrollOffset);
        for (StickerLayer layer : stickerViews) {
            layer.draw(canvas, true, this);
        }
        stateDrawable.draw(canvas);
        canvas.restore();
        if (velocity != 0) {
            invalidate();
        }
    }

    /**
     * Keeps the content within the view: the top can't come down past 0, and the lowest sticker
     * can't go up past the bottom edge.
     */
    private void clampScroll() {
        int bottom = stateDrawable.getBounds().bottom;
        for (StickerLayer layer : stickerViews) {
            bottom = Math.max(bottom, layer.getBottomY());
        }
        float min = Math.min(0, getHeight() - bottom);
        if (scrollOffset > 0 || scrollOffset < min) {
            scrollOffset = Math.max(min, Math.min(0, scrollOffset));
            velocity = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A press ends with the finger.
            if (pressed) {
                pressed = false;
                stateDrawable.setState(EMPTY_STATE_SET);
            }
            if (selectedIndex >= 0) {
                stickerViews[selectedIndex].setHighlighted(false);
            }
            invalidate();
        }
        return handled || action == MotionEvent.ACTION_UP;
    }
}
