/*
 * Holds named int identifiers as public static final fields, one per name, with no methods or
 * instance state, so other code reads them directly as DrawableIds.name. The fields are declared
 * in ascending name order, and each value is one more than the field before it, forming one
 * gapless run from 2131230726 to 2131231213. Most fields are initialized where they are declared,
 * so they are compile-time constants that the Java compiler copies into any class that reads them.
 * Eighteen fields are left blank at declaration and assigned in the static initializer at the end,
 * which runs once when the class is initialized, and those values are read from this class at run
 * time.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed, and every member is static, so nothing here uses an
 * instance. The class is only a table: it has no lookup method, no mapping from value back to
 * name, and no code that checks the values. Any rule the values follow, such as ordering or
 * uniqueness, holds only because the declarations are written that way.
 */
public final class DrawableIds {

    /**
     * Starts the run at 2131230726. Each later field's value equals 2131230726 plus its zero-based
     * position in the declaration list. For example, abc_btn_check_material is the fourth field
     * (position 3), giving 2131230726 + 3 = 2131230729, which matches its literal. Because this
     * and every other initialized field is a constant, a class that reads it has the number
     * compiled in, so editing the literal here does not reach that class until it is recompiled.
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

    /**
     * Position 11 in the list gives 2131230726 + 11 = 2131230737, the same offset rule traced
     * further along. Inserting a name anywhere in the sorted list while keeping the run gapless
     * would push every later value up by one, including the eighteen values assigned in the static
     * block.
     */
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

    /**
     * Last of the abc_ prefixed names, at 2131230809. The next field, about, takes 2131230810 with
     * no gap, so the run leaves no space between name prefixes.
     */
    public static final int abc_vector_test = 2131230809;

    public static final int about = 2131230810;

    public static final int about_gradient = 2131230811;

    public static final int apgrwood3min = 2131230812;

    public static final int application_icon = 2131230813;

    public static final int apwood3min = 2131230814;

    public static final int aqua = 2131230815;

    public static final int avd_hide_password = 2131230816;

    /**
     * Holds 2131230817, the last literal before the first blank field. The static block's value
     * for background_board_aqua, 2131230818, is exactly one more, which is how the blank fields
     * keep their place in the run.
     */
    public static final int avd_show_password = 2131230817;

    /**
     * First of seven consecutive blank finals, background_board_aqua through
     * background_board_wood. The static block assigns them 2131230818 to 2131230824 in declaration
     * order. Because they are not constant variables, a switch cannot use them as case labels and
     * an annotation cannot use them as element values. Reading any one of them from another class
     * initializes this class first, which runs the static block.
     */
    public static final int background_board_aqua;

    public static final int background_board_blue;

    public static final int background_board_fritz;

    /**
     * Position 95 gives 2131230726 + 95 = 2131230821, which matches this field's assignment in the
     * static block even though no literal appears here.
     */
    public static final int background_board_gray;

    public static final int background_board_green;

    public static final int background_board_sky_blue;

    /**
     * Last of the seven, assigned 2131230824. That is one below background_kitkat_black's literal
     * 2131230825, so the static-block values and the literals together leave no hole and no
     * overlap.
     */
    public static final int background_board_wood;

    /**
     * Resumes the literal values. Reading this field, or any other constant one, from another
     * class does not initialize this class, because the compiler has already copied the number
     * into the reader. So the static block may not have run yet at that point, and the constant's
     * value is unaffected either way.
     */
    public static final int background_kitkat_black = 2131230825;

    public static final int background_kitkat_blue = 2131230826;

    public static final int background_kitkat_gray = 2131230827;

    public static final int background_kitkat_green = 2131230828;

    public static final int background_kitkat_orange = 2131230829;

    public static final int background_kitkat_purple = 2131230830;

    public static final int background_kitkat_red = 2131230831;

    public static final int background_kitkat_white = 2131230832;

    public static final int background_standard_black = 2131230833;

    public static final int background_standard_blue = 2131230834;

    public static final int background_standard_gray = 2131230835;

    public static final int background_standard_green = 2131230836;

    public static final int background_standard_orange = 2131230837;

    public static final int background_standard_purple = 2131230838;

    public static final int background_standard_red = 2131230839;

    public static final int background_standard_white = 2131230840;

    public static final int bbishop = 2131230841;

    public static final int bking = 2131230842;

    public static final int blue = 2131230843;

    public static final int bnight = 2131230844;

    public static final int board = 2131230845;

    public static final int board_background = 2131230846;

    public static final int border_position_setup = 2131230847;

    public static final int border_search_filter = 2131230848;

    public static final int border_sq_highlight = 2131230849;

