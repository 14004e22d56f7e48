package core.shared.res;

import app.chess.common.R;

/**
 * Layout resource ids.
 */
public final class LayoutRes {

    public static final int parent_board = R.layout.parent_board;
}
