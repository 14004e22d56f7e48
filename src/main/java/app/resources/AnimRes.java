/*
 * Gives animation entries named int ids as public static final fields that other code reads
 * directly. The values rise by one in declaration order, from 2130771968 to 2130772003, in the
 * same order as the alphabetical field names. Most fields are compile-time constants, so callers
 * get a copy of the value when they compile. fade_out and right_slide_in are blank finals set in
 * the static block, so they are read at run time, and the first read runs class initialization.
 */
package app.resources;

/**
 * Animation resource ids.
 */
public final class AnimRes {

    public static final int abc_fade_in = 2130771968;

    public static final int abc_fade_out = 2130771969;

    public static final int abc_grow_fade_in_from_bottom = 2130771970;

    public static final int abc_popup_enter = 2130771971;

    public static final int abc_popup_exit = 2130771972;

    public static final int abc_shrink_fade_out_from_bottom = 2130771973;

    public static final int abc_slide_in_bottom = 2130771974;

    public static final int abc_slide_in_top = 2130771975;

    public static final int abc_slide_out_bottom = 2130771976;

    public static final int abc_slide_out_top = 2130771977;

    public static final int abc_tooltip_enter = 2130771978;

    public static final int abc_tooltip_exit = 2130771979;

    public static final int alpha = 2130771980;

    public static final int bottom_slide_in = 2130771981;

    public static final int bottom_slide_out = 2130771982;

    public static final int design_bottom_sheet_slide_in = 2130771983;

    public static final int design_bottom_sheet_slide_out = 2130771984;

    public static final int design_snackbar_in = 2130771985;

    public static final int design_snackbar_out = 2130771986;

    public static final int fade_in = 2130771987;

    /**
     * Not a compile-time constant, so it cannot be a switch case label. Its value 2130771988 sits
     * between fade_in at 2130771987 and grow_from_bottomleft_to_topright at 2130771989.
     */
    public static final int fade_out;

    public static final int grow_from_bottomleft_to_topright = 2130771989;

    public static final int grow_from_bottomright_to_topleft = 2130771990;

    public static final int grow_from_left = 2130771991;

    public static final int grow_from_topleft_to_bottomright = 2130771992;

    public static final int grow_from_topright_to_bottomleft = 2130771993;

    public static final int left_side_out = 2130771994;

    /**
     * Gets 2130771995 in the static block, which fills the step between left_side_out at
     * 2130771994 and right_slide_out at 2130771996.
     */
    public static final int right_slide_in;

    public static final int right_slide_out = 2130771996;

    public static final int shrink_from_bottomleft_to_topright = 2130771997;

    public static final int shrink_from_bottomright_to_topleft = 2130771998;

    public static final int shrink_from_right = 2130771999;

    public static final int shrink_from_topleft_to_bottomright = 2130772000;

    public static final int shrink_from_topright_to_bottomleft = 2130772001;

    public static final int top_slide_in = 2130772002;

    public static final int top_slide_out = 2130772003;
    static {
        // Each blank final must be assigned exactly once in this block, or the class does not
        // compile.
        fade_out = 2130771988;
        right_slide_in = 2130771995;
    }
}
