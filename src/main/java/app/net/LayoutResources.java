/*
 * Copies three layout ids from the shared R class into constants of this package.
 */
package app.net;

import app.chess.common.R;

/**
 * Layout resource ids.
 */
public final class LayoutResources {

    public static final int fragment_board_theme = R.layout.fragment_board_theme;

    public static final int game_browser_row = R.layout.game_browser_row;

    public static final int row_board_theme = R.layout.row_board_theme;
}
