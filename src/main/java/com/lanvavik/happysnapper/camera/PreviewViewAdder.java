/*
 * UI-thread task posted by CameraInitializer. It attaches the activity's current preview
 * SurfaceView to the preview frame, unless the activity has paused or has no surface.
 */
package com.lanvavik.happysnapper.camera;

import android.widget.FrameLayout;

class PreviewViewAdder
	implements Runnable
{
	final CameraInitializer initializer;
	
	PreviewViewAdder( CameraInitializer initializer )
	{
		this.initializer = initializer;
	}

	@Override
	public void run()
	{
		synchronized ( initializer.activity )
		{
			if( !initializer.activity.paused )
			{
				// add the preview surface to the layout on the UI thread
				if ( initializer.activity.previewSurface != null )
				{
					// Sized with layoutWidth x layoutHeight, which is the preview size swapped for
					// the 90-degree display rotation.
					FrameLayout.LayoutParams layoutPars = new FrameLayout.LayoutParams( initializer.activity.layoutWidth,
																  						initializer.activity.layoutHeight );
					initializer.activity.previewFrame.addView( initializer.activity.previewSurface, layoutPars );
				}
			}
		}
	}
}
