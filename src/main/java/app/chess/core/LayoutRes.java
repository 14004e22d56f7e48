/*
 * Re-exports two layout ids from the shared R class as constants of this package.
 */
package app.chess.core;

import app.chess.common.R;

/**
 * Layout resource ids.
 */
public final class LayoutRes {

    public static final int fragment_position_setup = R.layout.fragment_position_setup;

    public static final int position_setup_custom_toast = R.layout.position_setup_custom_toast;
}
