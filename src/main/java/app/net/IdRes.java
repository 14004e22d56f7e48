/*
 * Maps names to fixed int identifiers through public static final fields that other code reads as
 * IdRes.name. Two kinds of field sit side by side. Those given a number in their declaration are
 * compile-time constants, so javac copies the number into every class that reads them. Those
 * declared without a value are blank finals that get their number only when the static block at
 * the end runs during class initialization. Each blank final must be assigned there exactly once,
 * or the class does not compile, and the class has no methods, so nothing changes a value
 * afterwards.
 */
package app.net;

/**
 * Declared final so it cannot be subclassed; it still has the implicit public no-argument
 * constructor, but every member is static, so an instance would carry no state of its own.
 */
public final class IdRes {
	/**
	 * Like every field written as name = number, this is a constant variable: a case label or
	 * expression using IdRes.action0 gets 2131361807 compiled into the reading class, and that
	 * class keeps the old number until it is itself recompiled, even if this line changes.
	 */
	public static final int action0 = 2131361807;
	public static final int action_bar = 2131361808;
	public static final int action_bar_activity_content = 2131361809;
	public static final int action_bar_container = 2131361810;
	public static final int action_bar_root = 2131361811;
	public static final int action_bar_spinner = 2131361812;
	public static final int action_bar_subtitle = 2131361813;
	public static final int action_bar_title = 2131361814;
	public static final int action_container = 2131361815;
	public static final int action_context_bar = 2131361816;
	public static final int action_divider = 2131361817;
	public static final int action_image = 2131361818;
	public static final int action_menu_divider = 2131361819;
	public static final int action_menu_presenter = 2131361820;
	public static final int action_mode_bar = 2131361821;
	public static final int action_mode_bar_stub = 2131361822;
	public static final int action_mode_close_button = 2131361823;
	public static final int action_text = 2131361824;
	public static final int actions = 2131361825;
	public static final int activity_chooser_view_content = 2131361866;
	public static final int add = 2131361867;
	public static final int adjacent = 2131361868;
	public static final int adjust_height = 2131361869;
	public static final int adjust_width = 2131361870;
	public static final int alertTitle = 2131361871;
	/**
	 * First blank final in the list: it has no initializer here and takes 2131361874 from the
	 * static block. Because it is not a constant expression, it cannot be a switch case label or
	 * an annotation value, and every read goes through the field at run time, so changing its
	 * number needs only this class recompiled.
	 */
	public static final int analyzethis;
	public static final int appIcon;
	public static final int appSub;
	public static final int appTitle;
	public static final int async = 2131361878;
	public static final int auto = 2131361879;
	public static final int baseline = 2131361883;
	public static final int big_board_picture = 2131361885;
	public static final int blackMoves = 2131361886;
	/**
	 * blackPieceLayout, blackcastleLong and blackcastleShort are blank finals while their
	 * neighbour blackMoves is a constant; the static block gives them 2131361887, 2131361888 and
	 * 2131361889, the three numbers right after blackMoves' 2131361886.
	 */
	public static final int blackPieceLayout;
	public static final int blackcastleLong;
	public static final int blackcastleShort;
	public static final int blocking = 2131361890;
	/**
	 * Spellings are mixed, as in boardLayout next to board_recycler_view, and readers refer to
	 * these exact names: renaming a blank final breaks already compiled readers with a
	 * missing-field error at run time, while a renamed constant only fails when a reader's source
	 * is recompiled, since its number was already inlined.
	 */
	public static final int boardLayout;
	public static final int boardView;
	public static final int boardWrapperLayout = 2131361893;
	public static final int board_recycler_view;
	public static final int boardicon;
	public static final int bottom = 2131361915;
	public static final int bottomBar = 2131361916;
	/**
	 * Among the btn fields only btnApply, btnClearBoard, btnDone and btnReset carry literal
	 * values; the other seven are blank finals, so only those four may appear as case labels in a
	 * switch over an ID.
	 */
	public static final int btnApply = 2131361932;
	public static final int btnChoose;
	public static final int btnClearBoard = 2131361935;
	public static final int btnDone = 2131361936;
	public static final int btnPieceStyle;
	public static final int btnPositionDone;
	public static final int btnReset = 2131361947;
	public static final int btnSaveReplace;
	public static final int btnSelectDir;
	public static final int btnSqHighArrow;
	public static final int btnSqHighRect;
	public static final int buttonPanel = 2131361955;
	public static final int cancel_action = 2131361956;
	public static final int cbCannotSeePieces;
	public static final int center = 2131361959;
	public static final int centerDummy1 = 2131361960;
	public static final int checkbox = 2131361965;
	public static final int checkboxlayout = 2131361966;
	public static final int chronometer = 2131361967;
	public static final int colorGrid;
	public static final int colorImage;
	public static final int column = 2131361975;
	public static final int column_reverse = 2131361976;
	public static final int container = 2131361977;
	public static final int content = 2131361978;
	public static final int contentPanel = 2131361979;
	public static final int content_main;
	public static final int coordinator = 2131361981;
	public static final int custom = 2131361982;
	public static final int customPanel = 2131361983;
	public static final int dark = 2131361984;
	public static final int decor_content_parent = 2131361985;
	public static final int default_activity_button = 2131361986;
	public static final int design_bottom_sheet = 2131361987;
	public static final int design_menu_item_action_area = 2131361988;
	public static final int design_menu_item_action_area_stub = 2131361989;
	public static final int design_menu_item_text = 2131361990;
	public static final int design_navigation_view = 2131361991;
	/**
	 * downloadButton and drawer_layout are blank finals taking 2131361996 and 2131361997 from the
	 * static block, just ahead of the constant edit_query further down.
	 */
	public static final int downloadButton;
	public static final int drawer_layout;
	public static final int editPostMoveComment;
	public static final int editPreMoveComment;
	public static final int edit_query = 2131362006;
	/**
	 * Shares its simple name with MiscRes.end, but the two are separate fields with different
	 * values, 2131362007 here and 2131689474 there; with static imports of both classes an
	 * unqualified use of end would be ambiguous and fail to compile.
	 */
	public static final int end = 2131362007;
	public static final int end_padder = 2131362008;
	public static final int etFileName;
	public static final int etMoveNum;
	public static final int expand_activities_button = 2131362014;
	public static final int expanded_menu = 2131362015;
	public static final int fill = 2131362016;
	public static final int filled = 2131362019;
	public static final int fixed = 2131362020;
	public static final int flex_end = 2131362021;
	public static final int flex_start = 2131362022;
	public static final int font_metrics = 2131362023;
	public static final int forever = 2131362024;
	public static final int fragmentFrame;
	public static final int gameHeader;
	public static final int ghost_view = 2131362027;
	public static final int gone = 2131362029;
	public static final int group_divider = 2131362031;
	public static final int headerlayout = 2131362033;
	public static final int home = 2131362034;
	public static final int icPGNIcon;
	public static final int icon = 2131362037;
	public static final int icon_group = 2131362038;
	public static final int icon_only = 2131362039;
	public static final int image = 2131362042;
	public static final int imgSolved;
	public static final int info = 2131362044;
	public static final int invisible = 2131362046;
	public static final int italic = 2131362047;
	public static final int item_click_support;
	public static final int item_touch_helper_previous_elevation = 2131362049;
	public static final int labeled = 2131362053;
	public static final int largeLabel = 2131362054;
	public static final int layoutParentFrame;
	public static final int layoutSquareHighlightType = 2131362057;
	public static final int layout_save_actions = 2131362059;
	public static final int left = 2131362060;
	/**
	 * life1, life2, life3 and lifelayout are consecutive blank finals set to 2131362071 through
	 * 2131362074.
	 */
	public static final int life1;
	public static final int life2;
	public static final int life3;
	public static final int lifelayout;
	public static final int light = 2131362075;
	public static final int line1 = 2131362076;
	public static final int line3 = 2131362077;
	public static final int listMode = 2131362078;
	public static final int list_item = 2131362079;
	public static final int loadingBar;
	public static final int lstPieceStyle;
	public static final int mainLayout = 2131362084;
	public static final int masked = 2131362112;
	public static final int mcaListGames;
	public static final int media_actions = 2131362114;
	/**
	 * Of the menu_ fields only menu_share has a literal; menu_clear_board through menu_up are
	 * blank finals set in the static block, so a switch can use case IdRes.menu_share but must
	 * compare the others with if and ==.
	 */
	public static final int menu_clear_board;
	public static final int menu_context_delete;
	public static final int menu_context_share;
	public static final int menu_invert_coordinates;
	public static final int menu_invert_pieces;
	public static final int menu_new_board;
	public static final int menu_new_file;
	public static final int menu_remove_annotations;
	public static final int menu_save;
	public static final int menu_share = 2131362124;
	public static final int menu_up;
	public static final int message = 2131362126;
	public static final int mini = 2131362129;
	public static final int minusbtn;
	public static final int moreInfo;
	public static final int moveNum = 2131362132;
	public static final int movetext = 2131362133;
	public static final int mtrl_child_content_container = 2131362134;
	public static final int mtrl_internal_children_alpha_tag = 2131362135;
	public static final int multiply = 2131362136;
	public static final int nav_view;
	public static final int navigation_header_container = 2131362140;
	public static final int none = 2131362144;
	public static final int normal = 2131362145;
	public static final int notification_background = 2131362147;
	public static final int notification_main_column = 2131362148;
	public static final int notification_main_column_container = 2131362149;
	public static final int nowrap = 2131362150;
	/**
	 * openAppButton and open_pgn differ only in spelling style and hold different numbers,
	 * 2131362163 and 2131362164.
	 */
	public static final int openAppButton;
	public static final int open_pgn;
	public static final int outline = 2131362165;
	public static final int packed = 2131362170;
	public static final int parallax = 2131362173;
	public static final int parent = 2131362174;
	public static final int parentAppRowLayout;
	public static final int parentBoardLayout = 2131362177;
	public static final int parentPanel = 2131362181;
	public static final int parentPieceLayout = 2131362182;
	public static final int parentSqHighRow = 2131362183;
	public static final int parent_matrix = 2131362184;
	public static final int percent = 2131362185;
	public static final int pin = 2131362186;
	public static final int plusbtn;
	public static final int progressBar;
	public static final int progress_circular = 2131362197;
	public static final int progress_horizontal = 2131362198;
	public static final int ps_text_msg;
	public static final int radio = 2131362201;
	public static final int radioGroupSideToMove;
	public static final int radio_black;
	public static final int radio_white;
	public static final int recyclerViewID;
	public static final int right = 2131362217;
	public static final int right_icon = 2131362218;
	public static final int right_side = 2131362219;
	public static final int row = 2131362221;
	public static final int row_reverse = 2131362222;
	/**
	 * save_eco, save_result and save_white are blank finals whose numbers fill the gaps between
	 * the constant save_ fields around them, for example save_date 2131362225, then save_eco
	 * 2131362226, then save_event 2131362227.
	 */
	public static final int save_black = 2131362223;
	public static final int save_black_elo = 2131362224;
	public static final int save_date = 2131362225;
	public static final int save_eco;
	public static final int save_event = 2131362227;
	public static final int save_image_matrix = 2131362228;
	public static final int save_non_transition_alpha = 2131362229;
	public static final int save_result;
	public static final int save_round = 2131362231;
	public static final int save_scale_type = 2131362232;
	public static final int save_site = 2131362233;
	public static final int save_white;
	public static final int save_white_elo = 2131362235;
	public static final int screen = 2131362236;
	public static final int scrollIndicatorDown = 2131362238;
	public static final int scrollIndicatorUp = 2131362239;
	public static final int scrollPopup = 2131362240;
	public static final int scrollView = 2131362241;
	public static final int scrollable = 2131362242;
	public static final int searchBox;
	public static final int searchLayout;
	public static final int search_badge = 2131362245;
	public static final int search_bar = 2131362246;
	public static final int search_button = 2131362247;
	public static final int search_close_btn = 2131362248;
	public static final int search_edit_frame = 2131362252;
	public static final int search_games;
	public static final int search_go_btn = 2131362254;
	public static final int search_mag_icon = 2131362255;
	public static final int search_plate = 2131362256;
	public static final int search_src_text = 2131362257;
	public static final int search_voice_btn = 2131362258;
	public static final int select_dialog_listview = 2131362262;
	public static final int selected = 2131362263;
	/**
	 * shareBoardView, shareicon and sharelayout are blank finals set to 2131362264, 2131362265 and
	 * 2131362266.
	 */
	public static final int shareBoardView;
	public static final int shareicon;
	public static final int sharelayout;
	public static final int shortcut = 2131362267;
	public static final int sidetomovetext = 2131362271;
	public static final int smallLabel = 2131362272;
	public static final int snackbar_action = 2131362273;
	public static final int snackbar_text = 2131362274;
	public static final int space_around = 2131362277;
	public static final int space_between = 2131362278;
	public static final int spacer = 2131362279;
	public static final int spinner_symbols;
	public static final int spinner_symbols_position;
	public static final int split_action_bar = 2131362282;
	public static final int spread = 2131362283;
	public static final int spread_inside = 2131362284;
	public static final int src_atop = 2131362285;
	public static final int src_in = 2131362286;
	public static final int src_over = 2131362287;
	public static final int standard = 2131362288;
	public static final int start = 2131362289;
	public static final int status_bar_latest_event_content = 2131362290;
	public static final int stretch = 2131362291;
	public static final int submenuarrow = 2131362292;
	public static final int submit_area = 2131362293;
	public static final int tabMode = 2131362294;
	public static final int tableRow = 2131362297;
	public static final int tableRowBlack = 2131362298;
	public static final int tableRowWhite = 2131362299;
	public static final int tag_transition_group = 2131362300;
	public static final int tag_unhandled_key_event_manager = 2131362301;
	public static final int tag_unhandled_key_listeners = 2131362302;
	public static final int text = 2131362311;
	public static final int text2 = 2131362312;
	public static final int textSpacerNoButtons = 2131362315;
	public static final int textSpacerNoTitle = 2131362316;
	public static final int text_bounds = 2131362321;
	public static final int text_input_password_toggle = 2131362322;
	public static final int textinput_counter = 2131362323;
	public static final int textinput_error = 2131362324;
	public static final int textinput_helper_text = 2131362325;
	public static final int time = 2131362329;
	public static final int title = 2131362330;
	public static final int titleDividerNoCustom = 2131362331;
	public static final int title_template = 2131362332;
	public static final int toolbar;
	public static final int top = 2131362334;
	public static final int topPanel = 2131362335;
	public static final int touch_outside = 2131362336;
	public static final int tracks = 2131362337;
	public static final int transition_current_scene = 2131362338;
	public static final int transition_layout_save = 2131362339;
	public static final int transition_position = 2131362340;
	public static final int transition_scene_layoutid_cache = 2131362341;
	public static final int transition_transform = 2131362342;
	/**
	 * Most tv fields are blank finals; tvCaption (2131362345) and tvEmpty (2131362350) are the
	 * only ones here with literals and so the only ones usable as case labels.
	 */
	public static final int tvBranding;
	public static final int tvCaption = 2131362345;
	public static final int tvClockBlack;
	public static final int tvClockWhite;
	public static final int tvColor;
	public static final int tvDummyGameHeader;
	public static final int tvEmpty = 2131362350;
	public static final int tvGameInfo;
	public static final int tvGameInfo2;
	public static final int tvHeaderBlack;
	public static final int tvHeaderResult;
	public static final int tvHeaderWhite;
	public static final int tvItem;
	public static final int tvNotation;
	public static final int tvPiece;
	public static final int tvProOnly;
	public static final int tvRatingBlack;
	public static final int tvRatingWhite;
	public static final int tvSubTitle;
	public static final int tvTitle;
	/**
	 * A separate field from tvTitle despite the near-identical name: tvTitle is 2131362368 and
	 * tv_title is 2131362369.
	 */
	public static final int tv_title;
	/**
	 * undobar, undobar_button and undobar_message are blank finals set to 2131362372, 2131362373
	 * and 2131362374, just before the constant uniform at 2131362375.
	 */
	public static final int undobar;
	public static final int undobar_button;
	public static final int undobar_message;
	public static final int uniform = 2131362375;
	public static final int unlabeled = 2131362376;
	public static final int up = 2131362377;
	public static final int view_offset_helper = 2131362381;
	public static final int visible = 2131362382;
	public static final int watchicon;
	public static final int whitePieceLayout;
	public static final int whitecastleLong;
	public static final int whitecastleShort;
	public static final int wide = 2131362388;
	public static final int wrap = 2131362390;
	public static final int wrap_content = 2131362391;
	public static final int wrap_reverse = 2131362392;

