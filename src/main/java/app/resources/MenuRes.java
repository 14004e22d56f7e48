/*
 * Maps menu names to int ids from 2131623936 to 2131623952, one apart in declaration order.
 * main_menu is the only one set in the static block, so it is not a compile-time constant and is
 * read from this class at run time.
 */
package app.resources;

/**
 * Menu resource ids.
 */
public final class MenuRes {

    public static final int actions = 2131623936;

    public static final int book_menu = 2131623937;

    public static final int browsermenu = 2131623938;

    public static final int contextual_file_options = 2131623939;

    public static final int contextual_games_options = 2131623940;

    public static final int goto_dlg_actions = 2131623941;

    public static final int library_menu = 2131623942;

    /**
     * Takes 2131623943, between library_menu and mainmenu. The underscore sorts before 'm', so
     * main_menu comes ahead of mainmenu.
     */
    public static final int main_menu;

    public static final int mainmenu = 2131623944;

    public static final int mainmenu_context = 2131623945;

    public static final int menu_annotation_editor = 2131623946;

    public static final int menu_file_browser = 2131623947;

    public static final int menu_games_browser = 2131623948;

    public static final int menu_position_setup = 2131623949;

    public static final int menu_share_board = 2131623950;

    public static final int opdsmenu = 2131623951;

    public static final int recentmenu = 2131623952;
    static {
        main_menu = 2131623943;
    }
}
