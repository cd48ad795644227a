/*
 * Hands out Typeface objects from one cache shared by two lookups: loadAssetTypeface keys it by
 * asset path and creates the face from the app's assets, while getTypeface keys it by one of the
 * twelve fixed names filled in by the static block and builds the face from its TypefaceEntry.
 * Both methods are synchronized on the class, so each check-then-put on the cache runs under one
 * lock. A lookup that yields null is not cached, so it is retried and logged again on the next
 * call.
 */
package com.lanvavik.happysnapper.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

import com.lanvavik.logging.Logger;

public final class FontCache {
    /**
     * Maps each fixed name, such as SERIF_BOLD, to a base family and style; filled once in the
     * static block.
     */
    private static HashMap fontEntries = new HashMap();

    /**
     * Created typefaces, keyed by asset path or font name alike.
     */
    private static final HashMap typefaceCache = new HashMap(3);

    public static synchronized Typeface loadAssetTypeface(Context context, String assetPath) {
        Typeface loadedTypeface = (Typeface) typefaceCache.get(assetPath);
        if (loadedTypeface == null) {
            loadedTypeface = Typeface.createFromAsset(context.getAssets(), assetPath);

            if (loadedTypeface != null) {
                typefaceCache.put(assetPath, loadedTypeface);
            } else {
                Logger.logError(FontCache.class.getSimpleName(), "Bad asset path: " + assetPath);
            }
        }

        return loadedTypeface;
    }

    public static synchronized Typeface getTypeface(String key) {
        Typeface loadedTypeface = (Typeface) typefaceCache.get(key);
        if (loadedTypeface == null) {
            TypefaceEntry entry = (TypefaceEntry) fontEntries.get(key);
            if (entry != null) {
                loadedTypeface = entry.getTypeface();
            }

            if (loadedTypeface != null) {
                typefaceCache.put(key, loadedTypeface);
            } else {
                Logger.logError(FontCache.class.getSimpleName(), "Bad font name: " + key);
            }
        }

        return loadedTypeface;
    }

    /**
     * Checks only the fixed names, not asset fonts or what is cached.
     */
    public static boolean hasFont(String key) {
        return fontEntries.containsKey(key);
    }

    static {
        fontEntries.put("SERIF", new TypefaceEntry(Typeface.SERIF, Typeface.NORMAL));
        fontEntries.put("SERIF_BOLD", new TypefaceEntry(Typeface.SERIF, Typeface.BOLD));
        fontEntries.put("SERIF_BOLD_ITALIC", new TypefaceEntry(Typeface.SERIF, Typeface.BOLD_ITALIC));
        fontEntries.put("SERIF_ITALIC", new TypefaceEntry(Typeface.SERIF, Typeface.ITALIC));
        fontEntries.put("SANS_SERIF", new TypefaceEntry(Typeface.SANS_SERIF, Typeface.NORMAL));
        fontEntries.put("SANS_SERIF_BOLD", new TypefaceEntry(Typeface.SANS_SERIF, Typeface.BOLD));
        fontEntries.put("SANS_SERIF_BOLD_ITALIC", new TypefaceEntry(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
        fontEntries.put("SANS_SERIF_ITALIC", new TypefaceEntry(Typeface.SANS_SERIF, Typeface.ITALIC));
        fontEntries.put("MONOSPACE", new TypefaceEntry(Typeface.MONOSPACE, Typeface.NORMAL));
        fontEntries.put("MONOSPACE_BOLD", new TypefaceEntry(Typeface.MONOSPACE, Typeface.BOLD));
        fontEntries.put("MONOSPACE_BOLD_ITALIC", new TypefaceEntry(Typeface.MONOSPACE, Typeface.BOLD_ITALIC));
        fontEntries.put("MONOSPACE_ITALIC", new TypefaceEntry(Typeface.MONOSPACE, Typeface.ITALIC));
    }

}
