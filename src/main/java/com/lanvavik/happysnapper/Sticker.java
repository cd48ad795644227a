package com.lanvavik.happysnapper;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Data for one sticker: image source, colour, shadow, text and placement. The colour and shadow
 * colour channels are fractions turned into 0-255 values.
 */
public class Sticker implements Serializable {	
	
    private int textAlignment;
	private int lineSpacing = 0;                                    // Text line spacing
	
	private String name;                                            // Sticker's name
	private String fontName; 										// Name of the text's font asset
	private String imagePath;                                       // Where to find the image
	private int id;
	private int textSize;
	private boolean upperCase;										// Is the text shown in capitals?
	private boolean canHaveText;                                    // Can the sticker hold text?
	private float minScale;											// Min scale
	private float maxScale;											// Max scale
	
	// Text limits and colour
	private int maxTextLength;
	private int maxLines;
	private float editorScale;
	private float red;
	private float green;
	private float blue;
	
	// Text width and shadow colour
	private int textWidth;
	private float shadowRed;
	private float shadowGreen;
	private float shadowBlue;
	
	// Text
	private String defaultText;
	private String customText;
	private int textHeight;
	
	private int textX;
	private int textY;
	private boolean hasShadow;
	
	// Shadows
	private int shadowDx;
	private int shadowDy;
	
	// Render information
	private float rotation;
	private float scale;
	private float defaultScale;										// Scale a placed sticker starts at
	private int originX;                                            // Origin (start point x)
	private int originY;                                            // origin (start point y)
	
	
	public Sticker() {

	}
	
	/**
	 * The registry looks stickers up and removes them through this value.
	 */
	public int getId() {
		return id;
	}
	
	public int getLineSpacing() {
		return lineSpacing;
	}
	
	public String getName() {
		return name;
	}
	
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
	
	public void setOriginX(int x) {
		originX = x;
	}
	
	public void setName(String path) {
		name = path;
	}
	
	public void setCanHaveText(boolean canHaveText) {
		this.canHaveText = canHaveText;
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}
	
	public void setOriginY(int y) {
		originY = y;
	}
	
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	public void setHasShadow(boolean hasShadow) {
		this.hasShadow = hasShadow;
	}
	
	public boolean canHaveText() {
		return canHaveText;
	}
	
	/**
	 * Clamps the value to the range from minScale to maxScale, stores it as scale, and
	 * returns the stored value.
	 */
	public float clampScale(float y) {
		if (y < minScale) {
			scale = minScale;
		} else if (y > maxScale) {
			scale = maxScale;
		} else {
			scale = y;
		}
		
		return scale;
	}
	
	public String getImagePath() {
		return imagePath;
	}
	
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	
	public void setUpperCase(boolean upperCase) {
		this.upperCase = upperCase;
	}
	
	public int getOriginX() {
		return originX;
	}
	
	public void setRed(float red) {
		this.red = red;
	}
	
	public void setMaxTextLength(int maxTextLength) {
		this.maxTextLength = maxTextLength;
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
	
	public void setTextX(int textX) {
		this.textX = textX;
	}
	
	public void setDefaultText(String text) {
		defaultText = text;
	}
	
	public float getRotation() {
		return rotation;
	}
	
	public void setBlue(float b) {
		this.blue = b;
	}
	
	public void setTextY(int textY) {
		this.textY = textY;
	}
	
	public float getScale() {
		return scale;
	}
	
	public void setEditorScale(float editorScale) {
		this.editorScale = editorScale;
	}
	
	public void setTextWidth(int textWidth) {
		this.textWidth = textWidth;
	}
	
	public String getFontName() {
		return fontName;
	}
	
	public void setShadowRed(float shadowRed) {
		this.shadowRed = shadowRed;
	}
	
	public void setTextHeight(int textHeight) {
		this.textHeight = textHeight;
	}
	
	public int getTextSize() {
		return textSize;
	}
	
	public void setShadowGreen(float shadowGreen) {
		this.shadowGreen = shadowGreen;
	}
	
	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}
	
	public int getMaxTextLength() {
		return maxTextLength;
	}
	
	public void setShadowBlue(float shadowBlue) {
		this.shadowBlue = shadowBlue;
	}
	
	public void setShadowDx(int shadowDx) {
		this.shadowDx = shadowDx;
	}
	
	public int getTextX() {
		return textX;
	}
	
	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}
	
	public void setShadowDy(int shadowDy) {
		this.shadowDy = shadowDy;
	}
	
	public int getTextY() {
		return textY;
	}
	
	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}
	
	public void setTextAlignment(int textAlignment) {
		this.textAlignment = textAlignment;
	}
	
	public int getTextWidth() {
		return textWidth;
	}
	
	public void setDefaultScale(float defaultScale) {
		this.defaultScale = defaultScale;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getTextHeight() {
		return textHeight;
	}
	
	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}
	
	/**
	 * Each channel is scaled by 255 and cut to an int. For example, 0.5 gives 127.
	 */
	public int getRgbColor() {
		return Color.rgb((int)(255 * red), (int)(255 * green), (int)(255 * blue));
	}
	
	/**
	 * The copy gets the given id. rotation starts at 0, scale is taken from defaultScale, and
	 * originX and originY are not copied.
	 */
	public Sticker copyWithId(int id) {
		Sticker newSticker = new Sticker();
		
		newSticker.setRotation(0.0f);
		
		newSticker.setName(name);
		newSticker.setDefaultText(defaultText);
		newSticker.setBlue(blue);
		newSticker.setGreen(green);
		
		newSticker.setFontName(fontName);
		newSticker.setRed(red);
		newSticker.setTextSize(textSize);
		newSticker.setUpperCase(upperCase);
		
		newSticker.setCanHaveText(canHaveText);
		// This is the id the registry later matches on in findById and removeById.
		newSticker.setId(id);
		
		newSticker.setHasShadow(hasShadow);
		newSticker.setImagePath(imagePath);
		newSticker.setEditorScale(editorScale);
		
		newSticker.setMaxTextLength(maxTextLength);
		newSticker.setMaxLines(maxLines);
		
		newSticker.setMaxScale(maxScale);
		newSticker.setMinScale(minScale);
		newSticker.setScale(defaultScale);
		
		newSticker.setShadowBlue(shadowBlue);
		newSticker.setShadowGreen(shadowGreen);
		newSticker.setShadowRed(shadowRed);
		
		newSticker.setShadowDx(shadowDx);
		newSticker.setShadowDy(shadowDy);
		
		newSticker.setDefaultScale(defaultScale);

		newSticker.setCustomText(customText);
		newSticker.setTextAlignment(textAlignment);
		newSticker.setTextHeight(textHeight);
		newSticker.setTextWidth(textWidth);
		newSticker.setTextX(textX);
		newSticker.setTextY(textY);
		newSticker.setLineSpacing(this.lineSpacing);
		
		return newSticker;
	}
	
	public int getMaxLines() {
		return maxLines;
	}
	
	public float getEditorScale() {
		return editorScale;
	}
	
	public boolean hasShadow() {
		return hasShadow;
	}
	
	public int getShadowColor() {
		return Color.rgb((int)(255 * shadowRed), (int)(255 * shadowGreen), (int)(255 * shadowBlue));
	}
	
	public int getShadowDx() {
		return shadowDx;
	}
	
	public int getShadowDy() {
		return shadowDy;
	}
	
	public boolean isUpperCase() {
		return upperCase;
	}
	
	public int getTextAlignment() {
		return textAlignment;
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
