/*
 * Maps names to int identifiers in the same two forms as IdRes: most fields are compile-time
 * constants that readers inline, while fritz_stroke_width and stroke_lines are blank finals whose
 * numbers come from the static block when the class is initialized.
 */
package app.net;

public final class IntegerRes {
	public static final int abc_config_activityDefaultDur = 2131427328;
	public static final int abc_config_activityShortDur = 2131427329;
	public static final int app_bar_elevation_anim_duration = 2131427330;
	public static final int bottom_sheet_slide_duration = 2131427331;
	public static final int cancel_button_image_alpha = 2131427332;
	public static final int config_tooltipAnimTime = 2131427333;
	public static final int design_snackbar_text_max_lines = 2131427334;
	public static final int design_tab_indicator_anim_duration_ms = 2131427335;
	/**
	 * Blank final set to 2131427336 below, so unlike its neighbours it cannot be a case label, and
	 * readers fetch it at run time.
	 */
	public static final int fritz_stroke_width;
	public static final int google_play_services_version = 2131427337;
	public static final int hide_password_duration = 2131427338;
	public static final int mtrl_btn_anim_delay_ms = 2131427339;
	public static final int mtrl_btn_anim_duration_ms = 2131427340;
	public static final int mtrl_chip_anim_duration = 2131427341;
	public static final int mtrl_tab_indicator_anim_duration_ms = 2131427342;
	public static final int show_password_duration = 2131427343;
	public static final int status_bar_notification_info_maxnum = 2131427344;
	public static final int stroke_lines;
	public static final int undobar_hide_delay = 2131427346;

	static {
		// The two assignments fill 2131427336 and 2131427345, the slots between the neighbouring
		// constants.
		fritz_stroke_width = 2131427336;
		stroke_lines = 2131427345;
	}
}
