package com.lanvavik.happysnapper.widget.slider;

import android.view.View;

public interface SliderTapListener {

	/**
	 * This is called whenever a single tap is received to the slider
	 * 
	 * @param view The current view that was tapped when the page was tapped
	 * @param index The index of the page that was tapped
	 */
	void onPageTapped(View view, int index);

}
