/*
 * Holds int identifiers as static fields of a final class whose only constructor is private, so it
 * is never instantiated and only read statically. Most fields have a literal hex initializer and
 * so are compile-time constants, which javac copies into every class that reads them; changing
 * such a value means recompiling those readers. The other fields are blank finals assigned once in
 * the static block at the end. They are read at run time, and reading one triggers class
 * initialization. None of them can be used as a switch case label or an annotation value. Every
 * literal here starts with 0x7f0a, and values rise as the names sort by character code, uppercase
 * first: Translate is 0x7f0a0017 and accelerate is 0x7f0a0021.
 */
package com.selveno.bdelements;

/**
 * The final modifier blocks subclassing, and the private constructor at the bottom blocks
 * instantiation; callers use the fields directly, as in R$id.back.
 */
public final class R$id {
  /**
   * This is the smallest value in the class, 0x7f0a0001, and it heads the uppercase names that
   * sort before every lowercase one.
   */
  public static final int BOTTOM_END = 0x7f0a0001;

  public static final int BOTTOM_START = 0x7f0a0002;

  public static final int Backward = 0x7f0a0003;

  public static final int CropOverlayView = 0x7f0a0005;

  public static final int CropProgressBar = 0x7f0a0006;

  public static final int FixedBehind = 0x7f0a0008;

  public static final int FixedFront = 0x7f0a0009;

  public static final int Forward = 0x7f0a000a;

  public static final int ImageView_image = 0x7f0a000b;

  public static final int MatchLayout = 0x7f0a000d;

  public static final int NO_DEBUG = 0x7f0a000e;

  public static final int SHOW_ALL = 0x7f0a0010;

  public static final int SHOW_PATH = 0x7f0a0011;

  public static final int SHOW_PROGRESS = 0x7f0a0012;

  public static final int Scale = 0x7f0a0014;

  public static final int TOP_END = 0x7f0a0015;

  public static final int TOP_START = 0x7f0a0016;

  public static final int Translate = 0x7f0a0017;

  public static final int accelerate = 0x7f0a0021;

  public static final int accessibility_action_clickable_span = 0x7f0a0022;

  public static final int accessibility_custom_action_0 = 0x7f0a0023;

  public static final int accessibility_custom_action_1 = 0x7f0a0024;

  public static final int accessibility_custom_action_10 = 0x7f0a0025;

  public static final int accessibility_custom_action_11 = 0x7f0a0026;

  public static final int accessibility_custom_action_12 = 0x7f0a0027;

  public static final int accessibility_custom_action_13 = 0x7f0a0028;

  public static final int accessibility_custom_action_14 = 0x7f0a0029;

  public static final int accessibility_custom_action_15 = 0x7f0a002a;

  public static final int accessibility_custom_action_16 = 0x7f0a002b;

  public static final int accessibility_custom_action_17 = 0x7f0a002c;

  public static final int accessibility_custom_action_18 = 0x7f0a002d;

  public static final int accessibility_custom_action_19 = 0x7f0a002e;

  public static final int accessibility_custom_action_2 = 0x7f0a002f;

  public static final int accessibility_custom_action_20 = 0x7f0a0030;

  public static final int accessibility_custom_action_21 = 0x7f0a0031;

  public static final int accessibility_custom_action_22 = 0x7f0a0032;

  public static final int accessibility_custom_action_23 = 0x7f0a0033;

  public static final int accessibility_custom_action_24 = 0x7f0a0034;

  public static final int accessibility_custom_action_25 = 0x7f0a0035;

  public static final int accessibility_custom_action_26 = 0x7f0a0036;

  public static final int accessibility_custom_action_27 = 0x7f0a0037;

  public static final int accessibility_custom_action_28 = 0x7f0a0038;

  public static final int accessibility_custom_action_29 = 0x7f0a0039;

  public static final int accessibility_custom_action_3 = 0x7f0a003a;

  public static final int accessibility_custom_action_30 = 0x7f0a003b;

  public static final int accessibility_custom_action_31 = 0x7f0a003c;

  public static final int accessibility_custom_action_4 = 0x7f0a003d;

  public static final int accessibility_custom_action_5 = 0x7f0a003e;

  public static final int accessibility_custom_action_6 = 0x7f0a003f;

  public static final int accessibility_custom_action_7 = 0x7f0a0040;

  public static final int accessibility_custom_action_8 = 0x7f0a0041;

  public static final int accessibility_custom_action_9 = 0x7f0a0042;

  public static final int action0 = 0x7f0a0045;

  public static final int actionDown = 0x7f0a0046;

  public static final int actionDownUp = 0x7f0a0047;

  public static final int actionUp = 0x7f0a0048;

  public static final int action_bar = 0x7f0a0049;

  public static final int action_bar_activity_content = 0x7f0a004a;

  public static final int action_bar_container = 0x7f0a004b;

  public static final int action_bar_rl = 0x7f0a004c;

  public static final int action_bar_root = 0x7f0a004d;

  public static final int action_bar_spinner = 0x7f0a004e;

  public static final int action_bar_subtitle = 0x7f0a004f;

  public static final int action_bar_title = 0x7f0a0050;

  public static final int action_container = 0x7f0a0051;

  public static final int action_context_bar = 0x7f0a0052;

  public static final int action_divider = 0x7f0a0053;

  public static final int action_image = 0x7f0a0054;

  public static final int action_left_ib = 0x7f0a0055;

  public static final int action_menu_divider = 0x7f0a0056;

  public static final int action_menu_presenter = 0x7f0a0057;

  public static final int action_mode_bar = 0x7f0a0058;

  public static final int action_mode_bar_stub = 0x7f0a0059;

  public static final int action_mode_close_button = 0x7f0a005a;

  public static final int action_right_tv = 0x7f0a005b;

  public static final int action_text = 0x7f0a005c;

  public static final int action_title_tv = 0x7f0a005d;

  public static final int actions = 0x7f0a005e;

  public static final int activity_chooser_view_content = 0x7f0a005f;

  public static final int add = 0x7f0a0060;

  public static final int album_image_button = 0x7f0a0069;

  public static final int album_image_button_land = 0x7f0a006a;

  public static final int alertTitle = 0x7f0a0072;

  public static final int aligned = 0x7f0a0073;

  public static final int all = 0x7f0a0074;

  public static final int allStates = 0x7f0a0075;

  public static final int always = 0x7f0a0079;

  public static final int and = 0x7f0a007e;

  public static final int animateToEnd = 0x7f0a007f;

  public static final int animateToStart = 0x7f0a0080;

  public static final int antiClockwise = 0x7f0a0081;

  public static final int anticipate = 0x7f0a0082;

  public static final int arc = 0x7f0a0089;

  public static final int arrow = 0x7f0a008b;

  public static final int asConfigured = 0x7f0a0098;

  public static final int async = 0x7f0a0099;

  public static final int audio_close_btn = 0x7f0a00a0;

  public static final int audio_next_btn = 0x7f0a00a1;

  public static final int audio_play_btn = 0x7f0a00a2;

  public static final int audio_player = 0x7f0a00a3;

  public static final int audio_player_container = 0x7f0a00a4;

  public static final int audio_player_cover = 0x7f0a00a5;

  public static final int audio_player_title = 0x7f0a00a6;

  public static final int auto = 0x7f0a00a7;

  public static final int autoComplete = 0x7f0a00a8;

  public static final int autoCompleteToEnd = 0x7f0a00a9;

  public static final int autoCompleteToStart = 0x7f0a00aa;

  /**
   * Set to 0x7f0a00ac in the static block, which falls between autoCompleteToStart (0x7f0a00aa)
   * and av_loading (0x7f0a00ae).
   */
  public static final int auto_scroll_view;

  public static final int av_loading = 0x7f0a00ae;

  public static final int avd_bar_title = 0x7f0a00af;

  public static final int avd_left_button = 0x7f0a00b0;

  public static final int avd_left_image = 0x7f0a00b1;

  public static final int avd_left_text = 0x7f0a00b2;

  public static final int avd_right_button = 0x7f0a00b3;

  public static final int avd_right_image = 0x7f0a00b4;

  public static final int avd_right_text = 0x7f0a00b5;

  /**
   * Gets 0x7f0a00b6 later, one above avd_right_text at 0x7f0a00b5.
   */
  public static final int back;

  /**
   * Gets 0x7f0a00b7 later, below back_upload's 0x7f0a00ba.
   */
  public static final int back_btn;

  public static final int back_upload = 0x7f0a00ba;

  /**
   * Assigned 0x7f0a00bd in the static block, one under banner_root_view (0x7f0a00be).
   */
  public static final int banner_container;

  public static final int banner_root_view = 0x7f0a00be;

