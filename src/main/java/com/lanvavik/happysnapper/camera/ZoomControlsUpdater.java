/*
 * UI-thread task posted by configureZoom. It applies one visibility, VISIBLE when zoom is
 * supported and INVISIBLE otherwise, to the zoom slider and its plus and minus icons.
 */
package com.lanvavik.happysnapper.camera;

import com.lanvavik.happysnapper.R;

class ZoomControlsUpdater
	implements Runnable
{
	final CameraActivity activity;
	private final int visibility;
	
	ZoomControlsUpdater( CameraActivity activity, int visibility )
	{
		this.activity = activity;
		this.visibility = visibility;
	}

	@Override
	public void run()
	{
		activity.zoomBar.setVisibility( visibility );
		activity.findViewById( R.id.camera_imageview_minus ).setVisibility( visibility );
		activity.findViewById( R.id.camera_imageview_plus ).setVisibility( visibility );
	}
}
