/*
 * Background job that, while holding the activity monitor, opens the camera if none is held,
 * applies zoom, flash and preview-size settings, and posts PreviewViewAdder to attach the preview
 * surface on the UI thread.
 */
package com.lanvavik.happysnapper.camera;

import com.lanvavik.happysnapper.R;

/**
 * Opens and initialises the camera.
 */ 
class CameraInitializer
	implements Runnable
{
	final CameraActivity activity;
	
	CameraInitializer( CameraActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		synchronized ( activity )
		{
			if( !activity.paused )
			{
				if ( activity.camera == null )
			 	{
			 		activity.camera = activity.openCamera();
			 	}
				
				if ( activity.camera != null )
			 	{
			 		activity.configureZoom( activity.camera );
			 		activity.setupFlash( activity.camera );
			 		activity.configurePreviewSize( activity.camera );
			 		activity.runOnUiThread( new PreviewViewAdder( this ) );
			 		
				 	// If the activity has paused meanwhile, the fresh camera is released at once.
				 	if ( activity.paused )
				 	{
				 		activity.releaseCamera();
				 	}
			 	}
			 	else
			 	{
			 		// If opening failed, an error is shown and the user is sent back to tab 0.
			 		activity.showError( R.string.general_error_message );
			 		activity.broadcastCameraExit();
			 	}
			}
		}
	}
}
