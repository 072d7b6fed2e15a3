/*
 * Maps each string-resource name to the int id that Android lookups such as Context.getString
 * take, as public static final fields of a final class that cannot be instantiated. Every value is
 * a compile-time constant, so it is copied into callers at compile time and can serve as a switch
 * case label or an annotation argument. A changed value reaches a caller only when that caller is
 * recompiled. Fields are ordered by name, with ids rising in that order from 0x7f110000 to
 * 0x7f110143, and the many gaps mean no id can be computed from another by offset.
 */
package com.selveno.bdelements;

public final class R$string {
  /**
   * The abc_ entries fill 0x7f110000 to 0x7f11001a with no gaps, 27 ids in all, the one unbroken
   * run at the start of the class.
   */
  public static final int abc_action_bar_home_description = 0x7f110000;

  public static final int abc_action_bar_up_description = 0x7f110001;

  public static final int abc_action_menu_overflow_description = 0x7f110002;

  public static final int abc_action_mode_done = 0x7f110003;

  /**
   * Ordering compares characters by code, and '_' (0x5f) comes before every lowercase letter. So
   * abc_activity_chooser_view_see_all sorts before abc_activitychooserview_choose_application and
   * takes the smaller id, 0x7f110004 against 0x7f110005.
   */
  public static final int abc_activity_chooser_view_see_all = 0x7f110004;

  public static final int abc_activitychooserview_choose_application = 0x7f110005;

  public static final int abc_capital_off = 0x7f110006;

  public static final int abc_capital_on = 0x7f110007;

  public static final int abc_menu_alt_shortcut_label = 0x7f110008;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f110009;

  public static final int abc_menu_delete_shortcut_label = 0x7f11000a;

  public static final int abc_menu_enter_shortcut_label = 0x7f11000b;

  public static final int abc_menu_function_shortcut_label = 0x7f11000c;

  public static final int abc_menu_meta_shortcut_label = 0x7f11000d;

  public static final int abc_menu_shift_shortcut_label = 0x7f11000e;

  public static final int abc_menu_space_shortcut_label = 0x7f11000f;

  public static final int abc_menu_sym_shortcut_label = 0x7f110010;

  public static final int abc_prepend_shortcut_label = 0x7f110011;

  public static final int abc_search_hint = 0x7f110012;

  public static final int abc_searchview_description_clear = 0x7f110013;

  public static final int abc_searchview_description_query = 0x7f110014;

  public static final int abc_searchview_description_search = 0x7f110015;

  public static final int abc_searchview_description_submit = 0x7f110016;

  public static final int abc_searchview_description_voice = 0x7f110017;

  public static final int abc_shareactionprovider_share_with = 0x7f110018;

  public static final int abc_shareactionprovider_share_with_application = 0x7f110019;

  public static final int abc_toolbar_collapse_description = 0x7f11001a;

  /**
   * app_name jumps to 0x7f11001e after 0x7f11001a, and app_version jumps to 0x7f110021 after it.
   * So 0x7f11001b to 0x7f11001d and 0x7f11001f to 0x7f110020 belong to no constant here.
   */
  public static final int app_name = 0x7f11001e;

  public static final int app_version = 0x7f110021;

  public static final int appbar_scrolling_view_behavior = 0x7f110022;

  public static final int bottom_sheet_behavior = 0x7f110023;

  public static final int bottomsheet_action_expand_halfway = 0x7f110024;

  /**
   * Two values, 0x7f110025 and 0x7f110026, go unused before this run. Its three character_counter_
   * names then follow 'c' < 'o' < 'p' order: content_description, then
   * overflowed_content_description, then pattern.
   */
  public static final int character_counter_content_description = 0x7f110027;

  public static final int character_counter_overflowed_content_description = 0x7f110028;

  public static final int character_counter_pattern = 0x7f110029;

  public static final int chip_text = 0x7f11002a;