  /**
   * Assigned 0x7f0a00bf, just after banner_root_view's 0x7f0a00be.
   */
  public static final int banner_title;

  /**
   * Assigned 0x7f0a00c0 in the static block.
   */
  public static final int banner_title_background;

  /**
   * Assigned 0x7f0a00c1 in the static block.
   */
  public static final int banner_title_container;

  /**
   * Assigned 0x7f0a00c2, one below barrier at 0x7f0a00c3.
   */
  public static final int banner_view_pager;

  public static final int barrier = 0x7f0a00c3;

  public static final int baseline = 0x7f0a00c4;

  public static final int bdplayer_video_fullscreen_id = 0x7f0a00c5;

  public static final int bdplayer_video_tiny_id = 0x7f0a00c6;

  public static final int beginning = 0x7f0a00cd;

  public static final int bestChoice = 0x7f0a00cf;

  public static final int bgaqrcode_camera_preview = 0x7f0a00d0;

  public static final int blocking = 0x7f0a00d5;

  public static final int bold = 0x7f0a00d6;

  public static final int bottom = 0x7f0a00d7;

  public static final int bottom_container = 0x7f0a00da;

  public static final int bottom_seek_progress = 0x7f0a00de;

  /**
   * Set later to 0x7f0a00df, between bottom_seek_progress (0x7f0a00de) and
   * bottom_with_pic_container (0x7f0a00e2).
   */
  public static final int bottom_shadow;

  public static final int bottom_with_pic_container = 0x7f0a00e2;

  public static final int bounce = 0x7f0a00e3;

  public static final int btConfirm = 0x7f0a00eb;

  public static final int btn = 0x7f0a00f1;

  public static final int btn_stop = 0x7f0a00f8;

  public static final int buttonPanel = 0x7f0a00fb;

  public static final int button_line = 0x7f0a00fc;

  /**
   * Set later to 0x7f0a00fd, one above button_line (0x7f0a00fc).
   */
  public static final int button_list;

  /**
   * Set later to 0x7f0a00fe.
   */
  public static final int button_title_image;

  /**
   * Set later to 0x7f0a00ff.
   */
  public static final int button_title_text;

  /**
   * Receives 0x7f0a0100 in the static block.
   */
  public static final int bvp_layout_indicator;

  /**
   * Receives 0x7f0a0101, below callMeasure's 0x7f0a0105.
   */
  public static final int bvp_main;

  public static final int callMeasure = 0x7f0a0105;

  public static final int camera_surface_land_view = 0x7f0a010a;

  public static final int camera_surface_view = 0x7f0a010b;

  public static final int cancel = 0x7f0a010e;

  public static final int cancel_action = 0x7f0a010f;

  public static final int cancel_button = 0x7f0a0110;

  /**
   * Assigned 0x7f0a0112, above cancel_button (0x7f0a0110).
   */
  public static final int caption;

  /**
   * Assigned 0x7f0a0113, below card_container (0x7f0a0115).
   */
  public static final int caption_view;

  public static final int card_container = 0x7f0a0115;

  public static final int card_info_text = 0x7f0a0117;

  public static final int card_num = 0x7f0a0118;

  public static final int carryVelocity = 0x7f0a0119;

  public static final int cbBottomPlay = 0x7f0a011a;

  public static final int center = 0x7f0a011b;

  public static final int centerCrop = 0x7f0a011c;

  public static final int centerInside = 0x7f0a011d;

  public static final int center_line = 0x7f0a011f;

  public static final int center_play = 0x7f0a0120;

  public static final int chain = 0x7f0a0123;

  public static final int chain2 = 0x7f0a0124;

  public static final int checkbox = 0x7f0a013a;

  public static final int checked = 0x7f0a013b;

  public static final int children = 0x7f0a013c;

  public static final int chip = 0x7f0a013f;

  public static final int chip1 = 0x7f0a0140;

  public static final int chip2 = 0x7f0a0141;

  public static final int chip3 = 0x7f0a0142;

  public static final int chip_group = 0x7f0a0143;

  public static final int chronometer = 0x7f0a0144;

  public static final int circle_center = 0x7f0a0146;

  /**
   * Gets 0x7f0a014d, between circle_center (0x7f0a0146) and clear_history.
   */
  public static final int city;

  /**
   * Gets 0x7f0a0151, below clear_text at 0x7f0a0155.
   */
  public static final int clear_history;

  public static final int clear_text = 0x7f0a0155;

  public static final int clockwise = 0x7f0a015a;

  /**
   * Gets 0x7f0a015b, one above clockwise (0x7f0a015a).
   */
  public static final int close;

  /**
   * Gets 0x7f0a015d, one below closest (0x7f0a015e).
   */
  public static final int close_btn;

  public static final int closest = 0x7f0a015e;

  public static final int collapseActionView = 0x7f0a0161;

  public static final int compress = 0x7f0a017a;

  public static final int confirm = 0x7f0a017f;

  public static final int confirm_button = 0x7f0a0180;

  public static final int constraint = 0x7f0a0181;

  public static final int container = 0x7f0a0182;

  /**
   * Set to 0x7f0a0183, directly after container at 0x7f0a0182.
   */
  public static final int container1;

  /**
   * Set to 0x7f0a0184, directly before content at 0x7f0a0185.
   */
  public static final int container2;

  public static final int content = 0x7f0a0185;

  public static final int contentPanel = 0x7f0a0186;

  public static final int contiguous = 0x7f0a0189;

  public static final int continuousVelocity = 0x7f0a018a;

  public static final int controlPlane = 0x7f0a018b;

  /**
   * Set to 0x7f0a018c, between controlPlane (0x7f0a018b) and coordinator (0x7f0a018d).
   */
  public static final int convert_text;

  public static final int coordinator = 0x7f0a018d;

  public static final int cos = 0x7f0a018e;

  public static final int counterclockwise = 0x7f0a0192;

  /**
   * Set to 0x7f0a0193, after counterclockwise (0x7f0a0192) and before cropImageView (0x7f0a0196).
   */
  public static final int cover;

  public static final int cropImageView = 0x7f0a0196;

  public static final int current = 0x7f0a019d;

  public static final int currentState = 0x7f0a019e;

  public static final int custom = 0x7f0a01a0;

  public static final int customPanel = 0x7f0a01a1;

  public static final int cut = 0x7f0a01a2;

  /**
   * Assigned 0x7f0a01a3, between cut (0x7f0a01a2) and dateHourMinute (0x7f0a01a4).
   */
  public static final int date;

  public static final int dateHourMinute = 0x7f0a01a4;

  public static final int dateTime = 0x7f0a01a5;

  public static final int date_picker_actions = 0x7f0a01a7;

  public static final int dbv_custom = 0x7f0a01aa;

  public static final int deal_text = 0x7f0a01ab;

  public static final int decelerate = 0x7f0a01ac;

  public static final int decelerateAndComplete = 0x7f0a01ad;

  public static final int decor_content_parent = 0x7f0a01ae;

  public static final int default_activity_button = 0x7f0a01af;

  public static final int deltaRelative = 0x7f0a01b3;

  /**
   * Assigned 0x7f0a01b6, above deltaRelative's 0x7f0a01b3.
   */
  public static final int describe;

  /**
   * Assigned 0x7f0a01b7 in the static block.
   */
  public static final int describe1;

  /**
   * Assigned 0x7f0a01b8, below design_bottom_sheet (0x7f0a01ba).
   */
  public static final int describe2;

  public static final int design_bottom_sheet = 0x7f0a01ba;

  public static final int design_menu_item_action_area = 0x7f0a01bb;

  public static final int design_menu_item_action_area_stub = 0x7f0a01bc;

  public static final int design_menu_item_text = 0x7f0a01bd;

  public static final int design_navigation_view = 0x7f0a01be;

  /**
   * Receives 0x7f0a01bf, one above design_navigation_view (0x7f0a01be).
   */
  public static final int detail_back;

  public static final int dialog_button = 0x7f0a01c5;

  public static final int dialog_buttons = 0x7f0a01c6;

  /**
   * Receives 0x7f0a01c8, between dialog_buttons (0x7f0a01c6) and diandan (0x7f0a01c9).
   */
  public static final int dialog_text;

  public static final int diandan = 0x7f0a01c9;

  public static final int diandan_msg = 0x7f0a01ca;

  public static final int diandan_new = 0x7f0a01cb;

  public static final int diandan_text = 0x7f0a01cc;

  public static final int diandan_time = 0x7f0a01cd;

  public static final int disableHome = 0x7f0a01d5;

  public static final int disjoint = 0x7f0a01da;

  public static final int divider_space = 0x7f0a01e2;

