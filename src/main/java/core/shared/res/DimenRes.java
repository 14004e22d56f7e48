package core.shared.res;

import app.chess.common.R;

/**
 * Dimension resource ids.
 */
public final class DimenRes {

    public static final int board_margin = R.dimen.board_margin;
}
