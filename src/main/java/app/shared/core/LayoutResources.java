/*
 * Copies four layout ids from the shared R class into constants, so code in this package can refer
 * to them locally.
 */
package app.shared.core;

import app.chess.common.R;

/**
 * Layout resource ids.
 */
public final class LayoutResources {

    public static final int color_grid_cell = R.layout.color_grid_cell;

    public static final int ourapps_activity_main = R.layout.ourapps_activity_main;

    public static final int ourapps_list_row_item = R.layout.ourapps_list_row_item;

    public static final int ourapps_recycler_view = R.layout.ourapps_recycler_view;
}
