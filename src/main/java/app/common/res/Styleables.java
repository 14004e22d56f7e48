/*
 * Copies two styleable attribute arrays and their index constants from the shared R class. Each
 * array is the attribute set passed to obtainStyledAttributes, and each index names a slot in the
 * TypedArray that call returns.
 */
package app.common.res;

import app.chess.common.R;

/**
 * Styleable attribute arrays and their indices.
 */
public final class Styleables {

    /**
     * Attribute array of EvaluationBarView; the eight index constants after it point into it.
     */
    public static final int[] EvaluationBarView = R.styleable.EvaluationBarView;

    public static final int EvaluationBarView_blacksideColor = R.styleable.EvaluationBarView_blacksideColor;

    public static final int EvaluationBarView_borderColor = R.styleable.EvaluationBarView_borderColor;

    public static final int EvaluationBarView_borderWidth = R.styleable.EvaluationBarView_borderWidth;

    public static final int EvaluationBarView_centerSeparatorColor = R.styleable.EvaluationBarView_centerSeparatorColor;

    public static final int EvaluationBarView_separatorColor = R.styleable.EvaluationBarView_separatorColor;

    public static final int EvaluationBarView_separatorWith = R.styleable.EvaluationBarView_separatorWith;

    public static final int EvaluationBarView_viewRadius = R.styleable.EvaluationBarView_viewRadius;

    public static final int EvaluationBarView_whitesideColor = R.styleable.EvaluationBarView_whitesideColor;

    /**
     * Attribute array of TypefacedTextView; its single index constant follows.
     */
    public static final int[] TypefacedTextView = R.styleable.TypefacedTextView;

    public static final int TypefacedTextView_typeface = R.styleable.TypefacedTextView_typeface;
}
