package com.lanvavik.happysnapper.select;

import android.app.Activity;
import android.os.Bundle;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.utils.SoundEffect;
import com.lanvavik.happysnapper.utils.SoundManager;

/**
 * A short text about the app, opened by the info button of the picker.
 */
public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        SoundManager.getInstance(getApplicationContext()).play(SoundEffect.INFO_SCREEN);
        findViewById(R.id.info_button_back).setOnClickListener(new InfoBackClickListener(this));
    }
}
