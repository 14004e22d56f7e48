/*
 * Maps XML resource names to ids from 2131951616 to 2131951632, one apart in declaration order.
 * analytics_tracker, chesscom_analytics_tracker and settings are blank finals assigned in the
 * static block, so reading code gets their values at run time rather than as inlined copies.
 */
package app.resources;

/**
 * XML resource ids.
 */
public final class XmlRes {

    public static final int analytics_tracker;

    public static final int board_size_pref = 2131951617;

    public static final int chesscom_analytics_tracker;

    public static final int fragment_backup = 2131951619;

    public static final int fragment_book = 2131951620;

    public static final int fragment_browser = 2131951621;

    public static final int fragment_memory = 2131951622;

    public static final int fragment_navigation = 2131951623;

    public static final int fragment_opds = 2131951624;

    public static final int fragment_render = 2131951625;

    public static final int fragment_scroll = 2131951626;

    public static final int fragment_typespec = 2131951627;

    public static final int fragment_ui = 2131951628;

    public static final int network_security_config = 2131951629;

    public static final int preferences_headers = 2131951630;

    public static final int provider_paths = 2131951631;

    public static final int settings;
    static {
        // Each assignment keeps the one-step sequence. 2131951616 comes right before
        // board_size_pref at 2131951617, and 2131951618 sits between board_size_pref and
        // fragment_backup.
        analytics_tracker = 2131951616;
        chesscom_analytics_tracker = 2131951618;
        settings = 2131951632;
    }
}
