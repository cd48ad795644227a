/*
 * Passes editor events to the edit activity: each text change refreshes the preview and the
 * characters-left counter, and any editor action saves and closes.
 */
package com.lanvavik.happysnapper.editsticker;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

class StickerTextWatcher implements TextWatcher, TextView.OnEditorActionListener {
    final EditStickerActivity activity;

    StickerTextWatcher(EditStickerActivity parentActivity) {
        activity = parentActivity;
    }

    /** {@inheritDoc} */
    @Override
    public void afterTextChanged(Editable s) {
    }

    /** {@inheritDoc} */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /** {@inheritDoc} */
    @Override
    public boolean onEditorAction(TextView v, final int actionId, final KeyEvent event) {
        // Runs for every action id, Enter included; returning true marks the action as handled.
        activity.saveAndFinish();
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called on every change, typed or pasted, with the full new text.
        activity.previewView.updateText(s.toString());
        activity.updateCounter();
    }
}