    public static final int bpawn = 2131230850;

    public static final int bqueen = 2131230851;

    public static final int brook = 2131230852;

    public static final int brown = 2131230853;

    public static final int browser_actionbar_nav_home = 2131230854;

    public static final int browser_actionbar_nav_up_disabled = 2131230855;

    public static final int browser_actionbar_nav_up_enabled = 2131230856;

    public static final int browser_actionbar_recent_library = 2131230857;

    public static final int browser_item_book = 2131230858;

    public static final int browser_item_folder_open = 2131230859;

    public static final int browser_item_folder_watched = 2131230860;

    public static final int btn_black = 2131230861;

    /**
     * Blank like the board backgrounds, and takes 2131230862 from the static block. Its three
     * neighbours btn_collapse, btn_download and btn_expand follow with 2131230863, 2131230864 and
     * 2131230865, directly after btn_black at 2131230861.
     */
    public static final int btn_buy;

    public static final int btn_collapse;

    public static final int btn_download;

    public static final int btn_expand;

    /**
     * Position 140 gives 2131230726 + 140 = 2131230866, confirming that the four blank fields
     * above took exactly the four values in between.
     */
    public static final int btn_games = 2131230866;

    public static final int btn_green = 2131230867;

    public static final int btn_grey = 2131230868;

    public static final int btn_left = 2131230869;

    public static final int btn_left_hr = 2131230870;

    public static final int btn_position_setup = 2131230871;

    public static final int btn_right = 2131230872;

    public static final int btn_right_hr = 2131230873;

    public static final int btn_save = 2131230874;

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

    public static final int common_actionbar_about = 2131230891;

    public static final int common_actionbar_allsettings = 2131230892;

    public static final int common_actionbar_close = 2131230893;

    public static final int common_actionbar_gradient = 2131230894;

    public static final int common_actionbar_recent_library = 2131230895;

    public static final int common_actionbar_separator = 2131230896;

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

    public static final int common_menu_about = 2131230916;

    public static final int common_menu_allsettings = 2131230917;

    public static final int common_menu_close = 2131230918;

    public static final int components_colorpicker_background = 2131230919;

    public static final int components_cropper_circle = 2131230920;

    public static final int components_curler_arrows = 2131230921;

    public static final int components_curler_drag = 2131230922;

    public static final int components_keybinding_gradient = 2131230923;

    public static final int components_search_background = 2131230924;

    public static final int components_search_backward = 2131230925;

    public static final int components_search_forward = 2131230926;

    public static final int components_seekbar_minus = 2131230927;

    public static final int components_seekbar_plus = 2131230928;

    public static final int components_spotlight = 2131230929;

    public static final int components_spotlight_blue = 2131230930;

    public static final int components_thumbnail_corner = 2131230931;

    public static final int components_thumbnail_left = 2131230932;

    public static final int components_thumbnail_top = 2131230933;

    public static final int components_zoomroll_center = 2131230934;

    public static final int components_zoomroll_left = 2131230935;

    public static final int components_zoomroll_right = 2131230936;

    public static final int components_zoomroll_serifs = 2131230937;

    public static final int curved_bg = 2131230938;

    public static final int curved_bg_black = 2131230939;

    public static final int curved_bg_white = 2131230940;

    public static final int curved_branches = 2131230941;

    public static final int custom_tab_indicator = 2131230942;

    public static final int custom_tab_indicator_divider = 2131230943;

    public static final int custom_tab_indicator_selected = 2131230944;

    public static final int custom_tab_indicator_selected_focused = 2131230945;

    public static final int custom_tab_indicator_selected_pressed = 2131230946;

    public static final int custom_tab_indicator_unselected = 2131230947;

    public static final int custom_tab_indicator_unselected_focused = 2131230948;

    public static final int custom_tab_indicator_unselected_pressed = 2131230949;

    public static final int darkstonemin = 2131230950;

    public static final int design_bottom_navigation_item_background = 2131230951;

    public static final int design_fab_background = 2131230952;

    public static final int design_ic_visibility = 2131230953;

    public static final int design_ic_visibility_off = 2131230954;

    public static final int design_password_eye = 2131230955;

    public static final int design_snackbar_background = 2131230956;

    public static final int donate = 2131230957;

    public static final int drawer_shadow = 2131230958;

    public static final int fcwoodmin2 = 2131230959;

    public static final int fritz = 2131230960;

    public static final int galaxy = 2131230961;

    public static final int googleg_disabled_color_18 = 2131230962;

    public static final int googleg_standard_color_18 = 2131230963;

    public static final int gray = 2131230964;