  /**
   * Receives 0x7f0a01e6, after divider_space at 0x7f0a01e2.
   */
  public static final int double_button_icon;

  /**
   * Receives 0x7f0a01e7, one under dragAnticlockwise (0x7f0a01e8).
   */
  public static final int double_button_title;

  public static final int dragAnticlockwise = 0x7f0a01e8;

  public static final int dragClockwise = 0x7f0a01e9;

  public static final int dragDown = 0x7f0a01ea;

  public static final int dragEnd = 0x7f0a01eb;

  public static final int dragLeft = 0x7f0a01ec;

  public static final int dragRight = 0x7f0a01ed;

  public static final int dragStart = 0x7f0a01ee;

  public static final int dragUp = 0x7f0a01ef;

  public static final int dropdown_editable = 0x7f0a01f4;

  public static final int dropdown_menu = 0x7f0a01f5;

  public static final int dropdown_noneditable = 0x7f0a01f6;

  public static final int duiwu = 0x7f0a01f7;

  public static final int duiwu_msg = 0x7f0a01f8;

  public static final int duiwu_new = 0x7f0a01f9;

  public static final int duiwu_time = 0x7f0a01fa;

  public static final int easeIn = 0x7f0a01fb;

  public static final int easeInOut = 0x7f0a01fc;

  public static final int easeOut = 0x7f0a01fd;

  public static final int east = 0x7f0a01fe;

  /**
   * Gets 0x7f0a01ff, between east (0x7f0a01fe) and edit_query (0x7f0a0202).
   */
  public static final int edit_btn;

  public static final int edit_query = 0x7f0a0202;

  public static final int edit_text_choose = 0x7f0a0204;

  public static final int edit_text_title = 0x7f0a0206;

  public static final int edittext_dropdown_editable = 0x7f0a0208;

  public static final int edittext_dropdown_noneditable = 0x7f0a0209;

  public static final int elastic = 0x7f0a020a;

  public static final int end = 0x7f0a0210;

  public static final int endToStart = 0x7f0a0211;

  public static final int end_padder = 0x7f0a0213;

  /**
   * Gets 0x7f0a0217, between end_padder (0x7f0a0213) and et_input_message (0x7f0a0218).
   */
  public static final int error_msg;

  public static final int et_input_message = 0x7f0a0218;

  public static final int exo_ad_overlay = 0x7f0a021c;

  public static final int exo_artwork = 0x7f0a021d;

  public static final int exo_audio_track = 0x7f0a021e;

  public static final int exo_basic_controls = 0x7f0a021f;

  public static final int exo_bottom_bar = 0x7f0a0220;

  public static final int exo_buffering = 0x7f0a0221;

  public static final int exo_center_controls = 0x7f0a0222;

  public static final int exo_check = 0x7f0a0223;

  public static final int exo_content_frame = 0x7f0a0224;

  public static final int exo_controller = 0x7f0a0225;

  public static final int exo_controller_placeholder = 0x7f0a0226;

  public static final int exo_controls_background = 0x7f0a0227;

  public static final int exo_duration = 0x7f0a0228;

  public static final int exo_error_message = 0x7f0a0229;

  public static final int exo_extra_controls = 0x7f0a022a;

  public static final int exo_extra_controls_scroll_view = 0x7f0a022b;

  public static final int exo_ffwd = 0x7f0a022c;

  public static final int exo_ffwd_with_amount = 0x7f0a022d;

  public static final int exo_fullscreen = 0x7f0a022e;

  public static final int exo_icon = 0x7f0a022f;

  public static final int exo_main_text = 0x7f0a0230;

  public static final int exo_minimal_controls = 0x7f0a0231;

  public static final int exo_minimal_fullscreen = 0x7f0a0232;

  public static final int exo_next = 0x7f0a0233;

  public static final int exo_overflow_hide = 0x7f0a0234;

  public static final int exo_overflow_show = 0x7f0a0235;

  public static final int exo_overlay = 0x7f0a0236;

  public static final int exo_pause = 0x7f0a0237;

  public static final int exo_play = 0x7f0a0238;

  public static final int exo_play_pause = 0x7f0a0239;

  public static final int exo_playback_speed = 0x7f0a023a;

  public static final int exo_position = 0x7f0a023b;

  public static final int exo_prev = 0x7f0a023c;

  public static final int exo_progress = 0x7f0a023d;

  public static final int exo_progress_placeholder = 0x7f0a023e;

  public static final int exo_repeat_toggle = 0x7f0a023f;

  public static final int exo_rew = 0x7f0a0240;

  public static final int exo_rew_with_amount = 0x7f0a0241;

  public static final int exo_settings = 0x7f0a0242;

  public static final int exo_settings_listview = 0x7f0a0243;

  public static final int exo_shuffle = 0x7f0a0244;

  public static final int exo_shutter = 0x7f0a0245;

  public static final int exo_sub_text = 0x7f0a0246;

  public static final int exo_subtitle = 0x7f0a0247;

  public static final int exo_subtitles = 0x7f0a0248;

  public static final int exo_text = 0x7f0a0249;

  public static final int exo_time = 0x7f0a024a;

  public static final int exo_track_selection_view = 0x7f0a024b;

  public static final int exo_vr = 0x7f0a024c;

  public static final int expand_activities_button = 0x7f0a024d;

  public static final int expanded_menu = 0x7f0a024e;

  public static final int extraLayout = 0x7f0a0250;

  /**
   * Assigned 0x7f0a0251, one above extraLayout (0x7f0a0250).
   */
  public static final int fa_home;

  /**
   * Assigned 0x7f0a0252 in the static block.
   */
  public static final int fa_pager;

  /**
   * Assigned 0x7f0a0253 in the static block.
   */
  public static final int fa_tab;

  /**
   * Assigned 0x7f0a0254 in the static block.
   */
  public static final int fa_tab_line;

  /**
   * Assigned 0x7f0a0255 in the static block.
   */
  public static final int fa_tab_name;

  /**
   * Assigned 0x7f0a0256, one below fade (0x7f0a0257).
   */
  public static final int fa_top_back;

  public static final int fade = 0x7f0a0257;

  /**
   * Set to 0x7f0a025d, between fade (0x7f0a0257) and fiction_person (0x7f0a025e).
   */
  public static final int fiction_anchor;

  public static final int fiction_person = 0x7f0a025e;

  public static final int fifteen = 0x7f0a025f;

  public static final int fill = 0x7f0a0260;

  public static final int filled = 0x7f0a0266;

  public static final int fit = 0x7f0a0267;

  public static final int fitCenter = 0x7f0a0268;

  public static final int fitEnd = 0x7f0a0269;

  public static final int fitStart = 0x7f0a026a;

  public static final int fitXY = 0x7f0a026c;

  public static final int five = 0x7f0a026d;

  public static final int fixed = 0x7f0a026e;

  public static final int fixed_height = 0x7f0a026f;

  public static final int fixed_width = 0x7f0a0270;

  public static final int flip = 0x7f0a0272;

  /**
   * Set to 0x7f0a0278, between flip (0x7f0a0272) and floating (0x7f0a027a).
   */
  public static final int float_image;

  public static final int floating = 0x7f0a027a;

  /**
   * Set to 0x7f0a0287, one below forever (0x7f0a0288).
   */
  public static final int font_slide_bar;

  public static final int forever = 0x7f0a0288;

  /**
   * Gets 0x7f0a028b in the static block.
   */
  public static final int fp_home;

  /**
   * Gets 0x7f0a028c in the static block.
   */
  public static final int fp_person_top;

  /**
   * Gets 0x7f0a028d in the static block.
   */
  public static final int fp_top_back;

  /**
   * Gets 0x7f0a028e, one below fragment_container_view_tag (0x7f0a028f).
   */
  public static final int fragment_container;

  public static final int fragment_container_view_tag = 0x7f0a028f;

  /**
   * Gets 0x7f0a0290, below front_upload's 0x7f0a0292.
   */
  public static final int frame;

  public static final int front_upload = 0x7f0a0292;

  public static final int frost = 0x7f0a0293;

  public static final int fullscreen_header = 0x7f0a029d;

  /**
   * Assigned 0x7f0a029e, one above fullscreen_header (0x7f0a029d).
   */
  public static final int fun_list_refresh;

  /**
   * Assigned 0x7f0a029f in the static block.
   */
  public static final int fun_pager;

  /**
   * Assigned 0x7f0a02a0, one below fun_photo_list (0x7f0a02a1), which has a literal.
   */
  public static final int fun_photo;

  public static final int fun_photo_list = 0x7f0a02a1;

  /**
   * Assigned 0x7f0a02a2, right after fun_photo_list.
   */
  public static final int fun_tab;