  public static final int clear_text_end_icon_content_description = 0x7f11002b;

  /**
   * 0x7f11002c is skipped before the crop_image_ run, which then covers the eight ids from
   * 0x7f11002d to 0x7f110034.
   */
  public static final int crop_image_activity_no_permissions = 0x7f11002d;

  public static final int crop_image_activity_title = 0x7f11002e;

  public static final int crop_image_menu_crop = 0x7f11002f;

  public static final int crop_image_menu_flip = 0x7f110030;

  public static final int crop_image_menu_flip_horizontally = 0x7f110031;

  public static final int crop_image_menu_flip_vertically = 0x7f110032;

  public static final int crop_image_menu_rotate_left = 0x7f110033;

  public static final int crop_image_menu_rotate_right = 0x7f110034;

  public static final int define_zxingandroidembedded = 0x7f110035;

  public static final int error_icon_content_description = 0x7f110036;

  /**
   * From here the exo_ prefix spans 0x7f110037 to 0x7f11006b with no gap, 53 ids split into
   * controls, download, item and track names.
   */
  public static final int exo_controls_cc_disabled_description = 0x7f110037;

  public static final int exo_controls_cc_enabled_description = 0x7f110038;

  public static final int exo_controls_custom_playback_speed = 0x7f110039;

  public static final int exo_controls_fastforward_description = 0x7f11003a;

  public static final int exo_controls_fullscreen_enter_description = 0x7f11003b;

  public static final int exo_controls_fullscreen_exit_description = 0x7f11003c;

  public static final int exo_controls_hide = 0x7f11003d;

  public static final int exo_controls_next_description = 0x7f11003e;

  public static final int exo_controls_overflow_hide_description = 0x7f11003f;

  public static final int exo_controls_overflow_show_description = 0x7f110040;

  public static final int exo_controls_pause_description = 0x7f110041;

  public static final int exo_controls_play_description = 0x7f110042;

  public static final int exo_controls_playback_speed = 0x7f110043;

  public static final int exo_controls_previous_description = 0x7f110044;

  public static final int exo_controls_repeat_all_description = 0x7f110045;

  public static final int exo_controls_repeat_off_description = 0x7f110046;

  public static final int exo_controls_repeat_one_description = 0x7f110047;

  public static final int exo_controls_rewind_description = 0x7f110048;

  public static final int exo_controls_seek_bar_description = 0x7f110049;

  public static final int exo_controls_settings_description = 0x7f11004a;

  public static final int exo_controls_show = 0x7f11004b;

  public static final int exo_controls_shuffle_off_description = 0x7f11004c;

  public static final int exo_controls_shuffle_on_description = 0x7f11004d;

  public static final int exo_controls_stop_description = 0x7f11004e;

  public static final int exo_controls_time_placeholder = 0x7f11004f;

  public static final int exo_controls_vr_description = 0x7f110050;

  /**
   * The nine exo_download_ ids, 0x7f110051 to 0x7f110059, are consecutive. Under the prefix rule,
   * paused comes before paused_for_network and paused_for_wifi, and 'n' sorts before 'w'.
   */
  public static final int exo_download_completed = 0x7f110051;

  public static final int exo_download_description = 0x7f110052;

  public static final int exo_download_downloading = 0x7f110053;

  public static final int exo_download_failed = 0x7f110054;

  public static final int exo_download_notification_channel_name = 0x7f110055;

  public static final int exo_download_paused = 0x7f110056;

  public static final int exo_download_paused_for_network = 0x7f110057;

  public static final int exo_download_paused_for_wifi = 0x7f110058;

  public static final int exo_download_removing = 0x7f110059;

  public static final int exo_item_list = 0x7f11005a;

  public static final int exo_track_bitrate = 0x7f11005b;

  public static final int exo_track_mono = 0x7f11005c;

  public static final int exo_track_resolution = 0x7f11005d;

  public static final int exo_track_role_alternate = 0x7f11005e;

