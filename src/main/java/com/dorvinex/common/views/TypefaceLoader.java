/*
 * TypefaceLoader keeps one process-wide cache of Typeface objects keyed by name, and all lookups
 * run under a lock on that table. A name containing "chesscases" (case-insensitive) on API 16 and
 * above is loaded from a bundled font resource; any other name is treated as an asset path.
 */
package com.dorvinex.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import app.common.res.Fonts;

import java.util.Hashtable;

public class TypefaceLoader {
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(Context context, String typefaceName) {
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(typefaceName)) {
                try {

                    Typeface typeFace;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && typefaceName.toLowerCase().contains("chesscases")) {
                        typeFace = ResourcesCompat.getFont(context, Fonts.chesscases);
                    }
                    else {
                        typeFace = Typeface.createFromAsset(context.getAssets(),
                                typefaceName);
                    }

                    typefaceCache.put(typefaceName, typeFace);
                } catch (Exception e) {
                    Log.e("Typefaces", "Could not get typeface '"
                            + typefaceName + "' because " + e.getMessage());
                    return null;
                }
            }
            return typefaceCache.get(typefaceName);
        }
    }

}
