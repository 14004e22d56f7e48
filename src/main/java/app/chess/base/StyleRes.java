/*
 * Copies three style ids from the shared R class into constants, so code in this package can name
 * them here.
 */
package app.chess.base;

import app.chess.common.R;

/**
 * Style resource ids.
 */
public final class StyleRes {

    public static final int Theme_MyTheme = R.style.Theme_MyTheme;

    public static final int Theme_MyThemeNoTool_Dark = R.style.Theme_MyThemeNoTool_Dark;

    public static final int Theme_MyTheme_Dark = R.style.Theme_MyTheme_Dark;
}
