/*
 * Applies each zoom slider change to the camera: it plays the zoom sound, then writes the new
 * value into the camera's zoom parameter.
 */
package com.lanvavik.happysnapper.camera;

import android.hardware.Camera;

import com.lanvavik.happysnapper.utils.SlideBarListener;
import com.lanvavik.happysnapper.utils.SoundEffect;
import com.lanvavik.happysnapper.utils.SoundManager;

class ZoomSliderListener
	implements SlideBarListener
{
	final CameraActivity activity;
	
	ZoomSliderListener( CameraActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onValueChanged( int value )
	{
		SoundManager.getInstance( activity.context ).play( SoundEffect.MENU_ZOOM );
		
		// Needs an open camera; configureZoom set the slider's maximum to the camera's max zoom.
		Camera.Parameters pars 		= activity.camera.getParameters();
		
		pars.setZoom( value );
		activity.camera.setParameters( pars );
	}
}
