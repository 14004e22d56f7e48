/*
 * Holds one colour id, copied from the shared R class.
 */
package app.chess.core;

import app.chess.common.R;

/**
 * Colour resource ids.
 */
public final class ColorRes {

    public static final int piece_selection = R.color.piece_selection;
}
