package com.lanvavik.happysnapper.select;

import android.view.View;

/**
 * A tap on the first-use hint hides it.
 */
class FtuClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
    }
}
