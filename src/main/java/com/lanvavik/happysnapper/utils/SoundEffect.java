/*
 * Names each sound with its raw resource id; SoundManager stores the SoundPool id it gets from
 * loading into soundId.
 */
package com.lanvavik.happysnapper.utils;

import com.lanvavik.happysnapper.R;

public enum SoundEffect {
	ALBUM_SELECT(R.raw.albumselectbutton),
	INFO_SCREEN(R.raw.info_screen_in),
	INFO_BUTTON(R.raw.infobutton_in),
	MENU_ZOOM(R.raw.menuzoom),
	PICK_A_STICKER(R.raw.pickasticker_noclick),
	RETAKE_PHOTO(R.raw.retake_photo),
	SAVE_SHARE(R.raw.save_share),
	SHARE_SUCCESSFUL(R.raw.share_sucessful),
	WHEEL_CLICK(R.raw.wheelclick);
			
	/**
	 * Zero until SoundManager loads the sounds.
	 */
	protected int soundId;
	protected int resourceId;
	
	private SoundEffect(int resourceId) {
		this.resourceId = resourceId;
	}
}
