/*
 * One listener serves both overlay buttons and tells them apart by view id. Both buttons act on
 * the sticker currently selected in the overlay view and hide the controls.
 */
package com.lanvavik.happysnapper.stickeroverlay;

import android.content.Intent;
import android.view.View;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.Sticker;
import com.lanvavik.happysnapper.StickerRegistry;
import com.lanvavik.happysnapper.editsticker.EditStickerActivity;

/**
 * Delete removes the selected sticker; edit opens the text editor for it.
 */
class OverlayButtonListener implements View.OnClickListener {

    final StickerOverlay overlay;

    OverlayButtonListener(StickerOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        StickerOverlayView view = overlay.overlayView;
        Sticker sticker = view.getSelectedSticker();
        // With no sticker selected, neither button has anything to act on, so the click is
        // dropped.
        if (sticker == null) {
            return;
        }
        // Any view id other than delete is treated as edit.
        if (v.getId() == R.id.sticker_overlay_button_delete) {
            // The sticker is removed from the registry first; the controls are hidden and the view
            // reloads only afterwards.
            StickerRegistry.getInstance().removeSticker(sticker);
            view.hideControls();
            view.reloadStickers();
        } else {
            view.hideControls();
            // The editor is started from the view's context and gets only the sticker's id.
            Intent intent = new Intent(view.getContext(), EditStickerActivity.class);
            // getId is the id the registry finds the sticker by.
            intent.putExtra("extra_sticker_id", sticker.getId());
            view.getContext().startActivity(intent);
        }
    }
}