  public static final int exo_track_role_closed_captions = 0x7f11005f;

  public static final int exo_track_role_commentary = 0x7f110060;

  public static final int exo_track_role_supplementary = 0x7f110061;

  public static final int exo_track_selection_auto = 0x7f110062;

  public static final int exo_track_selection_none = 0x7f110063;

  public static final int exo_track_selection_title_audio = 0x7f110064;

  public static final int exo_track_selection_title_text = 0x7f110065;

  public static final int exo_track_selection_title_video = 0x7f110066;

  public static final int exo_track_stereo = 0x7f110067;

  public static final int exo_track_surround = 0x7f110068;

  /**
   * A name that is a prefix of another sorts first, so exo_track_surround (0x7f110068) comes
   * before exo_track_surround_5_point_1 (0x7f110069) and exo_track_surround_7_point_1
   * (0x7f11006a). The digit 5 sorts before 7.
   */
  public static final int exo_track_surround_5_point_1 = 0x7f110069;

  public static final int exo_track_surround_7_point_1 = 0x7f11006a;

  public static final int exo_track_unknown = 0x7f11006b;

  public static final int exposed_dropdown_menu_content_description = 0x7f11006c;

  public static final int fab_transformation_scrim_behavior = 0x7f11006d;

  public static final int fab_transformation_sheet_behavior = 0x7f11006e;

  public static final int hello_blank_fragment = 0x7f110070;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f110071;

  /**
   * icon_content_description takes 0x7f110079 right after 0x7f110071, leaving seven values,
   * 0x7f110072 to 0x7f110078, that no constant in this class uses.
   */
  public static final int icon_content_description = 0x7f110079;

  public static final int item_view_role_description = 0x7f11007a;

  public static final int label = 0x7f11007b;

  /**
   * The nine library_zxingandroidembedded_ ids are consecutive, from 0x7f11007c to 0x7f110084.
   * Uppercase letters also sort by code, so authorWebsite follows author, and libraryDescription,
   * libraryName, libraryVersion and libraryWebsite keep D, N, V, W order.
   */
  public static final int library_zxingandroidembedded_author = 0x7f11007c;

  public static final int library_zxingandroidembedded_authorWebsite = 0x7f11007d;

  public static final int library_zxingandroidembedded_isOpenSource = 0x7f11007e;

  public static final int library_zxingandroidembedded_libraryDescription = 0x7f11007f;

  public static final int library_zxingandroidembedded_libraryName = 0x7f110080;

  public static final int library_zxingandroidembedded_libraryVersion = 0x7f110081;

  public static final int library_zxingandroidembedded_libraryWebsite = 0x7f110082;

  public static final int library_zxingandroidembedded_licenseId = 0x7f110083;

  public static final int library_zxingandroidembedded_repositoryLink = 0x7f110084;

  /**
   * Digits sort before letters, so the m3_ names (0x7f110085 to 0x7f110093, 15 ids) come before
   * the material_ names; '3' is 0x33 and 'a' is 0x61.
   */
  public static final int m3_ref_typeface_brand_medium = 0x7f110085;

  public static final int m3_ref_typeface_brand_regular = 0x7f110086;

  public static final int m3_ref_typeface_plain_medium = 0x7f110087;

  public static final int m3_ref_typeface_plain_regular = 0x7f110088;

  public static final int m3_sys_motion_easing_emphasized = 0x7f110089;

  public static final int m3_sys_motion_easing_emphasized_accelerate = 0x7f11008a;

  public static final int m3_sys_motion_easing_emphasized_decelerate = 0x7f11008b;

  public static final int m3_sys_motion_easing_emphasized_path_data = 0x7f11008c;

  public static final int m3_sys_motion_easing_legacy = 0x7f11008d;

  public static final int m3_sys_motion_easing_legacy_accelerate = 0x7f11008e;

