/*
 * Renders one sticker as a bitmap built from its Sticker config, in one of three modes that differ
 * in how scale is applied. Mode 0 bakes the config scale into the bitmap and draws it rotated
 * about the config origin. Mode 1 bakes the editor scale and centres the bitmap horizontally at
 * the top of the view. Mode 2 keeps the source resolution and applies the config scale at each
 * draw. load() builds the bitmap, draws any text into it and sets centerX/centerY, which draw(),
 * hitTest() and getBottomY() then rely on.
 */
package com.lanvavik.happysnapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.lanvavik.happysnapper.utils.FontCache;
import com.lanvavik.logging.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StickerLayer {

	/**
	 * LightingColorFilter multiplies each channel by the first value and adds the second, so this
	 * keeps colours and adds 0x33 to each of red, green and blue, clamped at 255.
	 */
	private static final ColorFilter dimFilter = new LightingColorFilter(0xFFFFFF, 0x333333);

	private Bitmap bitmap;
	/**
	 * Origin captured at the end of a successful load; until then distanceTo reports
	 * Double.MAX_VALUE.
	 */
	private float[] position;
	private Paint paint;
	private Sticker config;
	/**
	 * draw() and setHighlighted() handle only the values 0, 1 and 2.
	 */
	private int mode;
	/**
	 * Half the bitmap's diagonal, the radius of a circle that holds the bitmap at any rotation;
	 * computed on the first mode 0 draw.
	 */
	private float cullRadius;
	private float bitmapHalfWidth;
	private int viewHalfWidth;
	private Context context;
	/**
	 * Half the drawn size of the bitmap, so rotation pivots on its middle and hitTest can rebuild
	 * its corners; whole pixels in modes 0 and 1, scaled values in mode 2.
	 */
	private float centerX;
	private float centerY;

	private TextPaint textPaint = new TextPaint();

	public StickerLayer(Context context, Sticker config) {
		// Uses mode 0 and a zero view width, which only mode 1 reads.
		this(context, config, 0, 0);
	}

	public StickerLayer(Context context, Sticker config, int mode, int viewWidth) {
		this.paint = new Paint();
		this.mode = mode;
		this.context = context;
		this.config = config;
		this.viewHalfWidth = viewWidth / 2;
		load();
	}

	public double distanceTo(float x, float y) {
		if (position == null)
			return Double.MAX_VALUE;
		return Math.sqrt((x - position[0]) * (x - position[0]) + (y - position[1]) * (y - position[1]));
	}

	public Sticker getConfig() {
		return config;
	}

	public void draw(final Canvas canvas, boolean filtering, View view) {
		paint.setFilterBitmap(filtering);
		// Save canvas to ensure we reset the transforms properly
		canvas.save();
		switch (mode) {
		case 0:
			// Culling tests only the origin's y against the clip rectangle widened by cullRadius;
			// e.g. a 60x80 bitmap gives radius 50, so it is drawn while y lies between top-50 and
			// bottom+50.
			Rect bounds = canvas.getClipBounds();
			int y = config.getOriginY();
			if (bitmap != null) { // The bitmap may have not been loaded just
									// yet
				// Only draw if on the screen
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				if (cullRadius == 0)
					cullRadius = (float) Math.sqrt(width * width + height * height) / 2;
				if (y > bounds.top - cullRadius && y < bounds.bottom + cullRadius) {
					// Offsetting by the centre puts the bitmap's middle on the origin, and
					// rotating about (centerX, centerY) in that space turns it about that middle.
					canvas.translate(config.getOriginX() - centerX, y - centerY);
					canvas.rotate(config.getRotation(), centerX, centerY);
					canvas.drawBitmap(bitmap, 0, 0, paint);
				}
			}
			break;
		case 1:
			// Centres the bitmap horizontally in the view; like the other modes it draws nothing
			// after a failed load.
			if (bitmap != null) {
				canvas.translate(viewHalfWidth - bitmapHalfWidth, 0);
				canvas.drawBitmap(bitmap, 0, 0, paint);
			}
			break;
		case 2:
			if (bitmap != null) {
				// The centre is recomputed from the current scale on every draw, so scale changes
				// show without reloading.
				float scale = config.getScale();
				centerX = ((float) bitmap.getWidth() * scale / 2);
				centerY = ((float) bitmap.getHeight() * scale / 2);
				canvas.translate(config.getOriginX() - centerX, config.getOriginY() - centerY);
				canvas.rotate(config.getRotation(), centerX, centerY);
				canvas.scale(scale, scale);
				canvas.drawBitmap(bitmap, 0, 0, paint);
			}
			break;
		}
		canvas.restore(); // Undo transforms
	}

	/**
	 * Mode 0 lightens through the colour filter and mode 2 drops alpha to 96 of 255; mode 1 shows
	 * no highlight.
	 */
	public void setHighlighted(boolean highlighted) {
		switch (mode) {
		case 0:
			paint.setColorFilter(highlighted ? dimFilter : null);
			break;
		case 2:
			if (highlighted) {
				paint.setAlpha(96);
			} else {
				paint.setAlpha(255);
			}
			break;
		}
	}

	/**
	 * Rotates the corners (±centerX, ±centerY) about the config origin using x·cos − y·sin and
	 * x·sin + y·cos, then splits the rectangle along the b–d diagonal into triangles abd and bcd.
	 */
	public boolean hitTest(int x, int y) {
		float cos, sin;
		float angle = (float) Math.toRadians(config.getRotation());
		sin = (float) Math.sin(angle);
		cos = (float) Math.cos(angle);

		float ox = config.getOriginX();
		float oy = config.getOriginY();

		float ax = -centerX * cos + ox - (-centerY) * sin;
		float bx = centerX * cos + ox - (-centerY) * sin;
		float cx = centerX * cos + ox - centerY * sin;
		float dx = -centerX * cos + ox - centerY * sin;
		float ay = -centerX * sin + oy + (-centerY) * cos;
		float by = centerX * sin + oy + (-centerY) * cos;
		float cy = centerX * sin + oy + centerY * cos;
		float dy = -centerX * sin + oy + centerY * cos;

		TriangleHitTester tester = new TriangleHitTester(this, ax, ay, bx, by, dx, dy);
		if (tester.containsPoint(x, y)) {
			return true;
		} else {
			tester = new TriangleHitTester(this, bx, by, cx, cy, dx, dy);
			return tester.containsPoint(x, y);
		}
	}

	public void load() {
		setHighlighted(false);
		Bitmap sourceBitmap;
		Bitmap destBitmap;
		if (this.config != null) {
			try {
				// Open the file from internal storage or from the assets
				String name = this.config.getImagePath();

				// Paths under the app's files directory, as built for added packs, are read from
				// disk; anything else is opened as an asset.
				InputStream input = (name.startsWith(context.getFilesDir() + "")) ? new FileInputStream(name) : context
						.getAssets().open(this.config.getImagePath());

				sourceBitmap = BitmapFactory.decodeStream(input);
				input.close();
				// An unreadable image is handled like a missing one.
				if (sourceBitmap == null) {
					throw new IOException("Could not decode " + name);
				}
				if (mode == 2) {
					// Mode 2 keeps a mutable full-resolution copy so text can be drawn onto it.
					destBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
					centerX = ((float) destBitmap.getWidth() * config.getScale() / 2);
					centerY = ((float) destBitmap.getHeight() * config.getScale() / 2);
				} else {
					float scale = this.config.getScale();
					if (mode == 1)
						scale = this.config.getEditorScale();
					// Modes 0 and 1 allocate a blank bitmap at the scaled size truncated to whole
					// pixels, e.g. a 200x150 source at scale 0.5 gives 100x75, and the filtered
					// source is drawn into it scaled.
					destBitmap = Bitmap.createBitmap((int) (sourceBitmap.getWidth() * scale),
							(int) (sourceBitmap.getHeight() * scale), Bitmap.Config.ARGB_8888);
					// Integer division, so an odd height such as 75 gives centerY 37.
					centerY = destBitmap.getHeight() / 2;
					centerX = (destBitmap.getWidth()) / 2;
				}

				Canvas destCanvas = new Canvas(destBitmap);
				if (this.mode == 0) {
					destCanvas.scale(this.config.getScale(), this.config.getScale());
					Paint highQualityPaint = new Paint();
					highQualityPaint.setFilterBitmap(true);
					destCanvas.drawBitmap(sourceBitmap, 0, 0, highQualityPaint);
				} else if (this.mode == 1) {
					destCanvas.scale(this.config.getEditorScale(), this.config.getEditorScale());
					Paint highQualityPaint = new Paint();
					highQualityPaint.setFilterBitmap(true);
					destCanvas.drawBitmap(sourceBitmap, 0, 0, highQualityPaint);
					bitmapHalfWidth = destBitmap.getWidth() / 2;
				}
				sourceBitmap.recycle();
				if (this.config.canHaveText()) {
					destCanvas.save();
					textPaint.setAntiAlias(true);
					int textColor = this.config.getRgbColor();
					textPaint.setColor(textColor);
					String fontName = this.config.getFontName();

					// check if the font is cached
					Typeface font = null;
					if (FontCache.hasFont(fontName)) {
						font = FontCache.getTypeface(fontName);
					} else {
						// A font missing from the cache is loaded from assets as fonts/<name>.ttf;
						// a null result keeps the paint's current typeface.
						font = FontCache.loadAssetTypeface(context, "fonts/" + fontName + ".ttf");
					}

					if (font != null) {
						try {
							textPaint.setTypeface(font);
						} catch (RuntimeException e) {
							Logger.error(context.getString(R.string.log_tag), "Error when trying to set type face ("
									+ fontName + ").", e);
						}
					}

					if (config.hasShadow()) {
						int shadowColor = config.getShadowColor();
						textPaint.setShadowLayer(1f, config.getShadowDx(), config.getShadowDy(), shadowColor);
					}

					String text = this.config.getText();
					if (this.config.isUpperCase())
						text = text.toUpperCase();
					Alignment align = Alignment.ALIGN_NORMAL;
					if (this.config.getTextAlignment() == 0)
						align = Alignment.ALIGN_CENTER;
					StaticLayout inputText = null;

					boolean hasToResize = true;
					int boundingBox = this.config.getTextHeight();
					int offset;
					textPaint.setTextSize(config.getTextSize());
					float lineSpacing;
					// Line spacing applies only when more than one line is allowed; maxLines 0
					// means no limit.
					if (config.getMaxLines() == 0 || config.getMaxLines() > 1) {
						lineSpacing = config.getLineSpacing();
					} else {
						lineSpacing = 0;
					}
					// Shrink the text until it fits the box and the line limit
					do {
						inputText = new StaticLayout(text, textPaint, this.config.getTextWidth(), align, 1.0F,
								lineSpacing, false);
						// Since && binds tighter than ||, the height check always applies and the
						// line-count check only when maxLines is non-zero.
						if (inputText.getHeight() > boundingBox || inputText.getLineCount() > this.config.getMaxLines()
								&& this.config.getMaxLines() != 0) {
							textPaint.setTextSize(textPaint.getTextSize() - 1);
							if (lineSpacing > 0) {
								// Spacing shrinks in proportion to the size, e.g. spacing 4 at
								// size 20 becomes 3 at size 15.
								lineSpacing = (config.getLineSpacing() * (textPaint.getTextSize() / config.getTextSize()));
							}
						} else {
							hasToResize = false;
						}
					} while (hasToResize);
					// Centres the text vertically in the box, e.g. box 60 and layout 40 give an
					// offset of 10.
					offset = (boundingBox - inputText.getHeight()) / 2;

					destCanvas.translate(this.config.getTextX(), this.config.getTextY() + offset);
					inputText.draw(destCanvas);
					destCanvas.restore();
				}

				// Bitmap and position are set only after every step succeeded; an IOException
				// leaves both as they were.
				this.bitmap = destBitmap;
				position = new float[] { this.config.getOriginX(), this.config.getOriginY() };
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public int getBottomY() {
		// centerY already includes the scale, so this is the lower edge of the unrotated bitmap.
		return config.getOriginY() + (int) centerY;
	}

	/**
	 * Clearing the field makes draw() skip this layer until load() runs again.
	 */
	public void recycle() {
		if (this.bitmap != null) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
	}

}