  /**
   * Assigned 0x7f0a02a3 in the static block.
   */
  public static final int fun_video;

  /**
   * Assigned 0x7f0a02a4, below ghost_view's 0x7f0a02a6.
   */
  public static final int fun_video_list;

  public static final int ghost_view = 0x7f0a02a6;

  public static final int ghost_view_holder = 0x7f0a02a7;

  public static final int glide_custom_view_target_tag = 0x7f0a02a8;

  public static final int gone = 0x7f0a02af;

  /**
   * Set to 0x7f0a02b0, between gone (0x7f0a02af) and ground (0x7f0a02ba).
   */
  public static final int gong_neng;

  public static final int ground = 0x7f0a02ba;

  public static final int group_divider = 0x7f0a02bb;

  public static final int guideline = 0x7f0a02bf;

  public static final int header_title = 0x7f0a02c5;

  public static final int headpic1 = 0x7f0a02c7;

  public static final int headpic2 = 0x7f0a02c8;

  public static final int headpic3 = 0x7f0a02c9;

  /**
   * Set to 0x7f0a02cf, between headpic3 (0x7f0a02c9) and home (0x7f0a02d0).
   */
  public static final int history_search;

  public static final int home = 0x7f0a02d0;

  public static final int homeAsUp = 0x7f0a02d1;

  public static final int honorRequest = 0x7f0a02d2;

  public static final int horizontal = 0x7f0a02d3;

  public static final int horizontal_only = 0x7f0a02d4;

  /**
   * Receives 0x7f0a02d5, one above horizontal_only (0x7f0a02d4).
   */
  public static final int hot_bg;

  /**
   * Receives 0x7f0a02d6 in the static block.
   */
  public static final int hot_icon;

  /**
   * Receives 0x7f0a02d7 in the static block.
   */
  public static final int hot_index;

  /**
   * Receives 0x7f0a02d8, one below hot_search_text (0x7f0a02d9).
   */
  public static final int hot_search;

  public static final int hot_search_text = 0x7f0a02d9;

  /**
   * Receives 0x7f0a02da, right after hot_search_text.
   */
  public static final int hot_text_list;

  /**
   * Receives 0x7f0a02db in the static block.
   */
  public static final int hot_title;

  /**
   * Receives 0x7f0a02dc, the first of the hot_voice_read names.
   */
  public static final int hot_voice_read;

  /**
   * Receives 0x7f0a02dd in the static block.
   */
  public static final int hot_voice_read_back;

  /**
   * Receives 0x7f0a02de in the static block.
   */
  public static final int hot_voice_read_content;

  /**
   * Receives 0x7f0a02df in the static block.
   */
  public static final int hot_voice_read_text_bg;

  /**
   * Receives 0x7f0a02e0 in the static block.
   */
  public static final int hot_voice_read_title;

  /**
   * Receives 0x7f0a02e1, after all the hot_voice_read names because "t" sorts after "r".
   */
  public static final int hot_voice_text;

  /**
   * Gets 0x7f0a02e2 in the static block.
   */
  public static final int icon;

  /**
   * Gets 0x7f0a02e3 in the static block.
   */
  public static final int icon1;

  /**
   * Gets 0x7f0a02e4, one below icon_group (0x7f0a02e5).
   */
  public static final int icon2;

  public static final int icon_group = 0x7f0a02e5;

  /**
   * Gets 0x7f0a02e6, one above icon_group.
   */
  public static final int icon_list;

  /**
   * Gets 0x7f0a02e7 in the static block.
   */
  public static final int icon_menu_card_back;

  /**
   * Gets 0x7f0a02e8 in the static block.
   */
  public static final int icon_menu_card_container;

  /**
   * Gets 0x7f0a02e9 in the static block.
   */
  public static final int icon_menu_card_list;

  /**
   * Gets 0x7f0a02ea in the static block.
   */
  public static final int icon_menu_card_title;

  /**
   * Gets 0x7f0a02eb, one below ifRoom (0x7f0a02ec).
   */
  public static final int icon_pager;

  public static final int ifRoom = 0x7f0a02ec;

  public static final int ignore = 0x7f0a02ed;

  public static final int ignoreRequest = 0x7f0a02ee;

  /**
   * Set to 0x7f0a02ef, one above ignoreRequest (0x7f0a02ee).
   */
  public static final int image;

  /**
   * Set to 0x7f0a02f4, well below imgOperation (0x7f0a0308).
   */
  public static final int image_detail;

  public static final int imgOperation = 0x7f0a0308;

  public static final int img_layout = 0x7f0a030b;

  public static final int immediateStop = 0x7f0a030d;

  public static final int included = 0x7f0a030e;

  public static final int info = 0x7f0a030f;

  public static final int info_btn = 0x7f0a0310;

  public static final int invisible = 0x7f0a0313;

  public static final int inward = 0x7f0a0323;

  public static final int italic = 0x7f0a0327;

  public static final int item_touch_helper_previous_elevation = 0x7f0a0328;

  public static final int ivRefreshIcon = 0x7f0a0329;

  public static final int ivVolume = 0x7f0a032a;

  public static final int jumpToEnd = 0x7f0a032f;

  public static final int jumpToStart = 0x7f0a0330;

  public static final int labeled = 0x7f0a0331;

  public static final int layout = 0x7f0a0333;

  public static final int layout_bottom = 0x7f0a0334;

  public static final int layout_top = 0x7f0a0335;

  public static final int left = 0x7f0a0337;

  public static final int leftToRight = 0x7f0a0338;

  public static final int light_image_button = 0x7f0a033e;

  /**
   * Assigned 0x7f0a0342, between light_image_button (0x7f0a033e) and line1 (0x7f0a0343).
   */
  public static final int line;

  public static final int line1 = 0x7f0a0343;

  public static final int line3 = 0x7f0a0345;

  public static final int line_container = 0x7f0a0347;

  public static final int linear = 0x7f0a034a;

  /**
   * Assigned 0x7f0a034c, between linear (0x7f0a034a) and listMode (0x7f0a0352).
   */
  public static final int list;

  public static final int listMode = 0x7f0a0352;

  public static final int list_item = 0x7f0a0353;

  public static final int llAlert = 0x7f0a0366;

  public static final int llOperation = 0x7f0a0367;

  public static final int llProgressTime = 0x7f0a0368;

  /**
   * Gets 0x7f0a0369, above llProgressTime (0x7f0a0368), because "P" (0x50) sorts before "_"
   * (0x5F).
   */
  public static final int ll_banner_point;

  /**
   * Gets 0x7f0a036c, one below loading_anim (0x7f0a036d).
   */
  public static final int loading;

  public static final int loading_anim = 0x7f0a036d;

  public static final int loading_txt = 0x7f0a036e;

  public static final int loading_view = 0x7f0a036f;

  public static final int margin = 0x7f0a037c;

  public static final int masked = 0x7f0a037d;

  public static final int match_constraint = 0x7f0a037e;

  public static final int match_parent = 0x7f0a037f;

  public static final int material_clock_display = 0x7f0a0380;

  public static final int material_clock_face = 0x7f0a0381;

  public static final int material_clock_hand = 0x7f0a0382;

  public static final int material_clock_period_am_button = 0x7f0a0383;

  public static final int material_clock_period_pm_button = 0x7f0a0384;

  public static final int material_clock_period_toggle = 0x7f0a0385;

  public static final int material_hour_text_input = 0x7f0a0386;

  public static final int material_hour_tv = 0x7f0a0387;

  public static final int material_label = 0x7f0a0388;

  public static final int material_minute_text_input = 0x7f0a0389;

  public static final int material_minute_tv = 0x7f0a038a;

  public static final int material_textinput_timepicker = 0x7f0a038b;

  public static final int material_timepicker_cancel_button = 0x7f0a038c;

  public static final int material_timepicker_container = 0x7f0a038d;

  public static final int material_timepicker_edit_text = 0x7f0a038e;

  public static final int material_timepicker_mode_button = 0x7f0a038f;

  public static final int material_timepicker_ok_button = 0x7f0a0390;

  public static final int material_timepicker_view = 0x7f0a0391;

  public static final int material_value_index = 0x7f0a0392;

  public static final int matrix = 0x7f0a0393;

  public static final int media_actions = 0x7f0a0395;

  public static final int media_controller_compat_view_tag = 0x7f0a0396;

  public static final int message = 0x7f0a03dd;

  public static final int middle = 0x7f0a03e5;

  /**
   * Set to 0x7f0a03e6, between middle (0x7f0a03e5) and mini (0x7f0a03e7).
   */
  public static final int mine;

  public static final int mini = 0x7f0a03e7;

  public static final int month_grid = 0x7f0a03f3;

