/*
 * Maps symbolic names to int identifiers. Each public static final field of R$id holds one value
 * whose high 16 bits are 0x7f0a. The fields are declared in the character order of their names,
 * and their values rise strictly along that order, so no two names share a value. Most fields are
 * initialized in their declarations, which makes them compile-time constants that javac copies
 * into any class reading them. The rest are declared blank and assigned once in the static
 * initializer at the end, in the same name order; those are read at run time and their first read
 * triggers class initialization.
 */
package com.selveno.bdrtc;

/**
 * Final, with a private constructor and only static members, so it serves purely as a namespace.
 * The dollar sign is an ordinary identifier character in Java, so other source refers to a field
 * as com.selveno.bdrtc.R$id.BOTTOM_END or, after an import, R$id.BOTTOM_END.
 */
public final class R$id {
  /**
   * Lowest value in the sequence. 0x7f0a0001 is 2131361793 in decimal (0x7f0a0000 = 2131361792,
   * plus 1), which is the form a log or debugger shows when the id is printed as a plain int.
   * BOTTOM_START gets 2131361794 because the two names first differ after BOTTOM_, where 'E' sorts
   * before 'S'.
   */
  public static final int BOTTOM_END = 0x7f0a0001;

  public static final int BOTTOM_START = 0x7f0a0002;

  /**
   * Values are not always consecutive: BOTTOM_START is 0x7f0a0002 and CropOverlayView is
   * 0x7f0a0005. Adding 1 to one id therefore does not reliably give the id of the next name in
   * this listing. Ids are only meaningful compared for equality.
   */
  public static final int CropOverlayView = 0x7f0a0005;

  public static final int CropProgressBar = 0x7f0a0006;

  public static final int FixedBehind = 0x7f0a0008;

  public static final int FixedFront = 0x7f0a0009;

  public static final int ImageView_image = 0x7f0a000b;

  public static final int MatchLayout = 0x7f0a000d;

  public static final int NO_DEBUG = 0x7f0a000e;

  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS are ordered by the characters after SHOW_. 'A' comes
   * first, and then PATH precedes PROGRESS at their second letter, 'A' before 'R'. That gives
   * 0x7f0a0010, 0x7f0a0011 and 0x7f0a0012.
   */
  public static final int SHOW_ALL = 0x7f0a0010;

  public static final int SHOW_PATH = 0x7f0a0011;

  public static final int SHOW_PROGRESS = 0x7f0a0012;

  public static final int Scale = 0x7f0a0014;

  public static final int TOP_END = 0x7f0a0015;

  public static final int TOP_START = 0x7f0a0016;

  /**
   * Last name starting with a capital. Ordering compares character codes, and every capital (65 to
   * 90) is below every lowercase letter (97 to 122). So Translate at 0x7f0a0017 precedes
   * absent_count at 0x7f0a001b, even though 'T' follows 'a' in the alphabet.
   */
  public static final int Translate = 0x7f0a0017;

  /**
   * First field with no initializer here; its value, 0x7f0a001b (2131361819), is assigned in the
   * static block. Because the declaration carries no constant, a read such as R$id.absent_count
   * from another class compiles to a field load, not a literal. It therefore cannot appear as a
   * case label in a switch statement, while the inline accelerate at 0x7f0a0021 can.
   */
  public static final int absent_count;

  public static final int absent_user_invite;

  public static final int absent_user_more;

  public static final int absent_user_name;

  public static final int absent_user_photo;

  /**
   * Ends a run of six blank fields, absent_count through absent_user_status, holding 0x7f0a001b to
   * 0x7f0a0020. A blank static final must be definitely assigned exactly once. Adding another
   * blank field without a matching assignment in the static block, or assigning one twice, stops
   * the class from compiling.
   */
  public static final int absent_user_status;

  /**
   * Initialized in place, so this is a constant variable: javac writes 0x7f0a0021 (2131361825)
   * straight into every class that reads it. Such a read does not by itself start initialization
   * of R$id. If the value here changes, classes compiled against the old value keep the old
   * literal until they are recompiled.
   */
  public static final int accelerate = 0x7f0a0021;

  public static final int accessibility_action_clickable_span = 0x7f0a0022;

  public static final int accessibility_custom_action_0 = 0x7f0a0023;

  public static final int accessibility_custom_action_1 = 0x7f0a0024;

  /**
   * Names compare as strings, not as numbers, so suffix 10 sorts between 1 and 2: _1 is
   * 0x7f0a0024, _10 is 0x7f0a0025 and _2 is 0x7f0a002f. Adding an index n to the value of
   * accessibility_custom_action_0 does not give action_n. For n = 2, 0x7f0a0023 + 2 is 0x7f0a0025,
   * which belongs to _10.
   */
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

  /**
   * Closes the accessibility_custom_action run, which fills 0x7f0a0023 to 0x7f0a0042 with no gaps.
   * That is 32 names with suffixes 0 through 31, in string order, so the run ends on _9 rather
   * than _31.
   */
  public static final int accessibility_custom_action_9 = 0x7f0a0042;

  /**
   * actionDown (0x7f0a0046) sorts ahead of action_bar (0x7f0a0049). After the shared prefix
   * action, the capital 'D' (code 68) is below the underscore (code 95).
   */
  public static final int actionDown = 0x7f0a0046;

  public static final int actionDownUp = 0x7f0a0047;

  public static final int actionUp = 0x7f0a0048;

  public static final int action_bar = 0x7f0a0049;

  public static final int action_bar_activity_content = 0x7f0a004a;

  public static final int action_bar_container = 0x7f0a004b;

  public static final int action_bar_root = 0x7f0a004d;

  public static final int action_bar_spinner = 0x7f0a004e;

  public static final int action_bar_subtitle = 0x7f0a004f;

  public static final int action_bar_title = 0x7f0a0050;

  public static final int action_container = 0x7f0a0051;

  public static final int action_context_bar = 0x7f0a0052;

