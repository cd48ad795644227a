/*
 * UI-thread task posted by setupFlash when a flash exists; it shows and enables the flash checkbox
 * and checks it according to the saved preference.
 */
package com.lanvavik.happysnapper.camera;

import android.view.View;

class FlashCheckboxUpdater
	implements Runnable
{
	final CameraActivity activity;
	private final boolean flashOn;
	
	FlashCheckboxUpdater( CameraActivity activity, boolean flashOn )
	{
		this.activity = activity;
		this.flashOn = flashOn;
	}

	@Override
	public void run()
	{
		activity.flashCheckBox.setVisibility( View.VISIBLE );
		activity.flashCheckBox.setChecked( flashOn );
		activity.flashCheckBox.setEnabled( true );
	}
}
