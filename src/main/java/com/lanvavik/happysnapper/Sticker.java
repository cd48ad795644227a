package com.lanvavik.happysnapper;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Data for one sticker: image source, colour, tint, text and placement. The colour and tint
 * channels are fractions turned into 0-255 values.
 */
public class Sticker implements Serializable {	
	
    private int layer;
	private int order = 0;                                          // Sticker order
	
	private String imagePath;                                       // Where to find the image
	private String assetName; 										// Name of the asset sticker
	private String name;                                            // Stickers name.
	private int packId;
	private int zIndex;
	private boolean visible;										// Is sticker visible?
	private boolean flipped;                                        // Is sticker flipped?
	private float minScale;											// Min scale
	private float maxScale;											// Max scale
	
	// Color
	private int colorIndex;
	private int blendMode;
	private float opacity;
	private float red;
	private float green;
	private float blue;
	
	// Tint
	private int tintIndex;
	private float tintRed;
	private float tintGreen;
	private float tintBlue;
	
	// Text
	private String defaultText;
	private String customText;
	private int alphaStep;
	
	private int flipIndex;
	private int rotationStep;
	private boolean locked;
	
	// Shadows
	private int shadowRadius;
	private int shadowOffset;
	
	// Render information
	private float translateX;
	private float translateY;
	private float angle;											// Rotation angle
	private int originX;                                            // Origin (start point x)
	private int originY;                                            // origin (start point y)
	
	
	public Sticker() {

	}
	
	/**
	 * Returns packId, not layer. The registry looks stickers up and removes them through this
	 * value. getLayer2 returns the layer field.
	 */
	public int getLayer() {
		return packId;
	}
	
	public int getOrder() {
		return order;
	}
	
	public String getImagePath() {
		return imagePath;
	}
	
	public void setTranslateX(float tx) {
		translateX = tx;
	}
	
	public void setOriginX(int x) {
		originX = x;
	}
	
