/*
 * Done button handler: saves the sticker text, places it and switches tab as requested, then
 * closes the editor.
 */
package com.lanvavik.happysnapper.editsticker;

import android.view.View;

class StickerDoneClickListener implements View.OnClickListener {
    final EditStickerActivity activity;

    StickerDoneClickListener(EditStickerActivity parentActivity) {
        activity = parentActivity;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        activity.saveAndFinish();
    }
}
