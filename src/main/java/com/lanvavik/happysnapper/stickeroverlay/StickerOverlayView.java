/*
 * Keeps one StickerLayer per sticker in StickerRegistry, draws them in array order, and turns
 * touches into selection, dragging, and two-finger scaling and rotation of the selected sticker's
 * config. The selected index and the controlsShown flag together track the selection, and
 * selecting or deselecting calls overlay to show or hide the action buttons. A gesture starts with
 * ACTION_DOWN, which picks the topmost layer under the finger. A second finger records a baseline
 * distance, angle, scale and rotation that later moves are measured against. Every touch event
 * ends in invalidate so the layers redraw with the changed config.
 */
package com.lanvavik.happysnapper.stickeroverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvavik.happysnapper.Sticker;
import com.lanvavik.happysnapper.StickerLayer;
import com.lanvavik.happysnapper.StickerRegistry;

/**
 * Draws the placed stickers of StickerRegistry over the photo and lets the user select, move,
 * scale and turn them.
 */
public class StickerOverlayView extends View {

    /**
     * Receives the showActionButtons and hideActionButtons calls and is assigned from outside the
     * class; select and hideControls dereference it, so it has to be set before the first touch or
     * hide.
     */
    StickerOverlay overlay;
    /**
     * Empty rather than null so reloadStickers, draw and stickerIndexAt can loop over it before
     * the first load; array order is draw order, so the last layer is on top.
     */
    private StickerLayer[] layers = new StickerLayer[0];
    /**
     * Index into layers of the selected sticker, or -1 when none; reloadStickers resets it because
     * it refers to the old array.
     */
    private int selectedIndex = -1;
    /**
     * Set together with the selection in select and cleared in hideControls; requestHideControls
     * reads it to decide whether the listener must be told.
     */
    private boolean controlsShown = false;

    // Touch state of the selected sticker.
    private float lastX;
    private float lastY;
    /**
     * Baseline for a pinch, taken when the second finger lands: moves scale startScale by the
     * ratio of the current distance to startDistance and add the angle change to startRotation, so
     * the values are not accumulated event by event.
     */
    private float startDistance;
    private float startAngle;
    private float startScale;
    private float startRotation;

    public StickerOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds the layers from the registry; the selection is dropped.
     */
    public void reloadStickers() {
        // Releases the old layers before the array is replaced.
        for (StickerLayer layer : layers) {
            layer.recycle();
        }
        Sticker[] stickers = StickerRegistry.getInstance().getStickers();
        layers = new StickerLayer[stickers.length];
        for (int i = 0; i < stickers.length; i++) {
            // One layer per registry sticker in the same order, so index i here matches index i of
            // getStickers; the view's current width is passed, which is 0 before layout.
            layers[i] = new StickerLayer(getContext(), stickers[i], 2, getWidth());
        }
        selectedIndex = -1;
        invalidate();
    }

    public boolean isControlsShown() {
        return controlsShown;
    }

    /**
     * Deselects the sticker, hides the action buttons and tells the listener.
     */
    public void hideControls() {
        // Unhighlights only when the index is valid for the current array.
        if (selectedIndex >= 0 && selectedIndex < layers.length) {
            layers[selectedIndex].setHighlighted(false);
        }
        selectedIndex = -1;
        controlsShown = false;
        // The listener is called even when nothing was shown; requestHideControls is the variant
        // that avoids that.
        overlay.hideActionButtons();
        invalidate();
    }

    /**
     * Starts a screen with the action buttons hidden; the listener only hears of it when they were
     * shown.
     */
    public void requestHideControls() {
        // With the buttons shown this is a full hideControls; otherwise a leftover selection is
        // cleared quietly without calling overlay.
        if (controlsShown) {
            hideControls();
        } else if (selectedIndex >= 0) {
            layers[selectedIndex].setHighlighted(false);
            selectedIndex = -1;
        }
    }

    final Sticker getSelectedSticker() {
        return selectedIndex >= 0 ? layers[selectedIndex].getConfig() : null;
    }

    /**
     * Draws the stickers and nothing else, so the compose screen can draw it into the saved image.
     */
    @Override
    public void draw(Canvas canvas) {
        for (StickerLayer layer : layers) {
            layer.draw(canvas, true, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on empty space gives -1, which hides the controls if shown; lastX and
                // lastY start the one-finger drag.
                select(stickerIndexAt((int) event.getX(), (int) event.getY()));
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the baseline; a third finger landing does not reset
                // it.
                if (selectedIndex >= 0 && event.getPointerCount() == 2) {
                    Sticker sticker = layers[selectedIndex].getConfig();
                    startDistance = distance(event);
                    startAngle = angle(event);
                    startScale = sticker.getScale();
                    startRotation = sticker.getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedIndex >= 0) {
                    Sticker sticker = layers[selectedIndex].getConfig();
                    if (event.getPointerCount() >= 2) {
                        // A zero start distance, both fingers on one point, would divide by zero,
                        // so the scale is left alone then. Example: 100 px apart at start and 150
                        // px now with startScale 1.0 gives clampScale(1.5).
                        if (startDistance > 0) {
                            sticker.clampScale(startScale * distance(event) / startDistance);
                        }
                        // The rotation is in degrees.
                        sticker.setRotation(startRotation + angle(event) - startAngle);
                    } else {
                        // Moves by the delta since the last event; e.g. last at (100,200) and now
                        // at (112,195) moves the origin by (+12,-5).
                        sticker.setOriginX(sticker.getOriginX() + (int) (event.getX() - lastX));
                        sticker.setOriginY(sticker.getOriginY() + (int) (event.getY() - lastY));
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down goes on dragging from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // Example: if pointer 0 lifts, pointer 1 stays; moving lastX and lastY to it keeps
                // the next one-finger move from jumping by the gap between the fingers.
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * The topmost sticker under the point, or -1.
     */
    private int stickerIndexAt(int x, int y) {
        // Searches from the last layer, which is drawn on top, so overlapping stickers resolve to
        // the visible one.
        for (int i = layers.length - 1; i >= 0; i--) {
            if (layers[i].hitTest(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private void select(int index) {
        if (index < 0) {
            if (controlsShown) {
                hideControls();
            }
            return;
        }
        // Selecting the same sticker again keeps its highlight and shows the buttons again.
        if (selectedIndex >= 0 && selectedIndex != index) {
            layers[selectedIndex].setHighlighted(false);
        }
        selectedIndex = index;
        layers[index].setHighlighted(true);
        controlsShown = true;
        overlay.showActionButtons(layers[index].getConfig());
    }

    private static float distance(MotionEvent event) {
        // Uses pointers 0 and 1 only; callers check that at least two are down.
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        // Angle from pointer 0 to pointer 1 in degrees, from -180 to 180; pointer 1 straight right
        // gives 0 and straight below gives 90, since screen y grows downward.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
