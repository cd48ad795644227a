/*
 * Pairs one camera preview size with one picture size, as chosen by CameraUtils.chooseSizePair,
 * and prints both as width x height.
 */
package com.lanvavik.happysnapper.utils;

import android.hardware.Camera;

/**
 * Holds a camera preview and picture size pair.
 */
public class CameraSizePair {
	/**
	 * Left package-visible because CameraUtils reads both fields directly when comparing candidate
	 * pairs.
	 */
	Camera.Size previewSize;
	Camera.Size pictureSize;
	
	public CameraSizePair(Camera.Size previewSize, Camera.Size pictureSize) {
		this.previewSize = previewSize;
		this.pictureSize = pictureSize;		
	}
	
	public Camera.Size getPreviewSize() {
		return previewSize;
	}
	
	public Camera.Size getPictureSize() {
		return pictureSize;
	}
	
	@Override
	public String toString() {
		return "Preview: " + this.previewSize.width + "x" + this.previewSize.height + ", Picture: " + this.pictureSize.width + "x" + this.pictureSize.height;
	}
}
