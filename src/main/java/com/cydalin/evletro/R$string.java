/*
 * Maps each string resource name to a fixed int id, so other code can name a string by a Java
 * identifier rather than a bare number. The class holds 734 static final int fields and no
 * methods, so there is no shared mutable state, no setup step and no call order to respect. Every
 * initializer is a literal, which makes each field a compile-time constant that javac copies
 * straight into any class that reads it. The numbers must stay in step with the string table
 * packaged with the app; a value edited here alone points callers at the wrong entry or at none.
 */
package com.cydalin.evletro;

/**
 * Final with only a private constructor, so it can't be subclassed or instantiated elsewhere; all
 * use goes through the static fields. Because those fields are constant variables, reading one,
 * even as a switch case label, does not initialize this class at run time, and the number is
 * already in the caller's bytecode. If an id is passed to Resources.getString and the packaged
 * table has no such entry, that call throws Resources.NotFoundException. The mismatch surfaces
 * only at run time, never at compile time.
 */
public final class R$string {
  public static final int Volofclean = 2131755048;
  
  public static final int UMAppUpdate = 2131755034;
  
  public static final int UMBreak_Network = 2131755035;
  
  public static final int UMDialog_InstallAPK = 2131755036;
  
  public static final int UMGprsCondition = 2131755037;
  
  public static final int UMIgnore = 2131755038;
  
  public static final int UMNewVersion = 2131755039;
  
  public static final int UMNotNow = 2131755040;
  
  public static final int UMTargetSize = 2131755041;
  
  public static final int UMToast_IsUpdating = 2131755042;
  
  public static final int UMUpdateCheck = 2131755043;
  
  public static final int UMUpdateContent = 2131755044;
  
  public static final int UMUpdateNow = 2131755045;
  
  public static final int UMUpdateSize = 2131755046;
  
  public static final int UMUpdateTitle = 2131755047;
  
  public static final int abc_action_bar_home_description = 2131755049;
  
  public static final int abc_action_bar_up_description = 2131755050;
  
  public static final int abc_action_menu_overflow_description = 2131755051;
  
  public static final int abc_action_mode_done = 2131755052;
  
  public static final int abc_activity_chooser_view_see_all = 2131755053;
  
  public static final int abc_activitychooserview_choose_application = 2131755054;
  
  public static final int abc_search_hint = 2131755079;
  
  public static final int abc_searchview_description_clear = 2131755080;
  
  public static final int abc_searchview_description_query = 2131755081;
  
  public static final int abc_searchview_description_search = 2131755082;
  
  public static final int abc_searchview_description_submit = 2131755083;
  
  public static final int abc_searchview_description_voice = 2131755084;
  
  public static final int abc_shareactionprovider_share_with = 2131755085;
  
  public static final int abc_shareactionprovider_share_with_application = 2131755086;
  
  public static final int abc_toolbar_collapse_description = 2131755087;
  
  /**
   * The seven about fields keep their relative order but not a fixed step. The values are
   * 2131755088, 2131755089, 2131755091, 2131755094, 2131755096, 2131755097 and 2131755098, so the
   * distance between neighbours varies from 1 to 3 and can't be used to predict the next id.
   */
  public static final int about = 2131755088;
  
  public static final int about_about = 2131755089;
  
  public static final int about_grade = 2131755091;
  
  public static final int about_mobileVersion = 2131755094;
  
  public static final int about_us_1 = 2131755096;
  
  public static final int about_us_2 = 2131755097;
  
  public static final int about_us_url = 2131755098;
  
  /**
   * The five acceleration_reminder fields take 2131755099 to 2131755103 with no break. The next
   * field continues at 2131755104, directly below the account block, which starts at 2131755105.
   */
  public static final int acceleration_reminder = 2131755099;
  
  public static final int acceleration_reminder_ignore_list = 2131755100;
  
  public static final int acceleration_reminder_lock = 2131755101;
  
  public static final int acceleration_reminder_lock_tip = 2131755102;
  
  public static final int acceleration_reminder_over = 2131755103;
  
  public static final int accessibility_service_description = 2131755104;
  
  /**
   * The 29 account_ fields cover every number from 2131755105 to 2131755133, one per line.
   * account_Reward_record comes first because capital R has a lower character code than the
   * lowercase letters that follow the underscore in the other names. The same rule puts
   * home_main_Cleanupsocialapp (2131755579) before home_main_cleanuppictures (2131755580).
   */
  public static final int account_Reward_record = 2131755105;
  
  public static final int account_change_password = 2131755106;
  
  public static final int account_confirm_new_password = 2131755107;
  
  public static final int account_first_name = 2131755108;
  
  public static final int account_forget_password = 2131755109;
  
  public static final int account_last_name = 2131755110;
  
  public static final int account_login = 2131755111;
  
  public static final int account_logout = 2131755112;
  
  public static final int account_my_account = 2131755113;
  
  public static final int account_name_or_password_wrong = 2131755114;
  
  public static final int account_new_password = 2131755115;
  
  public static final int account_old_password = 2131755116;
  
  public static final int account_or_login_by = 2131755117;
  
  public static final int account_passwords_different = 2131755118;
  
  public static final int account_profile = 2131755119;
  
  public static final int account_reg_confirm_password = 2131755120;
  
  public static final int account_reg_email = 2131755121;
  
  public static final int account_reg_email_registered = 2131755122;
  
  public static final int account_reg_password = 2131755123;
  
  public static final int account_register = 2131755124;
  
  public static final int account_register_tip = 2131755125;
  
  public static final int account_submit = 2131755126;
  
  public static final int account_tip_email = 2131755127;
  
  public static final int account_tip_email_format = 2131755128;
  
  public static final int account_tip_first_name = 2131755129;
  
  public static final int account_tip_last_name = 2131755130;
  
  public static final int account_tip_login_info = 2131755131;
  
  public static final int account_tip_password = 2131755132;
  
  public static final int account_waiting_server_response = 2131755133;
  
  /**
   * The two ad fields do not follow character order: ad_cache, at 2131755137, comes before
   * ad_bridetia_appid, at 2131755138, even though b sorts before c. No rule here lets a maintainer
   * work out an id from its name; each must be looked up. The three numbers 2131755134 to
   * 2131755136 between account_waiting_server_response and ad_cache belong to no field.
   */
  public static final int ad_cache = 2131755137;
  
