/*
 * Maps menu names to int identifiers; six are blank finals filled in by the static block, and only
 * menu_share_board is a compile-time constant.
 */
package app.net;

public final class MenuRes {
	public static final int contextual_file_options;
	public static final int contextual_games_options;
	public static final int menu_annotation_editor;
	public static final int menu_file_browser;
	public static final int menu_games_browser;
	public static final int menu_position_setup;
	public static final int menu_share_board = 2131623950;

	static {
		contextual_file_options = 2131623939;
		contextual_games_options = 2131623940;
		menu_annotation_editor = 2131623946;
		menu_file_browser = 2131623947;
		menu_games_browser = 2131623948;
		menu_position_setup = 2131623949;
	}
}