	public void setImagePath(String path) {
		imagePath = path;
	}
	
	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}
	
	public void setTranslateY(float ty) {
		translateY = ty;
	}
	
	public void setOriginY(int y) {
		originY = y;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public boolean isFlipped() {
		return flipped;
	}
	
	/**
	 * Clamps the value to the range from minScale to maxScale, stores it as translateY, and
	 * returns the stored value.
	 */
	public float clampTranslateY(float y) {
		if (y < minScale) {
			translateY = minScale;
		} else if (y > maxScale) {
			translateY = maxScale;
		} else {
			translateY = y;
		}
		
		return translateY;
	}
	
	public String getName() {
		return name;
	}
	
	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}
	
	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public int getOriginX() {
		return originX;
	}
	
	public void setRed(float red) {
		this.red = red;
	}
	
	public void setColorIndex(int index) {
		colorIndex = index;
	}
	
	public void setCustomText(String text) {
		customText = text;
	}
	
	public int getOriginY() {
		return originY;
	}
	
	public void setGreen(float green) {
		this.green = green;
	}
	
	public void setFlipIndex(int index) {
		flipIndex = index;
	}
	
	public void setDefaultText(String text) {
		defaultText = text;
	}
	
	public float getTranslateX() {
		return translateX;
	}
	
	public void setBlue(float b) {
		this.blue = b;
	}
	
	public void setRotationStep(int rotationStep) {
		this.rotationStep = rotationStep;
	}
	
	public float getTranslateY() {
		return translateY;
	}
	
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}
	
	public void setTintIndex(int tintIndex) {
		this.tintIndex = tintIndex;
	}
	
	public String getAssetName() {
		return assetName;
	}
	
	public void setTintRed(float tintRed) {
		this.tintRed = tintRed;
	}
	
	public void setAlphaStep(int alphaStep) {
		this.alphaStep = alphaStep;
	}
	
	public int getZIndex() {
		return zIndex;
	}
	
	public void setTintGreen(float tintGreen) {
		this.tintGreen = tintGreen;
	}
	
	public void setBlendMode(int blendMode) {
		this.blendMode = blendMode;
	}
	
	public int getColorIndex() {
		return colorIndex;
	}
	
	public void setTintBlue(float tintBlue) {
		this.tintBlue = tintBlue;
	}
	
	public void setShadowRadius(int shadowRadius) {
		this.shadowRadius = shadowRadius;
	}
	
	public int getFlipIndex() {
		return flipIndex;
	}
	
	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}
	
	public void setShadowOffset(int shadowOffset) {
		this.shadowOffset = shadowOffset;
	}
	
	public int getRotationStep() {
		return rotationStep;
	}
	
	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}
	
	public void setLayer(int layer) {
		this.layer = layer;
	}
	
	public int getTintIndex() {
		return tintIndex;
	}
	
	public void setAngle(float angle) {
		this.angle = angle;
	}
	
	public void setPackId(int packId) {
		this.packId = packId;
	}
	
	public int getAlphaStep() {
		return alphaStep;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}
	
	/**
	 * Each channel is scaled by 255 and cut to an int. For example, 0.5 gives 127.
	 */
	public int getRgbColor() {
		return Color.rgb((int)(255 * red), (int)(255 * green), (int)(255 * blue));
	}
	
	/**
	 * The copy gets the given order as its packId, while its order field keeps this sticker's
	 * order. translateX starts at 0, translateY is taken from angle, and originX and originY are
	 * not copied.
	 */
	public Sticker copyWithOrder(int order) {
		Sticker newSticker = new Sticker();
		
		newSticker.setTranslateX(0.0f);
		
		newSticker.setImagePath(imagePath);
		newSticker.setDefaultText(defaultText);
		newSticker.setBlue(blue);
		newSticker.setGreen(green);
		
		newSticker.setAssetName(assetName);
		newSticker.setRed(red);
		newSticker.setZIndex(zIndex);
		newSticker.setVisible(visible);
		
		newSticker.setFlipped(flipped);
		// This is the id the registry later matches on in findByPackId and removeByPackId.
		newSticker.setPackId(order);
		
		newSticker.setLocked(locked);
		newSticker.setName(name);
		newSticker.setOpacity(opacity);
		
		newSticker.setColorIndex(colorIndex);
		newSticker.setBlendMode(blendMode);
		
		newSticker.setMaxScale(maxScale);
		newSticker.setMinScale(minScale);
		newSticker.setTranslateY(angle);
		
		newSticker.setTintBlue(tintBlue);
		newSticker.setTintGreen(tintGreen);
		newSticker.setTintRed(tintRed);
		
		newSticker.setShadowRadius(shadowRadius);
		newSticker.setShadowOffset(shadowOffset);
		
		newSticker.setAngle(angle);

		newSticker.setCustomText(customText);
		newSticker.setLayer(layer);
		newSticker.setAlphaStep(alphaStep);
		newSticker.setTintIndex(tintIndex);
		newSticker.setFlipIndex(flipIndex);
		newSticker.setRotationStep(rotationStep);
		newSticker.setOrder(this.order);
		
		return newSticker;
	}
	
	public int getBlendMode() {
		return blendMode;
	}
	
	public float getOpacity() {
		return opacity;
	}
	
	public boolean isLocked() {
		return locked;
	}
	
	public int getTintColor() {
		return Color.rgb((int)(255 * tintRed), (int)(255 * tintGreen), (int)(255 * tintBlue));
	}
	
	public int getShadowRadius() {
		return shadowRadius;
	}
	
	public int getShadowOffset() {
		return shadowOffset;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public int getLayer2() {
		return layer;
	}
	
	public float getMinScale() {
		return minScale;
	}
	
	public float getMaxScale() {
		return maxScale;
	}
	
	/**
	 * A custom text, when set, is returned in place of the default text. Null only when both are
	 * unset.
	 */
	public String getText() {
		// Custom text takes precedence over the default text.
		return (customText != null) ? customText : defaultText;
	}
}