  public static final int action_divider = 0x7f0a0053;

  public static final int action_image = 0x7f0a0054;

  public static final int action_menu_divider = 0x7f0a0056;

  public static final int action_menu_presenter = 0x7f0a0057;

  public static final int action_mode_bar = 0x7f0a0058;

  public static final int action_mode_bar_stub = 0x7f0a0059;

  public static final int action_mode_close_button = 0x7f0a005a;

  public static final int action_text = 0x7f0a005c;

  public static final int actions = 0x7f0a005e;

  public static final int activity_chooser_view_content = 0x7f0a005f;

  public static final int add = 0x7f0a0060;

  public static final int alertTitle = 0x7f0a0072;

  public static final int aligned = 0x7f0a0073;

  public static final int all = 0x7f0a0074;

  public static final int allStates = 0x7f0a0075;

  /**
   * Blank like absent_count, yet its value 0x7f0a0077, assigned later, still fits the order of its
   * inline neighbours: allStates is 0x7f0a0075 and and is 0x7f0a007e. Where a field gets its value
   * does not change its place in the sequence; only whether it behaves as a constant differs.
   */
  public static final int all_mute;

  public static final int and = 0x7f0a007e;

  public static final int animateToEnd = 0x7f0a007f;

  public static final int animateToStart = 0x7f0a0080;

  /**
   * antiClockwise (0x7f0a0081) precedes anticipate (0x7f0a0082). The two strings first differ at
   * the fifth character, capital 'C' against lowercase 'c'.
   */
  public static final int antiClockwise = 0x7f0a0081;

  public static final int anticipate = 0x7f0a0082;

  public static final int arc = 0x7f0a0089;

  /**
   * Blank field set to 0x7f0a008b, between arc (0x7f0a0089) and asConfigured (0x7f0a0098). Another
   * class that reads it during its own static initialization still sees 0x7f0a008b and not 0. That
   * read first runs this class's initializer to completion, and that initializer only assigns
   * literals without reading any other class.
   */
  public static final int arrow;

  public static final int asConfigured = 0x7f0a0098;

  public static final int async = 0x7f0a0099;

  /**
   * Starts a blank run from 0x7f0a009b to 0x7f0a009f. attend_count comes before the attend_user_
   * names because 'c' is below 'u'. Within that group, mac, more, name and photo follow their own
   * letter order.
   */
  public static final int attend_count;

  public static final int attend_user_mac;

  public static final int attend_user_more;

  public static final int attend_user_name;

  public static final int attend_user_photo;

  public static final int auto = 0x7f0a00a7;

  public static final int autoComplete = 0x7f0a00a8;

  public static final int autoCompleteToEnd = 0x7f0a00a9;

  public static final int autoCompleteToStart = 0x7f0a00aa;

  public static final int av_loading = 0x7f0a00ae;

  /**
   * Blank; assigned 0x7f0a00b6, which is 182 above the 0x7f0a0000 base, or 2131361974 in decimal.
   * It comes between av_loading (0x7f0a00ae) and barrier (0x7f0a00c3).
   */
  public static final int back;

  public static final int barrier = 0x7f0a00c3;

  public static final int baseline = 0x7f0a00c4;

  public static final int bestChoice = 0x7f0a00cf;

  public static final int bgaqrcode_camera_preview = 0x7f0a00d0;

  public static final int blocking = 0x7f0a00d5;

  public static final int bold = 0x7f0a00d6;

  public static final int bottom = 0x7f0a00d7;

  public static final int bottom_with_pic_container = 0x7f0a00e2;

  public static final int bounce = 0x7f0a00e3;

  public static final int btConfirm = 0x7f0a00eb;

  public static final int buttonPanel = 0x7f0a00fb;

  public static final int button_line = 0x7f0a00fc;

  public static final int callMeasure = 0x7f0a0105;

  public static final int cancel = 0x7f0a010e;

  public static final int cancel_button = 0x7f0a0110;

  public static final int carryVelocity = 0x7f0a0119;

  public static final int center = 0x7f0a011b;

  public static final int centerCrop = 0x7f0a011c;

  public static final int centerInside = 0x7f0a011d;

  public static final int chain = 0x7f0a0123;

  public static final int chain2 = 0x7f0a0124;

  public static final int checkbox = 0x7f0a013a;

  public static final int checked = 0x7f0a013b;

  public static final int chip = 0x7f0a013f;

  public static final int chip1 = 0x7f0a0140;

  public static final int chip2 = 0x7f0a0141;

  public static final int chip3 = 0x7f0a0142;

  public static final int chip_group = 0x7f0a0143;

  public static final int chronometer = 0x7f0a0144;

  public static final int circle_center = 0x7f0a0146;

  public static final int clear_text = 0x7f0a0155;

  public static final int clockwise = 0x7f0a015a;

  public static final int close = 0x7f0a015b;

  public static final int closest = 0x7f0a015e;

  public static final int compress = 0x7f0a017a;

  /**
   * confirm is 0x7f0a017f and the inline confirm_button right after it is 0x7f0a0180. They are
   * adjacent values but behave differently. A switch over an id can list confirm_button as a case,
   * while confirm has to be matched with an if and an equality test.
   */
  public static final int confirm;

  public static final int confirm_button = 0x7f0a0180;

  public static final int constraint = 0x7f0a0181;

  public static final int container = 0x7f0a0182;

  public static final int content = 0x7f0a0185;

  public static final int contentPanel = 0x7f0a0186;

  public static final int contiguous = 0x7f0a0189;

  public static final int continuousVelocity = 0x7f0a018a;

  public static final int coordinator = 0x7f0a018d;

  public static final int cos = 0x7f0a018e;

  public static final int counterclockwise = 0x7f0a0192;

  public static final int cropImageView = 0x7f0a0196;

  /**
   * cur_level (0x7f0a019a, blank) sorts before the inline currentState (0x7f0a019e). After cur,
   * the underscore (95) is below 'r' (114).
   */
  public static final int cur_level;