  public static final int ad_bridetia_appid = 2131755138;
  
  public static final int add_apps = 2131755139;
  
  /**
   * The advanced block is one unbroken run of 19 values, 2131755140 to 2131755158, starting
   * exactly one above add_apps at 2131755139. Every number in that span is already taken, so
   * hand-editing one value risks giving two names the same id.
   */
  public static final int advanced_boost = 2131755140;
  
  public static final int advanced_boost_back = 2131755141;
  
  public static final int advanced_boost_start = 2131755142;
  
  public static final int advanced_can_optimized = 2131755143;
  
  public static final int advanced_cleaning = 2131755144;
  
  public static final int advanced_guide_tip = 2131755145;
  
  public static final int advanced_info_tip = 2131755146;
  
  public static final int advanced_info_tip1 = 2131755147;
  
  public static final int advanced_info_tip2 = 2131755148;
  
  public static final int advanced_info_tip3 = 2131755149;
  
  public static final int advanced_info_tip4 = 2131755150;
  
  public static final int advanced_off = 2131755151;
  
  public static final int advanced_on = 2131755152;
  
  public static final int advanced_one_click = 2131755153;
  
  public static final int advanced_root_tip = 2131755154;
  
  public static final int advanced_whitelist_tip = 2131755155;
  
  public static final int advanced_whitelist_tip1 = 2131755156;
  
  public static final int advanced_whitelist_tip2 = 2131755157;
  
  public static final int advancedoptimization = 2131755158;
  
  public static final int ap_closing_tip = 2131755163;
  
  public static final int apcreat_failed = 2131755164;
  
  public static final int apcreated = 2131755165;
  
  public static final int apcreating_traffic_tips = 2131755166;
  
  public static final int apk_install_successfully = 2131755167;
  
  public static final int apk_manager = 2131755168;
  
  public static final int apk_tip = 2131755169;
  
  public static final int apks = 2131755170;
  
  /**
   * The app_ fields are ten consecutive values, 2131755171 to 2131755180. apps_boost resumes at
   * 2131755182, so 2131755181 matches no constant in this class.
   */
  public static final int app_accelerate_tip = 2131755171;
  
  public static final int app_boost_folder_empty_tip = 2131755172;
  
  public static final int app_cache = 2131755173;
  
  public static final int app_can_add = 2131755174;
  
  public static final int app_index_description = 2131755175;
  
  public static final int app_index_title = 2131755176;
  
  public static final int app_manager = 2131755177;
  
  public static final int app_name = 2131755178;
  
  public static final int app_privacy_cache = 2131755179;
  
  public static final int app_uninstaller = 2131755180;
  
  public static final int apps_boost = 2131755182;
  
  public static final int apps_num = 2131755183;
  
  public static final int apps_num_dumb = 2131755184;
  
  public static final int apps_recommend_tile = 2131755185;
  
  public static final int appsboost_btn_tv = 2131755186;
  
  public static final int appslock_dialog_instruction_1 = 2131755187;
  
  public static final int appslock_dialog_instruction_2 = 2131755188;
  
  public static final int appslock_main_lockedtips = 2131755189;
  
  public static final int appslock_pswhit_error = 2131755190;
  
  public static final int appslock_pswpro_tips_answer = 2131755191;
  
  public static final int appslock_pswpro_tips_question = 2131755192;
  
  public static final int appslock_pswpro_title_question = 2131755193;
  
  public static final int appslock_setting_unlock_with_boost = 2131755194;
  
  public static final int appslock_switch_pattern = 2131755195;
  
  public static final int appslock_switch_psw = 2131755196;
  
  public static final int appslock_tips_access_dialog = 2131755197;
  
  public static final int appslock_tips_inputagain = 2131755198;
  
  public static final int appslock_tips_inputerror = 2131755199;
  
  public static final int appslock_tips_password = 2131755200;
  
  public static final int appslock_tips_pattern = 2131755201;
  
  public static final int appslock_tips_patterning = 2131755202;
  
  public static final int appslock_tips_permission_dialog = 2131755203;
  
  public static final int appslock_tips_pswpro_dialog = 2131755204;
  
  public static final int appslock_title_main = 2131755205;
  
  public static final int appslock_title_password = 2131755206;
  
  public static final int appslock_title_pattern = 2131755207;
  
  public static final int appslock_title_pswagain = 2131755208;
  
  public static final int appslock_unlock_inputerrorcount = 2131755209;
  
  public static final int appslock_unlock_inputerrorcount_2 = 2131755210;
  
  public static final int appslock_unlock_password = 2131755211;
  
  public static final int appslock_unlock_pattern = 2131755212;
  
  public static final int appslock_unlock_pswhint = 2131755213;
  
  public static final int appslock_unlock_retrydelay = 2131755214;
  
  public static final int appslock_unlock_tips = 2131755215;
  
  /**
   * Small clusters begin here: 2131755216 and 2131755217, then 2131755219 to 2131755223 after
   * skipping 2131755218. Steps of 1 or 2 are common in this stretch, so a field's successor can't
   * be found by adding 1.
   */
  public static final int asure_del_sel_tip = 2131755216;
  
  public static final int asure_sel_all_tip = 2131755217;
  
  public static final int auto_boost_when_needed = 2131755219;
  
  public static final int auto_lock_time_settings = 2131755220;
  
  public static final int autorun_apps_num = 2131755221;
  
  public static final int autorun_apps_num_dumb = 2131755222;
  
  public static final int autostart_manager = 2131755223;
  
  public static final int banner_ad_id_release_advancedclean_big = 2131755226;
  
  public static final int banner_ad_id_release_advancedclean_smart = 2131755227;
  
  public static final int banner_ad_id_release_apkmanager = 2131755228;
  
  public static final int banner_ad_id_release_appboost = 2131755229;
  
  public static final int banner_ad_id_release_appboost2 = 2131755230;
  
  public static final int banner_ad_id_release_optimize = 2131755231;
  
  public static final int banner_ad_id_release_optimize_big = 2131755232;
  
