/*
 * A Slider whose pages come from a fixed array. setViews copies the pages and records the last
 * valid index. initialize adds the pages as children before the base class starts drawing them, so
 * setViews must come first. advance, retreat and setPosition move index together with position.
 */
package com.lanvavik.happysnapper.widget.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ArraySlider extends Slider {

	public ArraySlider(Context context) {
		super(context);
		index = 0;
	}

    public ArraySlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        index = 0;
    }

    public ArraySlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        index = 0;
    }

	@Override
	public void setPosition(int p) {
		index = p;
		super.setPosition(p);
	}

	public void setViews(View[] views) {
		this.views = new View[views.length];
		// The copy means later changes to the caller's array don't change the pages.
		System.arraycopy(views, 0, this.views, 0, views.length);
		lastIndex = views.length - 1;
	}

	@Override
	public void initialize() {
		if ( views == null ) {
			throw new SliderException("Slider initialized without setting views!");
		}
		for (int i = 0; i < views.length; i++) {
			addView(views[i]);
		}
		super.initialize();
	}

	@Override
	protected void advance() {
		super.advance();
		
		// Base advance has already moved position, so index and position stay equal.
		index++;
	}

	@Override
	protected void retreat() {
		super.retreat();

		index--;
	}
}
