/*
 * Keeps the compose screen's counter showing how many of 150 characters remain as the caption is
 * edited.
 */
package com.lanvavik.happysnapper.sharing;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class PostTextWatcher implements TextWatcher {

    final FacebookComposeActivity activity;

    private final EditText text;
    private final TextView counter;

    PostTextWatcher(FacebookComposeActivity activity, EditText text, TextView counter) {
        this.activity = activity;
        this.text = text;
        this.counter = counter;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than the change arguments, so typing, pasting and deleting
        // all count the same way, e.g. 40 characters shows +110.
        int charsRemaining = 150 - this.text.getText().length();
        this.counter.setText("+" + charsRemaining);
    }
}
