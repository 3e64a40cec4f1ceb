/*
 * Gives each layout resource a named int constant, so Java code can pick a layout XML by name when
 * it inflates a view or sets a screen's content. The class holds only these constants. It has no
 * state, no methods to call and no order of use. Every value shares the upper half 0x7f0c, and the
 * lower half counts up by one from 0 in the sorted order of the names, so a constant's place in
 * the list is also its entry index. The name prefixes group the layouts, for example activity
 * screens, dialogs, list items, popups and notification templates.
 */
package com.quasavel.whocalledme;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated; callers read the constants statically, as in R$layout.activity_main.
 */
public final class R$layout {
  /**
   * Entry index 0: the lower 16 bits of 0x7f0c0000 are zero. Each field is a static final int with
   * a constant initializer, so Java treats it as a compile-time constant and copies the number
   * into any class that uses it. A caller compiled against one set of values keeps those numbers
   * until it is recompiled.
   */
  public static final int aad_gift = 0x7f0c0000;
  public static final int aad_lxr_dx = 0x7f0c0001;
  public static final int aad_missedcall = 0x7f0c0002;
  public static final int aad_offline_result = 0x7f0c0003;
  public static final int aad_pdt = 0x7f0c0004;
  public static final int aad_thjl = 0x7f0c0005;
  /**
   * The abc_ run starts at 0x0006, right after the six aad_ entries (0x0000 to 0x0005). The index
   * does not restart at a prefix boundary; it continues through the whole sorted list.
   */
  public static final int abc_action_bar_title_item = 0x7f0c0006;
  public static final int abc_action_bar_up_container = 0x7f0c0007;
  public static final int abc_action_menu_item_layout = 0x7f0c0008;
  public static final int abc_action_menu_layout = 0x7f0c0009;
  public static final int abc_action_mode_bar = 0x7f0c000a;
  public static final int abc_action_mode_close_item_material = 0x7f0c000b;
  public static final int abc_activity_chooser_view = 0x7f0c000c;
  public static final int abc_activity_chooser_view_list_item = 0x7f0c000d;
  public static final int abc_alert_dialog_button_bar_material = 0x7f0c000e;
  public static final int abc_alert_dialog_material = 0x7f0c000f;
  public static final int abc_alert_dialog_title_material = 0x7f0c0010;
  public static final int abc_cascading_menu_item_layout = 0x7f0c0011;
  public static final int abc_dialog_title_material = 0x7f0c0012;
  public static final int abc_expanded_menu_layout = 0x7f0c0013;
  public static final int abc_list_menu_item_checkbox = 0x7f0c0014;
  public static final int abc_list_menu_item_icon = 0x7f0c0015;
  public static final int abc_list_menu_item_layout = 0x7f0c0016;
  public static final int abc_list_menu_item_radio = 0x7f0c0017;
  public static final int abc_popup_menu_header_item_layout = 0x7f0c0018;
  public static final int abc_popup_menu_item_layout = 0x7f0c0019;
  public static final int abc_screen_content_include = 0x7f0c001a;
  public static final int abc_screen_simple = 0x7f0c001b;
  public static final int abc_screen_simple_overlay_action_mode = 0x7f0c001c;
  public static final int abc_screen_toolbar = 0x7f0c001d;
  public static final int abc_search_dropdown_item_icons_2line = 0x7f0c001e;
  public static final int abc_search_view = 0x7f0c001f;
  public static final int abc_select_dialog_material = 0x7f0c0020;
  public static final int abc_tooltip = 0x7f0c0021;
  /**
   * Check of the running index: 6 aad_ entries plus 28 abc_ entries (0x0006 to 0x0021) come before
   * this one, and 6 + 28 = 34, which is 0x22, the entry part of 0x7f0c0022.
   */
  public static final int activity_about = 0x7f0c0022;
  public static final int activity_backup = 0x7f0c0023;
  public static final int activity_block_list = 0x7f0c0024;
  public static final int activity_block_permission = 0x7f0c0025;
  public static final int activity_block_setting = 0x7f0c0026;
  public static final int activity_call_log = 0x7f0c0027;
  public static final int activity_caller_id = 0x7f0c0028;
  public static final int activity_contact = 0x7f0c0029;
  public static final int activity_dial = 0x7f0c002a;
  public static final int activity_edit_fav = 0x7f0c002b;
  public static final int activity_feed_back = 0x7f0c002c;
  public static final int activity_guide_tips = 0x7f0c002d;
  public static final int activity_log = 0x7f0c002e;
  /**
   * activity_main sorts after activity_log because 'm' follows 'l', so it gets 0x2f directly after
   * 0x2e. Entries are ordered by full name alone.
   */
  public static final int activity_main = 0x7f0c002f;
  public static final int activity_managedata = 0x7f0c0030;
  public static final int activity_missed = 0x7f0c0031;
  public static final int activity_notifi_manage_per = 0x7f0c0032;
  public static final int activity_out_hang_up = 0x7f0c0033;
  public static final int activity_over_app = 0x7f0c0034;
  public static final int activity_permission_guide = 0x7f0c0035;
  public static final int activity_permission_manage = 0x7f0c0036;
  public static final int activity_preview_normal = 0x7f0c0037;
  public static final int activity_preview_simple = 0x7f0c0038;
  public static final int activity_rate = 0x7f0c0039;
  public static final int activity_recommend = 0x7f0c003a;
  public static final int activity_report_number = 0x7f0c003b;
  public static final int activity_scan_block = 0x7f0c003c;
  public static final int activity_scan_call_log = 0x7f0c003d;
  public static final int activity_search = 0x7f0c003e;
  public static final int activity_setting = 0x7f0c003f;
  public static final int activity_simulate_call = 0x7f0c0040;
  public static final int activity_switch_language = 0x7f0c0041;
  public static final int activity_tips = 0x7f0c0042;
  public static final int activity_unknown_contact = 0x7f0c0043;
  /**
   * The 34 activity_ entries occupy 0x22 to 0x43, so block_item, the next name in sorted order,
   * lands at 0x44 = 68.
   */
  public static final int block_item = 0x7f0c0044;
  public static final int book_loading = 0x7f0c0045;
  public static final int browser_actions_context_menu_page = 0x7f0c0046;
  public static final int browser_actions_context_menu_row = 0x7f0c0047;
  public static final int callog_card_1 = 0x7f0c0048;
  public static final int choose_country_list_item = 0x7f0c0049;
  public static final int contact_fav_item = 0x7f0c004a;
  public static final int contact_item = 0x7f0c004b;
  /**
   * contact_item2 falls between contact_item (0x4b) and contact_item_fav (0x4d) because the digit
   * '2' comes before '_' in character order. That is why it takes 0x4c rather than following the
   * _fav entry.
   */
  public static final int contact_item2 = 0x7f0c004c;
  public static final int contact_item_fav = 0x7f0c004d;
  public static final int contact_list_head = 0x7f0c004e;
  public static final int contact_record_list = 0x7f0c004f;
  public static final int contact_record_list_item = 0x7f0c0050;
  public static final int contact_record_list_view = 0x7f0c0051;
  public static final int contacts_call_log_item = 0x7f0c0052;
  public static final int contacts_list_item = 0x7f0c0053;
  public static final int custom_dialog = 0x7f0c0054;
  /**
   * d_block_item (0x55) comes before dblock_layout (0x56) because '_' sorts before the letter 'b'.
   * The two names differ by one character but are separate constants with separate values.
   */
  public static final int d_block_item = 0x7f0c0055;
  public static final int dblock_layout = 0x7f0c0056;
  public static final int design_bottom_navigation_item = 0x7f0c0057;
  public static final int design_bottom_sheet_dialog = 0x7f0c0058;
  public static final int design_layout_snackbar = 0x7f0c0059;
  public static final int design_layout_snackbar_include = 0x7f0c005a;
  public static final int design_layout_tab_icon = 0x7f0c005b;
  public static final int design_layout_tab_text = 0x7f0c005c;
  public static final int design_menu_item_action_area = 0x7f0c005d;
  public static final int design_navigation_item = 0x7f0c005e;
  public static final int design_navigation_item_header = 0x7f0c005f;
  public static final int design_navigation_item_separator = 0x7f0c0060;
  public static final int design_navigation_item_subheader = 0x7f0c0061;
  public static final int design_navigation_menu = 0x7f0c0062;
  public static final int design_navigation_menu_item = 0x7f0c0063;
  public static final int design_text_input_end_icon = 0x7f0c0064;
  public static final int design_text_input_start_icon = 0x7f0c0065;
  /**
   * dialg_signature_track (0x66) and dialog_signature_track (0x6d) are distinct names with
   * distinct values. The first sorts ahead of every dialog_ entry because 'g' comes before 'o'. A
   * reference to one constant selects only that layout.
   */
  public static final int dialg_signature_track = 0x7f0c0066;
  public static final int dialog_ad_missed = 0x7f0c0067;
  public static final int dialog_choose_photo = 0x7f0c0068;
  public static final int dialog_missed_contact = 0x7f0c0069;
  public static final int dialog_missed_new = 0x7f0c006a;
  public static final int dialog_set_success = 0x7f0c006b;
  public static final int dialog_share = 0x7f0c006c;
  public static final int dialog_signature_track = 0x7f0c006d;
  public static final int dialog_uploading = 0x7f0c006e;
  public static final int expand_text_view = 0x7f0c006f;
  public static final int fragment_block = 0x7f0c0070;
  public static final int fragment_ezcontact = 0x7f0c0071;
  public static final int fragment_intercept = 0x7f0c0072;
  public static final int fragment_no_per_layout = 0x7f0c0073;
  /**
   * The fui_ block runs from 0x74 to 0x8d, 26 consecutive entries. Like the other groups, its
   * numbers depend only on where its names fall in the overall sort.
   */
  public static final int fui_activity_invisible = 0x7f0c0074;
  public static final int fui_activity_register_email = 0x7f0c0075;
  public static final int fui_activity_register_phone = 0x7f0c0076;
  public static final int fui_auth_method_picker_layout = 0x7f0c0077;
  public static final int fui_check_email_layout = 0x7f0c0078;
  public static final int fui_confirmation_code_layout = 0x7f0c0079;
  public static final int fui_dgts_country_row = 0x7f0c007a;
  public static final int fui_email_link_cross_device_linking = 0x7f0c007b;
  public static final int fui_email_link_sign_in_layout = 0x7f0c007c;
  public static final int fui_email_link_trouble_signing_in_layout = 0x7f0c007d;
  public static final int fui_forgot_password_layout = 0x7f0c007e;
  public static final int fui_idp_button_apple = 0x7f0c007f;
  public static final int fui_idp_button_facebook = 0x7f0c0080;
  public static final int fui_idp_button_github = 0x7f0c0081;
  public static final int fui_idp_button_google = 0x7f0c0082;
  public static final int fui_idp_button_microsoft = 0x7f0c0083;
  public static final int fui_idp_button_twitter = 0x7f0c0084;
  public static final int fui_idp_button_yahoo = 0x7f0c0085;
  public static final int fui_phone_layout = 0x7f0c0086;
  public static final int fui_provider_button_anonymous = 0x7f0c0087;
  public static final int fui_provider_button_email = 0x7f0c0088;
  public static final int fui_provider_button_phone = 0x7f0c0089;
  public static final int fui_register_email_layout = 0x7f0c008a;
  public static final int fui_welcome_back_email_link_prompt_layout = 0x7f0c008b;
  public static final int fui_welcome_back_idp_prompt_layout = 0x7f0c008c;
  public static final int fui_welcome_back_password_prompt_layout = 0x7f0c008d;
  public static final int gift_dialog = 0x7f0c008e;
  public static final int goscore_layout = 0x7f0c008f;
  public static final int include_main_menu_left = 0x7f0c0090;
  /**
   * The bare name item (0x91) is a separate constant from the item_ names below it. It sorts first
   * because it is a prefix of each of them.
   */
  public static final int item = 0x7f0c0091;
  public static final int item_exlist_group = 0x7f0c0092;
  public static final int item_exlist_item = 0x7f0c0093;
  public static final int item_gg = 0x7f0c0094;
  public static final int item_notication_permission = 0x7f0c0095;
  public static final int land_item = 0x7f0c0096;
  public static final int launch_layout = 0x7f0c0097;
  public static final int layout_play = 0x7f0c0098;
  public static final int listview_addblock_contact = 0x7f0c0099;
  public static final int listview_addblock_logs = 0x7f0c009a;
  /**
   * m3_ names sort before manage_activity and the material_ names because the digit '3' comes
   * before any letter.
   */
  public static final int m3_alert_dialog = 0x7f0c009b;
  public static final int m3_alert_dialog_actions = 0x7f0c009c;
  public static final int m3_alert_dialog_title = 0x7f0c009d;
  public static final int manage_activity = 0x7f0c009e;
  public static final int material_chip_input_combo = 0x7f0c009f;
  public static final int material_clock_display = 0x7f0c00a0;
  public static final int material_clock_display_divider = 0x7f0c00a1;
  public static final int material_clock_period_toggle = 0x7f0c00a2;
  public static final int material_clock_period_toggle_land = 0x7f0c00a3;
  public static final int material_clockface_textview = 0x7f0c00a4;
  public static final int material_clockface_view = 0x7f0c00a5;
  public static final int material_radial_view_group = 0x7f0c00a6;
  public static final int material_textinput_timepicker = 0x7f0c00a7;
  public static final int material_time_chip = 0x7f0c00a8;
  public static final int material_time_input = 0x7f0c00a9;
  public static final int material_timepicker = 0x7f0c00aa;
  public static final int material_timepicker_dialog = 0x7f0c00ab;
  public static final int material_timepicker_textinput_display = 0x7f0c00ac;
  /**
   * misettinglayout sits between the material_ and mtrl_ runs because 'i' falls between 'a' and
   * 't'. This puts it at 0xad, with mtrl_alert_dialog following at 0xae.
   */
  public static final int misettinglayout = 0x7f0c00ad;
  public static final int mtrl_alert_dialog = 0x7f0c00ae;
  public static final int mtrl_alert_dialog_actions = 0x7f0c00af;
  public static final int mtrl_alert_dialog_title = 0x7f0c00b0;
  public static final int mtrl_alert_select_dialog_item = 0x7f0c00b1;
  public static final int mtrl_alert_select_dialog_multichoice = 0x7f0c00b2;
  public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0c00b3;
  public static final int mtrl_calendar_day = 0x7f0c00b4;
  public static final int mtrl_calendar_day_of_week = 0x7f0c00b5;
  public static final int mtrl_calendar_days_of_week = 0x7f0c00b6;
  public static final int mtrl_calendar_horizontal = 0x7f0c00b7;
  public static final int mtrl_calendar_month = 0x7f0c00b8;
  public static final int mtrl_calendar_month_labeled = 0x7f0c00b9;
  public static final int mtrl_calendar_month_navigation = 0x7f0c00ba;
  public static final int mtrl_calendar_months = 0x7f0c00bb;
  public static final int mtrl_calendar_vertical = 0x7f0c00bc;
  public static final int mtrl_calendar_year = 0x7f0c00bd;
  public static final int mtrl_layout_snackbar = 0x7f0c00be;
  public static final int mtrl_layout_snackbar_include = 0x7f0c00bf;
  public static final int mtrl_navigation_rail_item = 0x7f0c00c0;
  public static final int mtrl_picker_actions = 0x7f0c00c1;
  public static final int mtrl_picker_dialog = 0x7f0c00c2;
  public static final int mtrl_picker_fullscreen = 0x7f0c00c3;
  public static final int mtrl_picker_header_dialog = 0x7f0c00c4;
  public static final int mtrl_picker_header_fullscreen = 0x7f0c00c5;
  public static final int mtrl_picker_header_selection_text = 0x7f0c00c6;
  public static final int mtrl_picker_header_title_text = 0x7f0c00c7;
  public static final int mtrl_picker_header_toggle = 0x7f0c00c8;
  public static final int mtrl_picker_text_input_date = 0x7f0c00c9;
  public static final int mtrl_picker_text_input_date_range = 0x7f0c00ca;
  public static final int multinum_layout = 0x7f0c00cb;
  public static final int newton_cradle_loading = 0x7f0c00cc;
  public static final int notification_action = 0x7f0c00cd;
  public static final int notification_action_tombstone = 0x7f0c00ce;
  public static final int notification_media_action = 0x7f0c00cf;
  public static final int notification_media_cancel_action = 0x7f0c00d0;
  public static final int notification_template_big_media = 0x7f0c00d1;
  public static final int notification_template_big_media_custom = 0x7f0c00d2;
  public static final int notification_template_big_media_narrow = 0x7f0c00d3;
  public static final int notification_template_big_media_narrow_custom = 0x7f0c00d4;
  public static final int notification_template_custom_big = 0x7f0c00d5;
  public static final int notification_template_icon_group = 0x7f0c00d6;
  public static final int notification_template_lines_media = 0x7f0c00d7;
  public static final int notification_template_media = 0x7f0c00d8;
  public static final int notification_template_media_custom = 0x7f0c00d9;
  public static final int notification_template_part_chronometer = 0x7f0c00da;
  public static final int notification_template_part_time = 0x7f0c00db;
  public static final int percenter_layout = 0x7f0c00dc;
  public static final int popuwindow_contact = 0x7f0c00dd;
  public static final int popuwindow_filter = 0x7f0c00de;
  public static final int popuwindow_more = 0x7f0c00df;
  public static final int popuwindow_set = 0x7f0c00e0;
  public static final int recommend_detail_page_layout = 0x7f0c00e1;
  public static final int search_history_item = 0x7f0c00e2;
  public static final int search_history_item_bottom = 0x7f0c00e3;
  public static final int search_result_ad = 0x7f0c00e4;
  public static final int search_result_item = 0x7f0c00e5;
  public static final int select_dialog_item_material = 0x7f0c00e6;
  public static final int select_dialog_multichoice_material = 0x7f0c00e7;
  public static final int select_dialog_singlechoice_material = 0x7f0c00e8;
  public static final int sim_layout = 0x7f0c00e9;
  public static final int splash_screen_view = 0x7f0c00ea;
  public static final int start_layout = 0x7f0c00eb;
  public static final int stop_scan_layout = 0x7f0c00ec;
  public static final int support_simple_spinner_dropdown_item = 0x7f0c00ed;
  /**
   * The test_ entries are ordinary constants like the rest. Nothing in this class marks them
   * differently, and they share the same running index (0xee to 0xf7).
   */
  public static final int test_action_chip = 0x7f0c00ee;
  public static final int test_chip_zero_corner_radius = 0x7f0c00ef;
  public static final int test_design_checkbox = 0x7f0c00f0;
  public static final int test_design_radiobutton = 0x7f0c00f1;
  public static final int test_navigation_bar_item_layout = 0x7f0c00f2;
  public static final int test_reflow_chipgroup = 0x7f0c00f3;
  public static final int test_toolbar = 0x7f0c00f4;
  public static final int test_toolbar_custom_background = 0x7f0c00f5;
  public static final int test_toolbar_elevation = 0x7f0c00f6;
  public static final int test_toolbar_surface = 0x7f0c00f7;
  /**
   * The text_view_ names follow the test_ run because 'x' sorts after 's'.
   */
  public static final int text_view_with_line_height_from_appearance = 0x7f0c00f8;
  public static final int text_view_with_line_height_from_layout = 0x7f0c00f9;
  public static final int text_view_with_line_height_from_style = 0x7f0c00fa;
  public static final int text_view_with_theme_line_height = 0x7f0c00fb;
  public static final int text_view_without_line_height = 0x7f0c00fc;
  /**
   * The 13 view_ entries close the list, from 0xfd through 0x109.
   */
  public static final int view_dialog_backup_ask = 0x7f0c00fd;
  public static final int view_dialog_backup_change_account = 0x7f0c00fe;
  public static final int view_dialog_backup_frequency = 0x7f0c00ff;
  public static final int view_dialog_backup_net = 0x7f0c0100;
  public static final int view_dialog_backup_restore = 0x7f0c0101;
  public static final int view_dialog_block = 0x7f0c0102;
  public static final int view_dialog_block_edit = 0x7f0c0103;
  public static final int view_float_clipboard = 0x7f0c0104;
  public static final int view_float_normal = 0x7f0c0105;
  public static final int view_float_simple = 0x7f0c0106;
  public static final int view_head_notification = 0x7f0c0107;
  public static final int view_keyboard = 0x7f0c0108;
  /**
   * Last entry: 0x0109 is 265, and no index is skipped, so the class holds 266 layout constants
   * numbered 0 through 265.
   */
  public static final int view_phone_nubmer = 0x7f0c0109;

  /**
   * The only constructor is private, so the class can never be instantiated and is used only
   * through its static fields.
   */
  private R$layout() {}
}
