/*
 * Maps string resource names to int ids that ascend in declaration order but are not contiguous.
 * The abc_ entries run one apart from 2131755008 to 2131755046, and after that the ids jump.
 * msg_please_wait is the only blank final and is set in the static block, so it is read at run
 * time and cannot be a switch case label. Every other field is a compile-time constant.
 */
package app.text;

/**
 * String resource ids.
 */
public final class StringRes {

    public static final int abc_action_bar_home_description = 2131755008;

    public static final int abc_action_bar_up_description = 2131755009;

    public static final int abc_action_menu_overflow_description = 2131755010;

    public static final int abc_action_mode_done = 2131755011;

    public static final int abc_activity_chooser_view_see_all = 2131755012;

    public static final int abc_activitychooserview_choose_application = 2131755013;

    public static final int abc_capital_off = 2131755014;

    public static final int abc_capital_on = 2131755015;

    public static final int abc_font_family_body_1_material = 2131755016;

    public static final int abc_font_family_body_2_material = 2131755017;

    public static final int abc_font_family_button_material = 2131755018;

    public static final int abc_font_family_caption_material = 2131755019;

    public static final int abc_font_family_display_1_material = 2131755020;

    public static final int abc_font_family_display_2_material = 2131755021;

    public static final int abc_font_family_display_3_material = 2131755022;

    public static final int abc_font_family_display_4_material = 2131755023;

    public static final int abc_font_family_headline_material = 2131755024;

    public static final int abc_font_family_menu_material = 2131755025;

    public static final int abc_font_family_subhead_material = 2131755026;

    public static final int abc_font_family_title_material = 2131755027;

    public static final int abc_menu_alt_shortcut_label = 2131755028;

    public static final int abc_menu_ctrl_shortcut_label = 2131755029;

    public static final int abc_menu_delete_shortcut_label = 2131755030;

    public static final int abc_menu_enter_shortcut_label = 2131755031;

    public static final int abc_menu_function_shortcut_label = 2131755032;

    public static final int abc_menu_meta_shortcut_label = 2131755033;

    public static final int abc_menu_shift_shortcut_label = 2131755034;

    public static final int abc_menu_space_shortcut_label = 2131755035;

    public static final int abc_menu_sym_shortcut_label = 2131755036;

    public static final int abc_prepend_shortcut_label = 2131755037;

    public static final int abc_search_hint = 2131755038;

    public static final int abc_searchview_description_clear = 2131755039;

    public static final int abc_searchview_description_query = 2131755040;

    public static final int abc_searchview_description_search = 2131755041;

    public static final int abc_searchview_description_submit = 2131755042;

    public static final int abc_searchview_description_voice = 2131755043;

    public static final int abc_shareactionprovider_share_with = 2131755044;

    public static final int abc_shareactionprovider_share_with_application = 2131755045;

    public static final int abc_toolbar_collapse_description = 2131755046;

    /**
     * Jumps to 2131755119 from abc_toolbar_collapse_description at 2131755046, a gap of 73. From
     * here on, an id cannot be worked out from a neighbour by adding one.
     */
    public static final int app_name = 2131755119;

    /**
     * The error_ ids are not adjacent either. They go 2131755241, 2131755243 and 2131755247, steps
     * of 2 and then 4.
     */
    public static final int error_check_internet = 2131755241;

    public static final int error_contact_us = 2131755243;

    public static final int error_freedom = 2131755247;

    /**
     * Assigned 2131755465 in the static block. That value falls between error_freedom at
     * 2131755247 and search_menu_title at 2131756070, so the fields stay in ascending order.
     */
    public static final int msg_please_wait;
    public static final int search_menu_title = 2131756070;

    /**
     * The largest id in the class, 29 above search_menu_title.
     */
    public static final int status_bar_notification_info_overflow = 2131756099;
    static {
        msg_please_wait = 2131755465;
    }
}