  public static final int month_navigation_bar = 0x7f0a03f4;

  public static final int month_navigation_fragment_toggle = 0x7f0a03f5;

  public static final int month_navigation_next = 0x7f0a03f6;

  public static final int month_navigation_previous = 0x7f0a03f7;

  public static final int month_title = 0x7f0a03f8;

  public static final int more_channel = 0x7f0a03fc;

  /**
   * Set to 0x7f0a03fd, one above more_channel (0x7f0a03fc).
   */
  public static final int more_channel_grid;

  public static final int motion_base = 0x7f0a03ff;

  public static final int msg = 0x7f0a0400;

  public static final int msgLayout = 0x7f0a0401;

  public static final int msg_list = 0x7f0a0403;

  public static final int mtrl_anchor_parent = 0x7f0a0405;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0a0406;

  public static final int mtrl_calendar_days_of_week = 0x7f0a0407;

  public static final int mtrl_calendar_frame = 0x7f0a0408;

  public static final int mtrl_calendar_main_pane = 0x7f0a0409;

  public static final int mtrl_calendar_months = 0x7f0a040a;

  public static final int mtrl_calendar_selection_frame = 0x7f0a040b;

  public static final int mtrl_calendar_text_input_frame = 0x7f0a040c;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0a040d;

  public static final int mtrl_card_checked_layer_id = 0x7f0a040e;

  public static final int mtrl_child_content_container = 0x7f0a040f;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0a0410;

  public static final int mtrl_motion_snapshot_view = 0x7f0a0411;

  public static final int mtrl_picker_fullscreen = 0x7f0a0412;

  public static final int mtrl_picker_header = 0x7f0a0413;

  public static final int mtrl_picker_header_selection_text = 0x7f0a0414;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0a0415;

  public static final int mtrl_picker_header_toggle = 0x7f0a0416;

  public static final int mtrl_picker_text_input_date = 0x7f0a0417;

  public static final int mtrl_picker_text_input_range_end = 0x7f0a0418;

  public static final int mtrl_picker_text_input_range_start = 0x7f0a0419;

  public static final int mtrl_picker_title_text = 0x7f0a041a;

  public static final int mtrl_view_tag_bottom_padding = 0x7f0a041b;

  public static final int multiply = 0x7f0a041e;

  public static final int my_channel = 0x7f0a041f;

  /**
   * Set to 0x7f0a0420, one above my_channel (0x7f0a041f).
   */
  public static final int my_channel_grid;

  public static final int name = 0x7f0a042a;

  public static final int name_container = 0x7f0a042b;

  public static final int navigation_bar_item_active_indicator_view = 0x7f0a0431;

  public static final int navigation_bar_item_icon_container = 0x7f0a0432;

  public static final int navigation_bar_item_icon_view = 0x7f0a0433;

  public static final int navigation_bar_item_labels_group = 0x7f0a0434;

  public static final int navigation_bar_item_large_label_view = 0x7f0a0435;

  public static final int navigation_bar_item_small_label_view = 0x7f0a0436;

  public static final int navigation_header_container = 0x7f0a0437;

  /**
   * Assigned 0x7f0a0438, between navigation_header_container (0x7f0a0437) and never (0x7f0a043a).
   */
  public static final int net_err_view;

  public static final int never = 0x7f0a043a;

  public static final int neverCompleteToEnd = 0x7f0a043b;

  public static final int neverCompleteToStart = 0x7f0a043c;

  public static final int new_point = 0x7f0a0442;

  public static final int no = 0x7f0a0447;

  public static final int noState = 0x7f0a0449;

  public static final int no_info = 0x7f0a044f;

  public static final int no_msg_text = 0x7f0a0450;

  public static final int no_positive = 0x7f0a0452;

  public static final int none = 0x7f0a045c;

  public static final int normal = 0x7f0a045d;

  public static final int north = 0x7f0a045f;

  /**
   * Assigned 0x7f0a0460, between north (0x7f0a045f) and notification_background (0x7f0a0461).
   */
  public static final int not_allow_view;

  public static final int notification_background = 0x7f0a0461;

  public static final int notification_main_column = 0x7f0a0462;

  public static final int notification_main_column_container = 0x7f0a0463;

  /**
   * Assigned 0x7f0a0464, between notification_main_column_container (0x7f0a0463) and
   * ocr_hor_mask_view (0x7f0a0465).
   */
  public static final int num;

  public static final int ocr_hor_mask_view = 0x7f0a0465;

  public static final int ocr_mask_view = 0x7f0a0466;

  public static final int ocr_tips_tv = 0x7f0a0467;

  public static final int ocr_tips_tv_land = 0x7f0a0468;

  public static final int off = 0x7f0a0469;

  public static final int on = 0x7f0a046b;

  public static final int onTouch = 0x7f0a046d;

  public static final int one = 0x7f0a046e;

  public static final int options = 0x7f0a0471;

  public static final int outline = 0x7f0a0477;

  public static final int outward = 0x7f0a0478;

  public static final int oval = 0x7f0a0479;

  public static final int overshoot = 0x7f0a047e;

  public static final int packed = 0x7f0a0480;

  public static final int parallax = 0x7f0a0482;

  public static final int parent = 0x7f0a0483;

  public static final int parentPanel = 0x7f0a0484;

  public static final int parentRelative = 0x7f0a0485;

  public static final int parent_matrix = 0x7f0a0486;

  public static final int partialRect = 0x7f0a0487;

  public static final int password_toggle = 0x7f0a0489;

  public static final int path = 0x7f0a048a;

  public static final int pathRelative = 0x7f0a048b;

  public static final int pbOperation = 0x7f0a048c;

  public static final int percent = 0x7f0a0491;

  public static final int photo = 0x7f0a049a;

  public static final int photo_container = 0x7f0a049b;

  /**
   * Gets 0x7f0a049c, after photo_container's 0x7f0a049b.
   */
  public static final int pic;

  /**
   * Gets 0x7f0a04a2 in the static block.
   */
  public static final int pic_bottom_left;

  /**
   * Gets 0x7f0a04a3 in the static block.
   */
  public static final int pic_bottom_right;

  /**
   * Gets 0x7f0a04a6 in the static block.
   */
  public static final int pic_left;

  /**
   * Gets 0x7f0a04a7 in the static block.
   */
  public static final int pic_right;

  /**
   * Gets 0x7f0a04a8 in the static block.
   */
  public static final int pic_top_left;

  /**
   * Gets 0x7f0a04a9, below pin at 0x7f0a04ab.
   */
  public static final int pic_top_right;

  public static final int pin = 0x7f0a04ab;

  public static final int play_btn = 0x7f0a04ac;

  /**
   * Receives 0x7f0a04b0, above play_btn (0x7f0a04ac).
   */
  public static final int player;

  /**
   * Receives 0x7f0a04b2, below position (0x7f0a04bf).
   */
  public static final int player_float_view;

  public static final int position = 0x7f0a04bf;

  public static final int positive = 0x7f0a04c0;

  public static final int postLayout = 0x7f0a04c1;

  public static final int pre_line = 0x7f0a04c3;

  /**
   * Receives 0x7f0a04c4, one above pre_line (0x7f0a04c3).
   */
  public static final int pre_point;

  public static final int privacy_policy = 0x7f0a04cd;

  public static final int progress = 0x7f0a04e4;

  public static final int progress_circular = 0x7f0a04e5;

  public static final int progress_container = 0x7f0a04e6;

  public static final int progress_horizontal = 0x7f0a04e7;

  public static final int provinceAndCity = 0x7f0a04e8;

  public static final int radio = 0x7f0a04ff;

  /**
   * Set to 0x7f0a0503, after radio (0x7f0a04ff).
   */
  public static final int re_play;

  /**
   * Set to 0x7f0a0504 in the static block.
   */
  public static final int re_search;

  /**
   * Set to 0x7f0a0505, one below read_num (0x7f0a0506).
   */
  public static final int re_voice;

  public static final int read_num = 0x7f0a0506;

  public static final int rect = 0x7f0a050f;

  public static final int rectangle = 0x7f0a0510;

  public static final int rectangles = 0x7f0a0511;

  public static final int recyclerview = 0x7f0a0512;

  public static final int refreshProgress = 0x7f0a0514;

  public static final int refuse = 0x7f0a0515;

  public static final int refuse_message = 0x7f0a0516;

  public static final int renwu = 0x7f0a0533;

  public static final int renwu_msg = 0x7f0a0534;

  public static final int renwu_new = 0x7f0a0535;

  public static final int renwu_time = 0x7f0a0536;

  public static final int report_close = 0x7f0a0539;

  public static final int report_confirm = 0x7f0a053a;

  public static final int report_types = 0x7f0a053c;