  public static final int banner_ad_id_release_quicktoggle = 2131755233;
  
  public static final int banner_ad_id_release_quicktoggle_smart = 2131755234;
  
  public static final int banner_ad_id_release_recommend = 2131755235;
  
  public static final int banner_ad_id_release_transfer = 2131755236;
  
  public static final int banner_ad_unit_id_debug = 2131755237;
  
  public static final int banner_ymobi_id_release_appboost = 2131755242;
  
  public static final int banner_ymobi_id_release_quicktoggle = 2131755243;
  
  /**
   * After 2131755244 to 2131755246 the next field, button_back, sits at 2131755258. That leaves 11
   * unused numbers, the widest gap so far after the 24-value break in the abc_ block.
   */
  public static final int battery_cancel = 2131755244;
  
  public static final int battery_confirm = 2131755245;
  
  public static final int boost_folder_tip = 2131755246;
  
  public static final int button_back = 2131755258;
  
  public static final int button_confirm = 2131755259;
  
  public static final int button_continue = 2131755260;
  
  public static final int chat_audio = 2131755271;
  
  public static final int chat_picture = 2131755272;
  
  public static final int chat_video = 2131755273;
  
  public static final int circleview_plan = 2131755275;
  
  public static final int circleview_preiod = 2131755276;
  
  /**
   * The 25 clean_ fields run unbroken from 2131755277 to 2131755301. clear_btn follows at
   * 2131755302, and the clear_white_list fields restart at 2131755308, skipping 2131755303 to
   * 2131755307.
   */
  public static final int clean_ad_cache = 2131755277;
  
  public static final int clean_app_clean_cancel = 2131755278;
  
  public static final int clean_app_clean_up = 2131755279;
  
  public static final int clean_app_clean_yes = 2131755280;
  
  public static final int clean_app_cleaned_done = 2131755281;
  
  public static final int clean_app_cleaner = 2131755282;
  
  public static final int clean_app_installed = 2131755283;
  
  public static final int clean_app_scanning_stop = 2131755284;
  
  public static final int clean_cache = 2131755285;
  
  public static final int clean_detail_apk_installed = 2131755286;
  
  public static final int clean_detail_apk_not_installed = 2131755287;
  
  public static final int clean_detail_big_files = 2131755288;
  
  public static final int clean_detail_bookmark = 2131755289;
  
  public static final int clean_detail_browsing = 2131755290;
  
  public static final int clean_detail_clean_now = 2131755291;
  
  public static final int clean_detail_clipboard = 2131755292;
  
  public static final int clean_detail_iscleaned = 2131755293;
  
  public static final int clean_detail_privacy_records = 2131755294;
  
  public static final int clean_detail_residual_files = 2131755295;
  
  public static final int clean_detail_selected = 2131755296;
  
  public static final int clean_detail_system_caches = 2131755297;
  
  public static final int clean_detail_useless_apk = 2131755298;
  
  public static final int clean_dialog_close = 2131755299;
  
  public static final int clean_residual_files = 2131755300;
  
  public static final int clean_useless_apk = 2131755301;
  
  public static final int clear_btn = 2131755302;
  
  public static final int clear_white_list_add_tips = 2131755308;
  
  public static final int clear_white_list_empty = 2131755309;
  
  public static final int clear_white_list_memory = 2131755310;
  
  public static final int cloud_tach_slot_id_app_wall = 2131755312;
  
  public static final int cloud_tach_slot_id_banner = 2131755313;
  
  public static final int cloud_tach_slot_id_interstitial = 2131755314;
  
  public static final int cloud_tach_slot_id_mutil_ads = 2131755315;
  
  public static final int cloud_tach_slot_id_native = 2131755316;
  
  public static final int com_crashlytics_android_build_id = 2131755317;
  
  public static final int common_google_play_services_enable_button = 2131755342;
  
  public static final int common_google_play_services_enable_text = 2131755343;
  
  public static final int common_google_play_services_enable_title = 2131755344;
  
  public static final int common_google_play_services_install_button = 2131755345;
  
  public static final int common_google_play_services_install_text = 2131755346;
  
  public static final int common_google_play_services_install_title = 2131755347;
  
  public static final int common_google_play_services_notification_channel_name = 2131755348;
  
  public static final int common_google_play_services_notification_ticker = 2131755349;
  
  public static final int common_google_play_services_unknown_issue = 2131755350;
  
  public static final int common_google_play_services_unsupported_text = 2131755351;
  
  public static final int common_google_play_services_update_button = 2131755352;
  
  public static final int common_google_play_services_update_text = 2131755353;
  
  public static final int common_google_play_services_update_title = 2131755354;
  
  public static final int common_google_play_services_updating_text = 2131755355;
  
  public static final int common_google_play_services_wear_update_text = 2131755356;
  
  public static final int common_open_on_phone = 2131755357;
  
  public static final int common_signin_button_text = 2131755358;
  
  public static final int common_signin_button_text_long = 2131755359;
  
  public static final int congratulate_optimal_status_tip = 2131755362;
  
  public static final int connect_desktop_tip = 2131755363;
  
  public static final int connect_failure_tip = 2131755364;
  
  public static final int connect_mobile_ap_tip = 2131755365;
  
  public static final int connecting_tip = 2131755366;
  
  public static final int connetion_check = 2131755367;
  
  public static final int create_group = 2131755374;
  
  public static final int creating = 2131755376;
  
  public static final int datamonitor_60 = 2131755377;
  
  public static final int datamonitor_70 = 2131755378;
  
  public static final int datamonitor_80 = 2131755379;
  
  public static final int datamonitor_90 = 2131755380;
  
  public static final int datamonitor_bar_title = 2131755381;
  
  public static final int datamonitor_limit_tip = 2131755382;
  
  public static final int datamonitor_notice_button1 = 2131755383;
  
  public static final int datamonitor_notice_button2 = 2131755384;
  
  public static final int datamonitor_over_tip = 2131755385;
  
  public static final int datamonitor_tab_detail = 2131755386;
  
  public static final int datamonitor_tab_overview = 2131755387;
  
  public static final int datamonitor_tip = 2131755388;
  
  public static final int datamonitor_tips = 2131755389;
  
