/*
 * Holds a flat table of named int constants and nothing else: no methods, no mutable state and no
 * instances. Every field is public static final with an integer literal as its initialiser, so
 * each is a compile-time constant that javac copies into the bytecode of any class that reads it;
 * those classes only see a changed value after they are recompiled. Names run in ASCII order, with
 * names that start upper-case ahead of lower-case ones, and the values rise in step with the
 * names. There is no call order to respect, because the values are fixed when the class is
 * compiled.
 */
package com.cydalin.evletro;

/**
 * Declared final and given only a private constructor, so other code can neither subclass nor
 * instantiate it, and every member is reached statically, as R$id.about. Because all 1038 fields
 * are constants with literal initialisers, any of them may serve as a case label in a switch
 * statement. No two values in the listing are equal, so any set of them can share one switch
 * without a duplicate-label error.
 */
public final class R$id {
	/**
	 * Names that start with an upper-case letter sort ahead of all lower-case ones in ASCII, which
	 * is why AppList, FILL, STROKE and UsedTrafficValue open the table. AppList holds the lowest
	 * value, 2131296257. The highest, 2131297851 on zxing_viewfinder_view, is 1594 above it, so
	 * the table covers 1595 possible values, of which 1038 are taken and 557 are unused.
	 */
	public static final int AppList = 2131296257;
	/**
	 * From AppList (2131296257) to FILL (2131296261), three values go unused, and gaps like this
	 * recur throughout the table. Nothing in this class fills them, so stepping from one constant
	 * to the next by adding 1 is correct only where two fields are shown to be adjacent.
	 */
	public static final int FILL = 2131296261;
	public static final int STROKE = 2131296271;
	public static final int UsedTrafficValue = 2131296276;
	/**
	 * UsedTrafficValue (2131296276) and about (2131296277) are neighbours only because 'U' (0x55)
	 * sorts before 'a' (0x61). The order follows raw character codes, not meaning and not
	 * case-folded spelling.
	 */
	public static final int about = 2131296277;
	/**
	 * acceleration_reminder, acceleration_reminder_lock and acceleration_reminder_over take
	 * 2131296278 to 2131296280. A base name sorts ahead of its longer variants, so a family forms
	 * an unbroken run whenever no other name falls between its members.
	 */
	public static final int acceleration_reminder = 2131296278;
	public static final int acceleration_reminder_lock = 2131296279;
	public static final int acceleration_reminder_over = 2131296280;
	/**
	 * There is no account_arrow_1 beside account_arrow_2, while account_feild_1 and
	 * account_feild_2 (2131296282, 2131296283) and account_item_1 and account_item_2 (2131296285,
	 * 2131296286) do pair up. A numeric suffix here is just part of a name, not an index into a
	 * complete sequence.
	 */
	public static final int account_arrow_2 = 2131296281;
	public static final int account_feild_1 = 2131296282;
	public static final int account_feild_2 = 2131296283;
	public static final int account_icon = 2131296284;
	public static final int account_item_1 = 2131296285;
	public static final int account_item_2 = 2131296286;
	public static final int account_layout = 2131296287;
	public static final int action = 2131296288;
	public static final int action0 = 2131296289;
	/**
	 * action_bar through action_bar_title take the contiguous values 2131296290 to 2131296296.
	 * action_bar comes first because it is a prefix of the other six names, and action_container
	 * follows at 2131296297.
	 */
	public static final int action_bar = 2131296290;
	public static final int action_bar_activity_content = 2131296291;
	public static final int action_bar_container = 2131296292;
	public static final int action_bar_root = 2131296293;
	public static final int action_bar_spinner = 2131296294;
	public static final int action_bar_subtitle = 2131296295;
	public static final int action_bar_title = 2131296296;
	public static final int action_container = 2131296297;
	public static final int action_context_bar = 2131296298;
	public static final int action_divider = 2131296299;
	/**
	 * action_divider (2131296299) and action_image (2131296301) skip 2131296300, and
	 * action_mode_close_button (2131296306) to action_text (2131296308) skips 2131296307. These
	 * holes sit inside one alphabetic family, so a family's values need not be contiguous.
	 */
	public static final int action_image = 2131296301;
	public static final int action_menu_divider = 2131296302;
	public static final int action_menu_presenter = 2131296303;
	public static final int action_mode_bar = 2131296304;
	public static final int action_mode_bar_stub = 2131296305;
	public static final int action_mode_close_button = 2131296306;
	public static final int action_text = 2131296308;
	public static final int actions = 2131296309;
	public static final int activity_chooser_view_content = 2131296310;
	public static final int ad_layout = 2131296311;
	public static final int ad_rl = 2131296312;
	public static final int ad_view = 2131296313;
	public static final int adb_debug = 2131296314;
	public static final int add_icon = 2131296316;
	public static final int add_iv = 2131296317;
	public static final int add_to_speed = 2131296318;
	public static final int add_to_speed_tip = 2131296319;
	public static final int add_to_speed_tip_close = 2131296320;
	public static final int adjust_height = 2131296321;
	public static final int adjust_width = 2131296322;
	public static final int adv_pager = 2131296323;
	public static final int advanced_can_be = 2131296324;
	public static final int advanced_enable = 2131296325;
	public static final int advanced_mb_text = 2131296326;
	public static final int album_bg = 2131296327;
	public static final int album_grid_view = 2131296328;
	public static final int alertTitle = 2131296329;
	public static final int always = 2131296331;
	public static final int apk_number = 2131296332;
	public static final int apk_size = 2131296333;
	public static final int app_boost_enable = 2131296334;
	public static final int app_icon = 2131296335;
	public static final int app_info = 2131296336;
	public static final int app_manage_layout = 2131296337;
	public static final int app_name = 2131296338;
	public static final int app_num = 2131296339;
	public static final int app_size = 2131296340;
	public static final int app_title = 2131296341;
	public static final int app_ver = 2131296342;
	public static final int app_version = 2131296343;
	/**
	 * appsLv (2131296345) comes after app_version (2131296343) because '_' (0x5F) sorts before 's'
	 * (0x73). Every app_ name therefore precedes appsLv and apps_container, even though a reader
	 * scanning by word might expect otherwise.
	 */
	public static final int appsLv = 2131296345;
	public static final int apps_container = 2131296346;
	public static final int apps_number = 2131296347;
	public static final int asset_grid = 2131296348;
	public static final int async = 2131296349;
	public static final int audio = 2131296350;
	public static final int audio_lay = 2131296351;
	public static final int auto = 2131296352;
	public static final int auto_focus = 2131296353;
	public static final int available_space = 2131296355;
	public static final int avatar = 2131296356;
	public static final int background = 2131296357;
	public static final int banner = 2131296358;
	public static final int base_layout = 2131296361;
	public static final int beetalk_lay = 2131296362;
	public static final int beginning = 2131296363;
	public static final int blocking = 2131296364;
	public static final int body_layout = 2131296365;
	public static final int boost_tip_tv = 2131296366;
	public static final int bottom = 2131296367;
	public static final int bottom_bar = 2131296368;
	public static final int bottom_layout = 2131296369;
	public static final int bottom_line = 2131296370;
	public static final int bottom_tip = 2131296371;
	/**
	 * btn is 2131296373 and its first listed variant, btn_appsboost_set, is 2131296391, leaving 17
	 * unused values between them. The difference between a btn_ value and btn therefore says
	 * nothing about how many names lie between them.
	 */
	public static final int btn = 2131296373;
	public static final int btn_appsboost_set = 2131296391;
	public static final int btn_appslock_add = 2131296392;
	public static final int btn_appslock_hint = 2131296393;
	public static final int btn_clean = 2131296398;
	public static final int btn_clear_other_cache = 2131296399;
	public static final int btn_container = 2131296401;
	public static final int btn_fan_cancel = 2131296403;
	public static final int btn_fan_confirm = 2131296404;
	public static final int btn_find_passwd = 2131296405;
	public static final int btn_guide_done = 2131296406;
	public static final int btn_opt_action = 2131296408;
	public static final int btn_optimize_done = 2131296409;
	public static final int btn_qrcode_ok = 2131296411;
	public static final int btn_restore = 2131296412;
	public static final int btn_save = 2131296415;
	public static final int btn_save_more = 2131296416;
	public static final int btn_uninstall = 2131296421;
	public static final int button = 2131296422;
	public static final int buttonLogout = 2131296425;
	public static final int buttonPanel = 2131296426;
	public static final int buttonUpdateStatus = 2131296427;
	public static final int button_clear = 2131296428;
	public static final int button_done = 2131296429;
	public static final int button_stop = 2131296430;
	public static final int cancel_action = 2131296433;
	public static final int cancel_btn = 2131296434;
	public static final int cap_view = 2131296436;
	/**
	 * catStatsRowBar and catStatsRowBar2 (2131296437, 2131296438) are separate constants. The
	 * trailing 2 makes a longer name that sorts straight after the base. Both are plain ints, so
	 * using one in place of the other compiles without complaint and quietly refers to a different
	 * id.
	 */
	public static final int catStatsRowBar = 2131296437;
	public static final int catStatsRowBar2 = 2131296438;
	public static final int catStatsRowLay = 2131296439;
	public static final int category_img_bg = 2131296440;
	public static final int category_img_select = 2131296441;
	public static final int centerCrop = 2131296448;
	public static final int change_password = 2131296452;
	/**
	 * checkBox (2131296454) and checkbox (2131296456) differ only in the case of one letter, yet
	 * they are distinct fields with distinct values. check_zone (2131296455) sits between them
	 * because '_' (0x5F) falls between 'B' (0x42) and 'b' (0x62). Java names are case-sensitive,
	 * so writing one for the other still compiles.
	 */
	public static final int check = 2131296453;
	public static final int checkBox = 2131296454;
	public static final int check_zone = 2131296455;
	public static final int checkbox = 2131296456;
	public static final int child_flag = 2131296458;
	public static final int child_property = 2131296459;
	public static final int child_size = 2131296460;
	public static final int childto = 2131296461;
	public static final int chk_runing_app = 2131296462;
	public static final int chronometer = 2131296463;
	public static final int circle_bg = 2131296464;
	public static final int circle_layout = 2131296465;
	public static final int clean_icon = 2131296466;
	public static final int clean_text = 2131296467;
	public static final int click_all_button = 2131296469;
	public static final int close = 2131296473;
	public static final int close_icon = 2131296474;
	public static final int collapseActionView = 2131296475;
	public static final int collapse_ico = 2131296476;
	/**
	 * confirm (2131296487), confirm_btn (2131296488) and confirm_new_passwd (2131296489) are three
	 * independent ints. Comparing a value against confirm matches neither of the longer names,
	 * despite the shared prefix.
	 */
	public static final int confirm = 2131296487;
	public static final int confirm_btn = 2131296488;
	public static final int confirm_new_passwd = 2131296489;
	public static final int connect_anim = 2131296491;
	public static final int connect_hint = 2131296492;
	public static final int connect_image = 2131296493;
	public static final int connect_tip = 2131296494;
	public static final int connect_verify = 2131296495;
	public static final int connectedusb_icon = 2131296496;
	public static final int contacts = 2131296497;
	public static final int contacts_lay = 2131296498;
	public static final int container = 2131296499;
	public static final int content = 2131296500;
	public static final int contentPanel = 2131296501;
	public static final int cp_main_disk = 2131296504;
	public static final int cp_main_ram = 2131296505;
	public static final int current_item_title = 2131296506;
	public static final int custom = 2131296507;
	public static final int customPanel = 2131296508;
	public static final int custom_toolbar = 2131296509;
	public static final int cv_progress = 2131296510;
	public static final int dark = 2131296511;
	public static final int dataplanValue = 2131296512;
	/**
	 * decode, decode_failed and decode_succeeded (2131296513 to 2131296515) are separate from
	 * zxing_decode, zxing_decode_failed and zxing_decode_succeeded (2131297844 to 2131297846).
	 * Each pair differs by 1331, for example 2131297844 − 2131296513, so a test against one trio
	 * never matches the other.
	 */
	public static final int decode = 2131296513;
	public static final int decode_failed = 2131296514;
	public static final int decode_succeeded = 2131296515;
	public static final int decor_content_parent = 2131296516;
	public static final int deep_clean_clear_layout = 2131296517;
	public static final int deep_clean_scan_layout = 2131296518;
	public static final int default_activity_button = 2131296519;
	public static final int delete_all = 2131296520;
	public static final int delete_game_icon = 2131296521;
	public static final int delete_icon = 2131296522;
	public static final int desc_lay = 2131296523;
	public static final int description = 2131296524;
	public static final int deskpop_bg = 2131296530;
	public static final int deskpop_loaded_layout = 2131296531;
	public static final int deskpop_loading = 2131296532;
	public static final int deskpop_loading_layout = 2131296533;
	public static final int deskpop_m = 2131296534;
	public static final int deskpop_text = 2131296535;
	public static final int development_options = 2131296536;
	public static final int dialog_known_button = 2131296540;
	public static final int dialog_prompt = 2131296542;
	public static final int dialog_title = 2131296543;
	public static final int disableHome = 2131296549;
	public static final int disconnect = 2131296550;
	public static final int divider = 2131296552;
	public static final int doc_icon = 2131296553;
	public static final int doc_name = 2131296554;
	public static final int doc_size = 2131296555;
	public static final int down = 2131296556;
	public static final int drawer_layout = 2131296559;
	public static final int earse_button = 2131296560;
	public static final int edit = 2131296561;
	public static final int editTextStatus = 2131296566;
	public static final int edit_query = 2131296567;
	public static final int email = 2131296574;
	public static final int empty = 2131296576;
	public static final int empty_info = 2131296577;
	public static final int empty_state = 2131296578;
	public static final int empty_state_img = 2131296579;
	public static final int empty_text_info = 2131296580;
	public static final int enable = 2131296581;
	public static final int end = 2131296582;
	public static final int end_padder = 2131296583;
	public static final int erase_content_lay = 2131296586;
	public static final int erase_tip_lay = 2131296587;
	public static final int et_appslock_answer = 2131296589;
	public static final int et_dialog_email = 2131296590;
	public static final int expand_activities_button = 2131296596;
	public static final int expand_into_media_detail = 2131296597;
	public static final int expandable_list_view = 2131296598;
	public static final int expanded_menu = 2131296599;
	public static final int fab_expand_menu_button = 2131296601;
	public static final int fab_label = 2131296602;
	public static final int fab_transfer_create = 2131296603;
	public static final int fab_transfer_join = 2131296604;
	public static final int fab_transfer_menu = 2131296605;
	public static final int facebook = 2131296606;
	public static final int facebook_iv = 2131296607;
	public static final int fan_layout = 2131296608;
	public static final int favorites = 2131296609;
	public static final int field_edit = 2131296610;
	public static final int field_type = 2131296611;
	public static final int file_count = 2131296612;
	public static final int file_image = 2131296613;
	public static final int file_image_frame = 2131296614;
	public static final int file_info_layout = 2131296615;
	public static final int file_list = 2131296616;
	public static final int file_name = 2131296617;
	public static final int file_size = 2131296618;
	public static final int first_name = 2131296624;
	public static final int fitCenter = 2131296625;
	public static final int fitXY = 2131296626;
	public static final int fl_category_img_select = 2131296628;
	public static final int float_enable = 2131296632;
	public static final int folder = 2131296633;
	public static final int folder_grid_view = 2131296634;
	public static final int forever = 2131296636;
	public static final int fragment_body = 2131296637;
	public static final int fragment_norecords = 2131296638;
	public static final int fragment_uninstall_app_lin = 2131296639;
	public static final int gallery_img = 2131296640;
	public static final int gallery_img_playtag = 2131296641;
	public static final int gallery_title = 2131296642;
	/**
	 * game_add_speed_listview through game_speed_up_text fill the 17 consecutive values 2131296643
	 * to 2131296659. Within this family, subtracting game_add_speed_listview gives a position from
	 * 0 to 16 in ASCII name order; game_not_fond_icon, for instance, is 2131296651, which is
	 * position 8.
	 */
	public static final int game_add_speed_listview = 2131296643;
	public static final int game_bottom_relayout = 2131296644;
	public static final int game_center_relayout = 2131296645;
	public static final int game_frame_layout = 2131296646;
	public static final int game_grid_icon = 2131296647;
	public static final int game_grid_rela = 2131296648;
	public static final int game_grid_text = 2131296649;
	public static final int game_main_layout = 2131296650;
	public static final int game_not_fond_icon = 2131296651;
	public static final int game_scaned_rela = 2131296652;
	public static final int game_scaned_text = 2131296653;
	public static final int game_scanning_bg = 2131296654;
	public static final int game_scanning_rela = 2131296655;
	public static final int game_speed_gridview = 2131296656;
	public static final int game_speed_icon = 2131296657;
	public static final int game_speed_up_button = 2131296658;
	public static final int game_speed_up_text = 2131296659;
	/**
	 * gif takes 2131296661, leaving 2131296660 unused just after the game_ run above.
	 */
	public static final int gif = 2131296661;
	public static final int gridView = 2131296664;
	public static final int grid_game_item = 2131296665;
	public static final int grid_item_icon = 2131296666;
	public static final int grid_item_label = 2131296667;
	public static final int grid_list_data = 2131296668;
	public static final int groupIcon = 2131296669;
	public static final int group_flag = 2131296671;
	public static final int group_line = 2131296672;
	public static final int group_size = 2131296673;
	public static final int groupto = 2131296675;
	public static final int guide_bt_lay = 2131296676;
	public static final int guide_pager = 2131296677;
	public static final int gv_appsboost_content = 2131296678;
	public static final int gv_appslock_content = 2131296679;
	public static final int gv_dataplan_month = 2131296680;
	public static final int gv_fan_content = 2131296681;
	public static final int gv_pic_main_album = 2131296682;
	public static final int gv_pic_main_folder = 2131296683;
	public static final int gv_videhide_main_album = 2131296684;
	public static final int gv_videhide_main_folder = 2131296685;
	public static final int handle = 2131296686;
	public static final int header = 2131296688;
	public static final int home = 2131296692;
	public static final int homeAsUp = 2131296693;
	public static final int hp_game_view = 2131296694;
	public static final int hs_scrollview = 2131296695;
	public static final int hsv = 2131296696;
	/**
	 * ic_spin_left_right sorts between ic_spin_left and ic_spin_right because a name that extends
	 * another comes straight after it. That gives left (2131296697), left_right (2131296698),
	 * right (2131296699) and right_right (2131296700).
	 */
	public static final int ic_spin_left = 2131296697;
	public static final int ic_spin_left_right = 2131296698;
	public static final int ic_spin_right = 2131296699;
	public static final int ic_spin_right_right = 2131296700;
	public static final int icon = 2131296701;
	public static final int icon_bell = 2131296702;
	public static final int icon_carousel1 = 2131296703;
	public static final int icon_carousel2 = 2131296704;
	public static final int icon_error = 2131296705;
	public static final int icon_flipper = 2131296706;
	public static final int icon_group = 2131296707;
	public static final int icon_holder = 2131296708;
	public static final int icon_only = 2131296709;
	public static final int ifRoom = 2131296713;
	public static final int ignore_list = 2131296714;
	public static final int image = 2131296715;
	public static final int image_block = 2131296717;
	public static final int image_view = 2131296720;
	public static final int ime_btn_select = 2131296725;
	public static final int ime_logo = 2131296726;
	public static final int img_1 = 2131296729;
	public static final int img_2 = 2131296730;
	public static final int img_3 = 2131296731;
	public static final int img_block = 2131296732;
	public static final int img_hot = 2131296733;
	public static final int img_mark = 2131296734;
	public static final int img_more = 2131296735;
	public static final int img_wrapper = 2131296736;
	/**
	 * imgbtn_transfer_apcreate_cancel (2131296737) comes before imgbtn_transfer_apscan_cancel
	 * (2131296738) because 'c' sorts before 's'. The same apcreate-before-apscan order holds in
	 * every transfer family in this table.
	 */
	public static final int imgbtn_transfer_apcreate_cancel = 2131296737;
	public static final int imgbtn_transfer_apscan_cancel = 2131296738;
	public static final int imgs_layout = 2131296740;
	public static final int include_toolbar = 2131296742;
	public static final int include_toolbar_layout = 2131296743;
	public static final int indicator = 2131296744;
	public static final int info = 2131296745;
	public static final int info2 = 2131296746;
	public static final int info_icon = 2131296747;
	public static final int info_list = 2131296748;
	public static final int instagram_lay = 2131296750;
	public static final int installed_app_list = 2131296751;
	public static final int installed_app_list_none = 2131296752;
	public static final int ip = 2131296754;
	public static final int italic = 2131296755;
	public static final int item_action = 2131296756;
	public static final int item_check = 2131296757;
	public static final int item_delete = 2131296758;
	public static final int item_touch_helper_previous_elevation = 2131296759;
	/**
	 * iv_1 to iv_5 hold 2131296763 to 2131296767 with no gap, so within this run iv_1 + (n − 1)
	 * equals iv_n for n from 1 to 5. The next field, iv_app_icon, is 2131296769, two values
	 * further on.
	 */
	public static final int iv_1 = 2131296763;
	public static final int iv_2 = 2131296764;
	public static final int iv_3 = 2131296765;
	public static final int iv_4 = 2131296766;
	public static final int iv_5 = 2131296767;
	public static final int iv_app_icon = 2131296769;
	public static final int iv_appslock_nolocked = 2131296770;
	public static final int iv_appslock_setting_arrow = 2131296771;
	public static final int iv_arrow_icon = 2131296772;
	public static final int iv_backhome = 2131296776;
	public static final int iv_backup_to_pc = 2131296777;
	public static final int iv_block = 2131296779;
	public static final int iv_contact_select = 2131296785;
	public static final int iv_delete = 2131296789;
	public static final int iv_droid_eye = 2131296792;
	public static final int iv_earse_working_done = 2131296793;
	public static final int iv_earse_working_pb1 = 2131296794;
	public static final int iv_earse_working_pb2 = 2131296795;
	public static final int iv_expand = 2131296797;
	public static final int iv_floatwindow_bubble = 2131296801;
	public static final int iv_floatwindow_cloud = 2131296802;
	public static final int iv_floatwindow_default = 2131296803;
	public static final int iv_floatwindow_doctor = 2131296804;
	public static final int iv_floatwindow_doctor_bottom = 2131296805;
	/**
	 * iv_floatwindow_drop_1 to iv_floatwindow_drop_6 run from 2131296806 to 2131296811. Their
	 * suffixes are all single digits, so ASCII order and numeric order agree and the values rise
	 * from 1 to 6.
	 */
	public static final int iv_floatwindow_drop_1 = 2131296806;
	public static final int iv_floatwindow_drop_2 = 2131296807;
	public static final int iv_floatwindow_drop_3 = 2131296808;
	public static final int iv_floatwindow_drop_4 = 2131296809;
	public static final int iv_floatwindow_drop_5 = 2131296810;
	public static final int iv_floatwindow_drop_6 = 2131296811;
	public static final int iv_floatwindow_jet = 2131296812;
	public static final int iv_floatwindow_platform = 2131296813;
	public static final int iv_floatwindow_platform_arrow = 2131296814;
	public static final int iv_floatwindow_super_doctor = 2131296815;
	/**
	 * iv_floatwindow_super_doctor (2131296815) and iv_floatwindow_super_doctor_right (2131296816)
	 * are adjacent. The same base-then-_right pairing appears for tv_boost_done_tip (2131297545,
	 * 2131297546), rl_floatwindow_boost_buble (2131297249, 2131297250) and
	 * rl_landscape_super_doctor (2131297264, 2131297265).
	 */
	public static final int iv_floatwindow_super_doctor_right = 2131296816;
	public static final int iv_floatwindow_touch = 2131296817;
	public static final int iv_guide_page = 2131296819;
	public static final int iv_home_photoclean = 2131296821;
	public static final int iv_icon = 2131296822;
	public static final int iv_icon_bg = 2131296823;
	public static final int iv_item_applock_icon = 2131296825;
	public static final int iv_item_applock_locked = 2131296826;
	public static final int iv_item_applock_recommend = 2131296827;
	public static final int iv_item_appsboost_main_icon = 2131296828;
	public static final int iv_item_appsboost_main_set = 2131296829;
	public static final int iv_item_appsboost_set = 2131296830;
	public static final int iv_item_appsboost_set_icon = 2131296831;
	public static final int iv_item_fan_choosed = 2131296832;
	public static final int iv_item_fan_icon = 2131296833;
	public static final int iv_item_savespace_hot = 2131296834;
	public static final int iv_item_savespace_main = 2131296835;
	public static final int iv_loading = 2131296837;
	public static final int iv_main_datamonitor = 2131296840;
	public static final int iv_main_optimize = 2131296841;
	public static final int iv_menu_line = 2131296842;
	public static final int iv_optimize_share = 2131296845;
	public static final int iv_optimize_tiplight = 2131296846;
	public static final int iv_privacy_applocker = 2131296850;
	public static final int iv_privacy_pichidden = 2131296851;
	public static final int iv_setting = 2131296855;
	public static final int iv_share_app = 2131296858;
	public static final int iv_shortcut_animicon = 2131296859;
	public static final int iv_shortcut_bg = 2131296860;
	public static final int iv_shortcut_progressbar = 2131296861;
	public static final int iv_spacesave_whatspp_icon = 2131296862;
	public static final int iv_task = 2131296863;
	public static final int iv_tips = 2131296864;
	public static final int iv_toast_icon = 2131296866;
	public static final int iv_toast_status = 2131296867;
	public static final int iv_transfer_apcreate_done = 2131296868;
	public static final int iv_transfer_apcreate_mid = 2131296869;
	public static final int iv_transfer_apcreate_out = 2131296870;
	public static final int iv_transfer_apscan_wave = 2131296871;
	public static final int iv_transfer_list_moreoverflow = 2131296872;
	public static final int know = 2131296877;
	public static final int last_name = 2131296881;
	public static final int launch_product_query = 2131296882;
	public static final int layout = 2131296883;
	public static final int layout_about = 2131296884;
	public static final int layout_capture = 2131296886;
	public static final int layout_display = 2131296887;
	public static final int layout_ime = 2131296888;
	public static final int left = 2131296891;
	public static final int light = 2131296893;
	public static final int line = 2131296894;
	/**
	 * line1 (2131296895) and line3 (2131296896) have adjacent values and no line2 field exists.
	 * The digit in such a name is therefore not an offset from line or from line1.
	 */
	public static final int line1 = 2131296895;
	public static final int line3 = 2131296896;
	public static final int line_lay = 2131296897;
	public static final int line_under_audio = 2131296898;
	public static final int line_under_other = 2131296899;
	public static final int line_under_picture = 2131296900;
	/**
	 * list, listMode, listView and list_container take 2131296902 to 2131296905. Upper-case
	 * continuations sort before the underscore, so the camel-case names come ahead of
	 * list_container and the other list_ names.
	 */
	public static final int list = 2131296902;
	public static final int listMode = 2131296903;
	public static final int listView = 2131296904;
	public static final int list_container = 2131296905;
	public static final int list_data = 2131296906;
	public static final int list_frame_add_list = 2131296907;
	public static final int list_frame_close_app = 2131296908;
	public static final int list_item = 2131296909;
	public static final int list_none_img = 2131296910;
	public static final int list_none_text = 2131296911;
	public static final int ll_about_copyright = 2131296914;
	public static final int ll_about_follow = 2131296915;
	public static final int ll_about_logo = 2131296916;
	public static final int ll_appsboost_content = 2131296919;
	public static final int ll_appslock_setting_content = 2131296920;
	public static final int ll_content = 2131296923;
	public static final int ll_datamotior = 2131296924;
	public static final int ll_dataplan_loop = 2131296925;
	public static final int ll_dataplan_start = 2131296926;
	public static final int ll_earse_working_bottom = 2131296929;
	public static final int ll_earse_working_inhand = 2131296930;
	public static final int ll_earse_working_percent = 2131296931;
	public static final int ll_floatwindow_doctor = 2131296932;
	public static final int ll_home_bottom = 2131296936;
	public static final int ll_main = 2131296938;
	/**
	 * The fourteen ll_menu_ fields from ll_menu_appslock (2131296939) to ll_menu_update
	 * (2131296952) are contiguous. ll_menu_bottom sits at its alphabetical place among them, at
	 * 2131296940, not at either end of the group.
	 */
	public static final int ll_menu_appslock = 2131296939;
	public static final int ll_menu_bottom = 2131296940;
	public static final int ll_menu_feedback = 2131296941;
	public static final int ll_menu_filetransfer = 2131296942;
	public static final int ll_menu_nearbyshare = 2131296943;
	public static final int ll_menu_proanswer = 2131296944;
	public static final int ll_menu_promotion = 2131296945;
	public static final int ll_menu_quicktoggle = 2131296946;
	public static final int ll_menu_rateus = 2131296947;
	public static final int ll_menu_recommand = 2131296948;
	public static final int ll_menu_safeerase = 2131296949;
	public static final int ll_menu_savespace = 2131296950;
	public static final int ll_menu_setting = 2131296951;
	public static final int ll_menu_update = 2131296952;
	public static final int ll_plan = 2131296955;
	public static final int ll_privacy_bottom = 2131296956;
	public static final int ll_privacy_count = 2131296957;
	public static final int ll_process_toast = 2131296958;
	public static final int ll_psw_tag = 2131296959;
	public static final int ll_savespace_content_lay = 2131296961;
	public static final int ll_savespace_nofile = 2131296962;
	public static final int ll_sdbg = 2131296963;
	public static final int ll_select = 2131296965;
	public static final int ll_shortcut_percent = 2131296966;
	public static final int loadMore = 2131296970;
	public static final int loading_circle = 2131296972;
	public static final int loading_image = 2131296973;
	public static final int loading_tv = 2131296976;
	public static final int loading_view = 2131296977;
	public static final int lock_ad_container = 2131296978;
	/**
	 * The fifteen lock_ fields from lock_ad_container (2131296978) to lock_twopanes_left_scroller
	 * (2131296992) are contiguous. lodingCircle follows at 2131296993 because in 'lock' against
	 * 'lodi' the 'c' (0x63) sorts before the 'd' (0x64).
	 */
	public static final int lock_container = 2131296979;
	public static final int lock_footer_b_left = 2131296980;
	public static final int lock_footer_b_right = 2131296981;
	public static final int lock_footer_buttons = 2131296982;
	public static final int lock_iv_app_icon = 2131296983;
	public static final int lock_iv_background = 2131296984;
	public static final int lock_left_panel = 2131296985;
	public static final int lock_lockview = 2131296986;
	public static final int lock_right_panel = 2131296987;
	public static final int lock_root_view = 2131296988;
	public static final int lock_tv_footer = 2131296989;
	public static final int lock_tv_password = 2131296990;
	public static final int lock_tv_title = 2131296991;
	public static final int lock_twopanes_left_scroller = 2131296992;
	public static final int lodingCircle = 2131296993;
	public static final int login_web = 2131296994;
	public static final int logo = 2131296995;
	public static final int lv_appsboost_set = 2131296997;
	public static final int lv_savespace_content = 2131296998;
	public static final int lv_savespace_whatspp = 2131296999;
	public static final int lv_statistics = 2131297000;
	public static final int lv_transfer_contacts = 2131297001;
	/**
	 * From lv_transfer_contacts (2131297001) to main_ll (2131297011), nine values go unused:
	 * 2131297002 to 2131297010.
	 */
	public static final int main_ll = 2131297011;
	public static final int manual_add = 2131297012;
	public static final int mask = 2131297013;
	public static final int media_actions = 2131297015;
	public static final int media_cache_size = 2131297016;
	public static final int media_icon = 2131297017;
	public static final int media_type_ico = 2131297018;
	public static final int media_type_name = 2131297019;
	/**
	 * The menu_ fields run from menu_appslock_setting (2131297021) to menu_user (2131297038) with
	 * holes at 2131297025 and 2131297030. Their values are close together but not a dense block.
	 */
	public static final int menu_appslock_setting = 2131297021;
	public static final int menu_cloudtechad = 2131297022;
	public static final int menu_compress_info = 2131297023;
	public static final int menu_compress_selected = 2131297024;
	public static final int menu_earse_info = 2131297026;
	public static final int menu_earse_selected = 2131297027;
	public static final int menu_filereceive_delete = 2131297028;
	public static final int menu_info = 2131297029;
	public static final int menu_optimize_share = 2131297031;
	public static final int menu_recommend = 2131297032;
	public static final int menu_scan = 2131297033;
	public static final int menu_scan_recommend = 2131297034;
	public static final int menu_scan_tofile = 2131297035;
	public static final int menu_transfer_disconn = 2131297036;
	public static final int menu_uninstaller = 2131297037;
	public static final int menu_user = 2131297038;
	public static final int middle = 2131297040;
	public static final int mini = 2131297041;
	public static final int mobileVersion = 2131297042;
	public static final int modified_time = 2131297043;
	public static final int move = 2131297044;
	public static final int msg = 2131297045;
	public static final int multiply = 2131297048;
	/**
	 * negative_btn (2131297054), neutral_btn (2131297055) and postive_btn (2131297141) land where
	 * their own spellings sort, not side by side. Controls that belong together only get
	 * neighbouring values if their names happen to sort together.
	 */
	public static final int negative_btn = 2131297054;
	public static final int neutral_btn = 2131297055;
	public static final int never = 2131297056;
	public static final int new_passwd = 2131297058;
	public static final int nexttime_button = 2131297059;
	public static final int nexttime_layout = 2131297060;
	public static final int nick_name = 2131297061;
	public static final int no_btn = 2131297062;
	public static final int none = 2131297065;
	public static final int normal = 2131297067;
	public static final int notification_background = 2131297068;
	public static final int notification_main_column = 2131297069;
	public static final int notification_main_column_container = 2131297070;
	public static final int notify_btn = 2131297071;
	public static final int number = 2131297072;
	/**
	 * numlock_b0 to numlock_b9 occupy 2131297073 to 2131297082 in digit order, so numlock_b0 + d
	 * equals numlock_bd for d from 0 to 9. For d = 7 that is 2131297073 + 7 = 2131297080, the
	 * value of numlock_b7. numlock_bLeft (2131297083) and numlock_bRight (2131297084) continue the
	 * run because upper-case letters sort after digits.
	 */
	public static final int numlock_b0 = 2131297073;
	public static final int numlock_b1 = 2131297074;
	public static final int numlock_b2 = 2131297075;
	public static final int numlock_b3 = 2131297076;
	public static final int numlock_b4 = 2131297077;
	public static final int numlock_b5 = 2131297078;
	public static final int numlock_b6 = 2131297079;
	public static final int numlock_b7 = 2131297080;
	public static final int numlock_b8 = 2131297081;
	public static final int numlock_b9 = 2131297082;
	public static final int numlock_bLeft = 2131297083;
	public static final int numlock_bRight = 2131297084;
	public static final int numsTip = 2131297085;
	public static final int oauth_webview = 2131297086;
	public static final int old_passwd = 2131297087;
	public static final int opt_detail = 2131297090;
	public static final int opt_done_check = 2131297091;
	public static final int opt_group_name = 2131297092;
	public static final int opt_group_size = 2131297093;
	/**
	 * opt_item0 to opt_item6 run from 2131297094 to 2131297100. opt_item_ico (2131297101) follows
	 * them rather than coming first, because '_' (0x5F) sorts after the digits (0x30 to 0x39).
	 */
	public static final int opt_item0 = 2131297094;
	public static final int opt_item1 = 2131297095;
	public static final int opt_item2 = 2131297096;
	public static final int opt_item3 = 2131297097;
	public static final int opt_item4 = 2131297098;
	public static final int opt_item5 = 2131297099;
	public static final int opt_item6 = 2131297100;
	public static final int opt_item_ico = 2131297101;
	public static final int opt_item_name = 2131297102;
	public static final int opt_item_size = 2131297103;
	public static final int opt_result = 2131297104;
	public static final int other_cache_lay = 2131297105;
	public static final int other_cache_size = 2131297106;
	public static final int page = 2131297109;
	public static final int pager = 2131297111;
	public static final int parentPanel = 2131297114;
	public static final int passwd = 2131297116;
	public static final int passwordErrorProgressBar = 2131297117;
	public static final int passwordView = 2131297118;
	public static final int patternView = 2131297119;
	public static final int percent = 2131297121;
	public static final int phone_boost_enable = 2131297122;
	public static final int photo_enable = 2131297123;
	public static final int pic_count = 2131297124;
	public static final int pic_item = 2131297125;
	public static final int picture = 2131297126;
	public static final int picture_lay = 2131297128;
	public static final int pitch_on_iv = 2131297139;
	public static final int popu_vis = 2131297140;
	public static final int postive_btn = 2131297141;
	public static final int preinstalled_ico = 2131297142;
	public static final int preinstalled_moreico = 2131297143;
	public static final int preinstalled_text = 2131297144;
	/**
	 * The preloaded_ family runs without a gap from preloaded_app_info (2131297145) to
	 * preloaded_setting_popu_up (2131297161). preview_view follows at 2131297164, which leaves two
	 * values unused.
	 */
	public static final int preloaded_app_info = 2131297145;
	public static final int preloaded_app_logo = 2131297146;
	public static final int preloaded_app_name = 2131297147;
	public static final int preloaded_app_size = 2131297148;
	public static final int preloaded_apps_layout = 2131297149;
	public static final int preloaded_dialog_cancel = 2131297150;
	public static final int preloaded_dialog_submit = 2131297151;
	public static final int preloaded_icon = 2131297152;
	public static final int preloaded_info_tip1 = 2131297153;
	public static final int preloaded_info_tip2 = 2131297154;
	public static final int preloaded_info_tip3 = 2131297155;
	public static final int preloaded_info_tip4 = 2131297156;
	public static final int preloaded_info_tip4_layout = 2131297157;
	public static final int preloaded_list_item = 2131297158;
	public static final int preloaded_setting_popu_down = 2131297159;
	public static final int preloaded_setting_popu_down_text = 2131297160;
	public static final int preloaded_setting_popu_up = 2131297161;
	public static final int preview_view = 2131297164;
	public static final int pro_am = 2131297165;
	public static final int pro_icon = 2131297166;
	public static final int pro_title = 2131297167;
	public static final int process_foot_button_rel = 2131297168;
	public static final int process_foot_hor_rel = 2131297169;
	public static final int process_list_item = 2131297170;
	public static final int process_toast_img = 2131297171;
	public static final int process_toast_text = 2131297172;
	public static final int progress = 2131297173;
	public static final int progress_bar = 2131297175;
	public static final int progress_circular = 2131297176;
	public static final int progress_horizontal = 2131297177;
	public static final int prompt_1 = 2131297178;
	public static final int prompt_2 = 2131297179;
	public static final int prompt_3 = 2131297180;
	public static final int prompt_msg = 2131297181;
	public static final int quit = 2131297182;
	public static final int radio = 2131297183;
	/**
	 * radio_dialog_60, radio_dialog_70, radio_dialog_80, radio_dialog_85 and radio_dialog_90 take
	 * the five consecutive values 2131297184 to 2131297188. The suffixes are not proportional to
	 * the values: _85 is one step above _80, just as _80 is one step above _70. The suffix cannot
	 * be computed from the value.
	 */
	public static final int radio_dialog_60 = 2131297184;
	public static final int radio_dialog_70 = 2131297185;
	public static final int radio_dialog_80 = 2131297186;
	public static final int radio_dialog_85 = 2131297187;
	public static final int radio_dialog_90 = 2131297188;
	public static final int ratingBar = 2131297189;
	public static final int rating_button = 2131297190;
	public static final int rating_button_layout = 2131297191;
	public static final int rating_tv_1 = 2131297192;
	public static final int rating_tv_2 = 2131297193;
	/**
	 * rb_10s, rb_1m, rb_30s and rb_5m (2131297194 to 2131297197) are ordered by character code:
	 * '10s' comes before '1m' because '0' precedes 'm', and '30s' comes before '5m' because '3'
	 * precedes '5'. Reading the leading numbers as 10, 1, 30 and 5 therefore gives a different
	 * order from the values. rb_at_once follows at 2131297198.
	 */
	public static final int rb_10s = 2131297194;
	public static final int rb_1m = 2131297195;
	public static final int rb_30s = 2131297196;
	public static final int rb_5m = 2131297197;
	public static final int rb_at_once = 2131297198;
	public static final int rb_floatwindow_dr = 2131297199;
	public static final int rb_floatwindow_m = 2131297200;
	public static final int rb_quickcenter_bottom_left = 2131297201;
	public static final int rb_quickcenter_bottom_right = 2131297202;
	public static final int rb_quickcenter_middle_left = 2131297203;
	public static final int rb_quickcenter_middle_right = 2131297204;
	public static final int recent_stamp = 2131297209;
	public static final int recommend_advance = 2131297210;
	public static final int register_tip = 2131297216;
	public static final int restart_preview = 2131297218;
	public static final int return_scan_result = 2131297219;
	public static final int rg_applock = 2131297220;
	public static final int rg_floatwindow_type = 2131297221;
	public static final int rg_quickcenter = 2131297222;
	public static final int right = 2131297223;
	public static final int right_icon = 2131297224;
	public static final int right_side = 2131297225;
	public static final int rl_alarm = 2131297227;
	public static final int rl_app_lock_change_time = 2131297228;
	public static final int rl_app_lock_resetpwd = 2131297229;
	public static final int rl_appsboost_banner = 2131297230;
	public static final int rl_datamonitor_tips = 2131297234;
	public static final int rl_deepclean_appmanager = 2131297235;
	public static final int rl_deepclean_recommend = 2131297236;
	public static final int rl_deepclean_result = 2131297237;
	public static final int rl_deepclean_savemore = 2131297238;
	public static final int rl_deepclean_top = 2131297239;
	public static final int rl_exceededalarm = 2131297242;
	public static final int rl_fan_add_bottom = 2131297244;
	public static final int rl_fan_add_top = 2131297245;
	public static final int rl_floatwindow_boost_buble = 2131297249;
	public static final int rl_floatwindow_boost_buble_right = 2131297250;
	public static final int rl_floatwindow_default = 2131297251;
	public static final int rl_floatwindow_platform = 2131297252;
	public static final int rl_gallery_folder = 2131297253;
	public static final int rl_hide_album = 2131297254;
	public static final int rl_hide_folder = 2131297255;
	public static final int rl_home_datamonitor = 2131297256;
	public static final int rl_home_nonotification = 2131297257;
	public static final int rl_home_photoclean = 2131297258;
	public static final int rl_home_socialclean = 2131297259;
	public static final int rl_item_appsboost_main = 2131297260;
	public static final int rl_item_appslock = 2131297261;
	public static final int rl_item_fan = 2131297262;
	public static final int rl_item_fan_icon = 2131297263;
	public static final int rl_landscape_super_doctor = 2131297264;
	public static final int rl_landscape_super_doctor_right = 2131297265;
	public static final int rl_limitalarm_enable = 2131297266;
	public static final int rl_limitalarm_num = 2131297267;
	public static final int rl_mainbg = 2131297269;
	public static final int rl_optimize_done = 2131297270;
	public static final int rl_optimize_tips = 2131297271;
	public static final int rl_privacy_applocker = 2131297273;
	public static final int rl_privacy_pichidden = 2131297274;
	public static final int rl_privacy_safeeraser = 2131297276;
	/**
	 * rl_reach_60 to rl_reach_90 take 2131297279 to 2131297282, and this family has no 85 entry.
	 * The same suffix therefore sits at different offsets in the two families: _90 is base + 4 for
	 * radio_dialog_ but base + 3 here.
	 */
	public static final int rl_reach_60 = 2131297279;
	public static final int rl_reach_70 = 2131297280;
	public static final int rl_reach_80 = 2131297281;
	public static final int rl_reach_90 = 2131297282;
	public static final int rl_savespace_tip_lay = 2131297283;
	public static final int rl_shortcut = 2131297285;
	public static final int rl_shortcut_bg = 2131297286;
	public static final int rl_toolbar = 2131297288;
	public static final int rl_transfer_apcreate_content = 2131297289;
	public static final int rl_transfer_apcreate_done = 2131297290;
	public static final int rl_transfer_apcreate_failed = 2131297291;
	public static final int rl_transfer_apcreate_inhand = 2131297292;
	public static final int rl_transfer_apcreate_inprogress = 2131297293;
	public static final int rl_transfer_apscan_content = 2131297294;
	public static final int round_prgbar = 2131297300;
	public static final int sat_item = 2131297303;
	public static final int sat_main = 2131297304;
	public static final int save_space_picture_group = 2131297308;
	public static final int sb_exceeded_alarm = 2131297309;
	public static final int sb_limit_alarm = 2131297310;
	public static final int sb_quickcenter = 2131297311;
	public static final int scan_addbtn = 2131297313;
	public static final int scan_info = 2131297314;
	public static final int scan_item_icon = 2131297315;
	public static final int scan_item_ip = 2131297316;
	public static final int scan_item_name = 2131297317;
	public static final int scan_item_state = 2131297318;
	public static final int scan_list = 2131297319;
	public static final int scan_progress = 2131297320;
	public static final int scanner_tip_text = 2131297321;
	public static final int scanning_icon = 2131297322;
	public static final int screen = 2131297323;
	public static final int scroll = 2131297324;
	public static final int scrollView = 2131297327;
	public static final int sd_slidingdrawer = 2131297329;
	public static final int search_badge = 2131297330;
	public static final int search_bar = 2131297331;
	public static final int search_book_contents_failed = 2131297332;
	public static final int search_book_contents_succeeded = 2131297333;
	public static final int search_button = 2131297334;
	public static final int search_close_btn = 2131297335;
	public static final int search_edit_frame = 2131297336;
	public static final int search_go_btn = 2131297337;
	public static final int search_mag_icon = 2131297338;
	public static final int search_plate = 2131297339;
	public static final int search_src_text = 2131297340;
	public static final int search_voice_btn = 2131297341;
	public static final int seek_bar = 2131297342;
	public static final int select_dialog_listview = 2131297344;
	public static final int send = 2131297347;
	/**
	 * From send (2131297347) to setting (2131297378) there are 30 unused values, 2131297348 to
	 * 2131297377. That gap is wider than the 17-value one after btn.
	 */
	public static final int setting = 2131297378;
	public static final int settings_float_launcher = 2131297379;
	public static final int settings_shortcut = 2131297380;
	public static final int shortcut = 2131297383;
	/**
	 * showCustom, showHome and showTitle hold 2131297384 to 2131297386. All three share the
	 * camel-case prefix show, which sorts ahead of show_ad_btn (2131297387) because 'C', 'H' and
	 * 'T' all precede '_'.
	 */
	public static final int showCustom = 2131297384;
	public static final int showHome = 2131297385;
	public static final int showTitle = 2131297386;
	public static final int show_ad_btn = 2131297387;
	public static final int sign_out = 2131297388;
	public static final int small_window_layout = 2131297392;
	public static final int social_app_cache_size = 2131297397;
	public static final int social_app_container = 2131297398;
	public static final int social_app_ico = 2131297399;
	public static final int social_app_lay_header = 2131297400;
	public static final int social_app_name = 2131297401;
	public static final int sort_tv = 2131297402;
	public static final int sp_appslock_question = 2131297403;
	public static final int space_clean_main_layout_lt = 2131297404;
	public static final int speed_up_blue = 2131297406;
	public static final int speed_up_ok = 2131297407;
	public static final int split_action_bar = 2131297409;
	public static final int src_atop = 2131297412;
	public static final int src_in = 2131297413;
	public static final int src_over = 2131297414;
	public static final int stamp = 2131297415;
	public static final int standard = 2131297416;
	public static final int state = 2131297418;
	public static final int status = 2131297422;
	public static final int status_bar_latest_event_content = 2131297423;
	public static final int storage_size = 2131297424;
	public static final int submit = 2131297431;
	public static final int submit_area = 2131297432;
	public static final int submit_btn = 2131297433;
	public static final int summary = 2131297434;
	public static final int sw_app_lock_enable = 2131297435;
	public static final int sw_app_lock_screenoff = 2131297436;
	public static final int sw_unlock_all_once = 2131297437;
	public static final int sw_unlock_with_boost = 2131297438;
	public static final int sys_group_tag = 2131297441;
	public static final int sysapps = 2131297442;
	/**
	 * tab, tabMode, tab_icon and tab_layout run from 2131297443 to 2131297446. The camel-case
	 * tabMode comes ahead of the underscore names for the same reason as listMode.
	 */
	public static final int tab = 2131297443;
	public static final int tabMode = 2131297444;
	public static final int tab_icon = 2131297445;
	public static final int tab_layout = 2131297446;
	public static final int text = 2131297451;
	public static final int text1 = 2131297452;
	public static final int text2 = 2131297453;
	public static final int text3 = 2131297454;
	public static final int textSpacerNoButtons = 2131297455;
	/**
	 * textSpacerNoButtons (2131297455) to textViewStatus (2131297466) skips ten values. Just
	 * above, text, text1, text2 and text3 run from 2131297451 to 2131297454 without a gap.
	 */
	public static final int textViewStatus = 2131297466;
	public static final int textViewUserName = 2131297467;
	public static final int text_flipper = 2131297468;
	public static final int text_linearlayout = 2131297470;
	public static final int text_try_again = 2131297471;
	public static final int time = 2131297479;
	public static final int tip = 2131297480;
	public static final int tip_bottom = 2131297481;
	public static final int tip_middle = 2131297482;
	public static final int tip_nexttime = 2131297483;
	public static final int tip_top = 2131297484;
	public static final int tip_view = 2131297485;
	public static final int tips = 2131297486;
	public static final int tips_bar_left = 2131297487;
	public static final int title = 2131297488;
	public static final int title_bar = 2131297490;
	public static final int title_carousel1 = 2131297491;
	public static final int title_carousel2 = 2131297492;
	public static final int title_iv = 2131297493;
	public static final int title_layout = 2131297494;
	public static final int title_template = 2131297495;
	public static final int title_view = 2131297496;
	public static final int tl_dataplan = 2131297497;
	public static final int toggle = 2131297498;
	public static final int toobar_lay = 2131297499;
	public static final int tool_bar = 2131297501;
	public static final int toolbar_container = 2131297503;
	public static final int toolbar_layout = 2131297504;
	public static final int toolbar_wrapper = 2131297506;
	public static final int toolbox = 2131297507;
	public static final int top = 2131297508;
	public static final int topPanel = 2131297509;
	public static final int top_banner = 2131297510;
	public static final int traffic_cloum_content = 2131297512;
	public static final int triangle = 2131297518;
	public static final int trigger_area_layout = 2131297519;
	public static final int trigger_area_position = 2131297520;
	/**
	 * tv_1 (2131297526) and tv_UsedTraffic (2131297530) come before every lower-case tv_ name
	 * because '1' and 'U' have smaller character codes than any lower-case letter. Three values
	 * between them are unused.
	 */
	public static final int tv_1 = 2131297526;
	public static final int tv_UsedTraffic = 2131297530;
	public static final int tv_all_gprs = 2131297536;
	public static final int tv_app_name = 2131297537;
	public static final int tv_appsboost_count = 2131297538;
	public static final int tv_appslock_locked = 2131297539;
	public static final int tv_appslock_locknum = 2131297540;
	public static final int tv_appslock_pswhint = 2131297541;
	public static final int tv_bg = 2131297543;
	public static final int tv_bg_size = 2131297544;
	public static final int tv_boost_done_tip = 2131297545;
	public static final int tv_boost_done_tip_right = 2131297546;
	public static final int tv_contact_name = 2131297551;
	public static final int tv_datahome_tip = 2131297553;
	public static final int tv_dataplan_from = 2131297554;
	public static final int tv_dataplan_loop = 2131297555;
	public static final int tv_dataplan_reach = 2131297556;
	public static final int tv_dataplan_start = 2131297557;
	public static final int tv_dataplan_title = 2131297558;
	public static final int tv_date = 2131297559;
	public static final int tv_earse_working_tips = 2131297566;
	public static final int tv_exceed = 2131297573;
	public static final int tv_fan_maxadd_tips = 2131297575;
	public static final int tv_fg = 2131297577;
	public static final int tv_fg_size = 2131297578;
	public static final int tv_fileName = 2131297580;
	public static final int tv_fileSize = 2131297581;
	public static final int tv_fileSource = 2131297582;
	public static final int tv_floatwindow_toast = 2131297587;
	public static final int tv_gallery_folder_name = 2131297591;
	public static final int tv_item_applock_name = 2131297598;
	public static final int tv_item_appsboost_main_name = 2131297599;
	public static final int tv_item_appsboost_set_name = 2131297600;
	public static final int tv_item_fan_name = 2131297601;
	public static final int tv_item_month = 2131297602;
	public static final int tv_item_spacespace_main_name = 2131297603;
	public static final int tv_item_spacespace_main_size = 2131297604;
	public static final int tv_loading = 2131297611;
	public static final int tv_lock_interval = 2131297612;
	public static final int tv_lock_pwshint = 2131297613;
	public static final int tv_lock_tips = 2131297614;
	public static final int tv_lock_title = 2131297615;
	public static final int tv_lock_typeswitch = 2131297616;
	/**
	 * The nine tv_main_ fields from tv_main_appmanager (2131297621) to tv_main_ramuserd
	 * (2131297629) are contiguous. tv_name follows at 2131297635, five values past the end of the
	 * run.
	 */
	public static final int tv_main_appmanager = 2131297621;
	public static final int tv_main_boost = 2131297622;
	public static final int tv_main_deepclean = 2131297623;
	public static final int tv_main_diskpercent = 2131297624;
	public static final int tv_main_diskused = 2131297625;
	public static final int tv_main_more = 2131297626;
	public static final int tv_main_optimize = 2131297627;
	public static final int tv_main_rampercent = 2131297628;
	public static final int tv_main_ramuserd = 2131297629;
	public static final int tv_name = 2131297635;
	public static final int tv_opt_desc = 2131297637;
	public static final int tv_opt_name = 2131297638;
	public static final int tv_opt_number = 2131297639;
	public static final int tv_pb_percent = 2131297642;
	public static final int tv_period = 2131297643;
	public static final int tv_plan = 2131297645;
	public static final int tv_plan_mb = 2131297646;
	public static final int tv_planlimitalarm = 2131297647;
	public static final int tv_privacy_apps = 2131297649;
	public static final int tv_privacy_files = 2131297650;
	public static final int tv_privacy_videohidden = 2131297652;
	public static final int tv_reach = 2131297656;
	public static final int tv_savespace_available_unit = 2131297662;
	public static final int tv_savespace_availablememory = 2131297663;
	public static final int tv_savespace_used_unit = 2131297664;
	public static final int tv_savespace_usedmemory = 2131297665;
	public static final int tv_security_question = 2131297666;
	public static final int tv_select_and_total = 2131297668;
	public static final int tv_setting_app_locker = 2131297672;
	public static final int tv_setting_reset_pwd = 2131297673;
	public static final int tv_shortcut_percent = 2131297675;
	public static final int tv_size = 2131297679;
	public static final int tv_spacesave_whatspp_name = 2131297680;
	public static final int tv_spacesave_whatspp_size = 2131297681;
	public static final int tv_state = 2131297683;
	public static final int tv_text_top = 2131297688;
	public static final int tv_title = 2131297691;
	public static final int tv_toast_name = 2131297696;
	public static final int tv_toast_status = 2131297697;
	/**
	 * tv_transfer_apcreate_status and tv_transfer_apcreate_tips (2131297700, 2131297701) come
	 * before the three tv_transfer_apscan_ fields (2131297702 to 2131297704). The rl_transfer_
	 * block (2131297289 to 2131297294) and the iv_transfer_ block (2131296868 to 2131296871) keep
	 * the same order.
	 */
	public static final int tv_transfer_apcreate_status = 2131297700;
	public static final int tv_transfer_apcreate_tips = 2131297701;
	public static final int tv_transfer_apscan_device = 2131297702;
	public static final int tv_transfer_apscan_status = 2131297703;
	public static final int tv_transfer_apscan_tips = 2131297704;
	public static final int tv_use_mb = 2131297706;
	public static final int tv_version = 2131297709;
	public static final int twitter = 2131297717;
	public static final int twitter_iv = 2131297718;
	public static final int twitter_seed = 2131297719;
	public static final int type_icon = 2131297724;
	/**
	 * The 31 fields from umeng_common_icon_view (2131297729) to umeng_update_wifi_indicator
	 * (2131297759) form one unbroken run, grouped by their shared prefix. underline takes the very
	 * next value, 2131297760.
	 */
	public static final int umeng_common_icon_view = 2131297729;
	public static final int umeng_common_notification = 2131297730;
	public static final int umeng_common_notification_controller = 2131297731;
	public static final int umeng_common_progress_bar = 2131297732;
	public static final int umeng_common_progress_text = 2131297733;
	public static final int umeng_common_rich_notification_cancel = 2131297734;
	public static final int umeng_common_rich_notification_continue = 2131297735;
	public static final int umeng_common_title = 2131297736;
	public static final int umeng_fb_back = 2131297737;
	public static final int umeng_fb_contact_header = 2131297738;
	public static final int umeng_fb_contact_info = 2131297739;
	public static final int umeng_fb_contact_update_at = 2131297740;
	public static final int umeng_fb_conversation_contact_entry = 2131297741;
	public static final int umeng_fb_conversation_header = 2131297742;
	public static final int umeng_fb_conversation_list_wrapper = 2131297743;
	public static final int umeng_fb_conversation_umeng_logo = 2131297744;
	public static final int umeng_fb_list_reply_header = 2131297745;
	public static final int umeng_fb_reply_content = 2131297746;
	public static final int umeng_fb_reply_content_wrapper = 2131297747;
	public static final int umeng_fb_reply_date = 2131297748;
	public static final int umeng_fb_reply_list = 2131297749;
	public static final int umeng_fb_save = 2131297750;
	public static final int umeng_fb_send = 2131297751;
	public static final int umeng_update_content = 2131297752;
	public static final int umeng_update_frame = 2131297753;
	public static final int umeng_update_id_cancel = 2131297754;
	public static final int umeng_update_id_check = 2131297755;
	public static final int umeng_update_id_close = 2131297756;
	public static final int umeng_update_id_ignore = 2131297757;
	public static final int umeng_update_id_ok = 2131297758;
	public static final int umeng_update_wifi_indicator = 2131297759;
	public static final int underline = 2131297760;
	public static final int unit = 2131297762;
	public static final int universal_bottom_layout = 2131297763;
	public static final int universal_center_layout = 2131297764;
	public static final int universal_layout = 2131297765;
	public static final int unused_apk_enable = 2131297769;
	public static final int up = 2131297770;
	public static final int update = 2131297771;
	public static final int url = 2131297772;
	public static final int usbdisconnect = 2131297773;
	public static final int useLogo = 2131297774;
	public static final int user_group_tag = 2131297776;
	public static final int user_info = 2131297777;
	public static final int user_name = 2131297780;
	public static final int userapps = 2131297781;
	public static final int v1 = 2131297782;
	public static final int v2 = 2131297783;
	public static final int video = 2131297784;
	public static final int video_count = 2131297785;
	public static final int video_icon = 2131297786;
	public static final int video_item = 2131297787;
	public static final int video_lay = 2131297788;
	public static final int video_list_view = 2131297789;
	public static final int viewFlipper = 2131297793;
	public static final int viewGroup = 2131297794;
	public static final int view_line = 2131297795;
	public static final int view_transfer_mask = 2131297798;
	public static final int viewfinder_view = 2131297799;
	public static final int vol = 2131297802;
	public static final int wave_lay = 2131297807;
	public static final int wave_view = 2131297808;
	public static final int wb_content = 2131297809;
	public static final int web_container = 2131297812;
	public static final int web_promotion = 2131297813;
	public static final int welcome_bg = 2131297815;
	public static final int welcome_flash = 2131297816;
	public static final int whats_app_lay = 2131297817;
	/**
	 * whiteList (2131297818) and white_list (2131297823) are distinct constants five apart. The
	 * camel-case one sorts first because 'L' (0x4C) precedes '_' (0x5F), and the four white_app_
	 * fields fall between them.
	 */
	public static final int whiteList = 2131297818;
	public static final int white_app_icon = 2131297819;
	public static final int white_app_name = 2131297820;
	public static final int white_app_process_type = 2131297821;
	public static final int white_app_summary = 2131297822;
	public static final int white_list = 2131297823;
	public static final int whitelist_operate = 2131297824;
	public static final int wide = 2131297825;
	public static final int wifi_workaround = 2131297826;
	public static final int withText = 2131297827;
	public static final int wrap_content = 2131297829;
	public static final int wrapper = 2131297830;
	/**
	 * yes_btn (2131297838) and no_btn (2131297062) are 776 apart because each sits at its own
	 * alphabetical place, as with the other paired buttons in this table.
	 */
	public static final int yes_btn = 2131297838;
	/**
	 * The 13 zxing_ fields fill 2131297839 to 2131297851 without a gap and end the table. The last
	 * value is 2147483647 − 2131297851 = 16185796 below the int maximum, and every value here is
	 * positive, so no field equals 0 or −1.
	 */
	public static final int zxing_back_button = 2131297839;
	public static final int zxing_barcode_scanner = 2131297840;
	public static final int zxing_barcode_surface = 2131297841;
	public static final int zxing_camera_closed = 2131297842;
	public static final int zxing_camera_error = 2131297843;
	public static final int zxing_decode = 2131297844;
	public static final int zxing_decode_failed = 2131297845;
	public static final int zxing_decode_succeeded = 2131297846;
	public static final int zxing_possible_result_points = 2131297847;
	public static final int zxing_preview_failed = 2131297848;
	public static final int zxing_prewiew_size_ready = 2131297849;
	public static final int zxing_status_view = 2131297850;
	public static final int zxing_viewfinder_view = 2131297851;

	/**
	 * Together with the final modifier, this private constructor leaves other code no way to
	 * create or extend an R$id. The class has no instance fields, so an instance would carry
	 * nothing; all access goes through the static constants.
	 */
	private R$id() {}
}