  public static final int retry = 0x7f0a053f;

  public static final int reverseSawtooth = 0x7f0a0541;

  public static final int right = 0x7f0a0542;

  public static final int rightToLeft = 0x7f0a0543;

  public static final int right_icon = 0x7f0a0544;

  public static final int right_side = 0x7f0a0545;

  public static final int rl_inputdlg_view = 0x7f0a0549;

  public static final int rl_outside_view = 0x7f0a054a;

  public static final int root_layout = 0x7f0a054c;

  public static final int rotate_left = 0x7f0a054d;

  public static final int rotate_right = 0x7f0a054e;

  public static final int rounded = 0x7f0a054f;

  public static final int row_index_key = 0x7f0a0550;

  public static final int save = 0x7f0a0562;

  public static final int save_non_transition_alpha = 0x7f0a0564;

  public static final int save_overlay_view = 0x7f0a0565;

  public static final int sawtooth = 0x7f0a0567;

  public static final int scale = 0x7f0a0568;

  public static final int screen = 0x7f0a056e;

  public static final int screen_full = 0x7f0a056f;

  public static final int screen_projection = 0x7f0a0570;

  public static final int scrollIndicatorDown = 0x7f0a0573;

  public static final int scrollIndicatorUp = 0x7f0a0574;

  public static final int scrollView = 0x7f0a0575;

  public static final int scroll_choose_list = 0x7f0a0579;

  public static final int scroll_choose_text = 0x7f0a057a;

  public static final int scrollable = 0x7f0a057c;

  /**
   * Assigned 0x7f0a057d, between scrollable (0x7f0a057c) and search_badge (0x7f0a057e).
   */
  public static final int search;

  public static final int search_badge = 0x7f0a057e;

  public static final int search_bar = 0x7f0a057f;

  /**
   * Assigned 0x7f0a0580, one above search_bar (0x7f0a057f).
   */
  public static final int search_box;

  /**
   * Assigned 0x7f0a0581 in the static block.
   */
  public static final int search_btn;

  /**
   * Assigned 0x7f0a0582, one below search_button (0x7f0a0583), since "btn" sorts before "but".
   */
  public static final int search_btn_text;

  public static final int search_button = 0x7f0a0583;

  /**
   * Assigned 0x7f0a0584, one below search_close_btn (0x7f0a0585).
   */
  public static final int search_clear;

  public static final int search_close_btn = 0x7f0a0585;

  public static final int search_edit_frame = 0x7f0a0587;

  public static final int search_go_btn = 0x7f0a0589;

  /**
   * Gets 0x7f0a058b, above search_go_btn (0x7f0a0589).
   */
  public static final int search_keyword;

  /**
   * Gets 0x7f0a058c in the static block.
   */
  public static final int search_keyword_pic;

  public static final int search_list = 0x7f0a058d;

  /**
   * Gets 0x7f0a058e, one above search_list (0x7f0a058d).
   */
  public static final int search_list_lv;

  public static final int search_mag_icon = 0x7f0a058f;

  public static final int search_plate = 0x7f0a0590;

  public static final int search_src_text = 0x7f0a0592;

  /**
   * Gets 0x7f0a0593, one above search_src_text (0x7f0a0592).
   */
  public static final int search_text;

  /**
   * Gets 0x7f0a0594 in the static block.
   */
  public static final int search_text_current;

  /**
   * Gets 0x7f0a0595 in the static block.
   */
  public static final int search_text_lay;

  /**
   * Gets 0x7f0a0596, below select_dialog_listview (0x7f0a059c).
   */
  public static final int search_voice_btn;

  public static final int select_dialog_listview = 0x7f0a059c;

  public static final int selected = 0x7f0a059f;

  public static final int selection_type = 0x7f0a05a3;

  public static final int sex = 0x7f0a05ad;

  public static final int sex_container = 0x7f0a05ae;

  /**
   * Set to 0x7f0a05b2, before sharedValueSet (0x7f0a05b4), since "_" (0x5F) sorts before "d".
   */
  public static final int share_btn;

  public static final int sharedValueSet = 0x7f0a05b4;

  public static final int sharedValueUnset = 0x7f0a05b5;

  public static final int shenhe = 0x7f0a05b6;

  public static final int shenhe_msg = 0x7f0a05b7;

  public static final int shenhe_new = 0x7f0a05b8;

  public static final int shenhe_time = 0x7f0a05b9;

  public static final int shortcut = 0x7f0a05c2;

  public static final int showCustom = 0x7f0a05c3;

  public static final int showHome = 0x7f0a05c4;

  public static final int showTitle = 0x7f0a05c5;

  public static final int sin = 0x7f0a05d2;

  public static final int size_set_container = 0x7f0a05d7;

  public static final int skipped = 0x7f0a05db;

  public static final int slide = 0x7f0a05dc;

  public static final int snackbar_action = 0x7f0a05df;

  public static final int snackbar_text = 0x7f0a05e0;

  public static final int source = 0x7f0a05e7;

  public static final int south = 0x7f0a05e9;

  public static final int spacer = 0x7f0a05ea;

  public static final int special_effects_controller_view_tag = 0x7f0a05ed;

  public static final int spherical_gl_surface_view = 0x7f0a05ee;

  public static final int spline = 0x7f0a05ef;

  public static final int split_action_bar = 0x7f0a05f0;

  public static final int spread = 0x7f0a05f1;

  public static final int spread_inside = 0x7f0a05f2;

  public static final int spring = 0x7f0a05f3;

  public static final int square = 0x7f0a05f4;

  public static final int src_atop = 0x7f0a05f5;

  public static final int src_in = 0x7f0a05f6;

  public static final int src_over = 0x7f0a05f7;

  public static final int srl_classics_arrow = 0x7f0a05f8;

  public static final int srl_classics_center = 0x7f0a05f9;

  public static final int srl_classics_progress = 0x7f0a05fa;

  public static final int srl_classics_title = 0x7f0a05fb;

  public static final int srl_classics_update = 0x7f0a05fc;

  public static final int srl_tag = 0x7f0a05fd;

  public static final int standard = 0x7f0a0600;

  public static final int start = 0x7f0a0604;

  public static final int startHorizontal = 0x7f0a0605;

  public static final int startToEnd = 0x7f0a0606;

  public static final int startVertical = 0x7f0a0607;

  public static final int start_layout = 0x7f0a0608;

  public static final int staticLayout = 0x7f0a0609;

  public static final int staticPostLayout = 0x7f0a060a;

  public static final int status_bar_latest_event_content = 0x7f0a060c;

  public static final int stop = 0x7f0a060e;

  public static final int stretch = 0x7f0a060f;

  public static final int submenuarrow = 0x7f0a0611;

  public static final int submit_area = 0x7f0a0613;

  public static final int submit_btn = 0x7f0a0614;

  /**
   * Assigned 0x7f0a0617, between submit_btn (0x7f0a0614) and surface_view (0x7f0a061a).
   */
  public static final int subtitle;

  public static final int surface_view = 0x7f0a061a;

  /**
   * Assigned 0x7f0a061b, one below swipe_refresh_layout (0x7f0a061c).
   */
  public static final int svga;

  public static final int swipe_refresh_layout = 0x7f0a061c;

  /**
   * Receives 0x7f0a061e in the static block.
   */
  public static final int synth_home;

  /**
   * Receives 0x7f0a061f in the static block.
   */
  public static final int synth_pager;

  /**
   * Receives 0x7f0a0620 in the static block.
   */
  public static final int synth_person_top;

  /**
   * Receives 0x7f0a0621 in the static block.
   */
  public static final int synth_tab;

  /**
   * Receives 0x7f0a0622, below tabMode (0x7f0a0624).
   */
  public static final int synth_top_back;

  public static final int tabMode = 0x7f0a0624;

  /**
   * Gets 0x7f0a062b, one below tag_accessibility_actions (0x7f0a062c).
   */
  public static final int tag;

  public static final int tag_accessibility_actions = 0x7f0a062c;

  public static final int tag_accessibility_clickable_spans = 0x7f0a062d;

  public static final int tag_accessibility_heading = 0x7f0a062e;

  public static final int tag_accessibility_pane_title = 0x7f0a062f;

  public static final int tag_image = 0x7f0a0630;

  public static final int tag_on_apply_window_listener = 0x7f0a0631;

  public static final int tag_on_receive_content_listener = 0x7f0a0632;

  public static final int tag_on_receive_content_mime_types = 0x7f0a0633;

  public static final int tag_screen_reader_focusable = 0x7f0a0634;

  public static final int tag_state_description = 0x7f0a0635;

  public static final int tag_transition_group = 0x7f0a0636;

  public static final int tag_unhandled_key_event_manager = 0x7f0a0637;

