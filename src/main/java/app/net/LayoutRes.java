/*
 * Re-exports three layout ids from the shared R class as constants of this package.
 */
package app.net;

import app.chess.common.R;

/**
 * Layout resource ids.
 */
public final class LayoutRes {

    public static final int layout_save = R.layout.layout_save;

    public static final int puzzle_board = R.layout.puzzle_board;

    public static final int row_square_highlight = R.layout.row_square_highlight;
}
