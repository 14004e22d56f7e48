/*
 * Copies four colour ids from the shared R class into constants, so code in this package can refer
 * to them locally.
 */
package app.net;

import app.chess.common.R;

/**
 * Colour resource ids of the notation.
 */
public final class ColorIds {

    public static final int clock_notation_highlight = R.color.clock_notation_highlight;

    public static final int comment_highlight = R.color.comment_highlight;

    public static final int move_notation_highlight = R.color.move_notation_highlight;

    public static final int move_notation_highlight_foreground = R.color.move_notation_highlight_foreground;
}
