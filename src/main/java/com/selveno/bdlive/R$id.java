/*
 * Defines a flat table of named int constants inside a final class that cannot be instantiated,
 * and nothing else: there are no methods, no mutable state and no required call order. Code
 * elsewhere reads the values as static fields, such as R$id.exo_play, and compares or passes them
 * as plain ints. Because each field is static, final and set from a literal, Java treats it as a
 * constant variable, so the compiler copies the number straight into each class that uses it.
 * Changing a value here only reaches a dependent class once that class is recompiled.
 */
package com.selveno.bdlive;

/**
 * Only static constants live here. The class is final and its sole constructor is private, so no
 * code outside it can create or subclass an instance. Every field is a compile-time constant, so a
 * constant can serve as a case label in a switch. Two constants sharing one value would make such
 * a switch fail to compile with a duplicate label.
 */
public final class R$id {
    /**
     * Names run in character-code order, which places every all-uppercase or capitalised name,
     * BOTTOM_END through Translate, ahead of the lowercase ones starting at above_views. Each
     * value is a positive ten-digit number starting 21313. A caller that treats 0 or a negative
     * int as "no constant" therefore cannot match any entry. The first entry holds 2131361793 and
     * the last, zxing_viewfinder_view, holds 2131363640. That spread of 1,848 possible values
     * covers only 763 constants, so many numbers in between are unused.
     */
    public static final int BOTTOM_END = 2131361793;
    public static final int BOTTOM_START = 2131361794;
    /**
     * The values skip numbers. BOTTOM_START holds 2131361794 and the next constant,
     * CropOverlayView, holds 2131361797, so 2131361795 and 2131361796 belong to no field here.
     * Code must not step from one constant to the next by adding 1, and must not treat the range
     * between two values as a list of members.
     */
    public static final int CropOverlayView = 2131361797;
    public static final int CropProgressBar = 2131361798;
    public static final int FixedBehind = 2131361800;
    public static final int FixedFront = 2131361801;
    public static final int ImageView_image = 2131361803;
    public static final int MatchLayout = 2131361805;
    public static final int NO_DEBUG = 2131361806;
    public static final int SHOW_ALL = 2131361808;
    public static final int SHOW_PATH = 2131361809;
    public static final int SHOW_PROGRESS = 2131361810;
    /**
     * Java names are case-sensitive, so Scale and the lowercase scale further down are two
     * separate fields. Scale holds 2131361812 and scale holds 2131363176. Mixing them up compiles
     * without any warning but yields a different number.
     */
    public static final int Scale = 2131361812;
    public static final int TOP_END = 2131361813;
    public static final int TOP_START = 2131361814;
    public static final int Translate = 2131361815;
    public static final int above_views = 2131361818;
    public static final int accelerate = 2131361825;
    public static final int accessibility_action_clickable_span = 2131361826;
    /**
     * Constants whose names end in digits are sorted as text, not as numbers, and values rise in
     * that text order. So accessibility_custom_action_0 is 2131361827, _1 is 2131361828, _10 is
     * 2131361829, and _2 only comes after _19, at 2131361839. Computing an entry as base plus
     * index therefore goes wrong: 2131361827 + 2 gives the value of _10, not _2. A caller that
     * needs the n-th entry must pick the named field, for example through an explicit array in
     * index order. The group has 32 members, suffixes 0 through 31.
     */
    public static final int accessibility_custom_action_0 = 2131361827;
    public static final int accessibility_custom_action_1 = 2131361828;
    public static final int accessibility_custom_action_10 = 2131361829;
    public static final int accessibility_custom_action_11 = 2131361830;
    public static final int accessibility_custom_action_12 = 2131361831;
    public static final int accessibility_custom_action_13 = 2131361832;
    public static final int accessibility_custom_action_14 = 2131361833;
    public static final int accessibility_custom_action_15 = 2131361834;
    public static final int accessibility_custom_action_16 = 2131361835;
    public static final int accessibility_custom_action_17 = 2131361836;
    public static final int accessibility_custom_action_18 = 2131361837;
    public static final int accessibility_custom_action_19 = 2131361838;
    public static final int accessibility_custom_action_2 = 2131361839;
    public static final int accessibility_custom_action_20 = 2131361840;
    public static final int accessibility_custom_action_21 = 2131361841;
    public static final int accessibility_custom_action_22 = 2131361842;
    public static final int accessibility_custom_action_23 = 2131361843;
    public static final int accessibility_custom_action_24 = 2131361844;
    public static final int accessibility_custom_action_25 = 2131361845;
    public static final int accessibility_custom_action_26 = 2131361846;
    public static final int accessibility_custom_action_27 = 2131361847;
    public static final int accessibility_custom_action_28 = 2131361848;
    public static final int accessibility_custom_action_29 = 2131361849;
    public static final int accessibility_custom_action_3 = 2131361850;
    public static final int accessibility_custom_action_30 = 2131361851;
    public static final int accessibility_custom_action_31 = 2131361852;
    public static final int accessibility_custom_action_4 = 2131361853;
    public static final int accessibility_custom_action_5 = 2131361854;
    public static final int accessibility_custom_action_6 = 2131361855;
    public static final int accessibility_custom_action_7 = 2131361856;
    public static final int accessibility_custom_action_8 = 2131361857;
    public static final int accessibility_custom_action_9 = 2131361858;
    /**
     * action0 sorts ahead of actionDown because the digit 0 has a lower character code than any
     * letter. In the same way, actionUp sorts ahead of action_bar because uppercase letters come
     * before the underscore. The value order follows these name positions, not any meaning of the
     * names.
     */
    public static final int action0 = 2131361861;
    public static final int actionDown = 2131361862;
    public static final int actionDownUp = 2131361863;
    public static final int actionUp = 2131361864;
    public static final int action_bar = 2131361865;
    public static final int action_bar_activity_content = 2131361866;
    public static final int action_bar_container = 2131361867;
    public static final int action_bar_root = 2131361869;
    public static final int action_bar_spinner = 2131361870;
    public static final int action_bar_subtitle = 2131361871;
    public static final int action_bar_title = 2131361872;
    public static final int action_container = 2131361873;
    public static final int action_context_bar = 2131361874;
    public static final int action_divider = 2131361875;
    public static final int action_image = 2131361876;
    public static final int action_menu_divider = 2131361878;
    public static final int action_menu_presenter = 2131361879;
    public static final int action_mode_bar = 2131361880;
    public static final int action_mode_bar_stub = 2131361881;
    public static final int action_mode_close_button = 2131361882;
    public static final int action_text = 2131361884;
    public static final int actions = 2131361886;
    public static final int activity_chooser_view_content = 2131361887;
    /**
     * Between add, 2131361888, and alertTitle, 2131361906, seventeen numbers are unused. This is
     * one of the larger gaps near the top, and it is another reason never to derive one of these
     * values from a neighbour.
     */
    public static final int add = 2131361888;
    public static final int alertTitle = 2131361906;
    public static final int aligned = 2131361907;
    public static final int all = 2131361908;
    public static final int allStates = 2131361909;
    public static final int always = 2131361913;
    public static final int anchor_list = 2131361916;
    public static final int and = 2131361918;
    public static final int animateToEnd = 2131361919;
    public static final int animateToStart = 2131361920;
    public static final int antiClockwise = 2131361921;
    public static final int anticipate = 2131361922;
    public static final int arc = 2131361929;
    public static final int article_list = 2131361941;
    public static final int article_more = 2131361942;
    public static final int asConfigured = 2131361944;
    public static final int async = 2131361945;
    public static final int audio_close_btn = 2131361952;
    public static final int audio_next_btn = 2131361953;
    public static final int audio_play_btn = 2131361954;
    public static final int audio_player = 2131361955;
    public static final int audio_player_container = 2131361956;
    public static final int audio_player_cover = 2131361957;
    public static final int audio_player_title = 2131361958;
    public static final int auto = 2131361959;
    public static final int autoComplete = 2131361960;
    public static final int autoCompleteToEnd = 2131361961;
    public static final int autoCompleteToStart = 2131361962;
    public static final int av_loading = 2131361966;
    public static final int back = 2131361974;
    public static final int back_btn = 2131361975;
    public static final int barrier = 2131361987;
    public static final int baseline = 2131361988;
    public static final int bdplayer_video_fullscreen_id = 2131361989;
    public static final int bdplayer_video_tiny_id = 2131361990;
    public static final int bdscreen_device_close = 2131361991;
    public static final int bdscreen_device_list = 2131361992;
    public static final int bdscreen_device_refresh = 2131361993;
    public static final int bdscreen_device_search_text = 2131361994;
    public static final int bdscreen_loading = 2131361995;
    public static final int below_views = 2131361998;
    public static final int bestChoice = 2131361999;
    public static final int bgaqrcode_camera_preview = 2131362000;
    public static final int blocking = 2131362005;
    public static final int bold = 2131362006;
    public static final int bottom = 2131362007;
    public static final int bottom_art_list = 2131362008;
    public static final int bottom_arts = 2131362009;
    public static final int bottom_container = 2131362010;
    public static final int bottom_seek_progress = 2131362014;
    public static final int bottom_with_pic_container = 2131362018;
    public static final int bounce = 2131362019;
    public static final int broadcast_cover = 2131362023;
    public static final int broadcast_program = 2131362024;
    public static final int btConfirm = 2131362027;
    public static final int btn = 2131362033;
    public static final int buttonPanel = 2131362043;
    public static final int button_line = 2131362044;
    public static final int callMeasure = 2131362053;
    public static final int cancel = 2131362062;
    public static final int cancel_action = 2131362063;
    public static final int cancel_button = 2131362064;
    public static final int carryVelocity = 2131362073;
    public static final int cbBottomPlay = 2131362074;
    public static final int center = 2131362075;
    public static final int centerCrop = 2131362076;
    public static final int centerInside = 2131362077;
    public static final int center_line = 2131362079;
    public static final int center_play = 2131362080;
    public static final int chain = 2131362083;
    public static final int chain2 = 2131362084;
    /**
     * Prefixes such as channel_ and chart_ only group the names by sort order. Within channel_,
     * channel_scroll_list is 2131362090 but channel_title jumps to 2131362096. Even within one
     * prefix the numbers are not guaranteed to be consecutive.
     */
    public static final int channel_icon = 2131362087;
    public static final int channel_name = 2131362088;
    public static final int channel_scroll = 2131362089;
    public static final int channel_scroll_list = 2131362090;
    public static final int channel_title = 2131362096;
    public static final int channels = 2131362097;
    public static final int chart = 2131362098;
    public static final int chart_content = 2131362099;
    public static final int chart_list = 2131362100;
    public static final int chart_live_send = 2131362101;
    public static final int chart_message = 2131362102;
    public static final int chart_send = 2131362103;
    public static final int checkbox = 2131362106;
    public static final int checked = 2131362107;
    /**
     * chip, chip1, chip2, chip3 and chip_group happen to hold five consecutive values, 2131362111
     * through 2131362115. That holds only because no other name sorts between them. Adding an
     * entry in that range would shift them, so code should reference each field by name rather
     * than computing chip1 + n.
     */
    public static final int chip = 2131362111;
    public static final int chip1 = 2131362112;
    public static final int chip2 = 2131362113;
    public static final int chip3 = 2131362114;
    public static final int chip_group = 2131362115;
    public static final int chronometer = 2131362116;
    public static final int circle_center = 2131362118;
    public static final int clear_text = 2131362133;
    public static final int click_num = 2131362134;
    public static final int clock = 2131362137;
    public static final int clockwise = 2131362138;
    public static final int close = 2131362139;
    public static final int closest = 2131362142;
    public static final int compress = 2131362170;
    public static final int confirm = 2131362175;
    public static final int confirm_button = 2131362176;
    public static final int constraint = 2131362177;
    public static final int container = 2131362178;
    public static final int container1 = 2131362179;
    public static final int content = 2131362181;
    public static final int contentPanel = 2131362182;
    public static final int contiguous = 2131362185;
    public static final int continuousVelocity = 2131362186;
    public static final int controlPlane = 2131362187;
    public static final int coordinator = 2131362189;
    /**
     * cos, 2131362190, and sin, 2131363282, far below, are plain ints with no numeric relation to
     * each other. Each name's position in the sort order alone fixes where its value falls.
     */
    public static final int cos = 2131362190;
    public static final int counterclockwise = 2131362194;
    public static final int cover = 2131362195;
    public static final int cover_pager = 2131362197;
    public static final int cropImageView = 2131362198;
    public static final int current = 2131362205;
    public static final int currentState = 2131362206;
    public static final int custom = 2131362208;
    public static final int customPanel = 2131362209;
    public static final int cut = 2131362210;
    public static final int date = 2131362211;
    public static final int dateHourMinute = 2131362212;
    public static final int dateTime = 2131362213;
    public static final int date_picker_actions = 2131362215;
    public static final int date_table = 2131362216;
    public static final int dbv_custom = 2131362218;
    public static final int deal_text = 2131362219;
    public static final int decelerate = 2131362220;
    public static final int decelerateAndComplete = 2131362221;
    public static final int decor_content_parent = 2131362222;
    public static final int default_activity_button = 2131362223;
    public static final int deltaRelative = 2131362227;
    public static final int describe = 2131362230;
    public static final int design_bottom_sheet = 2131362234;
    public static final int design_menu_item_action_area = 2131362235;
    public static final int design_menu_item_action_area_stub = 2131362236;
    public static final int design_menu_item_text = 2131362237;
    public static final int design_navigation_view = 2131362238;
    public static final int device_name = 2131362240;
    public static final int dialog_button = 2131362245;
    public static final int disclaimer = 2131362265;
    public static final int disjoint = 2131362266;
    public static final int divider = 2131362269;
    public static final int divider_space = 2131362274;
    public static final int dragAnticlockwise = 2131362280;
    public static final int dragClockwise = 2131362281;
    public static final int dragDown = 2131362282;
    public static final int dragEnd = 2131362283;
    public static final int dragLeft = 2131362284;
    public static final int dragRight = 2131362285;
    public static final int dragStart = 2131362286;
    public static final int dragUp = 2131362287;
    public static final int dropdown_editable = 2131362292;
    public static final int dropdown_menu = 2131362293;
    public static final int dropdown_noneditable = 2131362294;
    public static final int easeIn = 2131362299;
    public static final int easeInOut = 2131362300;
    public static final int easeOut = 2131362301;
    public static final int east = 2131362302;
    public static final int edit_query = 2131362306;
    public static final int edit_text_choose = 2131362308;
    public static final int edit_text_title = 2131362310;
    public static final int edittext_dropdown_editable = 2131362312;
    public static final int edittext_dropdown_noneditable = 2131362313;
    public static final int elastic = 2131362314;
    public static final int emjio = 2131362316;
    public static final int emoji = 2131362317;
    public static final int emoji_board = 2131362318;
    /**
     * end, 2131362320, and endToStart, 2131362321, are distinct from start, 2131363332, and
     * startToEnd, 2131363334. Paired names are not mirrored in value, so no arithmetic maps one
     * member of a pair to the other.
     */
    public static final int end = 2131362320;
    public static final int endToStart = 2131362321;
    public static final int end_padder = 2131362323;
    public static final int et_input_message = 2131362328;
    /**
     * The exo_ prefix runs without a break from exo_ad_overlay at 2131362332 to exo_vr at
     * 2131362380. That is 49 names holding 49 consecutive values. For example, exo_duration is
     * 2131362332 + 12 = 2131362344, matching its twelfth step after the first entry. The run is a
     * result of the current set of names, not a guarantee, so lookups should still go through the
     * fields.
     */
    public static final int exo_ad_overlay = 2131362332;
    public static final int exo_artwork = 2131362333;
    public static final int exo_audio_track = 2131362334;
    public static final int exo_basic_controls = 2131362335;
    public static final int exo_bottom_bar = 2131362336;
    public static final int exo_buffering = 2131362337;
    public static final int exo_center_controls = 2131362338;
    public static final int exo_check = 2131362339;
    public static final int exo_content_frame = 2131362340;
    public static final int exo_controller = 2131362341;
    public static final int exo_controller_placeholder = 2131362342;
    public static final int exo_controls_background = 2131362343;
    public static final int exo_duration = 2131362344;
    public static final int exo_error_message = 2131362345;
    public static final int exo_extra_controls = 2131362346;
    public static final int exo_extra_controls_scroll_view = 2131362347;
    public static final int exo_ffwd = 2131362348;
    public static final int exo_ffwd_with_amount = 2131362349;
    public static final int exo_fullscreen = 2131362350;
    public static final int exo_icon = 2131362351;
    public static final int exo_main_text = 2131362352;
    public static final int exo_minimal_controls = 2131362353;
    public static final int exo_minimal_fullscreen = 2131362354;
    public static final int exo_next = 2131362355;
    public static final int exo_overflow_hide = 2131362356;
    public static final int exo_overflow_show = 2131362357;
    public static final int exo_overlay = 2131362358;
    public static final int exo_pause = 2131362359;
    public static final int exo_play = 2131362360;
    public static final int exo_play_pause = 2131362361;
    public static final int exo_playback_speed = 2131362362;
    public static final int exo_position = 2131362363;
    public static final int exo_prev = 2131362364;
    public static final int exo_progress = 2131362365;
    public static final int exo_progress_placeholder = 2131362366;
    public static final int exo_repeat_toggle = 2131362367;
    public static final int exo_rew = 2131362368;
    public static final int exo_rew_with_amount = 2131362369;
    public static final int exo_settings = 2131362370;
    public static final int exo_settings_listview = 2131362371;
    public static final int exo_shuffle = 2131362372;
    public static final int exo_shutter = 2131362373;
    public static final int exo_sub_text = 2131362374;
    public static final int exo_subtitle = 2131362375;
    public static final int exo_subtitles = 2131362376;
    public static final int exo_text = 2131362377;
    public static final int exo_time = 2131362378;
    public static final int exo_track_selection_view = 2131362379;
    public static final int exo_vr = 2131362380;
    public static final int expand_activities_button = 2131362381;
    public static final int expanded_menu = 2131362382;
    public static final int fa_tab_name = 2131362389;
    public static final int fade = 2131362391;
    /**
     * Names that spell numbers do not hold those numbers. fifteen is 2131362399, five is
     * 2131362413, one is 2131362926, ten is 2131363390, thirty is 2131363418 and twenty is
     * 2131363510. Code that needs the counts themselves must map from these constants explicitly,
     * never parse the name or use the value as a count.
     */
    public static final int fifteen = 2131362399;
    public static final int fill = 2131362400;
    public static final int filled = 2131362406;
    public static final int fit = 2131362407;
    public static final int fitCenter = 2131362408;
    public static final int fitEnd = 2131362409;
    public static final int fitStart = 2131362410;
    public static final int fitXY = 2131362412;
    public static final int five = 2131362413;
    public static final int fixed = 2131362414;
    public static final int fixed_height = 2131362415;
    public static final int fixed_width = 2131362416;
    public static final int flip = 2131362418;
    public static final int floating = 2131362426;
    public static final int forever = 2131362440;
    public static final int fragment_container = 2131362446;
    public static final int fragment_container_view_tag = 2131362447;
    public static final int frost = 2131362451;
    public static final int fullscreen_header = 2131362461;
    public static final int ghost_view = 2131362470;
    public static final int ghost_view_holder = 2131362471;
    public static final int glide_custom_view_target_tag = 2131362472;
    public static final int gone = 2131362479;
    public static final int grid = 2131362484;
    public static final int ground = 2131362490;
    public static final int group_divider = 2131362491;
    public static final int guideline = 2131362495;
    public static final int header_title = 2131362501;
    public static final int home = 2131362512;
    public static final int honorRequest = 2131362514;
    public static final int horizontal = 2131362515;
    public static final int horizontal_only = 2131362516;
    public static final int icon = 2131362530;
    public static final int icon_group = 2131362533;
    public static final int ignore = 2131362541;
    public static final int ignoreRequest = 2131362542;
    public static final int image = 2131362543;
    public static final int image_view = 2131362557;
    public static final int imgHead = 2131362566;
    public static final int imgOperation = 2131362568;
    public static final int img_layout = 2131362571;
    public static final int immediateStop = 2131362573;
    public static final int included = 2131362574;
    public static final int info = 2131362575;
    public static final int invisible = 2131362579;
    public static final int inward = 2131362595;
    public static final int italic = 2131362599;
    public static final int item_touch_helper_previous_elevation = 2131362600;
    public static final int ivRefreshIcon = 2131362601;
    public static final int ivVolume = 2131362602;
    public static final int jumpToEnd = 2131362607;
    public static final int jumpToStart = 2131362608;
    public static final int labeled = 2131362609;
    public static final int layout = 2131362611;
    public static final int layout_bottom = 2131362612;
    public static final int layout_top = 2131362613;
    public static final int left = 2131362615;
    public static final int leftToRight = 2131362616;
    public static final int line = 2131362626;
    /**
     * line is 2131362626, line1 is 2131362627 and line3 is 2131362629. No line2 field exists here,
     * and 2131362628 is unused. A loop building line1 + k would land on that unused number for k =
     * 1.
     */
    public static final int line1 = 2131362627;
    public static final int line3 = 2131362629;
    public static final int line_container = 2131362631;
    public static final int linear = 2131362634;
    public static final int list = 2131362636;
    public static final int listMode = 2131362642;
    public static final int list_item = 2131362643;
    public static final int live_bottom = 2131362649;
    public static final int live_cover = 2131362650;
    public static final int live_line = 2131362651;
    public static final int live_new_article_cover = 2131362652;
    public static final int live_new_article_long = 2131362653;
    public static final int live_new_article_title = 2131362654;
    public static final int live_new_cover_container = 2131362655;
    public static final int live_play_back = 2131362656;
    public static final int live_play_page_title = 2131362657;
    public static final int live_player = 2131362658;
    public static final int live_square = 2131362659;
    public static final int live_top = 2131362660;
    public static final int live_view_title_text = 2131362661;
    public static final int llAlert = 2131362662;
    public static final int llOperation = 2131362663;
    public static final int llProgressTime = 2131362664;
    public static final int loading = 2131362668;
    public static final int loading_anim = 2131362669;
    public static final int logo = 2131362676;
    public static final int masked = 2131362685;
    public static final int match_constraint = 2131362686;
    public static final int match_parent = 2131362687;
    /**
     * The material_ group runs without a break from 2131362688 to 2131362706, nineteen names. Like
     * the other runs, this is only where the sort order puts them.
     */
    public static final int material_clock_display = 2131362688;
    public static final int material_clock_face = 2131362689;
    public static final int material_clock_hand = 2131362690;
    public static final int material_clock_period_am_button = 2131362691;
    public static final int material_clock_period_pm_button = 2131362692;
    public static final int material_clock_period_toggle = 2131362693;
    public static final int material_hour_text_input = 2131362694;
    public static final int material_hour_tv = 2131362695;
    public static final int material_label = 2131362696;
    public static final int material_minute_text_input = 2131362697;
    public static final int material_minute_tv = 2131362698;
    public static final int material_textinput_timepicker = 2131362699;
    public static final int material_timepicker_cancel_button = 2131362700;
    public static final int material_timepicker_container = 2131362701;
    public static final int material_timepicker_edit_text = 2131362702;
    public static final int material_timepicker_mode_button = 2131362703;
    public static final int material_timepicker_ok_button = 2131362704;
    public static final int material_timepicker_view = 2131362705;
    public static final int material_value_index = 2131362706;
    public static final int matrix = 2131362707;
    public static final int mdescribe = 2131362708;
    public static final int media_actions = 2131362709;
    public static final int media_controller_compat_view_tag = 2131362710;
    /**
     * message, 2131362781, sits 71 numbers after media_controller_compat_view_tag, 2131362710.
     * This is the widest gap in this part of the list, so the values cannot be used as dense array
     * indices without a very sparse array.
     */
    public static final int message = 2131362781;
    public static final int middle = 2131362789;
    public static final int mini = 2131362791;
    public static final int month_grid = 2131362803;
    public static final int month_navigation_bar = 2131362804;
    public static final int month_navigation_fragment_toggle = 2131362805;
    public static final int month_navigation_next = 2131362806;
    public static final int month_navigation_previous = 2131362807;
    public static final int month_title = 2131362808;
    public static final int more_article = 2131362810;
    public static final int motion_base = 2131362815;
    public static final int msg = 2131362816;
    /**
     * The mtrl_ prefix holds 23 consecutive values, 2131362821 through 2131362843. Code switching
     * on these should list each case by name rather than test a numeric range, because a new mtrl_
     * name would shift the range.
     */
    public static final int mtrl_anchor_parent = 2131362821;
    public static final int mtrl_calendar_day_selector_frame = 2131362822;
    public static final int mtrl_calendar_days_of_week = 2131362823;
    public static final int mtrl_calendar_frame = 2131362824;
    public static final int mtrl_calendar_main_pane = 2131362825;
    public static final int mtrl_calendar_months = 2131362826;
    public static final int mtrl_calendar_selection_frame = 2131362827;
    public static final int mtrl_calendar_text_input_frame = 2131362828;
    public static final int mtrl_calendar_year_selector_frame = 2131362829;
    public static final int mtrl_card_checked_layer_id = 2131362830;
    public static final int mtrl_child_content_container = 2131362831;
    public static final int mtrl_internal_children_alpha_tag = 2131362832;
    public static final int mtrl_motion_snapshot_view = 2131362833;
    public static final int mtrl_picker_fullscreen = 2131362834;
    public static final int mtrl_picker_header = 2131362835;
    public static final int mtrl_picker_header_selection_text = 2131362836;
    public static final int mtrl_picker_header_title_and_selection = 2131362837;
    public static final int mtrl_picker_header_toggle = 2131362838;
    public static final int mtrl_picker_text_input_date = 2131362839;
    public static final int mtrl_picker_text_input_range_end = 2131362840;
    public static final int mtrl_picker_text_input_range_start = 2131362841;
    public static final int mtrl_picker_title_text = 2131362842;
    public static final int mtrl_view_tag_bottom_padding = 2131362843;
    public static final int multiply = 2131362846;
    public static final int name = 2131362858;
    public static final int navigation_bar_item_active_indicator_view = 2131362865;
    public static final int navigation_bar_item_icon_container = 2131362866;
    public static final int navigation_bar_item_icon_view = 2131362867;
    public static final int navigation_bar_item_labels_group = 2131362868;
    public static final int navigation_bar_item_large_label_view = 2131362869;
    public static final int navigation_bar_item_small_label_view = 2131362870;
    public static final int navigation_header_container = 2131362871;
    public static final int never = 2131362874;
    public static final int neverCompleteToEnd = 2131362875;
    public static final int neverCompleteToStart = 2131362876;
    public static final int news_title = 2131362883;
    public static final int no = 2131362887;
    public static final int noState = 2131362889;
    public static final int no_program_describe = 2131362899;
    public static final int no_program_logo = 2131362900;
    public static final int no_program_name = 2131362901;
    public static final int no_program_play_btn = 2131362902;
    public static final int no_program_play_icon = 2131362903;
    /**
     * none, 2131362908, and normal, 2131362909, are neighbouring ints only by sort order. A check
     * such as value == none compares with 2131362908 alone, so no other constant can match it.
     */
    public static final int none = 2131362908;
    public static final int normal = 2131362909;
    public static final int north = 2131362911;
    public static final int notification_background = 2131362913;
    public static final int notification_main_column = 2131362914;
    public static final int notification_main_column_container = 2131362915;
    public static final int off = 2131362921;
    public static final int on = 2131362923;
    public static final int onTouch = 2131362925;
    public static final int one = 2131362926;
    public static final int options = 2131362929;
    public static final int outline = 2131362935;
    public static final int outward = 2131362936;
    public static final int oval = 2131362937;
    public static final int overshoot = 2131362942;
    public static final int packed = 2131362944;
    public static final int parallax = 2131362946;
    public static final int parent = 2131362947;
    public static final int parentPanel = 2131362948;
    public static final int parentRelative = 2131362949;
    public static final int parent_matrix = 2131362950;
    public static final int partialRect = 2131362951;
    public static final int password_toggle = 2131362953;
    public static final int path = 2131362954;
    public static final int pathRelative = 2131362955;
    public static final int pbOperation = 2131362956;
    public static final int percent = 2131362961;
    public static final int photo = 2131362970;
    public static final int pic = 2131362972;
    public static final int pin = 2131362987;
    public static final int play_btn = 2131362988;
    public static final int play_view = 2131362991;
    /**
     * player and player_container hold adjacent values, 2131362992 and 2131362993. The
     * player_hover_ names continue from 2131362995 after skipping 2131362994. Any code that walks
     * from one to the next by adding 1 would hit that unused number.
     */
    public static final int player = 2131362992;
    public static final int player_container = 2131362993;
    public static final int player_hover_change = 2131362995;
    public static final int player_hover_exist = 2131362996;
    public static final int player_hover_name = 2131362997;
    public static final int player_hover_play_btn = 2131362998;
    public static final int player_hover_seek_progress = 2131362999;
    public static final int player_image = 2131363000;
    public static final int player_layout = 2131363001;
    public static final int player_tab = 2131363002;
    public static final int player_time = 2131363003;
    public static final int playing_lod = 2131363004;
    public static final int position = 2131363007;
    public static final int postLayout = 2131363009;
    public static final int pre_line = 2131363011;
    public static final int privacy_policy = 2131363021;
    public static final int program_container = 2131363030;
    public static final int program_double_list = 2131363031;
    public static final int program_double_list_logo = 2131363032;
    public static final int program_double_list_name = 2131363033;
    public static final int program_double_list_playing = 2131363034;
    public static final int program_double_title = 2131363035;
    public static final int program_icon = 2131363036;
    public static final int program_name = 2131363037;
    public static final int program_scroll = 2131363038;
    public static final int program_scroll_list = 2131363039;
    public static final int program_scroll_play_icon = 2131363040;
    public static final int program_scroll_title = 2131363041;
    public static final int program_single_list = 2131363042;
    public static final int program_single_title = 2131363043;
    public static final int progress = 2131363044;
    public static final int progress_circular = 2131363045;
    public static final int progress_container = 2131363046;
    public static final int progress_horizontal = 2131363047;
    public static final int provinceAndCity = 2131363048;
    public static final int radio = 2131363071;
    public static final int readnum = 2131363082;
    public static final int rect = 2131363087;
    public static final int rectangle = 2131363088;
    public static final int rectangles = 2131363089;
    public static final int recyclerview = 2131363090;
    public static final int refresh = 2131363091;
    public static final int refreshProgress = 2131363092;
    public static final int refuse = 2131363093;
    public static final int refuse_message = 2131363094;
    public static final int report = 2131363127;
    public static final int report_close = 2131363129;
    public static final int report_confirm = 2131363130;
    public static final int report_layout = 2131363131;
    public static final int report_types = 2131363132;
    public static final int retry = 2131363135;
    public static final int reverseSawtooth = 2131363137;
    public static final int right = 2131363138;
    public static final int rightToLeft = 2131363139;
    public static final int right_icon = 2131363140;
    public static final int right_side = 2131363141;
    public static final int rl_inputdlg_view = 2131363145;
    public static final int rl_outside_view = 2131363146;
    public static final int root_layout = 2131363148;
    public static final int rotate_left = 2131363149;
    public static final int rotate_right = 2131363150;
    public static final int rounded = 2131363151;
    /**
     * row_index_key, 2131363152, is an ordinary int constant like the others. Using it wherever an
     * int key is expected compares by value, so it matches only itself among the fields listed
     * here.
     */
    public static final int row_index_key = 2131363152;
    public static final int save = 2131363170;
    public static final int save_non_transition_alpha = 2131363172;
    public static final int save_overlay_view = 2131363173;
    public static final int sawtooth = 2131363175;
    public static final int scale = 2131363176;
    public static final int screen = 2131363182;
    public static final int screen_full = 2131363183;
    public static final int screen_projection = 2131363184;
    public static final int scroll = 2131363186;
    public static final int scrollIndicatorDown = 2131363187;
    public static final int scrollIndicatorUp = 2131363188;
    public static final int scrollView = 2131363189;
    public static final int scroll_choose_list = 2131363193;
    public static final int scroll_choose_text = 2131363194;
    public static final int scroll_view = 2131363195;
    public static final int scrollable = 2131363196;
    public static final int search_badge = 2131363198;
    public static final int search_bar = 2131363199;
    public static final int search_button = 2131363203;
    public static final int search_close_btn = 2131363205;
    public static final int search_edit_frame = 2131363207;
    public static final int search_go_btn = 2131363209;
    public static final int search_mag_icon = 2131363215;
    public static final int search_plate = 2131363216;
    public static final int search_src_text = 2131363218;
    public static final int search_voice_btn = 2131363222;
    public static final int select_dialog_listview = 2131363228;
    public static final int select_line = 2131363229;
    public static final int selected = 2131363231;
    public static final int selection_type = 2131363235;
    public static final int send_emoji = 2131363238;
    public static final int send_text = 2131363241;
    public static final int share_btn = 2131363250;
    public static final int share_btn_top = 2131363251;
    public static final int sharedValueSet = 2131363252;
    public static final int sharedValueUnset = 2131363253;
    public static final int shortcut = 2131363266;
    public static final int sin = 2131363282;
    public static final int single_domain_describe = 2131363283;
    public static final int single_domain_logo = 2131363284;
    public static final int single_domain_name = 2131363285;
    public static final int single_domain_play_btn = 2131363286;
    public static final int skipped = 2131363291;
    public static final int slide = 2131363292;
    public static final int snackbar_action = 2131363295;
    public static final int snackbar_text = 2131363296;
    public static final int source = 2131363303;
    public static final int south = 2131363305;
    public static final int spacer = 2131363306;
    public static final int special_effects_controller_view_tag = 2131363309;
    public static final int spherical_gl_surface_view = 2131363310;
    public static final int spline = 2131363311;
    public static final int split_action_bar = 2131363312;
    public static final int spread = 2131363313;
    public static final int spread_inside = 2131363314;
    public static final int spring = 2131363315;
    public static final int square = 2131363316;
    public static final int src_atop = 2131363317;
    public static final int src_in = 2131363318;
    public static final int src_over = 2131363319;
    public static final int srl_classics_arrow = 2131363320;
    public static final int srl_classics_center = 2131363321;
    public static final int srl_classics_progress = 2131363322;
    public static final int srl_classics_title = 2131363323;
    public static final int srl_classics_update = 2131363324;
    public static final int srl_tag = 2131363325;
    public static final int standard = 2131363328;
    public static final int start = 2131363332;
    public static final int startHorizontal = 2131363333;
    public static final int startToEnd = 2131363334;
    public static final int startVertical = 2131363335;
    public static final int start_layout = 2131363336;
    public static final int staticLayout = 2131363337;
    public static final int staticPostLayout = 2131363338;
    public static final int status_bar_latest_event_content = 2131363340;
    public static final int stop = 2131363342;
    public static final int stretch = 2131363343;
    public static final int submenuarrow = 2131363345;
    public static final int submit_area = 2131363347;
    public static final int surface_view = 2131363354;
    public static final int swipe_refresh_layout = 2131363356;
    public static final int tabMode = 2131363364;
    /**
     * The tag_ group starts at tag, 2131363371, and rises by one through
     * tag_accessibility_pane_title, 2131363375. It then skips 2131363376 and resumes at
     * tag_on_apply_window_listener, 2131363377, continuing to 2131363385. A gap can open even
     * inside one prefix.
     */
    public static final int tag = 2131363371;
    public static final int tag_accessibility_actions = 2131363372;
    public static final int tag_accessibility_clickable_spans = 2131363373;
    public static final int tag_accessibility_heading = 2131363374;
    public static final int tag_accessibility_pane_title = 2131363375;
    public static final int tag_on_apply_window_listener = 2131363377;
    public static final int tag_on_receive_content_listener = 2131363378;
    public static final int tag_on_receive_content_mime_types = 2131363379;
    public static final int tag_screen_reader_focusable = 2131363380;
    public static final int tag_state_description = 2131363381;
    public static final int tag_transition_group = 2131363382;
    public static final int tag_unhandled_key_event_manager = 2131363383;
    public static final int tag_unhandled_key_listeners = 2131363384;
    public static final int tag_window_insets_animation_callback = 2131363385;
    public static final int ten = 2131363390;
    public static final int test_checkbox_android_button_tint = 2131363391;
    public static final int test_checkbox_app_button_tint = 2131363392;
    public static final int test_radiobutton_android_button_tint = 2131363393;
    public static final int test_radiobutton_app_button_tint = 2131363394;
    /**
     * text is 2131363395 and text2 is 2131363397, with 2131363396 unused. textSpacerNoButtons then
     * jumps to 2131363400. These neighbours are no more related numerically than any other pair.
     */
    public static final int text = 2131363395;
    public static final int text2 = 2131363397;
    public static final int textSpacerNoButtons = 2131363400;
    public static final int textSpacerNoTitle = 2131363401;
    public static final int text_input_end_icon = 2131363405;
    public static final int text_input_error_icon = 2131363406;
    public static final int text_input_start_icon = 2131363407;
    public static final int textinput_counter = 2131363410;
    public static final int textinput_error = 2131363411;
    public static final int textinput_helper_text = 2131363412;
    public static final int textinput_placeholder = 2131363413;
    public static final int textinput_prefix_text = 2131363414;
    public static final int textinput_suffix_text = 2131363415;
    public static final int texture_view = 2131363416;
    public static final int thirty = 2131363418;
    public static final int time = 2131363419;
    public static final int title = 2131363433;
    public static final int titleDividerNoCustom = 2131363439;
    public static final int title_template = 2131363452;
    public static final int top = 2131363461;
    public static final int topPanel = 2131363462;
    public static final int total = 2131363471;
    public static final int touch_outside = 2131363472;
    public static final int transition_current_scene = 2131363475;
    public static final int transition_layout_save = 2131363476;
    public static final int transition_position = 2131363477;
    public static final int transition_scene_layoutid_cache = 2131363478;
    public static final int transition_transform = 2131363479;
    public static final int triangle = 2131363481;
    public static final int tvAlert = 2131363484;
    public static final int tvConfirm = 2131363487;
    public static final int tvProgressTime = 2131363492;
    public static final int tvRefreshTitle = 2131363493;
    public static final int tvTitle = 2131363494;
    public static final int tv_list_logo = 2131363498;
    public static final int tv_list_playing = 2131363499;
    public static final int tv_player = 2131363501;
    public static final int tv_program = 2131363502;
    public static final int tv_test = 2131363506;
    public static final int twenty = 2131363510;
    public static final int type_text = 2131363519;
    public static final int unchecked = 2131363521;
    public static final int uniform = 2131363522;
    public static final int unlabeled = 2131363523;
    public static final int up = 2131363524;
    /**
     * The upush_notification_ names fill ten consecutive values, 2131363526 through 2131363535.
     * The run ends there, and user_agreement resumes at 2131363540.
     */
    public static final int upush_notification_app_name = 2131363526;
    public static final int upush_notification_banner = 2131363527;
    public static final int upush_notification_content = 2131363528;
    public static final int upush_notification_content_layout = 2131363529;
    public static final int upush_notification_date = 2131363530;
    public static final int upush_notification_large_iv = 2131363531;
    public static final int upush_notification_shade_iv = 2131363532;
    public static final int upush_notification_small_icon = 2131363533;
    public static final int upush_notification_title = 2131363534;
    public static final int upush_notification_top_layout = 2131363535;
    public static final int user_agreement = 2131363540;
    public static final int user_content = 2131363544;
    public static final int user_head = 2131363547;
    public static final int user_name = 2131363550;
    public static final int user_sex = 2131363551;
    public static final int user_time = 2131363552;
    public static final int version_name = 2131363558;
    public static final int vert_line = 2131363559;
    public static final int vertical = 2131363561;
    public static final int vertical_only = 2131363562;
    public static final int video_cover = 2131363563;
    public static final int video_decoder_gl_surface_view = 2131363564;
    public static final int view_offset_helper = 2131363577;
    public static final int view_pager = 2131363578;
    public static final int view_transition = 2131363579;
    public static final int view_tree_lifecycle_owner = 2131363580;
    public static final int view_tree_saved_state_registry_owner = 2131363582;
    public static final int view_tree_view_model_store_owner = 2131363583;
    public static final int visible = 2131363584;
    public static final int visible_removing_fragment_view_tag = 2131363585;
    /**
     * week, 2131363599, and west, 2131363600, are adjacent only because their names sort next to
     * each other. east, north and south, the other compass names, sit far apart at 2131362302,
     * 2131362911 and 2131363305.
     */
    public static final int week = 2131363599;
    public static final int west = 2131363600;
    public static final int when_playing = 2131363601;
    public static final int withinBounds = 2131363603;
    public static final int wrap = 2131363608;
    public static final int wrap_content = 2131363609;
    public static final int wrap_content_constrained = 2131363610;
    public static final int x_left = 2131363612;
    public static final int x_right = 2131363613;
    public static final int yearMonthDay = 2131363623;
    public static final int yearMonthDayHourMinute = 2131363624;
    public static final int yes = 2131363625;
    public static final int zero_corner_chip = 2131363626;
    public static final int zoom = 2131363627;
    /**
     * The zxing_ entries close the table with thirteen consecutive values, 2131363628 through
     * 2131363640. The last of these is the final field in the class. A name added after
     * zxing_viewfinder_view in sort order would take a higher number.
     */
    public static final int zxing_back_button = 2131363628;
    public static final int zxing_barcode_scanner = 2131363629;
    public static final int zxing_barcode_surface = 2131363630;
    public static final int zxing_camera_closed = 2131363631;
    public static final int zxing_camera_error = 2131363632;
    public static final int zxing_decode = 2131363633;
    public static final int zxing_decode_failed = 2131363634;
    public static final int zxing_decode_succeeded = 2131363635;
    public static final int zxing_possible_result_points = 2131363636;
    public static final int zxing_preview_failed = 2131363637;
    public static final int zxing_prewiew_size_ready = 2131363638;
    public static final int zxing_status_view = 2131363639;
    public static final int zxing_viewfinder_view = 2131363640;

    /**
     * A private, empty constructor stops code outside the class from creating instances. Since
     * every member is static, no instance would serve any purpose.
     */
    private R$id() {
    }
}