  public static final int currentState = 0x7f0a019e;

  public static final int custom = 0x7f0a01a0;

  public static final int customPanel = 0x7f0a01a1;

  public static final int cut = 0x7f0a01a2;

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
   * Blank, set to 0x7f0a01b4, which places it between deltaRelative (0x7f0a01b3) and describe
   * (0x7f0a01b6). depart precedes describe because 'p' is below 's' at the third letter.
   */
  public static final int depart_mem_title;

  public static final int describe = 0x7f0a01b6;

  public static final int design_bottom_sheet = 0x7f0a01ba;

  public static final int design_menu_item_action_area = 0x7f0a01bb;

  public static final int design_menu_item_action_area_stub = 0x7f0a01bc;

  public static final int design_menu_item_text = 0x7f0a01bd;

  public static final int design_navigation_view = 0x7f0a01be;

  public static final int dialog_button = 0x7f0a01c5;

  public static final int disjoint = 0x7f0a01da;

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

  public static final int easeIn = 0x7f0a01fb;

  public static final int easeInOut = 0x7f0a01fc;

  public static final int easeOut = 0x7f0a01fd;

  public static final int east = 0x7f0a01fe;

  public static final int edit_query = 0x7f0a0202;

  public static final int edit_text_choose = 0x7f0a0204;

  public static final int edit_text_title = 0x7f0a0206;

  public static final int edittext_dropdown_editable = 0x7f0a0208;

  public static final int edittext_dropdown_noneditable = 0x7f0a0209;

  public static final int elastic = 0x7f0a020a;

  public static final int end = 0x7f0a0210;

  public static final int endToStart = 0x7f0a0211;

  public static final int et_input_message = 0x7f0a0218;

  public static final int expand_activities_button = 0x7f0a024d;

  public static final int expanded_menu = 0x7f0a024e;

  public static final int fade = 0x7f0a0257;

  public static final int fifteen = 0x7f0a025f;

  public static final int fill = 0x7f0a0260;

  public static final int filled = 0x7f0a0266;

  public static final int fitCenter = 0x7f0a0268;

  public static final int fitEnd = 0x7f0a0269;

  public static final int fitStart = 0x7f0a026a;

  public static final int fitXY = 0x7f0a026c;

  public static final int five = 0x7f0a026d;

  public static final int fixed = 0x7f0a026e;

  public static final int flip = 0x7f0a0272;

  public static final int floating = 0x7f0a027a;

  public static final int forever = 0x7f0a0288;

  /**
   * Blank, set to 0x7f0a028a, between forever (0x7f0a0288) and fragment_container_view_tag
   * (0x7f0a028f). Its relative nine_square_layout comes much later at 0x7f0a0446, so the two share
   * no numeric pattern.
   */
  public static final int four_square_layout;

  public static final int fragment_container_view_tag = 0x7f0a028f;

  public static final int frost = 0x7f0a0293;

  /**
   * Opens a blank run of seven names, full_display_mac_disable through full_screen_container.
   * Together they fill 0x7f0a0295 to 0x7f0a029b, and each gets its value in the static block.
   */
  public static final int full_display_mac_disable;

  public static final int full_display_manage;

  public static final int full_display_tag;

  public static final int full_display_username;

  public static final int full_no_camera;

  public static final int full_screen;

  public static final int full_screen_container;

  /**
   * Inline 0x7f0a029c, directly after full_screen_container (0x7f0a029b). Names that share the
   * prefix full_screen are split between the two styles. A switch can list full_screen_control as
   * a case, but it must test full_screen and full_screen_container with if and equality.
   */
  public static final int full_screen_control = 0x7f0a029c;

  /**
   * fullscreen_header (0x7f0a029d) follows every full_ name because, after full, the underscore
   * (95) is below 's' (115).
   */
  public static final int fullscreen_header = 0x7f0a029d;

  public static final int ghost_view = 0x7f0a02a6;

  public static final int ghost_view_holder = 0x7f0a02a7;

  public static final int glide_custom_view_target_tag = 0x7f0a02a8;

  public static final int gone = 0x7f0a02af;

  public static final int ground = 0x7f0a02ba;

  public static final int group_divider = 0x7f0a02bb;

  public static final int guideline = 0x7f0a02bf;

  /**
   * Blank, assigned 0x7f0a02c0 (2131362496). It is a different id from rtc_notification_hang_up at
   * 0x7f0a0558, so code matching one of them does not match the other.
   */
  public static final int hang_up;

  public static final int header_title = 0x7f0a02c5;

  /**
   * headpic (0x7f0a02c6, blank) comes after header_title (0x7f0a02c5). The names first differ at
   * the fifth character, 'e' before 'p'.
   */
  public static final int headpic;

  public static final int home = 0x7f0a02d0;

  public static final int honorRequest = 0x7f0a02d2;

  public static final int horizontal = 0x7f0a02d3;

  public static final int horizontal_only = 0x7f0a02d4;

  public static final int icon = 0x7f0a02e2;

  public static final int icon_group = 0x7f0a02e5;

  public static final int ignore = 0x7f0a02ed;

  public static final int ignoreRequest = 0x7f0a02ee;

  public static final int image = 0x7f0a02ef;

  public static final int img_layout = 0x7f0a030b;

  public static final int immediateStop = 0x7f0a030d;

  public static final int included = 0x7f0a030e;

  public static final int info = 0x7f0a030f;

  public static final int invisible = 0x7f0a0313;

  /**
   * inviter_name and inviter_photo take 0x7f0a0321 and 0x7f0a0322, just before the inline inward
   * at 0x7f0a0323. invi sorts before inwa because 'v' is below 'w'.
   */
  public static final int inviter_name;

  public static final int inviter_photo;

  public static final int inward = 0x7f0a0323;

  public static final int italic = 0x7f0a0327;

  public static final int item_touch_helper_previous_elevation = 0x7f0a0328;

  public static final int ivRefreshIcon = 0x7f0a0329;

