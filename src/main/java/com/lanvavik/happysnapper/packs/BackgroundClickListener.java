/*
 * Click handler that ignores the clicked view and starts the activity's bgFadeOut animation on the
 * pack preview background, looked up by id on each click.
 */
package com.lanvavik.happysnapper.packs;

import android.view.View;

import com.lanvavik.happysnapper.R;

class BackgroundClickListener implements View.OnClickListener {

	final BuyPackActivity activity;

	BackgroundClickListener(BuyPackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		arg0 = activity.findViewById(R.id.pack_preview_view_bg);
		arg0.startAnimation(activity.bgFadeOut);
	}

}
