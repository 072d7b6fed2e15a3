/*
 * Maps each listed name to a fixed int value through public static final fields of a final class
 * that cannot be instantiated, so callers read the values only as R$mipmap.name and nothing
 * changes at runtime. Each field is a compile-time constant, so the Java compiler copies its
 * number into every class that reads it instead of loading it from this class. All values are
 * distinct and rise in the same order as the names, from 2131623936 for addr_loc to 2131624392 for
 * you.
 */
package com.selveno.bdarticles;

public final class R$mipmap {
    /**
     * Private and empty, so no code outside this class can create an instance, and the class
     * itself never does; the fields are reached only statically.
     */
    private R$mipmap() {
    }

    /**
     * Because this is a constant expression, changing the number here affects only classes
     * compiled afterwards; a class built earlier keeps 2131623936 inlined until it is recompiled.
     */
    public static final int addr_loc = 2131623936;
    /**
     * One above addr_loc (2131623936 + 1 = 2131623937), so a test such as id == addr_loc never
     * matches this field.
     */
    public static final int addr_loc_s = 2131623937;
    /**
     * Values are not consecutive across the whole list: addr_loc_s is 2131623937 and this is
     * 2131623940, so one constant cannot be derived from the one before it by adding one.
     */
    public static final int anchor_fire_nor = 2131623940;
    public static final int anchor_fire_sel = 2131623941;
    public static final int article_voice_top = 2131623950;
    public static final int asdk_ic_close_black = 2131623951;
    public static final int asdk_icon_xw_ptr_arrow = 2131623954;
    public static final int asdk_icon_xw_ptr_loading = 2131623955;
    public static final int audio_close_btn = 2131623956;
    public static final int audio_next_btn = 2131623957;
    public static final int audio_pause_btn = 2131623958;
    public static final int audio_play_btn = 2131623959;
    /**
     * The bdplayer_ fields hold 2131623963 through 2131623979 with no number skipped, 17 fields
     * for 17 values in line order.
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
    /**
     * Jumps to 2131623992, thirteen past bdplayer_volume, so a range check written for the
     * bdplayer_ block (2131623963 to 2131623979) excludes this field.
     */
    public static final int busy_connection = 2131623992;
    public static final int card_back = 2131623998;
    public static final int card_front = 2131623999;
    public static final int card_fuzzy = 2131624000;
    public static final int card_info = 2131624001;
    public static final int card_light = 2131624002;
    public static final int card_part = 2131624003;
    public static final int card_right = 2131624004;
    public static final int card_upload = 2131624005;
    public static final int card_wrong = 2131624006;
    /**
     * The two channel_read_top_ fields sit on adjacent values, 2131624008 and 2131624009.
     */
    public static final int channel_read_top_bg = 2131624008;
    public static final int channel_read_top_icon_default = 2131624009;
    public static final int close_black = 2131624018;
    public static final int close_white = 2131624019;
    public static final int comment_more = 2131624025;
    public static final int content_btn_appreciate_nor = 2131624030;
    public static final int content_btn_appreciate_sel = 2131624031;
    public static final int content_btn_collect_nor = 2131624032;
    public static final int content_btn_collect_sel = 2131624033;
    public static final int content_btn_comment_nor = 2131624034;
    public static final int content_btn_forward_nor = 2131624035;
    public static final int content_icon_comment = 2131624036;
    public static final int content_icon_comment_1 = 2131624037;
    public static final int dianzan_nor = 2131624041;
    public static final int dianzan_selr = 2131624042;
    /**
     * From digital_bg through digtal_search the values run 2131624043 to 2131624062, twenty
     * consecutive numbers for the twenty fields in line order.
     */
    public static final int digital_bg = 2131624043;
    public static final int digital_close_icon = 2131624044;
    public static final int digital_collect = 2131624045;
    public static final int digital_commit = 2131624046;
    public static final int digital_content_bg = 2131624047;
    public static final int digital_flash_bg = 2131624048;
    public static final int digital_flash_icon = 2131624049;
    public static final int digital_float_close = 2131624050;
    public static final int digital_float_pic = 2131624051;
    public static final int digital_list = 2131624052;
    public static final int digital_list_bg = 2131624053;
    public static final int digital_list_content = 2131624054;
    public static final int digital_list_icon = 2131624055;
    public static final int digital_list_top = 2131624056;
    public static final int digital_more = 2131624057;
    public static final int digital_pic1 = 2131624058;
    public static final int digital_recommed = 2131624059;
    public static final int digital_scan = 2131624060;
    public static final int digital_share = 2131624061;
    public static final int digtal_search = 2131624062;
    public static final int fenxiang = 2131624075;
    public static final int guanbi = 2131624086;
    /**
     * ic_launcher and ic_launcher_round hold adjacent values, 2131624110 and 2131624111.
     */
    public static final int ic_launcher = 2131624110;
    public static final int ic_launcher_round = 2131624111;
    public static final int liwu = 2131624128;
    public static final int lunbo1 = 2131624136;
    public static final int lunbo2 = 2131624137;
    public static final int lunbo3 = 2131624138;
    public static final int media_area_element_bg = 2131624141;
    public static final int message_diandan = 2131624162;
    public static final int message_duiwu = 2131624163;
    public static final int message_renwu = 2131624164;
    public static final int message_shenhe = 2131624165;
    public static final int message_xinyuan = 2131624166;
    public static final int message_xitong = 2131624167;
    /**
     * The four mission_ fields take 2131624170 to 2131624173 in line order, one apart each.
     */
    public static final int mission_broadcast = 2131624170;
    public static final int mission_head_bg = 2131624171;
    public static final int mission_middle_bg = 2131624172;
    public static final int mission_top_bg = 2131624173;
    public static final int nav_back_nor = 2131624176;
    public static final int nav_back_white = 2131624177;
    public static final int nav_btn_back_hei = 2131624179;
    public static final int nav_btn_close_nor = 2131624182;
    public static final int nav_btn_share_nor = 2131624186;
    public static final int nav_icon_search_gray = 2131624188;
    public static final int net_err = 2131624191;
    public static final int news_icon = 2131624192;
    public static final int no_data = 2131624195;
    public static final int not_logged_in_icon = 2131624196;
    public static final int pause_btn = 2131624204;
    public static final int photo_default = 2131624208;
    public static final int photo_default_circle = 2131624209;
    public static final int pic_loading = 2131624210;
    public static final int pinglun = 2131624212;
    public static final int porfile_icon_arrow_right = 2131624213;
    public static final int qiandao_nor = 2131624245;
    public static final int qiandao_sel = 2131624246;
    public static final int qrcode_default_grid_scan_line = 2131624247;
    public static final int qrcode_default_scan_line = 2131624248;
    public static final int remark_bg = 2131624256;
    public static final int renwu = 2131624257;
    public static final int report_icon = 2131624258;
    public static final int salient_icon_start = 2131624273;
    public static final int scan = 2131624276;
    public static final int share_icon_collect_nor = 2131624290;
    public static final int share_icon_collect_sel = 2131624291;
    public static final int share_icon_copy = 2131624292;
    public static final int share_icon_pengyouquan = 2131624294;
    public static final int share_icon_refresh = 2131624295;
    public static final int share_icon_wechat = 2131624296;
    /**
     * The six short_video_ fields hold 2131624301 to 2131624306 consecutively, so their order here
     * matches their numeric order.
     */
    public static final int short_video_back = 2131624301;
    public static final int short_video_bucket = 2131624302;
    public static final int short_video_more = 2131624303;
    public static final int short_video_play_btn = 2131624304;
    public static final int short_video_search = 2131624305;
    public static final int short_video_share = 2131624306;
    public static final int signed_bg = 2131624317;
    public static final int time_line_append_btn = 2131624343;
    public static final int time_line_bg = 2131624344;
    public static final int time_line_play_num_icon = 2131624345;
    public static final int update_close = 2131624359;
    public static final int update_top = 2131624360;
    public static final int viedio_appreciate_icon_nor = 2131624364;
    public static final int viedio_appreciate_icon_sel = 2131624365;
    public static final int viedio_btn_play = 2131624366;
    public static final int viedio_collect_icon_nor = 2131624367;
    public static final int viedio_collect_icon_sel = 2131624368;
    public static final int viedio_comment_btn_bai = 2131624369;
    public static final int viedio_icon_watch = 2131624373;
    public static final int vol_card_bg = 2131624378;
    public static final int wabcheng_jiangli = 2131624379;
    /**
     * The nine weather_ fields hold 2131624380 to 2131624388 in line order, directly after
     * wabcheng_jiangli at 2131624379.
     */
    public static final int weather_cloud_icon = 2131624380;
    public static final int weather_fine_icon = 2131624381;
    public static final int weather_frog_icon = 2131624382;
    public static final int weather_haze_icon = 2131624383;
    public static final int weather_overcast_icon = 2131624384;
    public static final int weather_rain_icon = 2131624385;
    public static final int weather_sleet_icon = 2131624386;
    public static final int weather_snow_icon = 2131624387;
    public static final int weather_wind_iocn = 2131624388;
    public static final int yaoqing = 2131624391;
    /**
     * Largest value in the class, 2131624392; it lies 15859255 below Integer.MAX_VALUE
     * (2147483647), so every literal here fits an int without a suffix or cast.
     */
    public static final int you = 2131624392;
}