    public static final int green = 2131230965;

    /**
     * Position 240 gives 2131230726 + 240 = 2131230966. The ic_ prefixed names, including the
     * blank ones below, continue the run up to ic_undobar_undo at 2131231029.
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

    public static final int ic_collapse = 2131230989;

    public static final int ic_collapse_hl = 2131230990;

    public static final int ic_dead_icon = 2131230991;

    public static final int ic_download_normal = 2131230992;

    public static final int ic_download_selected = 2131230993;

    public static final int ic_drawer = 2131230994;

    public static final int ic_expand = 2131230995;

    public static final int ic_expand_hl = 2131230996;

    public static final int ic_file = 2131230997;

    public static final int ic_folder = 2131230998;

    public static final int ic_folder_up = 2131230999;

    public static final int ic_folder_up_light = 2131231000;

    public static final int ic_games = 2131231001;

    public static final int ic_games_hl = 2131231002;

    public static final int ic_launcher = 2131231003;

    public static final int ic_left = 2131231004;

    public static final int ic_left_hl = 2131231005;

    public static final int ic_left_hl_hr = 2131231006;

    public static final int ic_left_hr = 2131231007;

    public static final int ic_live_icon = 2131231008;

    public static final int ic_live_tv = 2131231009;

    public static final int ic_menu = 2131231010;

    /**
     * Blank final paired with ic_mic_red. The static block gives them 2131231011 and 2131231012,
     * between ic_menu at 2131231010 and ic_mtrl_chip_checked_black at 2131231013. Changing either
     * value in the static block reaches readers in other classes without recompiling them, unlike
     * a change to a literal on a constant field.
     */
    public static final int ic_mic;

    public static final int ic_mic_red;

    public static final int ic_mtrl_chip_checked_black = 2131231013;

    public static final int ic_mtrl_chip_checked_circle = 2131231014;

    public static final int ic_mtrl_chip_close_circle = 2131231015;

    public static final int ic_pgn_default = 2131231016;

    public static final int ic_pgn_recent = 2131231017;

    /**
     * First of three blank finals in a row, assigned 2131231018, 2131231019 and 2131231020.
     * ic_pgn_recent just above holds 2131231017 and ic_right below holds 2131231021, so the run
     * stays gapless across them.
     */
    public static final int ic_quick_actions_black;

    public static final int ic_quick_actions_red;

    public static final int ic_quick_actions_white;

    public static final int ic_right = 2131231021;

    public static final int ic_right_hl = 2131231022;

    public static final int ic_right_hl_hr = 2131231023;

    public static final int ic_right_hr = 2131231024;

    public static final int ic_save = 2131231025;

    public static final int ic_save_hl = 2131231026;

    public static final int ic_sd_storage = 2131231027;

    public static final int ic_share_svg = 2131231028;

    public static final int ic_undobar_undo = 2131231029;

    /**
     * Position 304 gives 2131230726 + 304 = 2131231030, so ico_aqua follows ic_undobar_undo
     * directly. In name order the underscore sorts before any letter, which places every ic_ name
     * ahead of every ico_ name.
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
     * The icon_ names come after all ico_ names for the same reason: the underscore after ico
     * sorts before the letter n. icon_dark_edit therefore sits at position 326, with value
     * 2131231052.
     */
    public static final int icon_dark_edit = 2131231052;

    public static final int icon_dark_exit = 2131231053;

    public static final int icon_dark_info = 2131231054;

    public static final int icon_dark_redo = 2131231055;

    public static final int icon_dark_refresh = 2131231056;

    public static final int icon_dark_save = 2131231057;

    public static final int icon_dark_share = 2131231058;

    public static final int icon_dark_undo = 2131231059;

    public static final int icon_light_edit = 2131231060;

    public static final int icon_light_exit = 2131231061;

    public static final int icon_light_info = 2131231062;

    public static final int icon_light_redo = 2131231063;

    public static final int icon_light_refresh = 2131231064;

    public static final int icon_light_save = 2131231065;

    public static final int icon_light_share = 2131231066;

    public static final int icon_light_undo = 2131231067;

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

    public static final int opds_actionbar_nav_home = 2131231089;

    public static final int opds_actionbar_nav_next_disabled = 2131231090;

    public static final int opds_actionbar_nav_next_enabled = 2131231091;

    public static final int opds_actionbar_nav_prev_disabled = 2131231092;

    public static final int opds_actionbar_nav_prev_enabled = 2131231093;

    public static final int opds_actionbar_nav_up_disabled = 2131231094;

    public static final int opds_actionbar_nav_up_enabled = 2131231095;

    public static final int opds_actionbar_refresh = 2131231096;

