/*
 * Maps names to int identifiers for Android mipmap resources. Each identifier is a public static
 * final constant, and the class has no methods and no state beyond these constants. Because each
 * field is set from an int literal, Java copies its value into every class that reads it when that
 * class is compiled, so callers hold the number itself and reading a field does not load this
 * class. The values lie between 2131623954 and 2131624388, which is below the lowest value in the
 * plurals, raw, string and xml constant classes, so no id here matches one of theirs.
 */
package com.selveno.bdlive;

/**
 * The class is final and its constructor is private, so it can be neither subclassed nor
 * instantiated; it serves only as a namespace for the constants.
 */
public final class R$mipmap {
    /**
     * Each value must stay unique within the class: two names sharing a number could not be told
     * apart, and using both as case labels in one switch would fail to compile as a duplicate
     * label.
     */
    public static final int asdk_icon_xw_ptr_arrow = 2131623954;
    public static final int asdk_icon_xw_ptr_loading = 2131623955;
    public static final int audio_close_btn = 2131623956;
    public static final int audio_next_btn = 2131623957;
    public static final int audio_pause_btn = 2131623958;
    public static final int audio_play_btn = 2131623959;
    public static final int audio_read_icon = 2131623960;
    /**
     * The values are not contiguous: the step from 2131623960 to 2131623963 skips two numbers, and
     * similar gaps occur further down, so no identifier can be derived from another by adding an
     * offset.
     */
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
    public static final int bdscreen_circle = 2131623980;
    public static final int bdscreen_close_device = 2131623981;
    public static final int bdscreen_gray_circle = 2131623982;
    public static final int bdscreen_hover_pause = 2131623983;
    public static final int bdscreen_hover_play = 2131623984;
    public static final int bdscreen_player_hover_bg = 2131623985;
    public static final int bdscreen_player_hover_change = 2131623986;
    public static final int bdscreen_player_hover_exist = 2131623987;
    public static final int bdscreen_red_circle = 2131623988;
    public static final int bdscreen_refresh_device = 2131623989;
    public static final int broadcast_icon = 2131623990;
    public static final int busy_connection = 2131623992;
    public static final int channel_scroll_icon_bg = 2131624010;
    public static final int close_black = 2131624018;
    public static final int close_white = 2131624019;
    public static final int h_emjio = 2131624087;
    public static final int h_live_num_click = 2131624088;
    public static final int ic_launcher = 2131624110;
    public static final int ic_launcher_round = 2131624111;
    public static final int iconly_light_circle = 2131624112;
    public static final int left_video_icon = 2131624118;
    public static final int live_pause_button = 2131624120;
    public static final int live_play_btn = 2131624121;
    public static final int live_play_page_back = 2131624122;
    public static final int live_title_pre_line = 2131624123;
    public static final int live_tv_bottom_left = 2131624124;
    public static final int live_tv_bottom_right = 2131624125;
    public static final int live_tv_top_left = 2131624126;
    public static final int live_tv_top_right = 2131624127;
    public static final int mianze = 2131624168;
    public static final int nav_back_nor = 2131624176;
    public static final int nav_back_white = 2131624177;
    public static final int nav_btn_back_hei = 2131624179;
    public static final int nav_btn_close_nor = 2131624182;
    public static final int nav_btn_close_white = 2131624183;
    public static final int nav_btn_share_nor = 2131624186;
    public static final int nav_more_share = 2131624189;
    public static final int net_err = 2131624191;
    public static final int news_icon = 2131624192;
    public static final int program_scroll_inner_nor = 2131624241;
    public static final int program_scroll_inner_sel = 2131624242;
    public static final int program_scroll_nor = 2131624243;
    public static final int program_scroll_sel = 2131624244;
    public static final int qrcode_default_grid_scan_line = 2131624247;
    public static final int qrcode_default_scan_line = 2131624248;
    public static final int report_icon = 2131624258;
    public static final int report_image = 2131624259;
    public static final int salient_icon_start = 2131624273;
    public static final int share_icon_collect_nor = 2131624290;
    public static final int share_icon_collect_sel = 2131624291;
    public static final int short_video_play_btn = 2131624304;
    public static final int tv_icon = 2131624356;
    public static final int update_close = 2131624359;
    public static final int update_top = 2131624360;
    public static final int viedio_icon_time_nor = 2131624372;
    public static final int weather_cloud_icon = 2131624380;
    public static final int weather_fine_icon = 2131624381;
    public static final int weather_frog_icon = 2131624382;
    public static final int weather_haze_icon = 2131624383;
    public static final int weather_overcast_icon = 2131624384;
    public static final int weather_rain_icon = 2131624385;
    public static final int weather_sleet_icon = 2131624386;
    public static final int weather_snow_icon = 2131624387;
    public static final int weather_wind_iocn = 2131624388;
    /**
     * From here the declaration order leaves numeric order: pic_loading at 2131624210 falls by
     * value between news_icon and program_scroll_inner_nor, and the last six run from 2131624287
     * to 2131624296; nothing in the class depends on the order of declaration.
     */
    public static final int pic_loading = 2131624210;
    public static final int sex_nan = 2131624287;
    public static final int sex_nv = 2131624288;
    public static final int share_icon_copy = 2131624292;
    public static final int share_icon_pengyouquan = 2131624294;
    public static final int share_icon_refresh = 2131624295;
    public static final int share_icon_wechat = 2131624296;

    /**
     * Nothing calls this constructor, and the class has no factory or instance members, so its
     * only effect is to block instantiation from other classes.
     */
    private R$mipmap() {
    }
}