  public static final int tag_unhandled_key_listeners = 0x7f0a0638;

  public static final int tag_window_insets_animation_callback = 0x7f0a0639;

  /**
   * Gets 0x7f0a063a, between tag_window_insets_animation_callback (0x7f0a0639) and
   * take_picture_button (0x7f0a063b).
   */
  public static final int take_photo;

  public static final int take_picture_button = 0x7f0a063b;

  public static final int take_picture_button_land = 0x7f0a063c;

  /**
   * Gets 0x7f0a063d, one below ten (0x7f0a063e).
   */
  public static final int temp;

  public static final int ten = 0x7f0a063e;

  public static final int test_checkbox_android_button_tint = 0x7f0a063f;

  public static final int test_checkbox_app_button_tint = 0x7f0a0640;

  public static final int test_radiobutton_android_button_tint = 0x7f0a0641;

  public static final int test_radiobutton_app_button_tint = 0x7f0a0642;

  /**
   * Set to 0x7f0a0643, one above test_radiobutton_app_button_tint (0x7f0a0642).
   */
  public static final int text;

  /**
   * Set to 0x7f0a0644 in the static block.
   */
  public static final int text1;

  /**
   * Set to 0x7f0a0645 in the static block.
   */
  public static final int text2;

  /**
   * Set to 0x7f0a0646, below textSpacerNoButtons (0x7f0a0648), since "3" sorts before "S".
   */
  public static final int text3;

  public static final int textSpacerNoButtons = 0x7f0a0648;

  public static final int textSpacerNoTitle = 0x7f0a0649;

  public static final int text_input_end_icon = 0x7f0a064d;

  public static final int text_input_error_icon = 0x7f0a064e;

  public static final int text_input_start_icon = 0x7f0a064f;

  /**
   * Assigned 0x7f0a0650, one above text_input_start_icon (0x7f0a064f).
   */
  public static final int text_list;

  /**
   * Assigned 0x7f0a0651, one below textinput_counter (0x7f0a0652), since "_" sorts before "i".
   */
  public static final int text_title;

  public static final int textinput_counter = 0x7f0a0652;

  public static final int textinput_error = 0x7f0a0653;

  public static final int textinput_helper_text = 0x7f0a0654;

  public static final int textinput_placeholder = 0x7f0a0655;

  public static final int textinput_prefix_text = 0x7f0a0656;

  public static final int textinput_suffix_text = 0x7f0a0657;

  public static final int texture_view = 0x7f0a0658;

  public static final int thirty = 0x7f0a065a;

  public static final int time = 0x7f0a065b;

  public static final int tips_icon_imgView = 0x7f0a0667;

  public static final int tips_text_tv = 0x7f0a0668;

  /**
   * Gets 0x7f0a0669, one above tips_text_tv (0x7f0a0668).
   */
  public static final int title;

  /**
   * Gets 0x7f0a066a in the static block.
   */
  public static final int title1;

  /**
   * Gets 0x7f0a066b, below titleDividerNoCustom (0x7f0a066f).
   */
  public static final int title2;

  public static final int titleDividerNoCustom = 0x7f0a066f;

  public static final int titleLayout = 0x7f0a0670;

  public static final int title_template = 0x7f0a067c;

  public static final int top = 0x7f0a0685;

  public static final int topPanel = 0x7f0a0686;

  public static final int top_container = 0x7f0a0688;

  /**
   * Set to 0x7f0a068a, between top_container (0x7f0a0688) and total (0x7f0a068f).
   */
  public static final int top_person;

  public static final int total = 0x7f0a068f;

  public static final int touch_outside = 0x7f0a0690;

  public static final int transition_current_scene = 0x7f0a0693;

  public static final int transition_layout_save = 0x7f0a0694;

  public static final int transition_position = 0x7f0a0695;

  public static final int transition_scene_layoutid_cache = 0x7f0a0696;

  public static final int transition_transform = 0x7f0a0697;

  public static final int triangle = 0x7f0a0699;

  public static final int tvAlert = 0x7f0a069c;

  public static final int tvConfirm = 0x7f0a069f;

  public static final int tvProgressTime = 0x7f0a06a4;

  public static final int tvRefreshTitle = 0x7f0a06a5;

  public static final int tvTitle = 0x7f0a06a6;

  /**
   * Assigned 0x7f0a06a7, after tvTitle (0x7f0a06a6) and before tv_test (0x7f0a06b2).
   */
  public static final int tv_banner_content;

  public static final int tv_test = 0x7f0a06b2;

  public static final int twenty = 0x7f0a06b6;

  public static final int txtLog = 0x7f0a06b7;

  public static final int txtResult = 0x7f0a06b8;

  public static final int txy_avd_contain = 0x7f0a06b9;

  public static final int txy_detect_back = 0x7f0a06ba;

  public static final int txy_fragment_container = 0x7f0a06bb;

  public static final int txy_land_back_action_btn = 0x7f0a06bc;

  public static final int txy_ocr_light_off_land = 0x7f0a06bd;

  public static final int type_text = 0x7f0a06bf;

  public static final int unchecked = 0x7f0a06c1;

  public static final int uniform = 0x7f0a06c2;

  public static final int unlabeled = 0x7f0a06c3;

  public static final int up = 0x7f0a06c4;

  public static final int upload_confirm = 0x7f0a06c5;

  public static final int upush_notification_app_name = 0x7f0a06c6;

  public static final int upush_notification_banner = 0x7f0a06c7;

  public static final int upush_notification_content = 0x7f0a06c8;

  public static final int upush_notification_content_layout = 0x7f0a06c9;

  public static final int upush_notification_date = 0x7f0a06ca;

  public static final int upush_notification_large_iv = 0x7f0a06cb;

  public static final int upush_notification_shade_iv = 0x7f0a06cc;

  public static final int upush_notification_small_icon = 0x7f0a06cd;

  public static final int upush_notification_title = 0x7f0a06ce;

  public static final int upush_notification_top_layout = 0x7f0a06cf;

  public static final int useLogo = 0x7f0a06d1;

  public static final int user_agreement = 0x7f0a06d4;

  public static final int version_name = 0x7f0a06e6;

  public static final int vert_line = 0x7f0a06e7;

  public static final int vertical = 0x7f0a06e9;

  public static final int vertical_only = 0x7f0a06ea;

  public static final int video_cover = 0x7f0a06eb;

  public static final int video_decoder_gl_surface_view = 0x7f0a06ec;

  /**
   * Gets 0x7f0a06ed, one above video_decoder_gl_surface_view (0x7f0a06ec).
   */
  public static final int video_frame;

  /**
   * Gets 0x7f0a06f0, below view_offset_helper (0x7f0a06f9).
   */
  public static final int video_sign;

  public static final int view_offset_helper = 0x7f0a06f9;

  /**
   * Gets 0x7f0a06fa, one below view_transition (0x7f0a06fb).
   */
  public static final int view_pager;

  public static final int view_transition = 0x7f0a06fb;

  public static final int view_tree_lifecycle_owner = 0x7f0a06fc;

  public static final int view_tree_saved_state_registry_owner = 0x7f0a06fe;

  public static final int view_tree_view_model_store_owner = 0x7f0a06ff;

  public static final int visible = 0x7f0a0700;

  public static final int visible_removing_fragment_view_tag = 0x7f0a0701;

  /**
   * Set to 0x7f0a0702, one above visible_removing_fragment_view_tag (0x7f0a0701).
   */
  public static final int voice_dialog_close;

  /**
   * Set to 0x7f0a0704, one below wbcf_avd_button_no (0x7f0a0705).
   */
  public static final int vp_banner;

  public static final int wbcf_avd_button_no = 0x7f0a0705;

  public static final int wbcf_avd_button_yes = 0x7f0a0706;

  public static final int wbcf_avd_dialog_tip = 0x7f0a0707;

  public static final int wbcf_avd_dialog_title = 0x7f0a0708;

  public static final int wbcf_avd_root_view = 0x7f0a0709;

  /**
   * Assigned 0x7f0a070a, above wbcf_avd_root_view (0x7f0a0709).
   */
  public static final int weather;

  /**
   * Assigned 0x7f0a070c, below west (0x7f0a0710).
   */
  public static final int web;

  public static final int west = 0x7f0a0710;

  public static final int when_playing = 0x7f0a0711;

  public static final int withText = 0x7f0a0712;

  public static final int withinBounds = 0x7f0a0713;

  /**
   * Assigned 0x7f0a0716, between withinBounds (0x7f0a0713) and wrap (0x7f0a0718).
   */
  public static final int words;

  public static final int wrap = 0x7f0a0718;

  public static final int wrap_content = 0x7f0a0719;