  public static final int m3_sys_motion_easing_legacy_decelerate = 0x7f11008f;

  public static final int m3_sys_motion_easing_linear = 0x7f110090;

  public static final int m3_sys_motion_easing_standard = 0x7f110091;

  public static final int m3_sys_motion_easing_standard_accelerate = 0x7f110092;

  public static final int m3_sys_motion_easing_standard_decelerate = 0x7f110093;

  /**
   * 0x7f110094 and 0x7f110095 are skipped between the last m3_ id and
   * material_clock_display_divider.
   */
  public static final int material_clock_display_divider = 0x7f110096;

  public static final int material_clock_toggle_content_description = 0x7f110097;

  public static final int material_hour_selection = 0x7f110098;

  public static final int material_hour_suffix = 0x7f110099;

  public static final int material_minute_selection = 0x7f11009a;

  public static final int material_minute_suffix = 0x7f11009b;

  public static final int material_motion_easing_accelerated = 0x7f11009c;

  public static final int material_motion_easing_decelerated = 0x7f11009d;

  public static final int material_motion_easing_emphasized = 0x7f11009e;

  public static final int material_motion_easing_linear = 0x7f11009f;

  public static final int material_motion_easing_standard = 0x7f1100a0;

  public static final int material_slider_range_end = 0x7f1100a1;

  public static final int material_slider_range_start = 0x7f1100a2;

  /**
   * The material_timepicker_ names are spread by string order, so am (0x7f1100a3) and pm
   * (0x7f1100a7) are not adjacent: clock_mode_description, hour and minute fall between them.
   */
  public static final int material_timepicker_am = 0x7f1100a3;

  public static final int material_timepicker_clock_mode_description = 0x7f1100a4;

  public static final int material_timepicker_hour = 0x7f1100a5;

  public static final int material_timepicker_minute = 0x7f1100a6;

  public static final int material_timepicker_pm = 0x7f1100a7;

  public static final int material_timepicker_select_time = 0x7f1100a8;

  public static final int material_timepicker_text_input_mode_description = 0x7f1100a9;

  /**
   * The eight msg_ ids run from 0x7f1100aa to 0x7f1100b1, directly after the material_ run, which
   * ends at 0x7f1100a9.
   */
  public static final int msg_cam_error = 0x7f1100aa;

  public static final int msg_inner_error = 0x7f1100ab;

  public static final int msg_light_bright = 0x7f1100ac;

  public static final int msg_light_dark = 0x7f1100ad;

  public static final int msg_light_norm = 0x7f1100ae;

  public static final int msg_net_error = 0x7f1100af;

  public static final int msg_param_error = 0x7f1100b0;

  public static final int msg_user_cancel = 0x7f1100b1;

  /**
   * The mtrl_ run covers 0x7f1100b2 through 0x7f1100d5, 36 ids. mtrl_timepicker_confirm closes it
   * because 'timepicker' sorts after every 'picker' name.
   */
  public static final int mtrl_badge_numberless_content_description = 0x7f1100b2;

  public static final int mtrl_chip_close_icon_content_description = 0x7f1100b3;

  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f1100b4;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f1100b5;

  public static final int mtrl_picker_a11y_next_month = 0x7f1100b6;

  public static final int mtrl_picker_a11y_prev_month = 0x7f1100b7;

  public static final int mtrl_picker_announce_current_selection = 0x7f1100b8;

  public static final int mtrl_picker_cancel = 0x7f1100b9;

  public static final int mtrl_picker_confirm = 0x7f1100ba;

  public static final int mtrl_picker_date_header_selected = 0x7f1100bb;

  public static final int mtrl_picker_date_header_title = 0x7f1100bc;

  public static final int mtrl_picker_date_header_unselected = 0x7f1100bd;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f1100be;

  public static final int mtrl_picker_invalid_format = 0x7f1100bf;

  public static final int mtrl_picker_invalid_format_example = 0x7f1100c0;