  public static final int datamonitor_title = 2131755390;
  
  public static final int dataplan_alarm = 2131755391;
  
  public static final int dataplan_alarm_exceeded = 2131755392;
  
  public static final int dataplan_alarm_limit = 2131755393;
  
  public static final int dataplan_alarm_limit_content_2 = 2131755394;
  
  public static final int dataplan_alarm_limit_notice = 2131755395;
  
  public static final int dataplan_alarm_limit_tip = 2131755396;
  
  public static final int dataplan_alarm_title = 2131755397;
  
  public static final int dataplan_data_title = 2131755398;
  
  public static final int dataplan_preiod_monthly = 2131755399;
  
  public static final int dataplan_preiod_title = 2131755400;
  
  public static final int dataplan_preiod_weekly = 2131755401;
  
  public static final int dataplan_renew_from = 2131755402;
  
  public static final int dataplan_submit = 2131755403;
  
  public static final int dataplan_tip = 2131755404;
  
  public static final int dataplan_unit = 2131755405;
  
  public static final int dataplan_used = 2131755406;
  
  public static final int datarank_bg = 2131755407;
  
  public static final int datarank_fg = 2131755408;
  
  public static final int datarank_tip = 2131755409;
  
  public static final int datarank_title = 2131755410;
  
  public static final int deep_clean_list_heard_title = 2131755411;
  
  public static final int deep_clean_recommend_photos = 2131755412;
  
  public static final int deep_clean_recommend_picture_hide = 2131755413;
  
  public static final int deep_clean_recommend_privacy = 2131755414;
  
  public static final int deep_clean_recommend_transfer = 2131755415;
  
  public static final int deep_clean_save_more = 2131755416;
  
  public static final int deep_clean_scanning = 2131755417;
  
  public static final int delete = 2131755423;
  
  public static final int delete_obsolete_apk_auto = 2131755428;
  
  public static final int description_optimize_item_name = 2131755431;
  
  public static final int description_optimize_item_size = 2131755432;
  
  /**
   * The dialog fields are 14 ids between 2131755447 and 2131755463, broken at 2131755452,
   * 2131755459 and 2131755462, which no field holds. Code that walks through them by index would
   * land on numbers that match nothing in this class.
   */
  public static final int dialog_email_collect_failed = 2131755447;
  
  public static final int dialog_email_collect_formaterror = 2131755448;
  
  public static final int dialog_email_collect_success = 2131755449;
  
  public static final int dialog_email_collect_tips1 = 2131755450;
  
  public static final int dialog_email_collect_tips2 = 2131755451;
  
  public static final int dialog_file_select_title = 2131755453;
  
  public static final int dialog_file_type_audio = 2131755454;
  
  public static final int dialog_file_type_picture = 2131755455;
  
  public static final int dialog_file_type_text = 2131755456;
  
  public static final int dialog_file_type_video = 2131755457;
  
  public static final int dialog_known = 2131755458;
  
  public static final int dialog_privacy_delete_files = 2131755460;
  
  public static final int dialog_setting = 2131755461;
  
  public static final int dialog_title = 2131755463;
  
  public static final int disable = 2131755466;
  
  public static final int disable_apps_tip = 2131755467;
  
  public static final int docleaning = 2131755468;
  
  /**
   * The nine earse fields are the consecutive values 2131755476 to 2131755484. The next field,
   * ensure, is 2131755491, seven numbers later.
   */
  public static final int earse = 2131755476;
  
  public static final int earse_about_tip1 = 2131755477;
  
  public static final int earse_about_tip2 = 2131755478;
  
  public static final int earse_about_tip3 = 2131755479;
  
  public static final int earse_image_sucess = 2131755480;
  
  public static final int earse_tip = 2131755481;
  
  public static final int earse_tip1 = 2131755482;
  
  public static final int earse_video_sucess = 2131755483;
  
  public static final int earsing = 2131755484;
  
  public static final int ensure = 2131755491;
  
  public static final int enter_password_once_to_unlock_all_apps = 2131755494;
  
  public static final int erase_now = 2131755495;
  
  public static final int external_internal_storage_identical_msg = 2131755497;
  
  public static final int facebook_app_id = 2131755500;
  
  public static final int fail_to_move_msg = 2131755501;
  
  public static final int fail_to_phone_move_msg = 2131755502;
  
  /**
   * The ten fan_ fields hold 2131755503 to 2131755512 without a gap. The four fan_setting_show
   * fields occupy 2131755504 to 2131755507 in bottom, bottom, middle, middle order, following
   * character order of the names rather than any screen layout.
   */
  public static final int fan_quickcenter_add_max = 2131755503;
  
  public static final int fan_setting_show_bottom_left = 2131755504;
  
  public static final int fan_setting_show_bottom_right = 2131755505;
  
  public static final int fan_setting_show_middle_left = 2131755506;
  
  public static final int fan_setting_show_middle_right = 2131755507;
  
  public static final int fan_tab_favorites = 2131755508;
  
  public static final int fan_tab_toolbox = 2131755509;
  
  public static final int fan_tips_select = 2131755510;
  
  public static final int fan_trigger_area_ajust = 2131755511;
  
  public static final int fan_trigger_area_title = 2131755512;
  
  public static final int feedback = 2131755515;
  
  public static final int feedback_des = 2131755516;
  
  public static final int feedback_description = 2131755517;
  
  public static final int feedback_email = 2131755518;
  
  public static final int feedback_email_optional = 2131755519;
  
  public static final int file_received_delete_check = 2131755524;
  
  public static final int file_received_delete_tip = 2131755525;
  
  public static final int file_received_not_found_tip = 2131755526;
  
  public static final int file_received_open = 2131755527;
  
  public static final int file_received_title = 2131755528;
  
  public static final int filetransfer_tips = 2131755531;
  
  public static final int filetransfer_tips1 = 2131755532;
  
  public static final int filetransfer_tips2 = 2131755533;
  
  public static final int filetransfer_tips3 = 2131755534;
  
  public static final int floatwindow_operation_tip_msg = 2131755535;
  
  public static final int forbid_autostart_for_boost = 2131755538;
  
  public static final int fragment_home_ram_used = 2131755543;
  
