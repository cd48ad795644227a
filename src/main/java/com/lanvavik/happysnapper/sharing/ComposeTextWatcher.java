package com.lanvavik.happysnapper.sharing;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Wraps the Twitter Compose activity compose EditText TextWatcher
 */
class ComposeTextWatcher
implements TextWatcher {
	private final EditText editText;
	private final TextView counterView;
	final TwitterComposeActivity activity;

	// ---------- INITIALIZERS ----------
	ComposeTextWatcher(TwitterComposeActivity activity, EditText txt, TextView textView){
		this.activity = activity;
		this.editText = txt;
		this.counterView = textView;
	}//Constructor


	// ---------- DEFAULT METHODS ----------
    @Override
    public void afterTextChanged(Editable s){
    }//afterTextChanged()
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){

    }//beforeTextChanged()
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){
		// Show the number of characters still available
		int remaining = 79 - this.editText.getText().length();
		this.counterView.setText("+" + remaining);
    }//onTextChanged()
}//class ComposeTextWatcher
