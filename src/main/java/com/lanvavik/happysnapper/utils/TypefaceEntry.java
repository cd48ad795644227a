/*
 * Holds a base typeface and style for FontCache, and makes a new styled Typeface on each
 * getTypeface call.
 */
package com.lanvavik.happysnapper.utils;

import android.graphics.Typeface;

class TypefaceEntry {
    private Typeface typeface;
    private int style;

    public TypefaceEntry(Typeface typeface, int style) {
        this.typeface = typeface;
        this.style = style;
    }

    public Typeface getTypeface() {
        return Typeface.create(typeface, style);
    }
}
