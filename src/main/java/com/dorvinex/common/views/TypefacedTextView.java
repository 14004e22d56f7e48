/*
 * TypefacedTextView is a TextView that reads a custom typeface attribute from its XML and applies
 * the matching font from TypefaceLoader's cache.
 */
package com.dorvinex.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.common.res.Styleables;

public class TypefacedTextView extends TextView {

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The custom font is skipped in the layout editor preview, which leaves the default
        // typeface there.
        if (isInEditMode()) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs,
                Styleables.TypefacedTextView);
        String typeface = a.getString(Styleables.TypefacedTextView_typeface);
        // The styled attributes are recycled right after reading. With no typeface attribute, the
        // inherited font is kept.
        a.recycle();

        if (typeface != null) {
            Typeface typefaceObj = TypefaceLoader.getTypeface(context, typeface);
            setTypeface(typefaceObj);
        }
    }
}
