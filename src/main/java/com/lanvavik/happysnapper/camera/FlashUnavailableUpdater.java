/*
 * UI-thread task posted by setupFlash when there is no usable flash; it hides, disables and
 * unchecks the flash checkbox.
 */
package com.lanvavik.happysnapper.camera;

import android.view.View;

class FlashUnavailableUpdater
	implements Runnable
{
	final CameraActivity activity;
	
	FlashUnavailableUpdater( CameraActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.flashCheckBox.setVisibility( View.INVISIBLE );
		activity.flashCheckBox.setEnabled( false );
		activity.flashCheckBox.setChecked( false );
	}
}
