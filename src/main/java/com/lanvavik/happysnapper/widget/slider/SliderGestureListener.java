/*
 * Gesture callbacks for Slider. A fling sets the slider's velocity from the horizontal fling
 * speed, and a single tap is reported to each tap listener with the current page and position.
 * Other gestures are accepted without action.
 */
package com.lanvavik.happysnapper.widget.slider;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Iterator;

class SliderGestureListener implements GestureDetector.OnGestureListener {
	
	final Slider slider;
	
	SliderGestureListener(Slider slider) {
		this.slider = slider;
	}

	@Override
	public boolean onDown(MotionEvent ev) {
		// Returning true keeps the detector tracking, so fling and tap callbacks follow.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent ev1, MotionEvent ev2,
			float velocityX, float velocityY) {
		// Pixels per second divided by 30 gives the per-frame step, so 1500 px/s becomes 50.
		slider.velocity = (1f / 30f) * velocityX;

		return true;
	}

	@Override
	public void onLongPress(MotionEvent ev) {
		
	}

	@Override
	public boolean onScroll(MotionEvent ev1, MotionEvent ev2,
			float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent ev) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		for(Iterator iterator = slider.tapListeners.iterator(); iterator.hasNext();)
		{
			SliderTapListener l = (SliderTapListener)iterator.next();
			l.onPageTapped(slider.views[slider.index], slider.position);
		}
		
		return true;
	}
}