  public static final int jumpToEnd = 0x7f0a032f;

  public static final int jumpToStart = 0x7f0a0330;

  public static final int labeled = 0x7f0a0331;

  public static final int layout = 0x7f0a0333;

  public static final int leave_line = 0x7f0a0336;

  public static final int left = 0x7f0a0337;

  public static final int leftToRight = 0x7f0a0338;

  /**
   * Blank, set to 0x7f0a033a; the inline neighbours on either side are leftToRight (0x7f0a0338)
   * and line1 (0x7f0a0343).
   */
  public static final int level_container;

  public static final int line1 = 0x7f0a0343;

  /**
   * The only blank member of line1, line2, line3. Their values are the consecutive 0x7f0a0343,
   * 0x7f0a0344 and 0x7f0a0345, but only line1 and line3 are compile-time constants.
   */
  public static final int line2;

  public static final int line3 = 0x7f0a0345;

  public static final int linear = 0x7f0a034a;

  /**
   * Blank, set to 0x7f0a034c. It comes after linear (0x7f0a034a), since 'e' sorts below 's', and
   * before listMode (0x7f0a0352), since a name that is a prefix of another sorts first.
   */
  public static final int list;

  public static final int listMode = 0x7f0a0352;

  public static final int list_item = 0x7f0a0353;

  public static final int loading_anim = 0x7f0a036d;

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

  /**
   * Starts the longest blank run, 68 names from meeting_bottom to member_loading with no inline
   * field between them. Their values fill every integer from 0x7f0a0397 (2131362711) to 0x7f0a03da
   * (2131362778). The static block assigns them in 68 consecutive statements in the same order.
   */
  public static final int meeting_bottom;

  public static final int meeting_delete;

  public static final int meeting_end_time;

  public static final int meeting_enter_btn;

  public static final int meeting_finish_back;

  public static final int meeting_finish_name;

  public static final int meeting_finish_time_long;

  public static final int meeting_finish_user;

  public static final int meeting_host;

  public static final int meeting_item_describe;

  public static final int meeting_item_mac_disable;

  public static final int meeting_item_no_camera;

  public static final int meeting_item_now_describe;

  public static final int meeting_item_now_title;

  public static final int meeting_item_out;

  public static final int meeting_item_reverse;

  public static final int meeting_item_tag;

  public static final int meeting_item_title;

  public static final int meeting_item_username;

  public static final int meeting_list;

  public static final int meeting_member_count;

  public static final int meeting_member_list;

  public static final int meeting_more_btn;

  public static final int meeting_pager;

  /**
   * meeting_prepare (0x7f0a03af) precedes meeting_prepare_allow_code (0x7f0a03b0) because a name
   * that is a prefix of another sorts first. The same rule puts meeting_start (0x7f0a03bf) before
   * meeting_start_back (0x7f0a03c0).
   */
  public static final int meeting_prepare;

  public static final int meeting_prepare_allow_code;

  public static final int meeting_prepare_allow_code_container;

  public static final int meeting_prepare_camera_reverse;

  public static final int meeting_prepare_close;

  public static final int meeting_prepare_container;

  public static final int meeting_prepare_mac_btn;

  public static final int meeting_prepare_member_invite;

  public static final int meeting_prepare_title;

  public static final int meeting_prepare_video_btn;

  public static final int meeting_rename;

  public static final int meeting_select_describe;

  public static final int meeting_select_list;

  public static final int meeting_select_text;

  public static final int meeting_sheet_cancel;

  public static final int meeting_sheet_top;

  public static final int meeting_start;

  public static final int meeting_start_back;

  public static final int meeting_start_bottom_camera;

  public static final int meeting_start_bottom_layout;

  public static final int meeting_start_bottom_mac;

  public static final int meeting_start_bottom_member;

  public static final int meeting_start_name;

  public static final int meeting_start_over;

  public static final int meeting_start_person_num;

  public static final int meeting_start_time;

  public static final int meeting_start_time_long;

  public static final int meeting_time_long;

  public static final int meeting_title;

  public static final int meeting_top;

  public static final int meeting_unattend_count;

  public static final int meeting_unattend_list;

  public static final int meeting_viewpager;

  /**
   * member_absent_count (0x7f0a03d0) directly follows meeting_viewpager (0x7f0a03cf). At the third
   * letter, 'e' in meeting is below 'm' in member, so every meeting_ name precedes every member_
   * name.
   */
  public static final int member_absent_count;

  public static final int member_absent_list;

  public static final int member_attend_count;

  public static final int member_attend_list;

  public static final int member_bottom;

  public static final int member_count;

  public static final int member_depart;

  public static final int member_hide;

  public static final int member_invite;

  public static final int member_invite_all;

  public static final int member_loading;

  /**
   * Inline 0x7f0a03dd (2131362781), the first constant after the 68-name blank run. The gap from
   * member_loading at 0x7f0a03da shows again that ids are not derived by counting declarations.
   */
  public static final int message = 0x7f0a03dd;

  public static final int middle = 0x7f0a03e5;

  public static final int mini = 0x7f0a03e7;

  public static final int month_grid = 0x7f0a03f3;

  public static final int month_navigation_bar = 0x7f0a03f4;

  public static final int month_navigation_fragment_toggle = 0x7f0a03f5;

  public static final int month_navigation_next = 0x7f0a03f6;

  public static final int month_navigation_previous = 0x7f0a03f7;

  public static final int month_title = 0x7f0a03f8;

  /**
   * Blank, set to 0x7f0a03f9, between month_title (0x7f0a03f8) and motion_base (0x7f0a03ff). mon
   * precedes mor because 'n' is below 'r'.
   */
  public static final int more;

  public static final int motion_base = 0x7f0a03ff;

  public static final int msg = 0x7f0a0400;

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

  /**
   * multi_view (0x7f0a041d, blank) sorts before the inline multiply (0x7f0a041e). After multi, the
   * underscore (95) is below 'p' (112).
   */
  public static final int multi_view;

