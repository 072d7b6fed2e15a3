/*
 * Holds int constants that Android resource lookups such as Resources.getDrawable take as ids for
 * mipmap entries, one public static final field per entry, with no methods and no state. Each
 * field is a compile-time constant, so javac copies its literal into every class that reads it,
 * and a changed value reaches a caller only after that caller is recompiled. Fields are sorted by
 * name and their values rise in the same order, from 0x7f0e0012 to 0x7f0e01c4. The values have
 * gaps, so two fields that are next to each other cannot be assumed to differ by one.
 */
package com.selveno.bdelements;

public final class R$mipmap {
  public static final int asdk_icon_xw_ptr_arrow = 0x7f0e0012;

  public static final int asdk_icon_xw_ptr_loading = 0x7f0e0013;

  public static final int audio_close_btn = 0x7f0e0014;

  public static final int audio_next_btn = 0x7f0e0015;

  public static final int audio_pause_btn = 0x7f0e0016;

  public static final int audio_play_btn = 0x7f0e0017;

  /**
   * The bdplayer_ group is contiguous, with 17 ids running from 0x7f0e001b here to 0x7f0e002b at
   * bdplayer_volume. The field before it ends at 0x7f0e0017, so no constant in this class holds
   * 0x7f0e0018 to 0x7f0e001a.
   */
  public static final int bdplayer_bg_loading = 0x7f0e001b;

  /**
   * Names sort as plain strings, so bdplayer_bottom_pause comes before bdplayer_bottom_play,
   * because 'a' sorts before 'l', and it gets the smaller id: 0x7f0e001c against 0x7f0e001d. The
   * center_pause and center_play pair follows the same rule.
   */
  public static final int bdplayer_bottom_pause = 0x7f0e001c;

  public static final int bdplayer_bottom_play = 0x7f0e001d;

  public static final int bdplayer_brightness = 0x7f0e001e;

  public static final int bdplayer_center_pause = 0x7f0e001f;

  public static final int bdplayer_center_play = 0x7f0e0020;

  public static final int bdplayer_icon_back = 0x7f0e0021;

  public static final int bdplayer_icon_full_screen = 0x7f0e0022;

  public static final int bdplayer_icon_narrow = 0x7f0e0023;

  public static final int bdplayer_icon_pause = 0x7f0e0024;

  public static final int bdplayer_icon_small_screen = 0x7f0e0025;

  public static final int bdplayer_icon_start = 0x7f0e0026;

  public static final int bdplayer_icon_volume = 0x7f0e0027;

  public static final int bdplayer_icon_volume_hover = 0x7f0e0028;

  public static final int bdplayer_pause_btn = 0x7f0e0029;

  public static final int bdplayer_tv = 0x7f0e002a;

  public static final int bdplayer_volume = 0x7f0e002b;

  public static final int busy_connection = 0x7f0e0038;

  public static final int card_back = 0x7f0e003e;

  public static final int card_front = 0x7f0e003f;

  public static final int card_fuzzy = 0x7f0e0040;

  public static final int card_info = 0x7f0e0041;

  public static final int card_light = 0x7f0e0042;

  public static final int card_part = 0x7f0e0043;

  public static final int card_right = 0x7f0e0044;

  public static final int card_upload = 0x7f0e0045;

  public static final int card_wrong = 0x7f0e0046;

  public static final int close_black = 0x7f0e0052;

  public static final int close_white = 0x7f0e0053;

  public static final int delete = 0x7f0e0066;

  public static final int downsave = 0x7f0e0081;

  public static final int element_anchor_bg = 0x7f0e0082;

  public static final int element_anchor_bg_cover = 0x7f0e0083;

  public static final int element_anchor_dialog_bg = 0x7f0e0084;

  public static final int element_anchor_person = 0x7f0e0085;

  public static final int element_anchor_text1 = 0x7f0e0086;

  public static final int element_anchor_text2 = 0x7f0e0087;

  public static final int element_anchor_text3 = 0x7f0e0088;

  public static final int element_anchor_text_bg = 0x7f0e0089;

  public static final int fa_home = 0x7f0e008a;

  public static final int fiction_search_background = 0x7f0e008c;

  public static final int fiction_video_cover = 0x7f0e008d;

  public static final int home_back = 0x7f0e009d;

  public static final int hot_1 = 0x7f0e009e;

  /**
   * Because ordering is by string, hot_10 falls between hot_1 and hot_2 and takes 0x7f0e009f. The
   * numeric suffix therefore does not follow id order: hot_2 is 0x7f0e00a0 and hot_9 is
   * 0x7f0e00a7. Adding n-1 to hot_1's id gives hot_10 for n = 2, not hot_2.
   */
  public static final int hot_10 = 0x7f0e009f;

  public static final int hot_2 = 0x7f0e00a0;

  public static final int hot_3 = 0x7f0e00a1;

  public static final int hot_4 = 0x7f0e00a2;

