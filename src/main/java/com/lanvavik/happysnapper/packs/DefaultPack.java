package com.lanvavik.happysnapper.packs;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lanvavik.happysnapper.R;

/**
 * Pack that represents the default stickers
 * that come with the base application.
 */
public class DefaultPack extends StickerPack {

	/**
	 * The basic properties for the default packs are taken only from
	 * defaults.
	 * @param name
	 * 		Name of the pack.
	 * @param packId
	 * 		Unique identifier for the pack.
	 */
	public DefaultPack(String name, String packId) {
		super(name, packId, -1, null, true, false, null, 
				null, 0x07, "hs_packs_default", 480, 800);
	}

	@Override
	public Drawable getIcon(Context ctx) {
		// The icon always comes from bundled resources, which is why hasCachedIcon can always
		// report true.
		return ctx.getResources().getDrawable(R.drawable.pack_icon_standard);
	}

	@Override
	public boolean hasCachedIcon() {
		return true;
	}

}
