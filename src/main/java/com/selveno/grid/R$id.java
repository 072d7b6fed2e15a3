/*
 * Holds the int view ids used with findViewById. RtcActivity uses the big view container, the
 * member list, the tool view, the title, the time label and the camera reverse button. The private
 * constructor prevents any instance, so the class is only a namespace for these constants.
 */
package com.selveno.grid;

public final class R$id {
    public static final int big_view_container = 2131362004;
    public static final int camera_reverse_btn = 2131362056;
    public static final int camera_setting = 2131362057;
    public static final int date = 2131362211;
    public static final int dia_tool_view = 2131362241;
    public static final int grid_notification_center = 2131362485;
    public static final int grid_notification_content = 2131362486;
    public static final int grid_notification_hang_up = 2131362487;
    public static final int grid_notification_pick_up = 2131362488;
    public static final int grid_notification_title = 2131362489;
    public static final int hang_up = 2131362496;
    public static final int image = 2131362543;
    public static final int inviter_name = 2131362593;
    public static final int inviter_photo = 2131362594;
    public static final int list = 2131362636;
    public static final int mac_setting = 2131362681;
    public static final int message_describe = 2131362783;
    public static final int message_time = 2131362787;
    public static final int message_title = 2131362788;
    public static final int more = 2131362809;
    public static final int multi_user_list = 2131362844;
    public static final int no_camera = 2131362890;
    public static final int no_camera_text = 2131362891;
    public static final int pick_up = 2131362986;
    public static final int rtc_member_container = 2131363154;
    public static final int rtc_message_back = 2131363155;
    public static final int rtc_message_list = 2131363156;
    public static final int rtc_message_refresh = 2131363157;
    public static final int rtc_time = 2131363163;
    public static final int rtc_title = 2131363164;
    public static final int source = 2131363303;
    public static final int tag = 2131363371;
    public static final int title = 2131363433;

    private R$id() {
    }
}
