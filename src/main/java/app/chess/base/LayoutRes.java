/*
 * Re-exports three layout ids from the shared R class as constants of this package.
 */
package app.chess.base;

import app.chess.common.R;

/**
 * Layout resource ids.
 */
public final class LayoutRes {

    public static final int annotation_editor = R.layout.annotation_editor;

    public static final int color_row = R.layout.color_row;

    public static final int layout_file_browser = R.layout.layout_file_browser;
}