  public static final int multiply = 0x7f0a041e;

  /**
   * name (0x7f0a042a) and name_edit (0x7f0a042c) are both blank. The next inline value is
   * navigation_bar_item_active_indicator_view at 0x7f0a0431.
   */
  public static final int name;

  public static final int name_edit;

  public static final int navigation_bar_item_active_indicator_view = 0x7f0a0431;

  public static final int navigation_bar_item_icon_container = 0x7f0a0432;

  public static final int navigation_bar_item_icon_view = 0x7f0a0433;

  public static final int navigation_bar_item_labels_group = 0x7f0a0434;

  public static final int navigation_bar_item_large_label_view = 0x7f0a0435;

  public static final int navigation_bar_item_small_label_view = 0x7f0a0436;

  public static final int navigation_header_container = 0x7f0a0437;

  public static final int neverCompleteToEnd = 0x7f0a043b;

  public static final int neverCompleteToStart = 0x7f0a043c;

  public static final int new_meeting;

  public static final int nine_square_layout;

  public static final int no = 0x7f0a0447;

  public static final int noState = 0x7f0a0449;

  /**
   * Among no (0x7f0a0447), noState (0x7f0a0449), no_camera_text (0x7f0a044b), no_photo
   * (0x7f0a0451) and none (0x7f0a045c), the bare no comes first. After it, the character following
   * no decides: 'S' (83), then '_' (95), then 'n' (110).
   */
  public static final int no_camera_text;

  public static final int no_photo;

  public static final int none = 0x7f0a045c;

  public static final int normal = 0x7f0a045d;

  public static final int north = 0x7f0a045f;

  public static final int notification_background = 0x7f0a0461;

  public static final int notification_main_column = 0x7f0a0462;

  public static final int notification_main_column_container = 0x7f0a0463;

  public static final int off = 0x7f0a0469;

  public static final int on = 0x7f0a046b;

  public static final int onTouch = 0x7f0a046d;

  public static final int one = 0x7f0a046e;

  public static final int options = 0x7f0a0471;

  public static final int outline = 0x7f0a0477;

  public static final int outward = 0x7f0a0478;

  public static final int oval = 0x7f0a0479;

  public static final int over_sheet_cancel = 0x7f0a047a;

  public static final int over_sheet_explain = 0x7f0a047b;

  public static final int over_sheet_leave = 0x7f0a047c;

  public static final int over_sheet_over = 0x7f0a047d;

  public static final int overshoot = 0x7f0a047e;

  public static final int packed = 0x7f0a0480;

  /**
   * Blank, set to 0x7f0a0481, between packed (0x7f0a0480) and parallax (0x7f0a0482). pac, pag and
   * par are ordered by their third letters.
   */
  public static final int pager_points;

  public static final int parallax = 0x7f0a0482;

  public static final int parent = 0x7f0a0483;

  public static final int parentPanel = 0x7f0a0484;

  public static final int parentRelative = 0x7f0a0485;

  public static final int parent_matrix = 0x7f0a0486;

  public static final int partialRect = 0x7f0a0487;

  public static final int password_toggle = 0x7f0a0489;

  public static final int path = 0x7f0a048a;

  public static final int pathRelative = 0x7f0a048b;

  public static final int percent = 0x7f0a0491;

  public static final int photo = 0x7f0a049a;

  /**
   * pic (0x7f0a049c) and pick_up (0x7f0a04aa) are blank; pin (0x7f0a04ab) is inline. pic precedes
   * pick_up as a prefix of it, and pick_up precedes pin because 'c' is below 'n'.
   */
  public static final int pic;

  public static final int pick_up;

  public static final int pin = 0x7f0a04ab;

  public static final int position = 0x7f0a04bf;

  public static final int postLayout = 0x7f0a04c1;

  /**
   * pre_level (0x7f0a04c2, blank) comes just before the inline pre_line (0x7f0a04c3). After pre_l,
   * 'e' sorts below 'i'.
   */
  public static final int pre_level;

  public static final int pre_line = 0x7f0a04c3;

  public static final int preview_container;

  public static final int privacy_policy = 0x7f0a04cd;

  public static final int progress = 0x7f0a04e4;

  public static final int progress_circular = 0x7f0a04e5;

  public static final int progress_container = 0x7f0a04e6;

  public static final int progress_horizontal = 0x7f0a04e7;

  public static final int provinceAndCity = 0x7f0a04e8;

  public static final int radio = 0x7f0a04ff;

  public static final int rect = 0x7f0a050f;

  public static final int rectangle = 0x7f0a0510;

  public static final int rectangles = 0x7f0a0511;

  public static final int recyclerview = 0x7f0a0512;

  /**
   * refresh (0x7f0a0513) is blank, while refreshProgress (0x7f0a0514) is a constant. Only the
   * latter can be a switch case, even though their values are adjacent.
   */
  public static final int refresh;

  public static final int refreshProgress = 0x7f0a0514;

  public static final int refuse = 0x7f0a0515;

  public static final int refuse_message = 0x7f0a0516;

  public static final int relieve_all_mute;

  public static final int restart_btn;

  public static final int retry = 0x7f0a053f;

  public static final int reverseSawtooth = 0x7f0a0541;

  public static final int right = 0x7f0a0542;

  public static final int rightToLeft = 0x7f0a0543;

  public static final int right_icon = 0x7f0a0544;

  public static final int right_side = 0x7f0a0545;

  /**
   * rl_inputdlg_view and rl_outside_view take 0x7f0a0549 and 0x7f0a054a. Both are blank and both
   * sort before the inline root_layout (0x7f0a054c), since 'l' is below 'o'.
   */
  public static final int rl_inputdlg_view;

  public static final int rl_outside_view;

  public static final int root_layout = 0x7f0a054c;

  public static final int rotate_left = 0x7f0a054d;

  public static final int rotate_right = 0x7f0a054e;

  public static final int rounded = 0x7f0a054f;

