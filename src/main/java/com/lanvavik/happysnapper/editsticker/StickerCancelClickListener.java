/*
 * Cancel button handler: puts the sticker's stored text back and closes the editor through the
 * activity's revertAndFinish.
 */
package com.lanvavik.happysnapper.editsticker;

import android.view.View;

class StickerCancelClickListener implements View.OnClickListener {
    final EditStickerActivity activity;

    StickerCancelClickListener(EditStickerActivity parentActivity) {
        activity = parentActivity;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        activity.revertAndFinish();
    }
}
