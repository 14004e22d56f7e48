/*
 * Copies four colour ids from the shared R class into constants, so code in this package can refer
 * to them locally.
 */
package app.common.res;

import app.chess.common.R;

/**
 * Colour resource ids.
 */
public final class Colors {

    public static final int evalbar_border = R.color.evalbar_border;

    public static final int evalbar_seperator = R.color.evalbar_seperator;

    public static final int evalbar_seperator_center = R.color.evalbar_seperator_center;

    public static final int share_board_color_red = R.color.share_board_color_red;
}