  public static final int row_index_key = 0x7f0a0550;

  /**
   * Opens a blank run of five names, rtc_notification_center through rtc_notification_title,
   * filling 0x7f0a0556 to 0x7f0a055a. Their order inside the run is center, content, hang_up,
   * pick_up, title.
   */
  public static final int rtc_notification_center;

  public static final int rtc_notification_content;

  public static final int rtc_notification_hang_up;

  public static final int rtc_notification_pick_up;

  public static final int rtc_notification_title;

  public static final int save = 0x7f0a0562;

  public static final int save_non_transition_alpha = 0x7f0a0564;

  public static final int save_overlay_view = 0x7f0a0565;

  public static final int sawtooth = 0x7f0a0567;

  public static final int scale = 0x7f0a0568;

  public static final int screen = 0x7f0a056e;

  public static final int scroll = 0x7f0a0572;

  public static final int scrollIndicatorDown = 0x7f0a0573;

  public static final int scrollIndicatorUp = 0x7f0a0574;

  public static final int scrollView = 0x7f0a0575;

  public static final int scroll_choose_list = 0x7f0a0579;

  public static final int scroll_choose_text = 0x7f0a057a;

  public static final int scrollable = 0x7f0a057c;

  /**
   * search (0x7f0a057d) is blank; search_badge (0x7f0a057e) and the other search_ names after it
   * are inline constants.
   */
  public static final int search;

  public static final int search_badge = 0x7f0a057e;

  public static final int search_bar = 0x7f0a057f;

  public static final int search_button = 0x7f0a0583;

  public static final int search_close_btn = 0x7f0a0585;

  public static final int search_edit_frame = 0x7f0a0587;

  public static final int search_go_btn = 0x7f0a0589;

  public static final int search_mag_icon = 0x7f0a058f;

  public static final int search_plate = 0x7f0a0590;

  public static final int search_src_text = 0x7f0a0592;

  public static final int search_voice_btn = 0x7f0a0596;

  /**
   * sel_point (0x7f0a0599) precedes select_all (0x7f0a059a) because, after sel, the underscore
   * (95) is below 'e' (101).
   */
  public static final int sel_point;

  public static final int select_all;

  public static final int select_all_container;

  public static final int select_dialog_listview = 0x7f0a059c;

  public static final int selected = 0x7f0a059f;

  /**
   * selected (0x7f0a059f) is inline, while selected_count (0x7f0a05a0) and selected_max
   * (0x7f0a05a2) are blank. The unused value between the two blank ones again means ids cannot be
   * found by offsets.
   */
  public static final int selected_count;

  public static final int selected_max;

  public static final int selection_type = 0x7f0a05a3;

  public static final int sharedValueSet = 0x7f0a05b4;

  public static final int sharedValueUnset = 0x7f0a05b5;

  public static final int shortcut = 0x7f0a05c2;

  public static final int sin = 0x7f0a05d2;

  public static final int skipped = 0x7f0a05db;

  public static final int slide = 0x7f0a05dc;

  public static final int snackbar_action = 0x7f0a05df;

  public static final int snackbar_text = 0x7f0a05e0;

  public static final int south = 0x7f0a05e9;

  public static final int spacer = 0x7f0a05ea;

  /**
   * speaker (0x7f0a05eb) and speaking_view (0x7f0a05ec) are blank. The names differ after speak,
   * where 'e' is below 'i'; both precede the inline special_effects_controller_view_tag
   * (0x7f0a05ed).
   */
  public static final int speaker;

  public static final int speaking_view;

  public static final int special_effects_controller_view_tag = 0x7f0a05ed;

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

  public static final int staticLayout = 0x7f0a0609;

  public static final int staticPostLayout = 0x7f0a060a;

  public static final int stop = 0x7f0a060e;

  public static final int stretch = 0x7f0a060f;

  public static final int submenuarrow = 0x7f0a0611;

  public static final int submit_area = 0x7f0a0613;

  /**
   * Blank, set to 0x7f0a0619, between submit_area (0x7f0a0613) and tabMode (0x7f0a0624).
   */
  public static final int surface_container;

  public static final int tabMode = 0x7f0a0624;

  public static final int tag_accessibility_actions = 0x7f0a062c;

  public static final int tag_accessibility_clickable_spans = 0x7f0a062d;

  public static final int tag_accessibility_heading = 0x7f0a062e;

  public static final int tag_accessibility_pane_title = 0x7f0a062f;

  public static final int tag_on_apply_window_listener = 0x7f0a0631;

  public static final int tag_on_receive_content_listener = 0x7f0a0632;

  public static final int tag_on_receive_content_mime_types = 0x7f0a0633;

  public static final int tag_screen_reader_focusable = 0x7f0a0634;

  public static final int tag_state_description = 0x7f0a0635;

  public static final int tag_transition_group = 0x7f0a0636;

  public static final int tag_unhandled_key_event_manager = 0x7f0a0637;

  public static final int tag_unhandled_key_listeners = 0x7f0a0638;

  public static final int tag_window_insets_animation_callback = 0x7f0a0639;

  public static final int ten = 0x7f0a063e;

  public static final int test_checkbox_android_button_tint = 0x7f0a063f;

  public static final int test_checkbox_app_button_tint = 0x7f0a0640;

  public static final int test_radiobutton_android_button_tint = 0x7f0a0641;

  public static final int test_radiobutton_app_button_tint = 0x7f0a0642;

  public static final int text = 0x7f0a0643;

  public static final int text2 = 0x7f0a0645;

  public static final int textSpacerNoButtons = 0x7f0a0648;

  public static final int textSpacerNoTitle = 0x7f0a0649;

  public static final int text_input_end_icon = 0x7f0a064d;

  public static final int text_input_error_icon = 0x7f0a064e;

  public static final int text_input_start_icon = 0x7f0a064f;

  public static final int textinput_counter = 0x7f0a0652;

  public static final int textinput_error = 0x7f0a0653;

