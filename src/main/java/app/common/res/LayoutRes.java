/*
 * Copies four layout ids from the shared R class into constants, so code in this package can refer
 * to them locally.
 */
package app.common.res;

import app.chess.common.R;

/**
 * Layout resource ids.
 */
public final class LayoutRes {

    public static final int file_browser_row = R.layout.file_browser_row;

    public static final int file_browser_row_header = R.layout.file_browser_row_header;

    public static final int fragment_file_browser = R.layout.fragment_file_browser;

    public static final int layout_enter_filename = R.layout.layout_enter_filename;
}