  public static final int wrap_content_constrained = 0x7f0a071a;

  public static final int x_left = 0x7f0a071c;

  public static final int x_right = 0x7f0a071d;

  public static final int xinyuan = 0x7f0a071e;

  public static final int xinyuan_msg = 0x7f0a071f;

  public static final int xinyuan_new = 0x7f0a0720;

  public static final int xinyuan_text = 0x7f0a0721;

  public static final int xinyuan_time = 0x7f0a0722;

  public static final int xitong = 0x7f0a0723;

  public static final int xitong_msg = 0x7f0a0724;

  public static final int xitong_new = 0x7f0a0725;

  public static final int xitong_time = 0x7f0a0726;

  public static final int yearMonthDay = 0x7f0a0727;

  public static final int yearMonthDayHourMinute = 0x7f0a0728;

  public static final int yes = 0x7f0a0729;

  public static final int zero_corner_chip = 0x7f0a072a;

  public static final int zoom = 0x7f0a072b;

  public static final int zxing_back_button = 0x7f0a072c;

  public static final int zxing_barcode_scanner = 0x7f0a072d;

  public static final int zxing_barcode_surface = 0x7f0a072e;

  public static final int zxing_camera_closed = 0x7f0a072f;

  public static final int zxing_camera_error = 0x7f0a0730;

  public static final int zxing_decode = 0x7f0a0731;

  public static final int zxing_decode_failed = 0x7f0a0732;

  public static final int zxing_decode_succeeded = 0x7f0a0733;

  public static final int zxing_possible_result_points = 0x7f0a0734;

  public static final int zxing_preview_failed = 0x7f0a0735;

  public static final int zxing_prewiew_size_ready = 0x7f0a0736;

  public static final int zxing_status_view = 0x7f0a0737;

  /**
   * This is the largest value in the class, 0x7f0a0738, and it belongs to the last name in sort
   * order.
   */
  public static final int zxing_viewfinder_view = 0x7f0a0738;

  static {
    // These assignments run once, in textual order, when the class is initialized. Each blank
    // final declared above must be assigned exactly once here, or compilation fails. A field read
    // before this block runs would still hold 0.
    auto_scroll_view = 0x7f0a00ac;
    back = 0x7f0a00b6;
    back_btn = 0x7f0a00b7;
    banner_container = 0x7f0a00bd;
    banner_title = 0x7f0a00bf;
    banner_title_background = 0x7f0a00c0;
    banner_title_container = 0x7f0a00c1;
    banner_view_pager = 0x7f0a00c2;
    bottom_shadow = 0x7f0a00df;
    button_list = 0x7f0a00fd;
    button_title_image = 0x7f0a00fe;
    button_title_text = 0x7f0a00ff;
    bvp_layout_indicator = 0x7f0a0100;
    bvp_main = 0x7f0a0101;
    caption = 0x7f0a0112;
    caption_view = 0x7f0a0113;
    city = 0x7f0a014d;
    clear_history = 0x7f0a0151;
    close = 0x7f0a015b;
    close_btn = 0x7f0a015d;
    container1 = 0x7f0a0183;
    container2 = 0x7f0a0184;
    convert_text = 0x7f0a018c;
    cover = 0x7f0a0193;
    date = 0x7f0a01a3;
    describe = 0x7f0a01b6;
    describe1 = 0x7f0a01b7;
    describe2 = 0x7f0a01b8;
    detail_back = 0x7f0a01bf;
    dialog_text = 0x7f0a01c8;
    double_button_icon = 0x7f0a01e6;
    double_button_title = 0x7f0a01e7;
    edit_btn = 0x7f0a01ff;
    error_msg = 0x7f0a0217;
    fa_home = 0x7f0a0251;
    fa_pager = 0x7f0a0252;
    fa_tab = 0x7f0a0253;
    fa_tab_line = 0x7f0a0254;
    fa_tab_name = 0x7f0a0255;
    fa_top_back = 0x7f0a0256;
    fiction_anchor = 0x7f0a025d;
    float_image = 0x7f0a0278;
    font_slide_bar = 0x7f0a0287;
    fp_home = 0x7f0a028b;
    fp_person_top = 0x7f0a028c;
    fp_top_back = 0x7f0a028d;
    fragment_container = 0x7f0a028e;
    frame = 0x7f0a0290;
    fun_list_refresh = 0x7f0a029e;
    fun_pager = 0x7f0a029f;
    fun_photo = 0x7f0a02a0;
    fun_tab = 0x7f0a02a2;
    fun_video = 0x7f0a02a3;
    fun_video_list = 0x7f0a02a4;
    gong_neng = 0x7f0a02b0;
    history_search = 0x7f0a02cf;
    hot_bg = 0x7f0a02d5;
    hot_icon = 0x7f0a02d6;
    hot_index = 0x7f0a02d7;
    hot_search = 0x7f0a02d8;
    hot_text_list = 0x7f0a02da;
    hot_title = 0x7f0a02db;
    hot_voice_read = 0x7f0a02dc;
    hot_voice_read_back = 0x7f0a02dd;
    hot_voice_read_content = 0x7f0a02de;
    hot_voice_read_text_bg = 0x7f0a02df;
    hot_voice_read_title = 0x7f0a02e0;
    hot_voice_text = 0x7f0a02e1;
    icon = 0x7f0a02e2;
    icon1 = 0x7f0a02e3;
    icon2 = 0x7f0a02e4;
    icon_list = 0x7f0a02e6;
    icon_menu_card_back = 0x7f0a02e7;
    icon_menu_card_container = 0x7f0a02e8;
    icon_menu_card_list = 0x7f0a02e9;
    icon_menu_card_title = 0x7f0a02ea;
    icon_pager = 0x7f0a02eb;
    image = 0x7f0a02ef;
    image_detail = 0x7f0a02f4;
    line = 0x7f0a0342;
    list = 0x7f0a034c;
    ll_banner_point = 0x7f0a0369;
    loading = 0x7f0a036c;
    mine = 0x7f0a03e6;
    more_channel_grid = 0x7f0a03fd;
    my_channel_grid = 0x7f0a0420;
    net_err_view = 0x7f0a0438;
    not_allow_view = 0x7f0a0460;
    num = 0x7f0a0464;
    pic = 0x7f0a049c;
    pic_bottom_left = 0x7f0a04a2;
    pic_bottom_right = 0x7f0a04a3;
    pic_left = 0x7f0a04a6;
    pic_right = 0x7f0a04a7;
    pic_top_left = 0x7f0a04a8;
    pic_top_right = 0x7f0a04a9;
    player = 0x7f0a04b0;
    player_float_view = 0x7f0a04b2;
    pre_point = 0x7f0a04c4;
    re_play = 0x7f0a0503;
    re_search = 0x7f0a0504;
    re_voice = 0x7f0a0505;
    search = 0x7f0a057d;
    search_box = 0x7f0a0580;
    search_btn = 0x7f0a0581;
    search_btn_text = 0x7f0a0582;
    search_clear = 0x7f0a0584;
    search_keyword = 0x7f0a058b;
    search_keyword_pic = 0x7f0a058c;
    search_list_lv = 0x7f0a058e;
    search_text = 0x7f0a0593;
    search_text_current = 0x7f0a0594;
    search_text_lay = 0x7f0a0595;
    search_voice_btn = 0x7f0a0596;
    share_btn = 0x7f0a05b2;
    subtitle = 0x7f0a0617;
    svga = 0x7f0a061b;
    synth_home = 0x7f0a061e;
    synth_pager = 0x7f0a061f;
    synth_person_top = 0x7f0a0620;
    synth_tab = 0x7f0a0621;
    synth_top_back = 0x7f0a0622;
    tag = 0x7f0a062b;
    take_photo = 0x7f0a063a;
    temp = 0x7f0a063d;
    text = 0x7f0a0643;
    text1 = 0x7f0a0644;
    text2 = 0x7f0a0645;
    text3 = 0x7f0a0646;
    text_list = 0x7f0a0650;
    text_title = 0x7f0a0651;
    title = 0x7f0a0669;
    title1 = 0x7f0a066a;
    title2 = 0x7f0a066b;
    top_person = 0x7f0a068a;
    tv_banner_content = 0x7f0a06a7;
    video_frame = 0x7f0a06ed;
    video_sign = 0x7f0a06f0;
    view_pager = 0x7f0a06fa;
    voice_dialog_close = 0x7f0a0702;
    vp_banner = 0x7f0a0704;
    weather = 0x7f0a070a;
    web = 0x7f0a070c;
    words = 0x7f0a0716;
  }

  /**
   * The constructor is private and empty, so no code outside this class can create an instance.
   */
  private R$id() {}
}