  public static final int textinput_helper_text = 0x7f0a0654;

  public static final int textinput_placeholder = 0x7f0a0655;

  public static final int textinput_prefix_text = 0x7f0a0656;

  public static final int textinput_suffix_text = 0x7f0a0657;

  public static final int thirty = 0x7f0a065a;

  public static final int time = 0x7f0a065b;

  /**
   * title (0x7f0a0669) and title_view (0x7f0a067d) are blank, while titleDividerNoCustom
   * (0x7f0a066f) and title_template (0x7f0a067c) between them are inline. 'D' (68) sorts below '_'
   * (95), and template precedes view because 't' is below 'v'.
   */
  public static final int title;

  public static final int titleDividerNoCustom = 0x7f0a066f;

  public static final int title_template = 0x7f0a067c;

  public static final int title_view;

  /**
   * to_select (0x7f0a067e) and to_select_list (0x7f0a067f) come before today_date (0x7f0a0682).
   * After to, the underscore (95) is below 'd' (100).
   */
  public static final int to_select;

  public static final int to_select_list;

  public static final int today_date;

  public static final int top = 0x7f0a0685;

  public static final int topPanel = 0x7f0a0686;

  public static final int touch_outside = 0x7f0a0690;

  public static final int transition_current_scene = 0x7f0a0693;

  public static final int transition_layout_save = 0x7f0a0694;

  public static final int transition_position = 0x7f0a0695;

  public static final int transition_scene_layoutid_cache = 0x7f0a0696;

  public static final int transition_transform = 0x7f0a0697;

  public static final int triangle = 0x7f0a0699;

  public static final int tvRefreshTitle = 0x7f0a06a5;

  public static final int tv_test = 0x7f0a06b2;

  public static final int twenty = 0x7f0a06b6;

  /**
   * Blank, set to 0x7f0a06c0, immediately before the inline unchecked at 0x7f0a06c1.
   */
  public static final int unattend_loading;

  public static final int unchecked = 0x7f0a06c1;

  public static final int uniform = 0x7f0a06c2;

  public static final int unlabeled = 0x7f0a06c3;

  public static final int up = 0x7f0a06c4;

  public static final int upush_notification_banner = 0x7f0a06c7;

  public static final int user_agreement = 0x7f0a06d4;

  public static final int version_name = 0x7f0a06e6;

  public static final int vert_line = 0x7f0a06e7;

  public static final int vertical = 0x7f0a06e9;

  public static final int vertical_only = 0x7f0a06ea;

  /**
   * video_icon (0x7f0a06ee) precedes view_list (0x7f0a06f6) and view_meeting_list (0x7f0a06f7),
   * all three blank. vid sorts below vie because 'd' is below 'e'.
   */
  public static final int video_icon;

  public static final int view_list;

  public static final int view_meeting_list;

  public static final int view_offset_helper = 0x7f0a06f9;

  public static final int view_transition = 0x7f0a06fb;

  public static final int view_tree_lifecycle_owner = 0x7f0a06fc;

  public static final int view_tree_saved_state_registry_owner = 0x7f0a06fe;

  public static final int view_tree_view_model_store_owner = 0x7f0a06ff;

  public static final int visible = 0x7f0a0700;

  public static final int visible_removing_fragment_view_tag = 0x7f0a0701;

  public static final int west = 0x7f0a0710;

  public static final int withinBounds = 0x7f0a0713;

  public static final int wrap = 0x7f0a0718;

  public static final int wrap_content = 0x7f0a0719;

  public static final int wrap_content_constrained = 0x7f0a071a;

  public static final int x_left = 0x7f0a071c;

  public static final int x_right = 0x7f0a071d;

  public static final int yearMonthDay = 0x7f0a0727;

  public static final int yearMonthDayHourMinute = 0x7f0a0728;

  public static final int yes = 0x7f0a0729;

  public static final int zero_corner_chip = 0x7f0a072a;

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
   * Highest value in the class: 0x7f0a0738, which is 1848 above the base, or 2131363640. It is
   * below Integer.MAX_VALUE (2147483647), and the lowest value, 2131361793, is above zero, so
   * every id here is a positive int.
   */
  public static final int zxing_viewfinder_view = 0x7f0a0738;

