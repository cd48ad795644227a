/*
 * Builds Sticker configs from property-list files, either bundled in the assets stickers folder or
 * from a pack stored under the app's files directory. Each source lists sticker names in
 * stickerList.plist, and each name's meta.plist is then parsed by loadSticker, which scales picker
 * layout and text geometry to the current screen. One PlistParser is reparsed for every sticker,
 * so the list's stickerArray and y offset are read before the loop. A sticker whose meta file
 * cannot be opened stays null in the returned array.
 */
package com.lanvavik.happysnapper.loaders;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.Sticker;
import com.lanvavik.happysnapper.packs.StickerPack;
import com.lanvavik.happysnapper.packs.billing.BillingManager;
import com.lanvavik.happysnapper.utils.AppPreferences;
import com.lanvavik.happysnapper.utils.PlistParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StickerPackLoader {

	private static final String stickerListPath = "stickers" + File.separator + "stickerList.plist";
	private int screenSize;
	private float scale;

	public StickerPackLoader(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenSize = Math.min(metrics.widthPixels, metrics.heightPixels);
		// Layout coordinates are based on a 320-pixel-wide screen; e.g. a 720x1280 display gives
		// screenSize 720 and scale 2.25.
		scale = ((float) screenSize / 320);
	}

	/**
	 * Plist numbers may arrive as Float or Integer; either is returned as a float.
	 */
	private float asFloat(Object obj) {
		float f;
		try {
			f = (Float) obj;
		} catch (ClassCastException e) {
			f = (float) (Integer) obj;
		}
		return f;
	}

	private int readYOffset(PlistParser parser) {
		int y = 0;
		try {
			// Any failure, such as a missing key, leaves the offset at 0.
			y = parser.getInt("stickerYOffset");
		} catch (Exception e) {
		}
		return y;
	}

	private Sticker loadSticker(Context context, String stickerName, String path, int y, PlistParser parser,
			InputStream plistInput, int plistWidth, int plistHeight) {
		// scaleAdjust maps pack-space scales to this screen and stickerScale320 maps 320-based
		// text geometry to pack pixels; a 480-wide pack on a 720-pixel screen gives 1.5 for both.
		float scaleAdjust = (float) screenSize / plistWidth;
		float stickerScale320 = ((float) plistWidth / 320);
		Sticker sticker = new Sticker();
		sticker.setName(stickerName);
		parser.parse(plistInput);
		sticker.setCanHaveText(parser.getBoolean("canHaveTexts"));

		Object[] images = parser.getArray("images");
		// Only the first image name is used, with .png appended.
		String imgPieces[] = { (String) images[0], ".png" };
		sticker.setImagePath(path + File.separator + imgPieces[0] + imgPieces[1]);

		Object[] intLayout = parser.getArray("stickerPickerLayout");
		if (intLayout != null) {
			sticker.setOriginX((int) (scale * asInt(intLayout[0])));
			// The list's y offset is added in layout units before scaling, e.g. y 100 plus offset
			// 20 at scale 2.25 gives 270.
			sticker.setOriginY((int) (scale * (asInt(intLayout[1]) + y)));
			sticker.setRotation(asFloat(intLayout[2]));
			sticker.setScale(asFloat(intLayout[3]) * scaleAdjust);
		}

		Object[] content = parser.getArray("stickerTextFormat");
		if (content != null) {
			int i = 0;
			// The format array is positional: 21 entries read in this fixed order, so a missing or
			// extra entry shifts every later field.
			sticker.setFontName((String) content[i++]);

			sticker.setTextSize((int) (asInt(content[i++]) * stickerScale320));
			sticker.setMaxTextLength(asInt(content[i++]));
			sticker.setTextX((int) (asInt(content[i++]) * stickerScale320));
			sticker.setTextY((int) (asInt(content[i++]) * stickerScale320));
			sticker.setTextWidth((int) (asInt(content[i++]) * stickerScale320));
			sticker.setTextHeight((int) (asInt(content[i++]) * stickerScale320));
			sticker.setRed(asFloat(content[i++]));
			sticker.setGreen(asFloat(content[i++]));
			sticker.setBlue(asFloat(content[i++]));
			sticker.setMaxLines(asInt(content[i++]));
			sticker.setEditorScale(asFloat(content[i++]) * scaleAdjust);
			sticker.setHasShadow((Boolean) content[i++]);
			sticker.setShadowRed(asFloat(content[i++]));
			sticker.setShadowGreen(asFloat(content[i++]));
			sticker.setShadowBlue(asFloat(content[i++]));
			sticker.setShadowDx(asInt(content[i++]));
			sticker.setShadowDy(asInt(content[i++]));
			sticker.setUpperCase((Boolean) content[i++]);
			sticker.setTextAlignment(asInt(content[i++]));
			sticker.setLineSpacing(asInt(content[i++]));
		}

		Object[] scaleOnphoto = parser.getArray("stickerScaleOnPhoto");
		if (scaleOnphoto != null) {
			sticker.setMinScale(asFloat(scaleOnphoto[0]) * scaleAdjust);
			sticker.setMaxScale(asFloat(scaleOnphoto[1]) * scaleAdjust);
			sticker.setDefaultScale(asFloat(scaleOnphoto[2]) * scaleAdjust);
		}

		// Load default text from the plist
		sticker.setDefaultText(parser.getString("defaultText"));
		// Text the user saved earlier is keyed by the sticker's image path.
		String customText = AppPreferences.getPreferences(context).getString(sticker.getImagePath(), null);
		if (customText != null)
			sticker.setCustomText(customText);

		return sticker;
	}

	private int asInt(Object obj) {
		int i;
		try {
			i = (Integer) obj;
		} catch (ClassCastException e) {
			// Floats are truncated toward zero, e.g. 2.7 becomes 2.
			i = (int) (float) (Float) obj;
		}
		return i;
	}

	public Sticker[] loadBundledStickers(Context context) {
		Sticker[] stickers = null;

		InputStream plistInput;
		InputStream assetsInput;

		PlistParser parser = new PlistParser();
		try {
			AssetManager assets = context.getAssets();
			assetsInput = assets.open(stickerListPath);
			parser.parse(assetsInput);
			Object[] stickerArray = parser.getArray("stickerArray");

			int y = readYOffset(parser);
			stickers = new Sticker[stickerArray.length];

			for (int i = 0; i < stickerArray.length; i++) {
				try {
					String stickerName = stickerArray[i].toString();
					String path = "stickers" + File.separator + stickerName;
					plistInput = assets.open(path + File.separator + "meta.plist");
					// Bundled stickers are laid out for a 480x800 pack.
					stickers[i] = loadSticker(context, stickerName, path, y, parser, plistInput, 480, 800);
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
		} catch (IOException e) {
			// If the list cannot be opened the method returns null.
			e.printStackTrace();
		}
		return stickers;
	}

	public Sticker[] loadAddedStickers(Context context, String stickerPackPlist) {
		Sticker[] stickers = null;
		File stickerPackPlistFile = new File(context.getFilesDir() + File.separator
				+ context.getString(R.string.added_stickers_storage) + File.separator + stickerPackPlist);
		// Warns and returns null when the pack folder is absent.
		if (!stickerPackPlistFile.exists() && !stickerPackPlistFile.isDirectory()) {
			Log.w(context.getString(R.string.log_tag),
					"Could not find a pack for the file: " + stickerPackPlistFile.getAbsolutePath());
		} else {
			BillingManager bill = BillingManager.getInstance(context);
			// Only load packs whose flags have the lowest bit set
			if ((bill.getPackFlags(stickerPackPlistFile.getName()) & 1) > 0) {
				InputStream plistInput;
				File stickerList = new File(stickerPackPlistFile, "stickerList.plist");
				// A pack without its list yields null, as does a pack whose flags lack the lowest
				// bit.
				if (!stickerList.exists())
					return null;

				PlistParser parser = new PlistParser();
				try {
					plistInput = new FileInputStream(stickerList);
					parser.parse(plistInput);
					Object[] stickerArray = parser.getArray("stickerArray");
					int y = readYOffset(parser);
					stickers = new Sticker[stickerArray.length];

					for (int i = 0; i < stickers.length; i++) {
						String stickerName = stickerArray[i].toString();
						File file = new File(stickerPackPlistFile, "stickers" + File.separator + stickerName
								+ File.separator + "meta.plist");
						// Like a bundled sticker, a sticker whose meta file is missing leaves a null
						// entry and the rest still load.
						try {
							plistInput = new FileInputStream(file);
						} catch (IOException ie) {
							ie.printStackTrace();
							continue;
						}

						// An absolute path under the files directory makes StickerLayer.load read
						// the image from disk instead of assets.
						String path = context.getFilesDir() + File.separator
								+ context.getString(R.string.added_stickers_storage) + File.separator
								+ stickerPackPlistFile.getName() + File.separator + "stickers" + File.separator
								+ stickerName;

						StickerPack pack = bill.getPack(stickerPackPlistFile.getName());

						// Each pack supplies its own layout width, which sets scaleAdjust and
						// stickerScale320.
						stickers[i] = loadSticker(context, stickerName, path, y, parser, plistInput, pack.getWidth(),
								pack.getHeight());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return stickers;
	}

}
