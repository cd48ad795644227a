/*
 * Fetches a pack icon off the UI thread and shows it in the item's icon view. onPreExecute looks
 * up the view on the UI thread. doInBackground gets the icon from StickerPack.getIcon, trying the
 * cache, then the stored file, then the network, with a placeholder as fallback. onPostExecute
 * sets the icon and refreshes the item's badges.
 */
package com.lanvavik.happysnapper.packs;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lanvavik.happysnapper.R;

/**
 * Separate thread task for loading the icon for a sticker-pack.
 */
class PackIconLoadTask extends AsyncTask<Void, Void, Drawable> {

	private ImageView iconView;
	final SelectPackItem packItem;

	PackIconLoadTask(SelectPackItem packItem) {
		this.packItem = packItem;
	}

	protected Drawable loadIcon(Void... unused) {
		Drawable result = packItem.pack.getIcon(packItem.context);
		// A pack whose icon cannot be loaded locally or remotely still shows the placeholder.
		if (result == null) {
			result = packItem.context.getResources().getDrawable(
					R.drawable.pack_icon_placeholder);
		}
		return result;
	}

	protected void applyIcon(Drawable result) {
		if (result != null) {
			iconView.setImageDrawable(result);
			packItem.updateBadges();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Drawable doInBackground(Void... unused) {
		return loadIcon(unused);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(Object)
	 */
	@Override
	protected void onPostExecute(Drawable result) {
		applyIcon(result);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		iconView = (ImageView) packItem
				.findViewById(R.id.shop_pack_item_imageview_icon);
	}
}