  static {
    // The static initializer runs once, when the class is first initialized, for example on the
    // first read of a blank field from another class. Each statement assigns one literal and none
    // reads another field. The statement order, which repeats the name order, therefore has no
    // effect on the resulting values.
    absent_count = 0x7f0a001b;
    absent_user_invite = 0x7f0a001c;
    absent_user_more = 0x7f0a001d;
    absent_user_name = 0x7f0a001e;
    absent_user_photo = 0x7f0a001f;
    absent_user_status = 0x7f0a0020;
    all_mute = 0x7f0a0077;
    arrow = 0x7f0a008b;
    attend_count = 0x7f0a009b;
    attend_user_mac = 0x7f0a009c;
    attend_user_more = 0x7f0a009d;
    attend_user_name = 0x7f0a009e;
    attend_user_photo = 0x7f0a009f;
    back = 0x7f0a00b6;
    confirm = 0x7f0a017f;
    cur_level = 0x7f0a019a;
    depart_mem_title = 0x7f0a01b4;
    four_square_layout = 0x7f0a028a;
    full_display_mac_disable = 0x7f0a0295;
    full_display_manage = 0x7f0a0296;
    full_display_tag = 0x7f0a0297;
    full_display_username = 0x7f0a0298;
    full_no_camera = 0x7f0a0299;
    full_screen = 0x7f0a029a;
    full_screen_container = 0x7f0a029b;
    hang_up = 0x7f0a02c0;
    headpic = 0x7f0a02c6;
    inviter_name = 0x7f0a0321;
    inviter_photo = 0x7f0a0322;
    level_container = 0x7f0a033a;
    line2 = 0x7f0a0344;
    list = 0x7f0a034c;
    // First of 68 consecutive assignments, meeting_bottom through member_loading. Each value is
    // exactly one more than the previous one, running from 0x7f0a0397 to 0x7f0a03da.
    meeting_bottom = 0x7f0a0397;
    meeting_delete = 0x7f0a0398;
    meeting_end_time = 0x7f0a0399;
    meeting_enter_btn = 0x7f0a039a;
    meeting_finish_back = 0x7f0a039b;
    meeting_finish_name = 0x7f0a039c;
    meeting_finish_time_long = 0x7f0a039d;
    meeting_finish_user = 0x7f0a039e;
    meeting_host = 0x7f0a039f;
    meeting_item_describe = 0x7f0a03a0;
    meeting_item_mac_disable = 0x7f0a03a1;
    meeting_item_no_camera = 0x7f0a03a2;
    meeting_item_now_describe = 0x7f0a03a3;
    meeting_item_now_title = 0x7f0a03a4;
    meeting_item_out = 0x7f0a03a5;
    meeting_item_reverse = 0x7f0a03a6;
    meeting_item_tag = 0x7f0a03a7;
    meeting_item_title = 0x7f0a03a8;
    meeting_item_username = 0x7f0a03a9;
    meeting_list = 0x7f0a03aa;
    meeting_member_count = 0x7f0a03ab;
    meeting_member_list = 0x7f0a03ac;
    meeting_more_btn = 0x7f0a03ad;
    meeting_pager = 0x7f0a03ae;
    meeting_prepare = 0x7f0a03af;
    meeting_prepare_allow_code = 0x7f0a03b0;
    meeting_prepare_allow_code_container = 0x7f0a03b1;
    meeting_prepare_camera_reverse = 0x7f0a03b2;
    meeting_prepare_close = 0x7f0a03b3;
    meeting_prepare_container = 0x7f0a03b4;
    meeting_prepare_mac_btn = 0x7f0a03b5;
    meeting_prepare_member_invite = 0x7f0a03b6;
    meeting_prepare_title = 0x7f0a03b7;
    meeting_prepare_video_btn = 0x7f0a03b8;
    meeting_rename = 0x7f0a03b9;
    meeting_select_describe = 0x7f0a03ba;
    meeting_select_list = 0x7f0a03bb;
    meeting_select_text = 0x7f0a03bc;
    meeting_sheet_cancel = 0x7f0a03bd;
    meeting_sheet_top = 0x7f0a03be;
    meeting_start = 0x7f0a03bf;
    meeting_start_back = 0x7f0a03c0;
    meeting_start_bottom_camera = 0x7f0a03c1;
    meeting_start_bottom_layout = 0x7f0a03c2;
    meeting_start_bottom_mac = 0x7f0a03c3;
    meeting_start_bottom_member = 0x7f0a03c4;
    meeting_start_name = 0x7f0a03c5;
    meeting_start_over = 0x7f0a03c6;
    meeting_start_person_num = 0x7f0a03c7;
    meeting_start_time = 0x7f0a03c8;
    meeting_start_time_long = 0x7f0a03c9;
    meeting_time_long = 0x7f0a03ca;
    meeting_title = 0x7f0a03cb;
    meeting_top = 0x7f0a03cc;
    meeting_unattend_count = 0x7f0a03cd;
    meeting_unattend_list = 0x7f0a03ce;
    meeting_viewpager = 0x7f0a03cf;
    member_absent_count = 0x7f0a03d0;
    member_absent_list = 0x7f0a03d1;
    member_attend_count = 0x7f0a03d2;
    member_attend_list = 0x7f0a03d3;
    member_bottom = 0x7f0a03d4;
    member_count = 0x7f0a03d5;
    member_depart = 0x7f0a03d6;
    member_hide = 0x7f0a03d7;
    member_invite = 0x7f0a03d8;
    member_invite_all = 0x7f0a03d9;
    member_loading = 0x7f0a03da;
    more = 0x7f0a03f9;
    multi_view = 0x7f0a041d;
    name = 0x7f0a042a;
    name_edit = 0x7f0a042c;
    new_meeting = 0x7f0a043f;
    nine_square_layout = 0x7f0a0446;
    no_camera_text = 0x7f0a044b;
    no_photo = 0x7f0a0451;
    pager_points = 0x7f0a0481;
    pic = 0x7f0a049c;
    pick_up = 0x7f0a04aa;
    pre_level = 0x7f0a04c2;
    preview_container = 0x7f0a04c7;
    refresh = 0x7f0a0513;
    relieve_all_mute = 0x7f0a0530;
    restart_btn = 0x7f0a053e;
    rl_inputdlg_view = 0x7f0a0549;
    rl_outside_view = 0x7f0a054a;
    rtc_notification_center = 0x7f0a0556;
    rtc_notification_content = 0x7f0a0557;
    rtc_notification_hang_up = 0x7f0a0558;
    rtc_notification_pick_up = 0x7f0a0559;
    rtc_notification_title = 0x7f0a055a;
    search = 0x7f0a057d;
    sel_point = 0x7f0a0599;
    select_all = 0x7f0a059a;
    select_all_container = 0x7f0a059b;
    selected_count = 0x7f0a05a0;
    selected_max = 0x7f0a05a2;
    speaker = 0x7f0a05eb;
    speaking_view = 0x7f0a05ec;
    surface_container = 0x7f0a0619;
    title = 0x7f0a0669;
    title_view = 0x7f0a067d;
    to_select = 0x7f0a067e;
    to_select_list = 0x7f0a067f;
    today_date = 0x7f0a0682;
    unattend_loading = 0x7f0a06c0;
    video_icon = 0x7f0a06ee;
    view_list = 0x7f0a06f6;
    // Final assignment. After it completes, every blank field holds its value, and any later read
    // returns the same number for the rest of the run.
    view_meeting_list = 0x7f0a06f7;
  }

  /**
   * Private and empty, so no code outside R$id can create an instance. All access goes through the
   * static fields.
   */
  private R$id() {}
}
