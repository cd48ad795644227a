/*
 * Reacts to the sticker overlay showing or hiding its controls. While the controls are shown, the
 * panel for the current mode (controls in mode 0, settings in mode 1) and the settings button are
 * faded out and disabled; hiding the controls brings both back.
 */
package com.lanvavik.happysnapper.camera;

import com.lanvavik.happysnapper.stickeroverlay.ControlsListener;

class ActionVisibilityListener
	implements ControlsListener
{
	final CameraActivity activity;
	
	ActionVisibilityListener( CameraActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onControlsShown()
	{
		// Any mode other than 0 or 1 leaves the views unchanged.
		switch ( activity.mode )
		{
			case 0:
			{
				activity.setControlsVisible( false, true );
				activity.setSettingsButtonVisible( false );
				break;
			}
			case 1:
			{
				activity.setSettingsVisible( false, true );
				activity.setSettingsButtonVisible( false );
				break;
			}
		}
	}

	@Override
	public void onControlsHidden()
	{
		switch ( activity.mode )
		{
			case 0:
			{
				activity.setControlsVisible( true, true );
				activity.setSettingsButtonVisible( true );
				break;
			}
			case 1:
			{
				activity.setSettingsVisible( true, true );
				activity.setSettingsButtonVisible( true );
				break;
			}
		}
	}
}
