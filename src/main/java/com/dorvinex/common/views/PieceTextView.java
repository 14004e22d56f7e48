/*
 * A text view whose constructors each swap in the ChessCases.ttf typeface through TypefaceLoader,
 * after TextView has applied the XML attributes and style, so any text set on it uses that font.
 */
package com.dorvinex.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class PieceTextView extends TextView {

    public PieceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public PieceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        Typeface typeface = TypefaceLoader.getTypeface(context, "ChessCases.ttf");
        setTypeface(typeface);
    }
}
