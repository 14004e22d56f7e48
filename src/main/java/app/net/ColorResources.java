/*
 * Copies two colour ids from the shared R class into constants of this package.
 */
package app.net;

import app.chess.common.R;

/**
 * Colour resource ids.
 */
public final class ColorResources {

    public static final int comment_highlight = R.color.comment_highlight;

    public static final int move_notation_highlight = R.color.move_notation_highlight;
}
