/*
 * Gathers twenty-one named int constants in a final class with no methods, each compiled into the
 * classes that read it.
 */
package app.net;

public final class ArrayResources {
    /**
     * Values run from 2130903040 to 2130903104 and rise with the alphabetical order of the names,
     * but not densely: 2130903042 and 2130903050 are among the numbers no field takes.
     */
    public static final int annotation_symbols = 2130903040;
    public static final int annotation_symbols_position = 2130903041;
    public static final int array_dot_active = 2130903043;
    public static final int array_dot_inactive = 2130903044;
    public static final int array_notation_action_items_values = 2130903045;
    public static final int array_notation_lang = 2130903046;
    public static final int array_notation_lang_values = 2130903047;
    public static final int array_piece_styles = 2130903048;
    public static final int array_result = 2130903049;
    public static final int colors = 2130903051;
    public static final int colors_old = 2130903054;
    public static final int drawable_colors = 2130903056;
    public static final int drawable_colors_old = 2130903057;
    public static final int new_board_drawable = 2130903064;
    /**
     * promote at 2130903097 follows a gap of thirty-two unused values after new_board_drawable at
     * 2130903064.
     */
    public static final int promote = 2130903097;
    public static final int share_board_colors = 2130903098;
    public static final int share_board_drawable = 2130903099;
    public static final int share_board_drawable_pressed = 2130903100;
    public static final int values_colors = 2130903102;
    public static final int values_colors_old = 2130903103;
    public static final int values_piece_styles = 2130903104;
}