  public static final int hot_5 = 0x7f0e00a3;

  public static final int hot_6 = 0x7f0e00a4;

  public static final int hot_7 = 0x7f0e00a5;

  public static final int hot_8 = 0x7f0e00a6;

  public static final int hot_9 = 0x7f0e00a7;

  /**
   * No constant here takes 0x7f0e00a8, so hot_title does not directly follow the hot_ numbered
   * run.
   */
  public static final int hot_title = 0x7f0e00a9;

  public static final int hot_voice_bg = 0x7f0e00aa;

  public static final int hot_voice_read_back = 0x7f0e00ab;

  public static final int hot_voice_read_bg = 0x7f0e00ac;

  public static final int hot_voice_tb = 0x7f0e00ad;

  public static final int ic_launcher = 0x7f0e00ae;

  public static final int ic_launcher_round = 0x7f0e00af;

  public static final int message_diandan = 0x7f0e00e2;

  public static final int message_duiwu = 0x7f0e00e3;

  public static final int message_renwu = 0x7f0e00e4;

  public static final int message_shenhe = 0x7f0e00e5;

  public static final int message_xinyuan = 0x7f0e00e6;

  public static final int message_xitong = 0x7f0e00e7;

  /**
   * The nav_ ids are sparse: 0x7f0e00f0, f1, f3, f6, f9, fa, fb, fc and fe. These ids cannot be
   * walked by adding one.
   */
  public static final int nav_back_nor = 0x7f0e00f0;

  public static final int nav_back_white = 0x7f0e00f1;

  public static final int nav_btn_back_hei = 0x7f0e00f3;

  public static final int nav_btn_close_nor = 0x7f0e00f6;

  public static final int nav_btn_edit_close = 0x7f0e00f9;

  public static final int nav_btn_share_nor = 0x7f0e00fa;

  public static final int nav_btn_share_white = 0x7f0e00fb;

  public static final int nav_icon_search_gray = 0x7f0e00fc;

  public static final int nav_search_icon = 0x7f0e00fe;

  public static final int net_err = 0x7f0e00ff;

  public static final int not_logged_in_icon = 0x7f0e0104;

  public static final int photo_default = 0x7f0e0110;

  public static final int photo_default_circle = 0x7f0e0111;

  public static final int pic_loading = 0x7f0e0112;

  public static final int qrcode_default_grid_scan_line = 0x7f0e0137;

  public static final int qrcode_default_scan_line = 0x7f0e0138;

  public static final int re_play = 0x7f0e013e;

  public static final int re_voice = 0x7f0e013f;

  public static final int report_icon = 0x7f0e0142;

  public static final int salient_icon_start = 0x7f0e0151;

  public static final int search_element_icon = 0x7f0e0157;

  public static final int search_his_clear = 0x7f0e0159;

  public static final int search_voice_log = 0x7f0e015b;

  /**
   * 0x7f0e0165 is skipped between share_icon_copy and share_icon_pengyouquan, a gap inside a
   * single name group.
   */
  public static final int share_icon_collect_nor = 0x7f0e0162;

  public static final int share_icon_collect_sel = 0x7f0e0163;

  public static final int share_icon_copy = 0x7f0e0164;

  public static final int share_icon_pengyouquan = 0x7f0e0166;

  public static final int share_icon_refresh = 0x7f0e0167;

  public static final int share_icon_wechat = 0x7f0e0168;

  public static final int short_video_play_btn = 0x7f0e0170;

  public static final int synthesis_bg = 0x7f0e017f;

  public static final int text_list_spot = 0x7f0e0196;

  public static final int top_pic = 0x7f0e019a;

  public static final int update_close = 0x7f0e01a7;

  public static final int update_top = 0x7f0e01a8;

  public static final int vioce_dialog_personnel = 0x7f0e01b7;

  public static final int voice = 0x7f0e01b8;

  public static final int voice_play = 0x7f0e01b9;

  public static final int vol_card_bg = 0x7f0e01ba;

  /**
   * The nine weather_ ids are consecutive, from 0x7f0e01bc through 0x7f0e01c4. weather_wind_iocn
   * comes last and holds the highest value in the class.
   */
  public static final int weather_cloud_icon = 0x7f0e01bc;

  public static final int weather_fine_icon = 0x7f0e01bd;

  public static final int weather_frog_icon = 0x7f0e01be;

  public static final int weather_haze_icon = 0x7f0e01bf;

  public static final int weather_overcast_icon = 0x7f0e01c0;

  public static final int weather_rain_icon = 0x7f0e01c1;

  public static final int weather_sleet_icon = 0x7f0e01c2;

  public static final int weather_snow_icon = 0x7f0e01c3;

  public static final int weather_wind_iocn = 0x7f0e01c4;

  /**
   * The private constructor and the final class stop instantiation and subclassing, so the fields
   * are reached only statically.
   */
  private R$mipmap() {}
}
