package com.lanvavik.happysnapper.widget.slider;

import android.view.View;

public interface SliderListener {

	/**
	 * Notifies when the page changes.
	 */
	void onPageChanged(View view, int index);

	/**
	 * Notifies whenever a drag is started.
	 */
	void onDragStarted();

}
