/*
 * Draws a live preview of the sticker being edited, rendering it again with each new text passed
 * to updateText.
 */
package com.lanvavik.happysnapper.editsticker;

import android.graphics.Canvas;
import android.view.View;

import com.lanvavik.happysnapper.StickerLayer;

class StickerPreviewView extends View {
    private final StickerLayer renderer;
    final EditStickerActivity activity;

    public StickerPreviewView(EditStickerActivity parentActivity, StickerLayer cl) {
        super(parentActivity.appContext);
        activity = parentActivity;
        renderer = cl;
    }

    public void updateText(String text) {
        // Force text to upper case where the sticker requires it.
        if (renderer.getConfig().isUpperCase()) {
            text = text.toUpperCase();
        }
        renderer.getConfig().setCustomText(text);
        renderer.load();
        invalidate();
    }

    /** {@inheritDoc} */
    @Override
    public void draw(Canvas cv) {
        // Overrides draw rather than onDraw, so only the sticker layer paints this view.
        renderer.draw(cv, true, null);
    }
}