	static {
		// Runs once, when IdRes is first initialized, such as on the first read of a blank final
		// like IdRes.toolbar; reading only constant fields such as IdRes.action_bar does not
		// trigger it. No assignment reads another field, so their order here does not matter, but
		// adding a blank final above without a line here, or assigning one twice, is a compile
		// error.
		analyzethis = 2131361874;
		appIcon = 2131361875;
		appSub = 2131361876;
		appTitle = 2131361877;
		blackPieceLayout = 2131361887;
		blackcastleLong = 2131361888;
		blackcastleShort = 2131361889;
		boardLayout = 2131361891;
		boardView = 2131361892;
		board_recycler_view = 2131361894;
		boardicon = 2131361895;
		btnChoose = 2131361934;
		btnPieceStyle = 2131361943;
		btnPositionDone = 2131361945;
		btnSaveReplace = 2131361950;
		btnSelectDir = 2131361951;
		btnSqHighArrow = 2131361952;
		btnSqHighRect = 2131361953;
		cbCannotSeePieces = 2131361958;
		colorGrid = 2131361971;
		colorImage = 2131361972;
		content_main = 2131361980;
		downloadButton = 2131361996;
		drawer_layout = 2131361997;
		editPostMoveComment = 2131362002;
		editPreMoveComment = 2131362003;
		etFileName = 2131362011;
		etMoveNum = 2131362012;
		fragmentFrame = 2131362025;
		gameHeader = 2131362026;
		icPGNIcon = 2131362036;
		imgSolved = 2131362043;
		item_click_support = 2131362048;
		layoutParentFrame = 2131362056;
		life1 = 2131362071;
		life2 = 2131362072;
		life3 = 2131362073;
		lifelayout = 2131362074;
		loadingBar = 2131362080;
		lstPieceStyle = 2131362082;
		mcaListGames = 2131362113;
		// The menu_ assignments run from 2131362115 to 2131362125 and skip 2131362124, which
		// menu_share already holds as a literal in its declaration.
		menu_clear_board = 2131362115;
		menu_context_delete = 2131362116;
		menu_context_share = 2131362117;
		menu_invert_coordinates = 2131362118;
		menu_invert_pieces = 2131362119;
		menu_new_board = 2131362120;
		menu_new_file = 2131362121;
		menu_remove_annotations = 2131362122;
		menu_save = 2131362123;
		menu_up = 2131362125;
		minusbtn = 2131362130;
		moreInfo = 2131362131;
		nav_view = 2131362139;
		openAppButton = 2131362163;
		open_pgn = 2131362164;
		parentAppRowLayout = 2131362175;
		plusbtn = 2131362188;
		progressBar = 2131362195;
		ps_text_msg = 2131362199;
		radioGroupSideToMove = 2131362202;
		radio_black = 2131362203;
		radio_white = 2131362204;
		recyclerViewID = 2131362214;
		save_eco = 2131362226;
		save_result = 2131362230;
		save_white = 2131362234;
		searchBox = 2131362243;
		searchLayout = 2131362244;
		search_games = 2131362253;
		shareBoardView = 2131362264;
		shareicon = 2131362265;
		sharelayout = 2131362266;
		spinner_symbols = 2131362280;
		spinner_symbols_position = 2131362281;
		toolbar = 2131362333;
		// tvBranding through tv_title take numbers from 2131362344 to 2131362369; 2131362345 and
		// 2131362350 are left out here because tvCaption and tvEmpty hold them as literals.
		tvBranding = 2131362344;
		tvClockBlack = 2131362346;
		tvClockWhite = 2131362347;
		tvColor = 2131362348;
		tvDummyGameHeader = 2131362349;
		tvGameInfo = 2131362351;
		tvGameInfo2 = 2131362352;
		tvHeaderBlack = 2131362353;
		tvHeaderResult = 2131362354;
		tvHeaderWhite = 2131362355;
		tvItem = 2131362358;
		tvNotation = 2131362359;
		tvPiece = 2131362362;
		tvProOnly = 2131362363;
		tvRatingBlack = 2131362364;
		tvRatingWhite = 2131362365;
		tvSubTitle = 2131362367;
		tvTitle = 2131362368;
		tv_title = 2131362369;
		undobar = 2131362372;
		undobar_button = 2131362373;
		undobar_message = 2131362374;
		watchicon = 2131362383;
		whitePieceLayout = 2131362385;
		whitecastleLong = 2131362386;
		// Last assignment: whitecastleShort gets 2131362387, one below the constant wide at
		// 2131362388.
		whitecastleShort = 2131362387;
	}
}