    public static final int opds_item_book = 2131231097;

    public static final int opds_item_feed = 2131231098;

    public static final int opds_menu_nav_home = 2131231099;

    public static final int opds_menu_nav_next_disabled = 2131231100;

    public static final int opds_menu_nav_next_enabled = 2131231101;

    public static final int opds_menu_nav_prev_disabled = 2131231102;

    public static final int opds_menu_nav_prev_enabled = 2131231103;

    public static final int opds_menu_nav_up_disabled = 2131231104;

    public static final int opds_menu_nav_up_enabled = 2131231105;

    public static final int opds_menu_refresh = 2131231106;

    public static final int open_book = 2131231107;

    public static final int open_web = 2131231108;

    public static final int ourapps_button_background = 2131231109;

    public static final int ourapps_download_icon_selector = 2131231110;

    public static final int oval_white = 2131231111;

    public static final int page_indicator_selected = 2131231112;

    public static final int page_indicator_unselected = 2131231113;

    public static final int paper = 2131231114;

    public static final int pgn_normal = 2131231115;

    public static final int position_setup_castle = 2131231116;

    public static final int position_setup_castle_gray = 2131231117;

    public static final int recent_actionbar_backup = 2131231118;

    public static final int recent_actionbar_clear = 2131231119;

    public static final int recent_actionbar_filebrowser = 2131231120;

    public static final int recent_actionbar_library = 2131231121;

    public static final int recent_actionbar_opdsbrowser = 2131231122;

    public static final int recent_actionbar_recent = 2131231123;

    public static final int recent_actionbar_searchbook = 2131231124;

    public static final int recent_bookcase_nav_next = 2131231125;

    public static final int recent_bookcase_nav_prev = 2131231126;

    public static final int recent_bookcase_pine_left = 2131231127;

    public static final int recent_bookcase_pine_right = 2131231128;

    public static final int recent_bookcase_shelf_caption = 2131231129;

    public static final int recent_bookcase_shelf_panel = 2131231130;

    public static final int recent_bookcase_shelf_panel_left = 2131231131;

    public static final int recent_bookcase_shelf_panel_right = 2131231132;

    public static final int recent_bookcase_web_left = 2131231133;

    public static final int recent_bookcase_web_right = 2131231134;

    public static final int recent_item_book = 2131231135;

    public static final int recent_item_book_watched = 2131231136;

    public static final int recent_item_folder_open = 2131231137;

    public static final int recent_item_folder_watched = 2131231138;

    public static final int recent_menu_backup = 2131231139;

    public static final int recent_menu_clear = 2131231140;

    public static final int recent_menu_opdsbrowser = 2131231141;

    public static final int recent_menu_searchbook = 2131231142;

    public static final int round_shape = 2131231143;

    public static final int selector_kitkat_square_undobutton = 2131231144;

    public static final int selector_kitkat_undobutton = 2131231145;

    public static final int selector_undobutton = 2131231146;

    public static final int settings = 2131231147;

    public static final int shadow = 2131231148;

    public static final int shadow_light = 2131231149;

    public static final int shape_button = 2131231150;

    public static final int shape_button_pressed = 2131231151;

    public static final int shape_kitkat_square_undobarfocused = 2131231152;

    public static final int shape_kitkat_square_undobarselected = 2131231153;

    public static final int shape_kitkat_undobarfocused = 2131231154;

    public static final int shape_kitkat_undobarselected = 2131231155;

    public static final int shape_position_setup_button = 2131231156;

    public static final int shape_undobarfocused = 2131231157;

    public static final int shape_undobarselected = 2131231158;

    public static final int share_board_cut_border_dotted = 2131231159;

    public static final int sombre = 2131231160;

    public static final int sq_highlight_selector = 2131231161;

    /**
     * startup_background and swipeleft are the last two blank finals, assigned 2131231162 and
     * 2131231163 in the static block. sq_highlight_selector before them holds 2131231161 and
     * tooltip_frame_dark after them holds 2131231164.
     */
    public static final int startup_background;

    public static final int swipeleft;

    public static final int tooltip_frame_dark = 2131231164;

    public static final int tooltip_frame_light = 2131231165;

    public static final int tv_banner = 2131231166;

    public static final int undobar = 2131231167;

    public static final int undobar_button = 2131231168;

    public static final int undobar_button_focused = 2131231169;

    public static final int undobar_button_pressed = 2131231170;

    public static final int undobar_divider = 2131231171;

    /**
     * Position 446 gives 2131230726 + 446 = 2131231172. The viewer_ names continue through
     * viewer_outline_item_expanded at 2131231204, all as literals.
     */
    public static final int viewer_actionbar_menu_fastsettings = 2131231172;

