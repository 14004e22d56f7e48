/*
 * Maps array resource names to 65 int ids, from 2130903040 to 2130903104. The ids rise by one per
 * field in declaration order with no gaps. Fifty-eight fields are compile-time constants that
 * callers copy when they compile. The other seven are blank finals assigned in the static block,
 * and they are read from this class at run time. A new entry has to take its slot in this
 * sequence, or the neighbouring ids shift.
 */
package app.resources;

/**
 * Array resource ids.
 */
public final class ArrayRes {

    public static final int annotation_symbols = 2130903040;

    public static final int annotation_symbols_position = 2130903041;

    /**
     * Blank final set to 2130903042 in the static block, between annotation_symbols_position at
     * 2130903041 and array_dot_active at 2130903043.
     */
    public static final int array_action_items_values;

    public static final int array_dot_active = 2130903043;

    public static final int array_dot_inactive = 2130903044;

    public static final int array_notation_action_items_values;

    public static final int array_notation_lang = 2130903046;

    public static final int array_notation_lang_values = 2130903047;

    public static final int array_piece_styles = 2130903048;

    public static final int array_result = 2130903049;

    public static final int board_sizes_values = 2130903050;

    public static final int colors = 2130903051;

    public static final int colors_notation;

    public static final int colors_notation_light;

    public static final int colors_old = 2130903054;

    public static final int display_board_sizes = 2130903055;

    public static final int drawable_colors = 2130903056;

    public static final int drawable_colors_old = 2130903057;

    public static final int eb_array_action_items_values = 2130903058;

    public static final int labels_store;

    public static final int list_actions_ids = 2130903060;

    public static final int list_actions_labels = 2130903061;

    public static final int list_clear_recent_mode = 2130903062;

    public static final int list_crop_actions = 2130903063;

    public static final int new_board_drawable = 2130903064;

    /**
     * Each pref_ name comes as an entries/values pair with adjacent ids, and the entries id is one
     * lower. For example, pref_align_entries is 2130903065 and pref_align_values is 2130903066.
     */
    public static final int pref_align_entries = 2130903065;

    public static final int pref_align_values = 2130903066;

    public static final int pref_animation_type_entries = 2130903067;

    public static final int pref_animation_type_values = 2130903068;

    public static final int pref_bitmapsize_entries = 2130903069;

    public static final int pref_bitmapsize_values = 2130903070;

    public static final int pref_book_rotation_entries = 2130903071;

    public static final int pref_book_rotation_values = 2130903072;

    public static final int pref_bookbackuptype_entries = 2130903073;

    public static final int pref_bookbackuptype_values = 2130903074;

    public static final int pref_cachelocation_entries = 2130903075;

    public static final int pref_cachelocation_values = 2130903076;

    public static final int pref_djvu_rendering_mode_entries = 2130903077;

    public static final int pref_djvu_rendering_mode_values = 2130903078;

    public static final int pref_docviewtype_entries = 2130903079;

    public static final int pref_docviewtype_values = 2130903080;

    public static final int pref_fb2_xmlparser_entries = 2130903081;

    public static final int pref_fb2_xmlparser_values = 2130903082;

    public static final int pref_fontsize_entries = 2130903083;

    public static final int pref_fontsize_values = 2130903084;

    public static final int pref_lang_entries = 2130903085;

    public static final int pref_lang_values = 2130903086;

    /**
     * Order follows character comparison, and '1' sorts before '3'. So entries_10 (2130903087)
     * comes before entries_3 (2130903088), and values_10 comes before values_3 in the same way.
     */
    public static final int pref_rotation_entries_10 = 2130903087;

    public static final int pref_rotation_entries_3 = 2130903088;

    public static final int pref_rotation_values_10 = 2130903089;

    public static final int pref_rotation_values_3 = 2130903090;

    public static final int pref_thread_priority_entries = 2130903091;

    public static final int pref_thread_priority_values = 2130903092;

    public static final int pref_toastposition_entries = 2130903093;

    public static final int pref_toastposition_values = 2130903094;

    public static final int pref_viewmode_entries = 2130903095;

    public static final int pref_viewmode_values = 2130903096;

    /**
     * Blank final that gets 2130903097 in the static block, between pref_viewmode_values at
     * 2130903096 and share_board_colors at 2130903098.
     */
    public static final int promote;

    public static final int share_board_colors = 2130903098;

    public static final int share_board_drawable = 2130903099;

    public static final int share_board_drawable_pressed = 2130903100;

    public static final int store_subtitle;

    public static final int values_colors = 2130903102;

    public static final int values_colors_old = 2130903103;

    public static final int values_piece_styles = 2130903104;
    static {
        // The seven blank finals each fill a slot that the inline constants skip. For example,
        // colors_notation and colors_notation_light take 2130903052 and 2130903053, between colors
        // at 2130903051 and colors_old at 2130903054.
        array_action_items_values = 2130903042;
        array_notation_action_items_values = 2130903045;
        colors_notation = 2130903052;
        colors_notation_light = 2130903053;
        labels_store = 2130903059;
        promote = 2130903097;
        store_subtitle = 2130903101;
    }
}
