/*
 * Turns touch gestures on a StickerCanvas into direct edits of that canvas's shared fields: fling
 * velocity, scroll offset, the info button's pressed state and the selected sticker index. Every
 * hit test first shifts the touch from view space into content space by subtracting scrollOffset.
 * A press picks and highlights a sticker, and a scroll or long press removes the highlight. A tap
 * then reports the index picked on press to the canvas listener, or opens InfoActivity when it
 * lands on the info area.
 */
package com.lanvavik.happysnapper.select;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

class CanvasGestureListener implements GestureDetector.OnGestureListener {

    final StickerCanvas canvas;

    CanvasGestureListener(StickerCanvas canvas) {
        this.canvas = canvas;
    }

    public boolean onDown(MotionEvent event) {
        // Any new touch stops a running fling.
        this.canvas.velocity = 0;
        float x = event.getX();
        // Converts view y to content y, e.g. a touch at y=300 with scrollOffset -120 is tested at
        // content y 420.
        float y = event.getY() - this.canvas.scrollOffset;
        if (this.canvas.isInfoHit(x, y)) {
            this.canvas.pressed = true;
            this.canvas.stateDrawable.setState(StickerCanvas.PRESSED_ENABLED_STATE_SET);
        } else {
            this.canvas.selectedIndex = this.canvas.stickerIndexAt(x, y);
            if (this.canvas.selectedIndex >= 0) {
                // stickerIndexAt only gives a candidate; the sticker's own hitTest must confirm
                // it, and a miss resets the selection to -1 so the later scroll, long press and
                // tap handlers leave it alone.
                if (this.canvas.stickerViews[this.canvas.selectedIndex].hitTest((int)x, (int)y)) {
                    this.canvas.stickerViews[this.canvas.selectedIndex].setHighlighted(true);
                } else {
                    this.canvas.selectedIndex = -1;
                }
            }
        }
        this.canvas.invalidate();

        // Returning true from onDown keeps the detector sending the rest of the gesture to this
        // listener.
        return true;
    }

    public boolean onFling(MotionEvent event1, MotionEvent event2, float dx, float dy) {
        // The fling speed is negated and divided by 1000, e.g. dy=-2000 gives velocity 2.
        this.canvas.velocity = -dy / 1000;
        this.canvas.invalidate();
        return true;
    }

    public void onLongPress(MotionEvent event) {
        // Only the highlight is cleared; selectedIndex keeps its value.
        if (this.canvas.selectedIndex != -1)
            this.canvas.stickerViews[this.canvas.selectedIndex].setHighlighted(false);
    }

    public boolean onScroll(MotionEvent event1, MotionEvent event2, float dx, float dy) {
        // A drag cancels the pressed look that onDown gave the info button.
        if (this.canvas.pressed) {
            this.canvas.pressed = false;
            this.canvas.stateDrawable.setState(StickerCanvas.EMPTY_STATE_SET);
        }
        if (this.canvas.selectedIndex != -1)
            this.canvas.stickerViews[this.canvas.selectedIndex].setHighlighted(false);
        // dy is the distance moved since the previous scroll event, so subtracting it adds the
        // finger's downward travel to scrollOffset.
        this.canvas.scrollOffset -= dy;
        this.canvas.invalidate();

        return true;
    }

    public void onShowPress(MotionEvent event) {
    }

    public boolean onSingleTapUp(MotionEvent event) {
        float x = event.getX();
        float y = event.getY() - this.canvas.scrollOffset;
        if (this.canvas.isInfoHit(x, y)) {
            Intent intent = new Intent(this.canvas.context, InfoActivity.class);
            // The new-task flag lets startActivity work even when the canvas context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.canvas.context.startActivity(intent);
        } else if (this.canvas.selectedIndex != -1) {
            this.canvas.invalidate();
            if (this.canvas.listener != null)
                this.canvas.listener.onStickerSelected(this.canvas.selectedIndex);
        }
        return false;
    }
}