    public static final int viewer_actionbar_menu_navigation = 2131231173;

    public static final int viewer_actionbar_menu_settings = 2131231174;

    public static final int viewer_goto_dlg_bookmark_add = 2131231175;

    public static final int viewer_goto_dlg_bookmark_remove = 2131231176;

    public static final int viewer_goto_dlg_bookmark_remove_all = 2131231177;

    public static final int viewer_goto_dlg_goto = 2131231178;

    public static final int viewer_goto_dlg_goto_background = 2131231179;

    public static final int viewer_goto_dlg_progress = 2131231180;

    public static final int viewer_menu_board = 2131231181;

    public static final int viewer_menu_bookmark = 2131231182;

    public static final int viewer_menu_bookmark_add = 2131231183;

    public static final int viewer_menu_booksettings = 2131231184;

    public static final int viewer_menu_crop_auto = 2131231185;

    public static final int viewer_menu_crop_manual = 2131231186;

    public static final int viewer_menu_daynight = 2131231187;

    public static final int viewer_menu_fullscreen = 2131231188;

    public static final int viewer_menu_goto = 2131231189;

    public static final int viewer_menu_keybindings = 2131231190;

    public static final int viewer_menu_open_book = 2131231191;

    public static final int viewer_menu_open_web = 2131231192;

    public static final int viewer_menu_outline = 2131231193;

    public static final int viewer_menu_searchtext = 2131231194;

    public static final int viewer_menu_showtitle = 2131231195;

    public static final int viewer_menu_split_pages = 2131231196;

    public static final int viewer_menu_split_pages_off = 2131231197;

    public static final int viewer_menu_tapconfig = 2131231198;

    public static final int viewer_menu_thumbnail = 2131231199;

    public static final int viewer_menu_zoom = 2131231200;

    public static final int viewer_outline_item_background = 2131231201;

    public static final int viewer_outline_item_background_selected = 2131231202;

    public static final int viewer_outline_item_collapsed = 2131231203;

    public static final int viewer_outline_item_expanded = 2131231204;

    public static final int wbishop = 2131231205;

    public static final int white_ring_btn = 2131231206;

    public static final int wking = 2131231207;

    public static final int wnight = 2131231208;

    public static final int wood = 2131231209;

    public static final int woodmono = 2131231210;

    public static final int wpawn = 2131231211;

    public static final int wqueen = 2131231212;

    /**
     * Last field, value 2131231213 at position 487, so the list has 488 fields: 470 with literal
     * values here and 18 assigned in the static block. Across all 488, each value from 2131230726
     * to 2131231213 appears exactly once, so no two names share a number.
     */
    public static final int wrook = 2131231213;

    // Assigned at class load, so these are not compile-time constants
    static {
        // Each blank final above must be assigned exactly once in this block. Dropping a line or
        // assigning a field twice is a compile error, because a static final field without an
        // initializer must be definitely assigned once by the end of static initialization. The
        // order of these lines does not change the result, since each stores a literal and none
        // reads another field. They follow declaration order, which makes each value easy to check
        // against the run.
        background_board_aqua = 2131230818;
        background_board_blue = 2131230819;
        background_board_fritz = 2131230820;
        background_board_gray = 2131230821;
        background_board_green = 2131230822;
        background_board_sky_blue = 2131230823;
        // background_board_wood is at position 98, giving 2131230726 + 98 = 2131230824, which
        // closes the seven-field group.
        background_board_wood = 2131230824;
        // btn_buy sits at position 136, giving 2131230726 + 136 = 2131230862.
        btn_buy = 2131230862;
        btn_collapse = 2131230863;
        btn_download = 2131230864;
        btn_expand = 2131230865;
        // ic_mic sits at position 285, giving 2131230726 + 285 = 2131231011, with ic_mic_red one
        // above it.
        ic_mic = 2131231011;
        ic_mic_red = 2131231012;
        // ic_quick_actions_black sits at position 292, giving 2131230726 + 292 = 2131231018. Its
        // red and white siblings take the next two values.
        ic_quick_actions_black = 2131231018;
        ic_quick_actions_red = 2131231019;
        ic_quick_actions_white = 2131231020;
        // startup_background sits at position 436, giving 2131230726 + 436 = 2131231162.
        startup_background = 2131231162;
        // Last assignment; swipeleft at position 437 gives 2131231163. Class initialization
        // finishes only after this block completes, so another class reading any of the eighteen
        // blank fields sees the assigned value rather than the default 0.
        swipeleft = 2131231163;
    }
}
