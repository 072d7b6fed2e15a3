/*
 * Lists named int constants for the app's mipmap resources, one public static final field per
 * image name, inside a final class with no state and no code that runs. A caller reads a field
 * such as ic_launcher to get the int it hands to a resource lookup. Every field is a compile-time
 * constant, so javac copies the number into each class that reads it, and a changed value only
 * reaches callers that are recompiled. Values rise strictly with the alphabetical order of the
 * names but skip numbers, so no id may be found by adding one to a neighbour.
 */
package com.selveno.bdcircle;

public final class R$mipmap {

  /**
   * The _nor and _sel pairs, here 2131623944 and 2131623945, are two separate constants. Code that
   * switches a control between its states reads both fields, since neither value is derived from
   * the other.
   */
  public static final int appreciate_btn_nor = 2131623944;
  public static final int appreciate_btn_sel = 2131623945;
  /**
   * A jump follows: appreciate_btn_sel is 2131623945 and asdk_ic_close_black is 2131623951, a gap
   * of six. Adding one to an id therefore does not reach the next name.
   */
  public static final int asdk_ic_close_black = 2131623951;
  public static final int asdk_ic_gray_message = 2131623952;
  public static final int asdk_ic_share = 2131623953;
  public static final int asdk_icon_xw_ptr_arrow = 2131623954;
  public static final int asdk_icon_xw_ptr_loading = 2131623955;
  public static final int audio_close_btn = 2131623956;
  public static final int audio_next_btn = 2131623957;
  public static final int audio_pause_btn = 2131623958;
  /**
   * Several play-button names have their own ids: audio_play_btn, bdplayer_bottom_play,
   * bdplayer_center_play and short_video_play_btn. Changing which field one screen reads leaves
   * the others unchanged.
   */
  public static final int audio_play_btn = 2131623959;
  public static final int baoliao = 2131623962;
  public static final int bdplayer_bg_loading = 2131623963;
  public static final int bdplayer_bottom_pause = 2131623964;
  public static final int bdplayer_bottom_play = 2131623965;
  public static final int bdplayer_brightness = 2131623966;
  public static final int bdplayer_center_pause = 2131623967;
  public static final int bdplayer_center_play = 2131623968;
  public static final int bdplayer_icon_back = 2131623969;
  public static final int bdplayer_icon_full_screen = 2131623970;
  public static final int bdplayer_icon_narrow = 2131623971;
  public static final int bdplayer_icon_pause = 2131623972;
  public static final int bdplayer_icon_small_screen = 2131623973;
  public static final int bdplayer_icon_start = 2131623974;
  public static final int bdplayer_icon_volume = 2131623975;
  public static final int bdplayer_icon_volume_hover = 2131623976;
  public static final int bdplayer_pause_btn = 2131623977;
  public static final int bdplayer_tv = 2131623978;
  public static final int bdplayer_volume = 2131623979;
  public static final int busy_connection = 2131623992;
  public static final int camera_btn_bai = 2131623993;
  public static final int camera_btn_hei = 2131623994;
  /**
   * Another jump, from camera_btn_hei at 2131623994 to close_black at 2131624018, shows that the
   * gaps can be large as well as small.
   */
  public static final int close_black = 2131624018;
  public static final int close_white = 2131624019;
  public static final int code_login_icon = 2131624020;
  public static final int collect_icon_nor = 2131624021;
  public static final int collect_icon_sel = 2131624022;
  public static final int comment_btn_1 = 2131624023;
  public static final int comment_btn_2 = 2131624024;
  public static final int comment_more = 2131624025;
  public static final int common_title_back = 2131624027;
  public static final int common_title_back_white = 2131624028;
  public static final int delete_btn = 2131624039;
  public static final int down_icon_nor = 2131624063;
  public static final int down_icon_sel = 2131624064;
  public static final int guanbi = 2131624086;
  /**
   * ic_launcher and ic_launcher_round differ by one, 2131624110 and 2131624111, yet they are
   * separate resources, and picking one field over the other selects a different image.
   */
  public static final int ic_launcher = 2131624110;
  public static final int ic_launcher_round = 2131624111;
  public static final int jg_login_icon = 2131624114;
  public static final int jubao = 2131624115;
  public static final int lahei = 2131624116;
  public static final int liwu = 2131624128;
  public static final int login_icon_wechat = 2131624131;
  public static final int mima_icon = 2131624169;
  public static final int mission_broadcast = 2131624170;
  public static final int mission_head_bg = 2131624171;
  public static final int mission_middle_bg = 2131624172;
  public static final int mission_top_bg = 2131624173;
  public static final int nav_back_nor = 2131624176;
  public static final int nav_back_white = 2131624177;
  public static final int nav_btn_back_bai = 2131624178;
  public static final int nav_btn_back_hei = 2131624179;
  public static final int nav_btn_close_nor = 2131624182;
  public static final int nav_btn_share_nor = 2131624186;
  public static final int nav_icon_search_gray = 2131624188;
  public static final int net_err = 2131624191;
  public static final int not_logged_in_icon = 2131624196;
  public static final int pic_loading = 2131624210;
  public static final int porfile_icon_arrow_right = 2131624213;
  public static final int porfile_icon_collect = 2131624214;
  public static final int porfile_icon_download = 2131624216;
  public static final int porfile_icon_history = 2131624217;
  public static final int porfile_icon_homepage = 2131624218;
  public static final int porfile_icon_mall = 2131624219;
  public static final int porfile_icon_news = 2131624220;
  public static final int porfile_icon_setting = 2131624221;
  public static final int porfile_icon_subscribe = 2131624222;
  /**
   * porfile_iconhomepage (2131624223) and porfile_icon_homepage (2131624218) differ only by an
   * underscore in the name, but their values are five apart. Each names its own resource, so
   * swapping them changes which image is read.
   */
  public static final int porfile_iconhomepage = 2131624223;
  public static final int qiandao_nor = 2131624245;
  public static final int qiandao_sel = 2131624246;
  public static final int qrcode_default_grid_scan_line = 2131624247;
  public static final int qrcode_default_scan_line = 2131624248;
  public static final int renwu = 2131624257;
  public static final int report_icon = 2131624258;
  public static final int salient_icon_start = 2131624273;
  public static final int scan = 2131624276;
  public static final int selector_video_icon = 2131624285;
  public static final int share_icon_bai = 2131624289;
  public static final int share_icon_collect_nor = 2131624290;
  public static final int share_icon_collect_sel = 2131624291;
  public static final int share_icon_copy = 2131624292;
  public static final int share_icon_hei = 2131624293;
  public static final int share_icon_pengyouquan = 2131624294;
  public static final int share_icon_refresh = 2131624295;
  public static final int share_icon_wechat = 2131624296;
  public static final int short_video_play_btn = 2131624304;
  public static final int shouji_icon = 2131624307;
  public static final int signed_bg = 2131624317;
  public static final int update_close = 2131624359;
  public static final int update_top = 2131624360;
  public static final int user_element_bg = 2131624363;
  public static final int viedio_appreciate_icon_nor = 2131624364;
  public static final int viedio_appreciate_icon_sel = 2131624365;
  public static final int viedio_collect_icon_nor = 2131624367;
  public static final int viedio_collect_icon_sel = 2131624368;
  public static final int viedio_comment_btn_bai = 2131624369;
  public static final int viedio_delete_btn = 2131624370;
  public static final int viedio_icon = 2131624371;
  public static final int wabcheng_jiangli = 2131624379;
  public static final int weather_cloud_icon = 2131624380;
  public static final int weather_fine_icon = 2131624381;
  public static final int weather_frog_icon = 2131624382;
  public static final int weather_haze_icon = 2131624383;
  public static final int weather_overcast_icon = 2131624384;
  public static final int weather_rain_icon = 2131624385;
  public static final int weather_sleet_icon = 2131624386;
  public static final int weather_snow_icon = 2131624387;
  /**
   * weather_wind_iocn must be referenced with this exact spelling; any other spelling fails to
   * compile rather than falling back to another icon.
   */
  public static final int weather_wind_iocn = 2131624388;
  public static final int wx_login_icon = 2131624389;
  public static final int yanzhengma_icon = 2131624390;
  public static final int yaoqing = 2131624391;
  public static final int you = 2131624392;

  /**
   * The private constructor stops any instance from being made, so the fields are reached only
   * through the class name, as in R$mipmap.ic_launcher.
   */
  private R$mipmap() {
  }
}
