/*
 * Maps names to int identifiers for Android string resources as public static final constants,
 * with no methods or state. The declarations are both alphabetical by name and ascending by value,
 * running from 2131820544 to 2131820867. That range spans 324 numbers but holds only 206
 * constants, leaving 118 values unused in gaps, so no identifier can be computed from another. As
 * compile-time constants, the values are copied into referring classes when those classes compile,
 * so a changed value here reaches a caller only once the caller is compiled again.
 */
package com.selveno.bdlive;

public final class R$string {
    /**
     * This is the lowest value in the class; the ascending order is kept only by how the lines
     * were written, since the language checks neither the order nor the uniqueness of constant
     * values.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    /**
     * This constant ends an unbroken run: the 27 constants from abc_action_bar_home_description to
     * here take every value from 2131820544 to 2131820570, one each.
     */
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * After 2131820570 the sequence jumps to 2131820574, skipping three values; the next line
     * skips three more to reach 2131820578.
     */
    public static final int app_name = 2131820574;
    public static final int appbar_scrolling_view_behavior = 2131820578;
    public static final int bottom_sheet_behavior = 2131820579;
    public static final int bottomsheet_action_expand_halfway = 2131820580;
    /**
     * The step from 2131820580 to 2131820583 skips two values, so adjacent names do not always
     * differ by one.
     */
    public static final int character_counter_content_description = 2131820583;
    public static final int character_counter_overflowed_content_description = 2131820584;
    public static final int character_counter_pattern = 2131820585;
    public static final int chip_text = 2131820586;
    public static final int clear_text_end_icon_content_description = 2131820587;
    /**
     * One value, 2131820588, is unused between the previous constant and this one.
     */
    public static final int crop_image_activity_no_permissions = 2131820589;
    public static final int crop_image_activity_title = 2131820590;
    public static final int crop_image_menu_crop = 2131820591;
    public static final int crop_image_menu_flip = 2131820592;
    public static final int crop_image_menu_flip_horizontally = 2131820593;
    public static final int crop_image_menu_flip_vertically = 2131820594;
    public static final int crop_image_menu_rotate_left = 2131820595;
    public static final int crop_image_menu_rotate_right = 2131820596;
    /**
     * The value 2131820597 is skipped here, after which 56 constants take every value from
     * 2131820599 to 2131820654 without a gap.
     */
    public static final int error_icon_content_description = 2131820598;
    /**
     * Within the unbroken run starting here, neighboring values differ by exactly one, yet nothing
     * in the class marks where a run begins or ends, so each value must be treated as independent.
     */
    public static final int exo_controls_cc_disabled_description = 2131820599;
    public static final int exo_controls_cc_enabled_description = 2131820600;
    public static final int exo_controls_custom_playback_speed = 2131820601;
    public static final int exo_controls_fastforward_description = 2131820602;
    public static final int exo_controls_fullscreen_enter_description = 2131820603;
    public static final int exo_controls_fullscreen_exit_description = 2131820604;
    public static final int exo_controls_hide = 2131820605;
    public static final int exo_controls_next_description = 2131820606;
    public static final int exo_controls_overflow_hide_description = 2131820607;
    public static final int exo_controls_overflow_show_description = 2131820608;
    public static final int exo_controls_pause_description = 2131820609;
    public static final int exo_controls_play_description = 2131820610;
    public static final int exo_controls_playback_speed = 2131820611;
    public static final int exo_controls_previous_description = 2131820612;
    public static final int exo_controls_repeat_all_description = 2131820613;
    public static final int exo_controls_repeat_off_description = 2131820614;
    public static final int exo_controls_repeat_one_description = 2131820615;
    public static final int exo_controls_rewind_description = 2131820616;
    public static final int exo_controls_seek_bar_description = 2131820617;
    public static final int exo_controls_settings_description = 2131820618;
    public static final int exo_controls_show = 2131820619;
    public static final int exo_controls_shuffle_off_description = 2131820620;
    public static final int exo_controls_shuffle_on_description = 2131820621;
    public static final int exo_controls_stop_description = 2131820622;
    public static final int exo_controls_time_placeholder = 2131820623;
    public static final int exo_controls_vr_description = 2131820624;
    /**
     * Reading this field from another class does not trigger initialization of R$string, because
     * Java resolves a reference to a constant variable at compile time.
     */
    public static final int exo_download_completed = 2131820625;
    public static final int exo_download_description = 2131820626;
    public static final int exo_download_downloading = 2131820627;
    public static final int exo_download_failed = 2131820628;
    public static final int exo_download_notification_channel_name = 2131820629;
    public static final int exo_download_paused = 2131820630;
    public static final int exo_download_paused_for_network = 2131820631;
    public static final int exo_download_paused_for_wifi = 2131820632;
    public static final int exo_download_removing = 2131820633;
    public static final int exo_item_list = 2131820634;
    public static final int exo_track_bitrate = 2131820635;
    public static final int exo_track_mono = 2131820636;
    public static final int exo_track_resolution = 2131820637;
    public static final int exo_track_role_alternate = 2131820638;
    public static final int exo_track_role_closed_captions = 2131820639;
    public static final int exo_track_role_commentary = 2131820640;
    public static final int exo_track_role_supplementary = 2131820641;
    public static final int exo_track_selection_auto = 2131820642;
    public static final int exo_track_selection_none = 2131820643;
    public static final int exo_track_selection_title_audio = 2131820644;
    public static final int exo_track_selection_title_text = 2131820645;
    public static final int exo_track_selection_title_video = 2131820646;
    public static final int exo_track_stereo = 2131820647;
    public static final int exo_track_surround = 2131820648;
    public static final int exo_track_surround_5_point_1 = 2131820649;
    public static final int exo_track_surround_7_point_1 = 2131820650;
    public static final int exo_track_unknown = 2131820651;
    public static final int exposed_dropdown_menu_content_description = 2131820652;
    public static final int fab_transformation_scrim_behavior = 2131820653;
    public static final int fab_transformation_sheet_behavior = 2131820654;
    /**
     * Two values, 2131820655 and 2131820656, go unused before this constant, and seven more,
     * 2131820658 through 2131820664, go unused before the next one.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131820657;
    public static final int icon_content_description = 2131820665;
    public static final int item_view_role_description = 2131820666;
    /**
     * This field can serve as a case label or as an annotation element value because it is a
     * constant variable; a switch over these ids fails to compile if two cases share a value.
     */
    public static final int label = 2131820667;
    /**
     * The jump from 2131820667 to 2131820677 leaves nine values unused; fifteen constants then run
     * without a break up to 2131820691.
     */
    public static final int m3_ref_typeface_brand_medium = 2131820677;
    public static final int m3_ref_typeface_brand_regular = 2131820678;
    public static final int m3_ref_typeface_plain_medium = 2131820679;
    public static final int m3_ref_typeface_plain_regular = 2131820680;
    public static final int m3_sys_motion_easing_emphasized = 2131820681;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131820682;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131820683;
    public static final int m3_sys_motion_easing_emphasized_path_data = 2131820684;
    public static final int m3_sys_motion_easing_legacy = 2131820685;
    public static final int m3_sys_motion_easing_legacy_accelerate = 2131820686;
    public static final int m3_sys_motion_easing_legacy_decelerate = 2131820687;
    public static final int m3_sys_motion_easing_linear = 2131820688;
    public static final int m3_sys_motion_easing_standard = 2131820689;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131820690;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131820691;
    /**
     * The values 2131820692 and 2131820693 are skipped; from here, 20 constants run unbroken to
     * 2131820713.
     */
    public static final int material_clock_display_divider = 2131820694;
    public static final int material_clock_toggle_content_description = 2131820695;
    public static final int material_hour_selection = 2131820696;
    public static final int material_hour_suffix = 2131820697;
    public static final int material_minute_selection = 2131820698;
    public static final int material_minute_suffix = 2131820699;
    public static final int material_motion_easing_accelerated = 2131820700;
    public static final int material_motion_easing_decelerated = 2131820701;
    public static final int material_motion_easing_emphasized = 2131820702;
    public static final int material_motion_easing_linear = 2131820703;
    public static final int material_motion_easing_standard = 2131820704;
    public static final int material_slider_range_end = 2131820705;
    public static final int material_slider_range_start = 2131820706;
    public static final int material_timepicker_am = 2131820707;
    public static final int material_timepicker_clock_mode_description = 2131820708;
    public static final int material_timepicker_hour = 2131820709;
    public static final int material_timepicker_minute = 2131820710;
    public static final int material_timepicker_pm = 2131820711;
    public static final int material_timepicker_select_time = 2131820712;
    public static final int material_timepicker_text_input_mode_description = 2131820713;
    /**
     * Eight values, 2131820714 through 2131820721, are unused before this one; then 36 constants
     * run unbroken to 2131820757.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820722;
    public static final int mtrl_chip_close_icon_content_description = 2131820723;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820724;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820725;
    public static final int mtrl_picker_a11y_next_month = 2131820726;
    public static final int mtrl_picker_a11y_prev_month = 2131820727;
    public static final int mtrl_picker_announce_current_selection = 2131820728;
    public static final int mtrl_picker_cancel = 2131820729;
    public static final int mtrl_picker_confirm = 2131820730;
    public static final int mtrl_picker_date_header_selected = 2131820731;
    public static final int mtrl_picker_date_header_title = 2131820732;
    public static final int mtrl_picker_date_header_unselected = 2131820733;
    public static final int mtrl_picker_day_of_week_column_header = 2131820734;
    public static final int mtrl_picker_invalid_format = 2131820735;
    public static final int mtrl_picker_invalid_format_example = 2131820736;
    public static final int mtrl_picker_invalid_format_use = 2131820737;
    public static final int mtrl_picker_invalid_range = 2131820738;
    public static final int mtrl_picker_navigate_to_year_description = 2131820739;
    /**
     * No constant here is zero or negative, since every value sits between 2131820544 and
     * 2131820867, so a zero int never equals any of these identifiers.
     */
    public static final int mtrl_picker_out_of_range = 2131820740;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820741;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820742;
    public static final int mtrl_picker_range_header_selected = 2131820743;
    public static final int mtrl_picker_range_header_title = 2131820744;
    public static final int mtrl_picker_range_header_unselected = 2131820745;
    public static final int mtrl_picker_save = 2131820746;
    public static final int mtrl_picker_text_input_date_hint = 2131820747;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820748;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820749;
    public static final int mtrl_picker_text_input_day_abbr = 2131820750;
    public static final int mtrl_picker_text_input_month_abbr = 2131820751;
    public static final int mtrl_picker_text_input_year_abbr = 2131820752;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820753;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820754;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820755;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820756;
    public static final int mtrl_timepicker_confirm = 2131820757;
    /**
     * This is one of two fifteen-value gaps: 2131820758 through 2131820772 lie unused between the
     * previous constant and this one.
     */
    public static final int password_toggle_content_description = 2131820773;
    public static final int path_password_eye = 2131820774;
    public static final int path_password_eye_mask_strike_through = 2131820775;
    public static final int path_password_eye_mask_visible = 2131820776;
    public static final int path_password_strike_through = 2131820777;
    public static final int pick_image_intent_chooser_title = 2131820778;
    /**
     * Eight values, 2131820779 through 2131820786, are unused here, and fifteen more, 2131820788
     * through 2131820802, go unused before the next line.
     */
    public static final int search_menu_title = 2131820787;
    /**
     * From here, 18 constants take every value from 2131820803 to 2131820820.
     */
    public static final int srl_component_falsify = 2131820803;
    public static final int srl_content_empty = 2131820804;
    public static final int srl_footer_failed = 2131820805;
    public static final int srl_footer_finish = 2131820806;
    public static final int srl_footer_loading = 2131820807;
    public static final int srl_footer_nothing = 2131820808;
    public static final int srl_footer_pulling = 2131820809;
    public static final int srl_footer_refreshing = 2131820810;
    public static final int srl_footer_release = 2131820811;
    public static final int srl_header_failed = 2131820812;
    public static final int srl_header_finish = 2131820813;
    public static final int srl_header_loading = 2131820814;
    public static final int srl_header_pulling = 2131820815;
    public static final int srl_header_refreshing = 2131820816;
    public static final int srl_header_release = 2131820817;
    public static final int srl_header_secondary = 2131820818;
    public static final int srl_header_update = 2131820819;
    public static final int status_bar_notification_info_overflow = 2131820820;
    /**
     * This is the largest gap in the class: 42 values, 2131820821 through 2131820862, lie unused
     * before this one.
     */
    public static final int xw_ptr_pull_to_refresh = 2131820863;
    public static final int zxing_app_name = 2131820864;
    public static final int zxing_button_ok = 2131820865;
    public static final int zxing_msg_camera_framework_bug = 2131820866;
    /**
     * This is the highest value in the class, 2131820867; the lowest xml constant, 2132017154,
     * lies far above it, so the two ranges do not overlap.
     */
    public static final int zxing_msg_default_status = 2131820867;

    /**
     * The constructor is private and empty, so no instance can be made outside this class, and all
     * members are static.
     */
    private R$string() {
    }
}