  public static final int fragment_home_space_used = 2131755544;
  
  public static final int fragment_privacy_content_apps = 2131755545;
  
  public static final int fragment_privacy_content_files = 2131755546;
  
  public static final int fragment_privacy_content_handle = 2131755547;
  
  public static final int fragment_privacy_content_protected = 2131755548;
  
  public static final int fragment_privacy_menu_pichidden = 2131755549;
  
  public static final int free_more_space = 2131755550;
  
  public static final int free_storage_amount = 2131755551;
  
  public static final int from = 2131755552;
  
  public static final int ga_trackingId = 2131755553;
  
  public static final int game_accelerator_tip = 2131755554;
  
  public static final int general = 2131755555;
  
  public static final int guide_side_menu_community = 2131755562;
  
  public static final int hello_blank_fragment = 2131755565;
  
  public static final int help_help = 2131755566;
  
  public static final int help_helpDetail = 2131755567;
  
  public static final int help_helpFirst = 2131755568;
  
  public static final int help_helpSecond = 2131755569;
  
  public static final int help_helpSecondtext = 2131755570;
  
  public static final int help_websiteLink = 2131755571;
  
  public static final int home_main_Cleanupsocialapp = 2131755579;
  
  public static final int home_main_cleanuppictures = 2131755580;
  
  public static final int i_know = 2131755581;
  
  public static final int ignore_list = 2131755582;
  
  public static final int ime_name = 2131755583;
  
  public static final int immediately = 2131755584;
  
  public static final int install = 2131755587;
  
  public static final int installed_amount = 2131755588;
  
  public static final int installed_apk_amount = 2131755589;
  
  public static final int interstitial_ad_unit_id_debug = 2131755593;
  
  public static final int interstitial_ad_unit_id_release = 2131755594;
  
  public static final int join_group = 2131755595;
  
  public static final int junk_tip = 2131755596;
  
  public static final int kill_all_suss = 2131755598;
  
  public static final int kill_running_process = 2131755599;
  
  public static final int killed_new_tip = 2131755600;
  
  public static final int killed_new_tip_jp = 2131755601;
  
  public static final int loading = 2131755610;
  
  public static final int loading_text_install = 2131755611;
  
  public static final int loading_text_steward = 2131755612;
  
  public static final int lock_accelerator_supeed = 2131755614;
  
  public static final int lock_after_screen_off = 2131755615;
  
  public static final int lock_options = 2131755616;
  
  /**
   * The 18 lottery fields run 2131755624 to 2131755641 with no gap, but they do not follow
   * character order. lottery_share_lottery_url is 2131755638 and lottery_share_evletro_image is
   * 2131755639, although e sorts before l. Look up ids by name only; never reorder or renumber
   * them by hand.
   */
  public static final int lottery_award_coupon = 2131755624;
  
  public static final int lottery_award_license_key = 2131755625;
  
  public static final int lottery_award_usd = 2131755626;
  
  public static final int lottery_contact = 2131755627;
  
  public static final int lottery_contact_hint = 2131755628;
  
  public static final int lottery_error_joined = 2131755629;
  
  public static final int lottery_error_netword = 2131755630;
  
  public static final int lottery_notes_email = 2131755631;
  
  public static final int lottery_notes_network = 2131755632;
  
  public static final int lottery_result_content = 2131755633;
  
  public static final int lottery_result_content_award = 2131755634;
  
  public static final int lottery_result_title = 2131755635;
  
  public static final int lottery_share_content_en = 2131755636;
  
  public static final int lottery_share_lottery_image = 2131755637;
  
  public static final int lottery_share_lottery_url = 2131755638;
  
  public static final int lottery_share_evletro_image = 2131755639;
  
  public static final int lottery_share_tip = 2131755640;
  
  public static final int lottery_share_title = 2131755641;
  
  public static final int mail_hint = 2131755642;
  
  public static final int main_appmanager = 2131755644;
  
  public static final int main_clean_done_tips = 2131755646;
  
  public static final int main_clean_tips = 2131755647;
  
  public static final int main_content = 2131755649;
  
  public static final int main_filetransfer = 2131755656;
  
  public static final int main_mobile_pros = 2131755658;
  
  public static final int main_optimize = 2131755661;
  
  public static final int manage_autorun_apps = 2131755676;
  
  public static final int manage_software_apk = 2131755677;
  
  public static final int manage_software_move = 2131755678;
  
  public static final int manage_software_uninstall = 2131755679;
  
  public static final int mem_tip = 2131755681;
  
  public static final int memery_notify_tip = 2131755683;
  
  public static final int memory_boost = 2131755684;
  
  public static final int memory_zero_tip = 2131755685;
  
  public static final int menu_feedback = 2131755686;
  
  public static final int menu_settings = 2131755687;
  
  public static final int merry_christmas = 2131755688;
  
  public static final int minutes = 2131755689;
  
  public static final int mirror_go_tip = 2131755690;
  
  public static final int mobable = 2131755691;
  
  public static final int mobilecore_dev_hash = 2131755693;
  
  public static final int move_apps_tip_phone = 2131755696;
  
  public static final int move_apps_tip_sdcard = 2131755697;
  
  public static final int move_apps_to_phone = 2131755698;
  
  public static final int move_apps_to_sdcard = 2131755699;
  
  public static final int move_to_sdcard = 2131755700;
  
  public static final int moved = 2131755701;
  
  public static final int msg_button = 2131755702;
  
  public static final int msg_tip_nexttime = 2131755703;
  
  public static final int msg_tip_text = 2131755704;
  
  public static final int msg_title = 2131755705;
  
  public static final int nearby_download_url = 2131755713;
  
  public static final int nearby_share = 2131755714;
  
  public static final int nearby_share_use_tip = 2131755715;
  
  public static final int nm_enable_now = 2131755720;
  
  public static final int nm_function_description = 2131755721;
  
  public static final int nm_function_enabled = 2131755722;
  
  public static final int nm_main_title = 2131755723;
  
  public static final int no_apk_found = 2131755726;
  
  public static final int no_app_can_add = 2131755727;
  
  public static final int no_app_to_move = 2131755728;
  
  public static final int no_update = 2131755736;
  
