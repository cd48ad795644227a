/*
 * An unchecked error for slider setup done out of order or left unsupported.
 */
package com.lanvavik.happysnapper.widget.slider;

public class SliderException extends RuntimeException {
	public SliderException(String msg) {
		super(msg);
	}
}