  public static final int mtrl_picker_invalid_format_use = 0x7f1100c1;

  public static final int mtrl_picker_invalid_range = 0x7f1100c2;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f1100c3;

  public static final int mtrl_picker_out_of_range = 0x7f1100c4;

  public static final int mtrl_picker_range_header_only_end_selected = 0x7f1100c5;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f1100c6;

  public static final int mtrl_picker_range_header_selected = 0x7f1100c7;

  public static final int mtrl_picker_range_header_title = 0x7f1100c8;

  public static final int mtrl_picker_range_header_unselected = 0x7f1100c9;

  public static final int mtrl_picker_save = 0x7f1100ca;

  public static final int mtrl_picker_text_input_date_hint = 0x7f1100cb;

  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f1100cc;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f1100cd;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f1100ce;

  public static final int mtrl_picker_text_input_month_abbr = 0x7f1100cf;

  public static final int mtrl_picker_text_input_year_abbr = 0x7f1100d0;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1100d1;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f1100d2;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f1100d3;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f1100d4;

  public static final int mtrl_timepicker_confirm = 0x7f1100d5;

  public static final int net_fetch_data = 0x7f1100d6;

  public static final int net_fetch_failed = 0x7f1100d7;

  public static final int net_reporting = 0x7f1100d8;

  /**
   * The twelve ocr_ ids are consecutive, from 0x7f1100d9 to 0x7f1100e4, and follow the three net_
   * ids, 0x7f1100d6 to 0x7f1100d8, with no gap.
   */
  public static final int ocr_auto_succeed = 0x7f1100d9;

  public static final int ocr_auto_timeout = 0x7f1100da;

  public static final int ocr_cam_begin_focus = 0x7f1100db;

  public static final int ocr_cam_blur = 0x7f1100dc;

  public static final int ocr_cam_end_focus = 0x7f1100dd;

  public static final int ocr_card_closer = 0x7f1100de;

  public static final int ocr_card_farer = 0x7f1100df;

  public static final int ocr_manual_succeed = 0x7f1100e0;

  public static final int ocr_no_card = 0x7f1100e1;

  public static final int ocr_pose_keep = 0x7f1100e2;

  public static final int ocr_switch_to_auto = 0x7f1100e3;

  public static final int ocr_switch_to_manual = 0x7f1100e4;

  /**
   * password_toggle_content_description and the four path_ names fill 0x7f1100e5 to 0x7f1100e9.
   * path_password_eye comes first as a prefix of the two path_password_eye_mask_ names.
   */
  public static final int password_toggle_content_description = 0x7f1100e5;

  public static final int path_password_eye = 0x7f1100e6;

  public static final int path_password_eye_mask_strike_through = 0x7f1100e7;

  public static final int path_password_eye_mask_visible = 0x7f1100e8;

  public static final int path_password_strike_through = 0x7f1100e9;

  public static final int pick_image_intent_chooser_title = 0x7f1100ea;

  /**
   * rationale_ask takes 0x7f1100ed, skipping 0x7f1100eb and 0x7f1100ec after
   * pick_image_intent_chooser_title. It comes before rationale_ask_again because a name sorts
   * before its own extensions.
   */
  public static final int rationale_ask = 0x7f1100ed;

  public static final int rationale_ask_again = 0x7f1100ee;

  /**
   * rst_failed and rst_succeed take 0x7f1100ef and 0x7f1100f0, right after rationale_ask_again.
   */
  public static final int rst_failed = 0x7f1100ef;

  public static final int rst_succeed = 0x7f1100f0;

  /**
   * search sorts before search_menu_title as its prefix and takes 0x7f1100f2; no constant holds
   * 0x7f1100f1.
   */
  public static final int search = 0x7f1100f2;

  public static final int search_menu_title = 0x7f1100f3;