  public static final int not_now = 2131755740;
  
  public static final int notification_manage_open = 2131755741;
  
  public static final int notification_num_tip = 2131755742;
  
  public static final int notification_service_label = 2131755743;
  
  public static final int notify_btn_open = 2131755744;
  
  public static final int optimize_done_tips = 2131755749;
  
  public static final int optimized_items = 2131755750;
  
  public static final int optimizedone_free_tips = 2131755751;
  
  public static final int organize_apps_in_one_place = 2131755753;
  
  public static final int page_size = 2131755754;
  
  /**
   * The three percentage fields take 2131755761 to 2131755763 in the order 80, 85, 90. Their
   * numeric suffixes do not map to the ids, which differ by 1 each, not by 5.
   */
  public static final int percentage_80 = 2131755761;
  
  public static final int percentage_85 = 2131755762;
  
  public static final int percentage_90 = 2131755763;
  
  public static final int photo = 2131755777;
  
  public static final int photo_select = 2131755778;
  
  public static final int picture_add = 2131755779;
  
  public static final int picture_hide = 2131755795;
  
  public static final int picture_hide_tip = 2131755796;
  
  public static final int picture_hide_tip1 = 2131755797;
  
  public static final int picture_hide_tip2 = 2131755798;
  
  public static final int picture_restore = 2131755815;
  
  public static final int picture_secret = 2131755819;
  
  public static final int plugin_download = 2131755826;
  
  public static final int plugin_net_error = 2131755827;
  
  public static final int plugin_try_again = 2131755828;
  
  public static final int plugin_version_error = 2131755829;
  
  /**
   * The 32 pref_ fields fill 2131755830 to 2131755861 without a break. The pref_def_ fields are
   * 2131755830 to 2131755836, the pref_key_ fields 2131755837 to 2131755854, and the pref_val_
   * fields 2131755855 to 2131755861. The three subgroups are adjacent, so inserting a name into
   * one would push every later constant in the block.
   */
  public static final int pref_def_anim_hide_type = 2131755830;
  
  public static final int pref_def_anim_show_type = 2131755831;
  
  public static final int pref_def_appslock_pswhintdialog = 2131755832;
  
  public static final int pref_def_background = 2131755833;
  
  public static final int pref_def_delay_time = 2131755834;
  
  public static final int pref_def_lock_type = 2131755835;
  
  public static final int pref_def_pattern_size = 2131755836;
  
  public static final int pref_key_appslock_enable = 2131755837;
  
  public static final int pref_key_appslock_lockall = 2131755838;
  
  public static final int pref_key_appslock_lockboost = 2131755839;
  
  public static final int pref_key_appslock_pswhintdialog = 2131755840;
  
  public static final int pref_key_background = 2131755841;
  
  public static final int pref_key_delay_time = 2131755842;
  
  public static final int pref_key_lock_message = 2131755843;
  
  public static final int pref_key_lock_type = 2131755844;
  
  public static final int pref_key_orientation = 2131755845;
  
  public static final int pref_key_password = 2131755846;
  
  public static final int pref_key_pattern = 2131755847;
  
  public static final int pref_key_pattern_hide_error = 2131755848;
  
  public static final int pref_key_pattern_size = 2131755849;
  
  public static final int pref_key_pattern_stealth = 2131755850;
  
  public static final int pref_key_pswhint = 2131755851;
  
  public static final int pref_key_pswhint_question = 2131755852;
  
  public static final int pref_key_relock_after_screenoff = 2131755853;
  
  public static final int pref_key_vibrate = 2131755854;
  
  public static final int pref_val_anim_fade = 2131755855;
  
  public static final int pref_val_bg_default = 2131755856;
  
  public static final int pref_val_lock_type_password = 2131755857;
  
  public static final int pref_val_lock_type_pattern = 2131755858;
  
  public static final int pref_val_orientation_auto_rotate = 2131755859;
  
  public static final int pref_val_orientation_landscape = 2131755860;
  
  public static final int pref_val_orientation_portrait = 2131755861;
  
  /**
   * The 11 preloaded fields take 2131755862 to 2131755872. The 13 pro_more fields that follow
   * restart at 2131755875, skipping 2131755873 and 2131755874.
   */
  public static final int preloaded_apps = 2131755862;
  
  public static final int preloaded_apps_can_disable = 2131755863;
  
  public static final int preloaded_apps_disabled = 2131755864;
  
  public static final int preloaded_click_first = 2131755865;
  
  public static final int preloaded_click_restore = 2131755866;
  
  public static final int preloaded_click_second = 2131755867;
  
  public static final int preloaded_info_tip1 = 2131755868;
  
  public static final int preloaded_info_tip2 = 2131755869;
  
  public static final int preloaded_info_tip3 = 2131755870;
  
  public static final int preloaded_info_tip4 = 2131755871;
  
  public static final int preloaded_info_tip_title = 2131755872;
  
  public static final int pro_more_backup = 2131755875;
  
  public static final int pro_more_backup_text = 2131755876;
  
  public static final int pro_more_chose = 2131755877;
  
  public static final int pro_more_cleaner = 2131755878;
  
  public static final int pro_more_cleaner_text = 2131755879;
  
  public static final int pro_more_locker = 2131755880;
  
  public static final int pro_more_locker_text = 2131755881;
  
  public static final int pro_more_other = 2131755882;
  
  public static final int pro_more_other_text = 2131755883;
  
  public static final int pro_more_sms = 2131755884;
  
  public static final int pro_more_sms_text = 2131755885;
  
  public static final int pro_more_transfer = 2131755886;
  
  public static final int pro_more_transfer_text = 2131755887;
  
  /**
   * The 24 process_ fields occupy 2131755890 to 2131755913 in one unbroken run. As elsewhere, each
   * id is fixed only by its place in this sequence, so code must compare ids for equality and
   * never for range or order.
   */
  public static final int process_add_to_boost = 2131755890;
  
  public static final int process_app_add_count = 2131755891;
  
  public static final int process_app_boost = 2131755892;
  
  public static final int process_app_can_not_find = 2131755893;
  
  public static final int process_app_more = 2131755894;
  
  public static final int process_click_for_details = 2131755895;
  
