/*
 * Holds one dimension id, copied from the shared R class.
 */
package app.net;

import app.chess.common.R;

/**
 * Dimension resource ids.
 */
public final class DimenRes {

    public static final int board_border = R.dimen.board_border;
}