  /**
   * Fifteen unused values, 0x7f1100f4 to 0x7f110102, lie between search_menu_title and this
   * 0x7f110103. The srl_ run then continues to 0x7f110113, 17 ids, with footer names before header
   * names because 'f' sorts before 'h'.
   */
  public static final int srl_component_falsify = 0x7f110103;

  public static final int srl_content_empty = 0x7f110104;

  public static final int srl_footer_failed = 0x7f110105;

  public static final int srl_footer_finish = 0x7f110106;

  public static final int srl_footer_loading = 0x7f110107;

  public static final int srl_footer_nothing = 0x7f110108;

  public static final int srl_footer_pulling = 0x7f110109;

  public static final int srl_footer_refreshing = 0x7f11010a;

  public static final int srl_footer_release = 0x7f11010b;

  public static final int srl_header_failed = 0x7f11010c;

  public static final int srl_header_finish = 0x7f11010d;

  public static final int srl_header_loading = 0x7f11010e;

  public static final int srl_header_pulling = 0x7f11010f;

  public static final int srl_header_refreshing = 0x7f110110;

  public static final int srl_header_release = 0x7f110111;

  public static final int srl_header_secondary = 0x7f110112;

  public static final int srl_header_update = 0x7f110113;

  /**
   * status_bar_notification_info_overflow, at 0x7f110114, directly follows the last srl_ id,
   * srl_header_update.
   */
  public static final int status_bar_notification_info_overflow = 0x7f110114;

  /**
   * title_settings_dialog sits at 0x7f11011f, ten values past
   * status_bar_notification_info_overflow, and no constant here holds any of those ten.
   */
  public static final int title_settings_dialog = 0x7f11011f;

  /**
   * txt_ comes before txy_ because 't' sorts before 'y'. Together they run from 0x7f110120 to
   * 0x7f110131 with no gap, 18 ids.
   */
  public static final int txt_inner_sdk_ocr = 0x7f110120;

  public static final int txt_user_cancel_ocr = 0x7f110121;

  public static final int txy_ai_camera_close_error = 0x7f110122;

  public static final int txy_ai_camera_open_error = 0x7f110123;

  public static final int txy_ai_camera_preview_error = 0x7f110124;

  public static final int txy_ocr_error_result_txt = 0x7f110125;

  public static final int txy_ocr_tip_bank_card = 0x7f110126;

  public static final int txy_ocr_tip_business_card = 0x7f110127;

  public static final int txy_ocr_tip_car_card = 0x7f110128;

  public static final int txy_ocr_tip_car_vin = 0x7f110129;

  public static final int txy_ocr_tip_default_txt = 0x7f11012a;

  public static final int txy_ocr_tip_driver_license = 0x7f11012b;

  public static final int txy_ocr_tip_hold_in_kuang = 0x7f11012c;

  public static final int txy_ocr_tip_id_card = 0x7f11012d;

  public static final int txy_ocr_tip_ml_id_card = 0x7f11012e;

  public static final int txy_ocr_tip_please = 0x7f11012f;

  public static final int txy_ocr_tip_vehicle_license = 0x7f110130;

  public static final int txy_ocr_txt_identify = 0x7f110131;

  /**
   * xw_ptr_pull_to_refresh jumps to 0x7f11013f, leaving 13 values, 0x7f110132 to 0x7f11013e,
   * unused here.
   */
  public static final int xw_ptr_pull_to_refresh = 0x7f11013f;

  /**
   * The four zxing_ ids, 0x7f110140 to 0x7f110143, end the class, and zxing_msg_default_status
   * holds its highest value.
   */
  public static final int zxing_app_name = 0x7f110140;

  public static final int zxing_button_ok = 0x7f110141;

  public static final int zxing_msg_camera_framework_bug = 0x7f110142;

  public static final int zxing_msg_default_status = 0x7f110143;

  /**
   * Together with the final class, this private constructor keeps the type a holder of static
   * constants that is never instantiated or extended.
   */
  private R$string() {}
}