  public static final int process_detail_add_list = 2131755896;
  
  public static final int process_detail_closable_apps = 2131755897;
  
  public static final int process_detail_close_all = 2131755898;
  
  public static final int process_detail_close_app = 2131755899;
  
  public static final int process_detail_memory = 2131755900;
  
  public static final int process_detail_system_app = 2131755901;
  
  public static final int process_detail_user_app = 2131755902;
  
  public static final int process_details_main = 2131755903;
  
  public static final int process_game_add = 2131755904;
  
  public static final int process_game_added = 2131755905;
  
  public static final int process_game_done = 2131755906;
  
  public static final int process_game_manually_add = 2131755907;
  
  public static final int process_game_speed_succ = 2131755908;
  
  public static final int process_ram_used = 2131755909;
  
  public static final int process_scanning = 2131755910;
  
  public static final int process_scanning_can_not_find = 2131755911;
  
  public static final int process_scanning_games = 2131755912;
  
  public static final int process_speed_up = 2131755913;
  
  public static final int progressing = 2131755916;
  
  public static final int promotion = 2131755917;
  
  /**
   * The 22 quick_ fields span 2131755922 to 2131755944, and only 2131755939, between quick_qrcode
   * and quick_ringtone, is not declared. Digits sort as characters: quick_brightness_100p is
   * 2131755927 and quick_brightness_25p is 2131755928, because 1 precedes 2.
   */
  public static final int quick_airplanemode = 2131755922;
  
  public static final int quick_alarm = 2131755923;
  
  public static final int quick_bluetooth = 2131755924;
  
  public static final int quick_boost = 2131755925;
  
  public static final int quick_brightness = 2131755926;
  
  public static final int quick_brightness_100p = 2131755927;
  
  public static final int quick_brightness_25p = 2131755928;
  
  public static final int quick_brightness_50p = 2131755929;
  
  public static final int quick_brightness_75p = 2131755930;
  
  public static final int quick_brightness_auto = 2131755931;
  
  public static final int quick_calculator = 2131755932;
  
  public static final int quick_camera = 2131755933;
  
  public static final int quick_center_setting = 2131755934;
  
  public static final int quick_flashlight = 2131755935;
  
  public static final int quick_gps = 2131755936;
  
  public static final int quick_mobiledata = 2131755937;
  
  public static final int quick_qrcode = 2131755938;
  
  public static final int quick_ringtone = 2131755940;
  
  public static final int quick_rotate = 2131755941;
  
  public static final int quick_setting = 2131755942;
  
  public static final int quick_vibrate = 2131755943;
  
  public static final int quick_wifi = 2131755944;
  
  public static final int quit = 2131755945;
  
  public static final int rating_button_text = 2131755946;
  
  public static final int rating_text1 = 2131755947;
  
  public static final int rating_text2 = 2131755948;
  
  public static final int recomended_features = 2131755951;
  
  public static final int reset_password = 2131755956;
  
  public static final int restore = 2131755957;
  
  /**
   * The 23 save_space fields hold 2131755966 to 2131755988 consecutively. The scan_ fields
   * continue at 2131755989 to 2131755995, and the next pair resumes at 2131755997 after skipping
   * 2131755996.
   */
  public static final int save_space_compress_btn = 2131755966;
  
  public static final int save_space_compress_dig = 2131755967;
  
  public static final int save_space_compress_done = 2131755968;
  
  public static final int save_space_compress_tips = 2131755969;
  
  public static final int save_space_compress_tips_1 = 2131755970;
  
  public static final int save_space_compressing = 2131755971;
  
  public static final int save_space_image = 2131755972;
  
  public static final int save_space_largefile = 2131755973;
  
  public static final int save_space_music = 2131755974;
  
  public static final int save_space_picture_compress = 2131755975;
  
  public static final int save_space_picture_other = 2131755976;
  
  public static final int save_space_picture_screenshot = 2131755977;
  
  public static final int save_space_tips_available = 2131755978;
  
  public static final int save_space_tips_cleandone = 2131755979;
  
  public static final int save_space_tips_main = 2131755980;
  
  public static final int save_space_tips_nofile = 2131755981;
  
  public static final int save_space_tips_title = 2131755982;
  
  public static final int save_space_tips_used = 2131755983;
  
  public static final int save_space_video = 2131755984;
  
  public static final int save_space_whatsapp = 2131755985;
  
  public static final int save_space_whatsapp_audio = 2131755986;
  
  public static final int save_space_whatsapp_image = 2131755987;
  
  public static final int save_space_whatsapp_video = 2131755988;
  
  public static final int scan_add = 2131755989;
  
  public static final int scan_conn_tip = 2131755990;
  
  public static final int scan_connection = 2131755991;
  
  public static final int scan_image = 2131755992;
  
  public static final int scan_progress_cancel = 2131755993;
  
  public static final int scan_progress_message = 2131755994;
  
  public static final int scan_progress_title = 2131755995;
  
  public static final int scanitem_image = 2131755997;
  
  public static final int scanitem_unknown = 2131755998;
  
  public static final int scanner_tip = 2131755999;
  
  /**
   * At 2131756001 the values pass a round thousand in decimal. The low half becomes 0x03F1 (1009),
   * still under the shared upper half 0x7F10, so nothing about the id layout changes here.
   */
  public static final int searching = 2131756001;
  
  public static final int seconds = 2131756003;
  
  public static final int secret_found_bucketName = 2131756004;
  
  public static final int seed = 2131756005;
  
  public static final int select_image_num = 2131756007;
  
  public static final int select_to_uninstall = 2131756008;
  
  public static final int select_video_num = 2131756009;
  
  public static final int send_to = 2131756014;
  
  public static final int service_name_plugin_manager_service = 2131756018;
  
  public static final int setting_creat_folder = 2131756020;
  
  public static final int setting_create_hortcut = 2131756021;
  
  public static final int setting_create_hortcut_succ = 2131756022;
  
  public static final int setting_delete_uselessapk = 2131756023;
  
  public static final int setting_floatwindow_default_type = 2131756024;
  
  public static final int setting_phone_boost = 2131756025;
  
  public static final int setting_phone_boost_toast = 2131756026;
  
