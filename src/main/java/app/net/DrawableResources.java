/*
 * Gathers 276 named int constants in a final class with no methods; every value is distinct,
 * positive and between 2131230726 and 2131231213, a range shared with none of AnimResources,
 * ArrayResources or IdResources, so a value from this class never equals one from those.
 */
package app.net;

public final class DrawableResources {
    /**
     * Each field is a static final int set from a literal, which javac treats as a constant
     * variable: readers in other classes get the literal compiled in, and the fields can serve as
     * switch case labels. The first 84 fields form an unbroken run from 2131230726 here to
     * 2131230809 on abc_vector_test, so within it two values differ by their distance in
     * declaration order, e.g. abc_btn_check_material at 2131230729 is three fields and three
     * values after this one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
    public static final int abc_action_bar_item_background_material = 2131230727;
    public static final int abc_btn_borderless_material = 2131230728;
    public static final int abc_btn_check_material = 2131230729;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
    public static final int abc_btn_colored_material = 2131230732;
    public static final int abc_btn_default_mtrl_shape = 2131230733;
    public static final int abc_btn_radio_material = 2131230734;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
    public static final int abc_cab_background_internal_bg = 2131230739;
    public static final int abc_cab_background_top_material = 2131230740;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
    public static final int abc_control_background_material = 2131230742;
    public static final int abc_dialog_material_background = 2131230743;
    public static final int abc_edit_text_material = 2131230744;
    public static final int abc_ic_ab_back_material = 2131230745;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
    public static final int abc_ic_clear_material = 2131230747;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
    public static final int abc_ic_go_search_api_material = 2131230749;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
    public static final int abc_ic_menu_overflow_material = 2131230752;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
    public static final int abc_ic_search_api_material = 2131230756;
    public static final int abc_ic_star_black_16dp = 2131230757;
    public static final int abc_ic_star_black_36dp = 2131230758;
    public static final int abc_ic_star_black_48dp = 2131230759;
    public static final int abc_ic_star_half_black_16dp = 2131230760;
    public static final int abc_ic_star_half_black_36dp = 2131230761;
    public static final int abc_ic_star_half_black_48dp = 2131230762;
    public static final int abc_ic_voice_search_api_material = 2131230763;
    public static final int abc_item_background_holo_dark = 2131230764;
    public static final int abc_item_background_holo_light = 2131230765;
    public static final int abc_list_divider_material = 2131230766;
    public static final int abc_list_divider_mtrl_alpha = 2131230767;
    public static final int abc_list_focused_holo = 2131230768;
    public static final int abc_list_longpressed_holo = 2131230769;
    public static final int abc_list_pressed_holo_dark = 2131230770;
    public static final int abc_list_pressed_holo_light = 2131230771;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
    public static final int abc_list_selector_background_transition_holo_light = 2131230773;
    public static final int abc_list_selector_disabled_holo_dark = 2131230774;
    public static final int abc_list_selector_disabled_holo_light = 2131230775;
    public static final int abc_list_selector_holo_dark = 2131230776;
    public static final int abc_list_selector_holo_light = 2131230777;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
    public static final int abc_popup_background_mtrl_mult = 2131230779;
    public static final int abc_ratingbar_indicator_material = 2131230780;
    public static final int abc_ratingbar_material = 2131230781;
    public static final int abc_ratingbar_small_material = 2131230782;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
    public static final int abc_seekbar_thumb_material = 2131230788;
    public static final int abc_seekbar_tick_mark_material = 2131230789;
    public static final int abc_seekbar_track_material = 2131230790;
    public static final int abc_spinner_mtrl_am_alpha = 2131230791;
    public static final int abc_spinner_textfield_background_material = 2131230792;
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
    public static final int abc_textfield_default_mtrl_alpha = 2131230805;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
    public static final int abc_textfield_search_material = 2131230808;
    public static final int abc_vector_test = 2131230809;
    /**
     * The run breaks here: 2131230810, 2131230811 and 2131230813 belong to no field, so values in
     * this class cannot be treated as contiguous, and walking a numeric range would meet
     * unassigned numbers.
     */
    public static final int apgrwood3min = 2131230812;
    public static final int apwood3min = 2131230814;
    public static final int aqua = 2131230815;
    public static final int avd_hide_password = 2131230816;
    public static final int avd_show_password = 2131230817;
    /**
     * Twenty-three values, 2131230818 to 2131230840, are skipped before this field. No fixed
     * offset links a b-prefixed name to its w-prefixed twin near the end of the class: bbishop to
     * wbishop is 364, while brook to wrook is 361.
     */
    public static final int bbishop = 2131230841;
    public static final int bking = 2131230842;
    public static final int blue = 2131230843;
    public static final int bnight = 2131230844;
    /**
     * The three border_ fields take 2131230847 to 2131230849, after 2131230845 and 2131230846 are
     * left unused.
     */
    public static final int border_position_setup = 2131230847;
    public static final int border_search_filter = 2131230848;
    public static final int border_sq_highlight = 2131230849;
    public static final int bpawn = 2131230850;
    public static final int bqueen = 2131230851;
    public static final int brook = 2131230852;
    public static final int brown = 2131230853;
    /**
     * The btn_ fields are sparse: btn_black 2131230861, btn_green 2131230867, btn_grey 2131230868
     * and btn_position_setup 2131230871 leave gaps that no field fills.
     */
    public static final int btn_black = 2131230861;
    public static final int btn_green = 2131230867;
    public static final int btn_grey = 2131230868;
    public static final int btn_position_setup = 2131230871;
    /**
     * In this block each pressed entry is its plain entry plus one, from blue at 2131230875 and
     * 2131230876 through yellow at 2131230881 and 2131230882.
     */
    public static final int btn_share_board_blue = 2131230875;
    public static final int btn_share_board_blue_pressed = 2131230876;
    public static final int btn_share_board_green = 2131230877;
    public static final int btn_share_board_green_pressed = 2131230878;
    public static final int btn_share_board_red = 2131230879;
    public static final int btn_share_board_red_pressed = 2131230880;
    public static final int btn_share_board_yellow = 2131230881;
    public static final int btn_share_board_yellow_pressed = 2131230882;
    public static final int btn_transparent = 2131230883;
    public static final int btn_white = 2131230884;
    public static final int bumblebee = 2131230885;
    public static final int button = 2131230886;
    public static final int canvas = 2131230887;
    public static final int chocolate = 2131230888;
    public static final int circle_black = 2131230889;
    public static final int circle_white = 2131230890;
    /**
     * After circle_white at 2131230890 the values jump to 2131230897, and the nineteen fields
     * starting here are consecutive up to 2131230915. The light groups mirror the dark ones at
     * five higher: the icon group runs 2131230898 to 2131230901 and its light match 2131230903 to
     * 2131230906, and the text groups pair 2131230907 with 2131230912 the same way.
     */
    public static final int common_full_open_on_phone = 2131230897;
    public static final int common_google_signin_btn_icon_dark = 2131230898;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230899;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230900;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230901;
    public static final int common_google_signin_btn_icon_disabled = 2131230902;
    public static final int common_google_signin_btn_icon_light = 2131230903;
    public static final int common_google_signin_btn_icon_light_focused = 2131230904;
    public static final int common_google_signin_btn_icon_light_normal = 2131230905;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230906;
    public static final int common_google_signin_btn_text_dark = 2131230907;
    public static final int common_google_signin_btn_text_dark_focused = 2131230908;
    public static final int common_google_signin_btn_text_dark_normal = 2131230909;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230910;
    public static final int common_google_signin_btn_text_disabled = 2131230911;
    public static final int common_google_signin_btn_text_light = 2131230912;
    public static final int common_google_signin_btn_text_light_focused = 2131230913;
    public static final int common_google_signin_btn_text_light_normal = 2131230914;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230915;
    /**
     * The curved_ fields sit at 2131230938 to 2131230941, after twenty-two unused values following
     * 2131230915.
     */
    public static final int curved_bg = 2131230938;
    public static final int curved_bg_black = 2131230939;
    public static final int curved_bg_white = 2131230940;
    public static final int curved_branches = 2131230941;
    /**
     * darkstonemin opens a run from 2131230950 to 2131230956 that the design_ fields complete;
     * 2131230957 is skipped before drawer_shadow.
     */
    public static final int darkstonemin = 2131230950;
    public static final int design_bottom_navigation_item_background = 2131230951;
    public static final int design_fab_background = 2131230952;
    public static final int design_ic_visibility = 2131230953;
    public static final int design_ic_visibility_off = 2131230954;
    public static final int design_password_eye = 2131230955;
    public static final int design_snackbar_background = 2131230956;
    public static final int drawer_shadow = 2131230958;
    public static final int fcwoodmin2 = 2131230959;
    public static final int fritz = 2131230960;
    public static final int galaxy = 2131230961;
    /**
     * Declaration order departs from value order here: this field and the next hold 2131230964 and
     * 2131230965, while the two fields after them hold the smaller 2131230962 and 2131230963.
     * Sorting these four by value restores alphabetical name order, so line order is not value
     * order.
     */
    public static final int gray = 2131230964;
    public static final int green = 2131230965;
    public static final int googleg_disabled_color_18 = 2131230962;
    public static final int googleg_standard_color_18 = 2131230963;
    /**
     * The ic_action_ fields, together with ic_check_green_24dp and ic_chessboard, are consecutive
     * from 2131230966 to 2131230988. Where a name has a _light twin, the twin is the plain value
     * plus one: ic_action_delete 2131230969 and ic_action_delete_light 2131230970, and likewise
     * for new_board, new_file, open_pgn, search and share.
     */
    public static final int ic_action_about = 2131230966;
    public static final int ic_action_analyze_this = 2131230967;
    public static final int ic_action_clear_board = 2131230968;
    public static final int ic_action_delete = 2131230969;
    public static final int ic_action_delete_light = 2131230970;
    public static final int ic_action_done = 2131230971;
    public static final int ic_action_edit_board = 2131230972;
    public static final int ic_action_flip_board = 2131230973;
    public static final int ic_action_new_board = 2131230974;
    public static final int ic_action_new_board_light = 2131230975;
    public static final int ic_action_new_file = 2131230976;
    public static final int ic_action_new_file_light = 2131230977;
    public static final int ic_action_open_pgn = 2131230978;
    public static final int ic_action_open_pgn_light = 2131230979;
    public static final int ic_action_paste = 2131230980;
    public static final int ic_action_save = 2131230981;
    public static final int ic_action_search = 2131230982;
    public static final int ic_action_search_light = 2131230983;
    public static final int ic_action_settings = 2131230984;
    public static final int ic_action_share = 2131230985;
    public static final int ic_action_share_light = 2131230986;
    public static final int ic_check_green_24dp = 2131230987;
    public static final int ic_chessboard = 2131230988;
    /**
     * Values 2131230989 and 2131230990 are unused before ic_dead_icon, and 2131230995 and
     * 2131230996 before ic_file.
     */
    public static final int ic_dead_icon = 2131230991;
    public static final int ic_download_normal = 2131230992;
    public static final int ic_download_selected = 2131230993;
    public static final int ic_drawer = 2131230994;
    public static final int ic_file = 2131230997;
    public static final int ic_folder = 2131230998;
    public static final int ic_folder_up = 2131230999;
    /**
     * This field keeps the plus-one twin pattern: ic_folder_up is 2131230999 and this is
     * 2131231000.
     */
    public static final int ic_folder_up_light = 2131231000;
    /**
     * Seven values, 2131231001 through 2131231007, are skipped before this field.
     */
    public static final int ic_live_icon = 2131231008;
    public static final int ic_live_tv = 2131231009;
    /**
     * The three ic_mtrl_chip_ fields and the two ic_pgn_ fields form one run from 2131231013 to
     * 2131231017, after three unused values; nine more go unused before ic_sd_storage at
     * 2131231027.
     */
    public static final int ic_mtrl_chip_checked_black = 2131231013;
    public static final int ic_mtrl_chip_checked_circle = 2131231014;
    public static final int ic_mtrl_chip_close_circle = 2131231015;
    public static final int ic_pgn_default = 2131231016;
    public static final int ic_pgn_recent = 2131231017;
    public static final int ic_sd_storage = 2131231027;
    public static final int ic_share_svg = 2131231028;
    public static final int ic_undobar_undo = 2131231029;
    /**
     * The twenty-two ico_ fields run without a gap from 2131230130 to 2131231051, continuing the
     * run begun by ic_sd_storage at 2131231027. An ico_ name bears no fixed offset to the plain
     * field of the same stem: ico_aqua is 215 above aqua, while ico_wood is 159 below wood.
     */
    public static final int ico_aqua = 2131231030;
    public static final int ico_blue = 2131231031;
    public static final int ico_brown = 2131231032;
    public static final int ico_brownold = 2131231033;
    public static final int ico_bumblebee = 2131231034;
    public static final int ico_canvas = 2131231035;
    public static final int ico_chocolate = 2131231036;
    public static final int ico_darkstone = 2131231037;
    public static final int ico_fritz = 2131231038;
    public static final int ico_galaxy = 2131231039;
    public static final int ico_gray = 2131231040;
    public static final int ico_green = 2131231041;
    public static final int ico_greenwood = 2131231042;
    public static final int ico_ironman = 2131231043;
    public static final int ico_lightwood = 2131231044;
    public static final int ico_paper = 2131231045;
    public static final int ico_skyblue = 2131231046;
    public static final int ico_sombre = 2131231047;
    public static final int ico_sqhigh_arrow = 2131231048;
    public static final int ico_sqhigh_rect = 2131231049;
    public static final int ico_wood = 2131231050;
    public static final int ico_woodmono = 2131231051;
    /**
     * Sixteen values after 2131231051 go unused; the run then restarts at 2131231068 and stays
     * unbroken through the notification_ fields up to 2131231088.
     */
    public static final int ironman2 = 2131231068;
    public static final int lightblue = 2131231069;
    public static final int list_selector_brown = 2131231070;
    public static final int list_selector_green = 2131231071;
    public static final int list_selector_self_app = 2131231072;
    public static final int list_selector_white = 2131231073;
    public static final int mtrl_snackbar_background = 2131231074;
    public static final int mtrl_tabs_default_indicator = 2131231075;
    public static final int navigation_empty_icon = 2131231076;
    public static final int notification_action_background = 2131231077;
    public static final int notification_bg = 2131231078;
    public static final int notification_bg_low = 2131231079;
    public static final int notification_bg_low_normal = 2131231080;
    public static final int notification_bg_low_pressed = 2131231081;
    public static final int notification_bg_normal = 2131231082;
    public static final int notification_bg_normal_pressed = 2131231083;
    public static final int notification_icon_background = 2131231084;
    public static final int notification_template_icon_bg = 2131231085;
    public static final int notification_template_icon_low_bg = 2131231086;
    public static final int notification_tile_bg = 2131231087;
    public static final int notify_panel_notification_icon_bg = 2131231088;
    /**
     * Twenty values, 2131231089 to 2131231108, are skipped before this field, and the run that
     * starts here reaches 2131231117 on position_setup_castle_gray.
     */
    public static final int ourapps_button_background = 2131231109;
    public static final int ourapps_download_icon_selector = 2131231110;
    public static final int oval_white = 2131231111;
    public static final int page_indicator_selected = 2131231112;
    public static final int page_indicator_unselected = 2131231113;
    public static final int paper = 2131231114;
    public static final int pgn_normal = 2131231115;
    public static final int position_setup_castle = 2131231116;
    public static final int position_setup_castle_gray = 2131231117;
    /**
     * Values grow sparse again: round_shape 2131231143, shadow 2131231148 and
     * shape_position_setup_button 2131231156 each follow unused numbers, so the integer next to a
     * field's value is not necessarily another field's.
     */
    public static final int round_shape = 2131231143;
    /**
     * shadow and shadow_light take 2131231148 and 2131231149, and shape_button and
     * shape_button_pressed the next two values, in the same plus-one pairing as the other twins.
     */
    public static final int shadow = 2131231148;
    public static final int shadow_light = 2131231149;
    public static final int shape_button = 2131231150;
    public static final int shape_button_pressed = 2131231151;
    public static final int shape_position_setup_button = 2131231156;
    public static final int share_board_cut_border_dotted = 2131231159;
    public static final int sombre = 2131231160;
    public static final int sq_highlight_selector = 2131231161;
    /**
     * The tooltip_ pair takes 2131231164 and 2131231165, and after one unused value the five
     * undobar fields run from 2131231167 to 2131231171.
     */
    public static final int tooltip_frame_dark = 2131231164;
    public static final int tooltip_frame_light = 2131231165;
    public static final int undobar = 2131231167;
    public static final int undobar_button = 2131231168;
    public static final int undobar_button_focused = 2131231169;
    public static final int undobar_button_pressed = 2131231170;
    public static final int undobar_divider = 2131231171;
    /**
     * The last run, 2131231205 to 2131231213, follows thirty-three unused values after
     * undobar_divider and ends with the largest value in the class on wrook.
     */
    public static final int wbishop = 2131231205;
    public static final int white_ring_btn = 2131231206;
    public static final int wking = 2131231207;
    public static final int wnight = 2131231208;
    public static final int wood = 2131231209;
    public static final int woodmono = 2131231210;
    public static final int wpawn = 2131231211;
    public static final int wqueen = 2131231212;
    public static final int wrook = 2131231213;
}