  public static final int setting_photo_enable = 2131756027;
  
  public static final int setting_usd_connect = 2131756028;
  
  public static final int settings = 2131756029;
  
  public static final int settings_enable = 2131756030;
  
  public static final int settings_float = 2131756031;
  
  public static final int settings_float_launcher = 2131756032;
  
  public static final int share_error = 2131756033;
  
  public static final int share_status_text = 2131756036;
  
  public static final int share_successfully = 2131756037;
  
  public static final int similar_picture_clean = 2131756041;
  
  public static final int similar_picture_clean_tip = 2131756042;
  
  public static final int social_app = 2131756044;
  
  public static final int social_app_clean = 2131756045;
  
  public static final int social_clear_done_tip = 2131756046;
  
  public static final int sort_by_date = 2131756047;
  
  public static final int sort_by_name = 2131756048;
  
  public static final int sort_by_size = 2131756049;
  
  /**
   * Two gaps open in this stretch. sort_by_size, at 2131756049, is followed by 2131756064 (14
   * numbers skipped), and the next field after that is 2131756078 (13 more skipped).
   */
  public static final int status_bar_notification_info_overflow = 2131756064;
  
  public static final int storage_clean_tip = 2131756078;
  
  public static final int storage_space = 2131756079;
  
  public static final int storage_space_dumb = 2131756080;
  
  public static final int str_advance_clean = 2131756081;
  
  public static final int str_clean_tips_freeup = 2131756082;
  
  public static final int str_clean_tips_release = 2131756083;
  
  public static final int str_clean_tips_transfer = 2131756084;
  
  public static final int str_select = 2131756085;
  
  public static final int str_thumbnail = 2131756086;
  
  public static final int stub_name_activity = 2131756087;
  
  public static final int stub_name_povider = 2131756088;
  
  public static final int stub_name_service = 2131756089;
  
  public static final int successfully = 2131756091;
  
  public static final int system = 2131756092;
  
  public static final int tb_munion_tip_download_prefix = 2131756093;
  
  public static final int temp_files = 2131756094;
  
  public static final int temp_files_desc = 2131756095;
  
  public static final int tip_cancle = 2131756100;
  
  public static final int tip_pc_evletro = 2131756101;
  
  public static final int tips_bar_left = 2131756102;
  
  public static final int tips_comfire_stop_clean = 2131756103;
  
  public static final int tips_continue_clean = 2131756104;
  
  public static final int tips_stop_clean = 2131756105;
  
  public static final int title_activity_change_password = 2131756106;
  
  public static final int title_activity_social_login = 2131756108;
  
  public static final int to = 2131756110;
  
  public static final int toolbar_title = 2131756112;
  
  public static final int transfer_dialog_closeap = 2131756115;
  
  public static final int transfer_dialog_delete = 2131756116;
  
  public static final int transfer_disconn = 2131756117;
  
  public static final int transfer_no_records = 2131756120;
  
  public static final int try_again = 2131756131;
  
  public static final int umeng_common_action_cancel = 2131756138;
  
  public static final int umeng_common_action_continue = 2131756139;
  
  public static final int umeng_common_action_info_exist = 2131756140;
  
  public static final int umeng_common_action_pause = 2131756141;
  
  public static final int umeng_common_download_failed = 2131756142;
  
  public static final int umeng_common_download_finish = 2131756143;
  
  public static final int umeng_common_download_notification_prefix = 2131756144;
  
  public static final int umeng_common_icon = 2131756145;
  
  public static final int umeng_common_info_interrupt = 2131756146;
  
  public static final int umeng_common_network_break_alert = 2131756147;
  
  public static final int umeng_common_patch_finish = 2131756148;
  
  public static final int umeng_common_pause_notification_prefix = 2131756149;
  
  public static final int umeng_common_silent_download_finish = 2131756150;
  
  public static final int umeng_common_start_download_notification = 2131756151;
  
  public static final int umeng_common_start_patch_notification = 2131756152;
  
  public static final int umeng_fb_contact_update_at = 2131756153;
  
  public static final int uninstall = 2131756154;
  
  public static final int uninstall_select_done_msg = 2131756155;
  
  public static final int uninstalled_apk_amount = 2131756156;
  
  public static final int uninstalling = 2131756157;
  
  public static final int update = 2131756158;
  
  public static final int update_net_tip = 2131756160;
  
  public static final int update_notify_message = 2131756161;
  
  public static final int update_notify_ticker = 2131756162;
  
  public static final int update_security_question = 2131756163;
  
  public static final int usb_connect_tip = 2131756171;
  
  public static final int usb_debug_tip = 2131756172;
  
  public static final int use_applock = 2131756173;
  
  public static final int user = 2131756175;
  
  public static final int video = 2131756179;
  
  public static final int video_select = 2131756180;
  
  public static final int videohide_main = 2131756181;
  
  public static final int videohide_select = 2131756182;
  
  public static final int warning_uninstall_select_msg = 2131756207;
  
  public static final int website_evletro = 2131756208;
  
  /**
   * The ten wifi_ fields run 2131756210 to 2131756219 without a gap. The block is separated from
   * website_evletro at 2131756208 only by 2131756209.
   */
  public static final int wifi_btn_cancel = 2131756210;
  
  public static final int wifi_btn_disconnect = 2131756211;
  
  public static final int wifi_connect_hint = 2131756212;
  
  public static final int wifi_connecting_hint = 2131756213;
  
  public static final int wifi_image = 2131756214;
  
  public static final int wifi_last_connecttime = 2131756215;
  
  public static final int wifi_notify_text = 2131756216;
  
  public static final int wifi_scan_item_menu_delete = 2131756217;
  
  public static final int wifi_select = 2131756218;
  
  public static final int wifi_setting = 2131756219;
  
  public static final int zxing_app_name = 2131756225;
  
  public static final int zxing_button_ok = 2131756226;
  
  public static final int zxing_msg_camera_framework_bug = 2131756227;
  
  public static final int zxing_msg_default_status = 2131756228;
  
  /**
   * Empty and private, it stops any instance being made from outside. Because the class is final,
   * no subclass constructor can reach it either, so the fields are the only way to use the class.
   */
  private R$string() {}
}
