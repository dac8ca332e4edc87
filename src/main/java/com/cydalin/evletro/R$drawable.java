/*
 * Maps drawable resource names to the int IDs that Android resource lookups take, one public
 * static final int per name, with no other data and no behaviour. Each field has a constant
 * initializer, so javac treats it as a compile-time constant and copies the number into any class
 * that reads it. Code that is compiled earlier keeps the old number until it is rebuilt. The class
 * holds no mutable state and needs no order of calls. Its private constructor leaves the fields as
 * the only way to use it. Each value must match an entry in the app's compiled resource table, or
 * a lookup fails at runtime.
 */
package com.cydalin.evletro;

/**
 * Final, with only a private constructor, so it cannot be subclassed or created from outside;
 * every member is a static constant read straight off the class. The dollar sign is a legal
 * character in a Java identifier, so R$drawable is the plain class name that other code writes.
 * Under the Android resource ID format 0xPPTTEEEE, every value here begins with 0x7F08. That top
 * byte of 0x7F is below 0x80, so each ID is a positive signed int. For example, 2131230727 and
 * 2131231964 both stay under Integer.MAX_VALUE, 2147483647.
 */
public final class R$drawable {
    /**
     * Worked decode of the first ID under the Android 0xPPTTEEEE layout. 0x7F × 16777216 =
     * 2130706432, and adding 0x08 × 65536 = 524288 gives the base 2131230720. Then 2131230727 −
     * 2131230720 = 7, so this is 0x7F080007 with entry index 7. Every later field lands between
     * entry 7 and entry 1244. A change to the numbers must keep the 0x7F08 prefix, or the value no
     * longer points into the same resource type.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    /**
     * The numbers inside these names do not track the IDs. The names ending _000 and _015 hold
     * 2131230731 and 2131230732, which differ by 1 and not by 15. Code that builds an animation
     * frame's ID from the digits in its name would pick the wrong drawable. Frames have to be
     * listed by their constant names.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;
    public static final int abc_btn_default_mtrl_shape = 2131230734;
    public static final int abc_btn_radio_material = 2131230735;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230736;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230737;
    /**
     * The same pattern holds here. The suffixes _00001 and _00012 map to 2131230738 and
     * 2131230739, one apart, so the name suffix tells nothing about the distance between IDs.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230738;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230739;
    public static final int abc_cab_background_internal_bg = 2131230740;
    public static final int abc_cab_background_top_material = 2131230741;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230742;
    public static final int abc_edit_text_material = 2131230745;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230749;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230751;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230752;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230754;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230755;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230756;
    /**
     * The list-related IDs from 2131230765 to 2131230778 skip 2131230767. Values in this class are
     * not contiguous even inside one name family. Reaching one constant by adding an offset to a
     * neighbour is therefore unreliable, and callers should name each field directly.
     */
    public static final int abc_item_background_holo_dark = 2131230765;
    public static final int abc_item_background_holo_light = 2131230766;
    public static final int abc_list_divider_mtrl_alpha = 2131230768;
    public static final int abc_list_focused_holo = 2131230769;
    public static final int abc_list_longpressed_holo = 2131230770;
    public static final int abc_list_pressed_holo_dark = 2131230771;
    public static final int abc_list_pressed_holo_light = 2131230772;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230773;
    public static final int abc_list_selector_background_transition_holo_light = 2131230774;
    public static final int abc_list_selector_disabled_holo_dark = 2131230775;
    public static final int abc_list_selector_disabled_holo_light = 2131230776;
    public static final int abc_list_selector_holo_dark = 2131230777;
    public static final int abc_list_selector_holo_light = 2131230778;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230779;
    public static final int abc_popup_background_mtrl_mult = 2131230780;
    public static final int abc_spinner_mtrl_am_alpha = 2131230792;
    public static final int abc_spinner_textfield_background_material = 2131230793;
    public static final int abc_switch_thumb_material = 2131230794;
    public static final int abc_switch_track_mtrl_alpha = 2131230795;
    public static final int abc_tab_indicator_material = 2131230796;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230797;
    /**
     * These four textfield IDs run 2131230805 to 2131230808, straight after 2131230797 above. The
     * jump of 8 shows again that name groups do not sit at fixed strides. Any code that stores
     * these ints, for example in saved state, must read them again after a resource rebuild,
     * because a rebuilt table can give them different numbers.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230805;
    public static final int abc_textfield_default_mtrl_alpha = 2131230806;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_material = 2131230809;
    /**
     * The first ID past the abc_ names. 2131230812 − 2131230720 = 92 = 0x5C, so this is
     * 0x7F08005C. From here the fields belong to the app's own names. They share the same type
     * byte 0x08 and the same rules.
     */
    public static final int account_arrow = 2131230812;
    public static final int account_background = 2131230813;
    public static final int account_bulb_icon_up = 2131230815;
    public static final int account_default_head_portrait = 2131230816;
    /**
     * The add_game_btn_down, add_game_btn_selector, add_up and addnew fields hold consecutive IDs
     * 2131230819 to 2131230822. Their order follows the order of the names as strings: the
     * underscore in add_ sorts before the n in addnew. Their order does not follow any link
     * between the images.
     */
    public static final int add_game_btn_down = 2131230819;
    public static final int add_game_btn_selector = 2131230820;
    public static final int add_up = 2131230821;
    public static final int addnew = 2131230822;
    public static final int advanced_qrcode_tip_text_bg = 2131230823;
    /**
     * The eight bubble frames hold consecutive values 2131230825 through 2131230832, a span of 7
     * across 8 fields. That run is only a property of this table. Computing frame n as the first
     * ID plus n − 1 works now, but it returns the wrong image as soon as any name sorting between
     * them receives an ID. An explicit array of these constants stays correct.
     */
    public static final int anim_floatwindow_bubble_1 = 2131230825;
    public static final int anim_floatwindow_bubble_2 = 2131230826;
    public static final int anim_floatwindow_bubble_3 = 2131230827;
    public static final int anim_floatwindow_bubble_4 = 2131230828;
    public static final int anim_floatwindow_bubble_5 = 2131230829;
    public static final int anim_floatwindow_bubble_6 = 2131230830;
    public static final int anim_floatwindow_bubble_7 = 2131230831;
    public static final int anim_floatwindow_bubble_8 = 2131230832;
    public static final int apk_default_bg = 2131230833;
    public static final int app_checkbox_style = 2131230835;
    public static final int app_down = 2131230836;
    public static final int arrows = 2131230842;
    /**
     * The eight banner_transfer_ IDs run without a break from 2131230858 to 2131230865. A base
     * name, such as banner_transfer_backup_to_pc, sits next to its _normal and _pressed variants.
     * Each of the three is a separate resource with its own ID, and choosing one does not pull in
     * the others through any arithmetic.
     */
    public static final int banner_transfer_backup_to_pc = 2131230858;
    public static final int banner_transfer_backup_to_pc_normal = 2131230859;
    public static final int banner_transfer_backup_to_pc_pressed = 2131230860;
    public static final int banner_transfer_mobile_transfer = 2131230861;
    public static final int banner_transfer_share_app = 2131230862;
    public static final int banner_transfer_share_app_normal = 2131230863;
    public static final int banner_transfer_share_app_pressed = 2131230864;
    public static final int banner_transfer_various_format = 2131230865;
    public static final int beetalk = 2131230866;
    public static final int beij = 2131230867;
    /**
     * The bg_ prefix opens a long block of background IDs, 2131230868 to 2131230908. It has one
     * break: 2131230899 jumps to 2131230901. Being a constant, each ID can serve directly as a
     * case label in a Java switch. Two case labels with equal values would not compile, so such a
     * switch depends on the IDs staying distinct.
     */
    public static final int bg_appslock_edittext = 2131230868;
    public static final int bg_appslock_spinner = 2131230869;
    public static final int bg_common_black_with_round_cornner = 2131230870;
    public static final int bg_common_blue_with_round_cornner = 2131230871;
    public static final int bg_common_blue_with_round_cornner_normal = 2131230872;
    public static final int bg_common_blue_with_round_cornner_pressed = 2131230873;
    public static final int bg_common_gallery_folder = 2131230874;
    public static final int bg_common_gvitem_videoplay = 2131230875;
    public static final int bg_common_viewhead = 2131230876;
    public static final int bg_common_viewhead_low = 2131230877;
    public static final int bg_common_white_with_round_cornner = 2131230878;
    /**
     * The four earse_working IDs run 2131230879 to 2131230882 in name order: center, done, pb1,
     * pb2. Code that moves through these states should name each constant. Stepping by 1 would
     * rely on the order the names happen to sort in.
     */
    public static final int bg_earse_working_center = 2131230879;
    public static final int bg_earse_working_done = 2131230880;
    public static final int bg_earse_working_pb1 = 2131230881;
    public static final int bg_earse_working_pb2 = 2131230882;
    public static final int bg_fan_add_pop = 2131230883;
    public static final int bg_fan_add_pop_top = 2131230884;
    /**
     * The six bg_floatwindow_ IDs are consecutive, 2131230885 to 2131230890. The two platform
     * variants that carry _cloud and _jet suffixes sit right after the bare platform entry,
     * because the longer names sort after their shared prefix.
     */
    public static final int bg_floatwindow_platform = 2131230885;
    public static final int bg_floatwindow_platform_cloud = 2131230886;
    public static final int bg_floatwindow_platform_jet = 2131230887;
    public static final int bg_floatwindow_progressbar = 2131230888;
    public static final int bg_floatwindow_shortcut = 2131230889;
    public static final int bg_floatwindow_toast_dr_bottom = 2131230890;
    public static final int bg_main_bottom_nor = 2131230891;
    public static final int bg_main_bottom_press = 2131230892;
    public static final int bg_main_optimize = 2131230893;
    public static final int bg_optimize_banner = 2131230894;
    public static final int bg_optimize_progress = 2131230895;
    public static final int bg_popup = 2131230896;
    public static final int bg_popup_appmgr_uninstaller = 2131230897;
    public static final int bg_privacy_content = 2131230898;
    public static final int bg_quick_toast = 2131230899;
    /**
     * The eight transfer background IDs run 2131230901 to 2131230908. The apcreate suffixes done,
     * failed, in, mid and out fall in alphabetical order, not in any order of steps, so 2131230903
     * for _in comes after 2131230901 for _done.
     */
    public static final int bg_transfer_apcreate_done = 2131230901;
    public static final int bg_transfer_apcreate_failed = 2131230902;
    public static final int bg_transfer_apcreate_in = 2131230903;
    public static final int bg_transfer_apcreate_mid = 2131230904;
    public static final int bg_transfer_apcreate_out = 2131230905;
    public static final int bg_transfer_apscan = 2131230906;
    public static final int bg_transfer_apscan_wave = 2131230907;
    public static final int bg_transfer_no_records = 2131230908;
    /**
     * From big_blue_btn_selector at 2131230913 to btn_apps_recommend_done at 2131230923 the values
     * skip 2131230914, 2131230915, 2131230917 and 2131230918. Any lookup table built as an array
     * indexed by ID minus a base would have holes here. A map keyed by these constants avoids
     * relying on density.
     */
    public static final int big_blue_btn_selector = 2131230913;
    public static final int blue_dot = 2131230916;
    public static final int boost_dlg_logo = 2131230919;
    public static final int btn_app_add_selector = 2131230920;
    /**
     * Many button names below come in sets: a base name plus _down and _up, or plus _nor and
     * _press. In each set the base name sorts first, so it gets the lowest ID. For example,
     * btn_auto_start_disabe_k is 2131230927, with _down at 2131230928 and _up at 2131230929. The
     * set's members are separate IDs, and nothing here ties them together.
     */
    public static final int btn_appmgr_sort_nor = 2131230921;
    public static final int btn_appmgr_sort_press = 2131230922;
    public static final int btn_apps_recommend_done = 2131230923;
    public static final int btn_apps_recommend_download = 2131230924;
    public static final int btn_apps_recommend_download_down = 2131230925;
    public static final int btn_apps_recommend_download_up = 2131230926;
    public static final int btn_auto_start_disabe_k = 2131230927;
    public static final int btn_auto_start_disabe_k_down = 2131230928;
    public static final int btn_auto_start_disabe_k_up = 2131230929;
    public static final int btn_auto_start_info = 2131230930;
    public static final int btn_auto_start_info_down = 2131230931;
    public static final int btn_auto_start_info_up = 2131230932;
    public static final int btn_auto_start_manager = 2131230933;
    public static final int btn_auto_start_manager_down = 2131230934;
    public static final int btn_auto_start_manager_up = 2131230935;
    /**
     * This set has four members, not three: the base at 2131230936, then _dis, _nor and _press at
     * 2131230937 to 2131230939. A helper that assumes every set has exactly three IDs would fall
     * one short here and for btn_white_long further down.
     */
    public static final int btn_blue_short = 2131230936;
    public static final int btn_blue_short_dis = 2131230937;
    public static final int btn_blue_short_nor = 2131230938;
    public static final int btn_blue_short_press = 2131230939;
    public static final int btn_close_ad = 2131230940;
    public static final int btn_close_ad_down = 2131230941;
    public static final int btn_close_ad_up = 2131230942;
    public static final int btn_common_arrow = 2131230943;
    public static final int btn_common_arrow_nor = 2131230944;
    public static final int btn_common_arrow_press = 2131230945;
    public static final int btn_common_share = 2131230946;
    public static final int btn_common_share_nor = 2131230947;
    public static final int btn_common_share_press = 2131230948;
    public static final int btn_deep_clean_save_more = 2131230949;
    public static final int btn_deep_clean_save_more_down = 2131230950;
    public static final int btn_deep_clean_save_more_up = 2131230951;
    public static final int btn_deepclean_savemore = 2131230952;
    public static final int btn_guide = 2131230953;
    public static final int btn_guide_normal = 2131230954;
    public static final int btn_guide_pressed = 2131230955;
    /**
     * The main-screen button triples run 2131230959 to 2131230974, except that btn_main_homemenu
     * at 2131230971 sits between the deepclean and optimize triples. Without matching _nor and
     * _press names, it shows that not every btn_main_ name starts a triple.
     */
    public static final int btn_main_appmanager = 2131230959;
    public static final int btn_main_appmanager_nor = 2131230960;
    public static final int btn_main_appmanager_press = 2131230961;
    public static final int btn_main_autostartmanager = 2131230962;
    public static final int btn_main_autostartmanager_nor = 2131230963;
    public static final int btn_main_autostartmanager_press = 2131230964;
    public static final int btn_main_boost = 2131230965;
    public static final int btn_main_boost_nor = 2131230966;
    public static final int btn_main_boost_press = 2131230967;
    public static final int btn_main_deepclean = 2131230968;
    public static final int btn_main_deepclean_nor = 2131230969;
    public static final int btn_main_deepclean_press = 2131230970;
    public static final int btn_main_homemenu = 2131230971;
    public static final int btn_main_optimize = 2131230972;
    public static final int btn_main_optimize_nor = 2131230973;
    public static final int btn_main_optimize_press = 2131230974;
    /**
     * Four privacy triples, for applock, pichidden, safeeraser and videohide, fill 2131230975 to
     * 2131230986 with no gaps, 12 fields over a span of 11. The btn_return triple at 2131230987
     * follows at once, because return sorts after privacy.
     */
    public static final int btn_privacy_applock = 2131230975;
    public static final int btn_privacy_applock_nor = 2131230976;
    public static final int btn_privacy_applock_press = 2131230977;
    public static final int btn_privacy_pichidden = 2131230978;
    public static final int btn_privacy_pichidden_nor = 2131230979;
    public static final int btn_privacy_pichidden_press = 2131230980;
    public static final int btn_privacy_safeeraser = 2131230981;
    public static final int btn_privacy_safeeraser_nor = 2131230982;
    public static final int btn_privacy_safeeraser_press = 2131230983;
    public static final int btn_privacy_videohide = 2131230984;
    public static final int btn_privacy_videohide_nor = 2131230985;
    public static final int btn_privacy_videohide_press = 2131230986;
    public static final int btn_return = 2131230987;
    public static final int btn_return_normal = 2131230988;
    public static final int btn_return_pressed = 2131230989;
    public static final int btn_scanner_recommend = 2131230993;
    public static final int btn_scanner_tofile = 2131230994;
    public static final int btn_sort = 2131230996;
    public static final int btn_toolbar_menu = 2131230997;
    public static final int btn_toolbar_menu_nor = 2131230998;
    public static final int btn_toolbar_menu_press = 2131230999;
    /**
     * Five topmenu triples fill 2131231000 to 2131231014, 15 values with no gap. In each triple
     * the base ID is a multiple-of-three step from 2131231000: 2131231000, 2131231003, 2131231006,
     * 2131231009 and 2131231012. That pattern comes only from all five having the same three
     * suffixes, and it ends as soon as one triple gains or loses a member.
     */
    public static final int btn_topmenu_addfolder = 2131231000;
    public static final int btn_topmenu_addfolder_nor = 2131231001;
    public static final int btn_topmenu_addfolder_press = 2131231002;
    public static final int btn_topmenu_info = 2131231003;
    public static final int btn_topmenu_info_nor = 2131231004;
    public static final int btn_topmenu_info_press = 2131231005;
    public static final int btn_topmenu_recommend = 2131231006;
    public static final int btn_topmenu_recommend_nor = 2131231007;
    public static final int btn_topmenu_recommend_press = 2131231008;
    public static final int btn_topmenu_scan = 2131231009;
    public static final int btn_topmenu_scan_nor = 2131231010;
    public static final int btn_topmenu_scan_press = 2131231011;
    public static final int btn_topmenu_setting = 2131231012;
    public static final int btn_topmenu_setting_nor = 2131231013;
    public static final int btn_topmenu_setting_press = 2131231014;
    /**
     * Here the triples mix suffix styles. btn_transfer_apcancel uses _nor and _press,
     * btn_transfer_disconn uses _normal and _pressed, and btn_transfer_device_panel at 2131231018
     * has no variants. A helper that builds a variant's constant name from a base name and a fixed
     * suffix would not find every one.
     */
    public static final int btn_transfer_apcancel = 2131231015;
    public static final int btn_transfer_apcancel_nor = 2131231016;
    public static final int btn_transfer_apcancel_press = 2131231017;
    public static final int btn_transfer_device_panel = 2131231018;
    public static final int btn_transfer_disconn = 2131231019;
    public static final int btn_transfer_disconn_normal = 2131231020;
    public static final int btn_transfer_disconn_pressed = 2131231021;
    public static final int btn_white_long = 2131231022;
    public static final int btn_white_long_dis = 2131231023;
    public static final int btn_white_long_nor = 2131231024;
    public static final int btn_white_long_press = 2131231025;
    public static final int btn_white_normal = 2131231026;
    public static final int btn_white_press = 2131231027;
    /**
     * checkbox_off is 2131231048, checkbox_on is 2131231049 and checkbox_style is 2131231051. The
     * value 2131231050 in between is not declared in this class. A toggle written as off plus 1
     * happens to give on, but off plus 2 does not give style.
     */
    public static final int checkbox_off = 2131231048;
    public static final int checkbox_on = 2131231049;
    public static final int checkbox_style = 2131231051;
    public static final int choose_down = 2131231055;
    public static final int choose_up = 2131231056;
    /**
     * The single-letter clean_ icons are not contiguous as a set. clean_b_icon is 2131231057, but
     * clean_detail_up_down and clean_detail_up_icon take 2131231058 and 2131231059 before
     * clean_f_icon at 2131231060. That happens because "d" sorts before "f", so a loop over the
     * letter icons by ID would pick up the two detail images.
     */
    public static final int clean_b_icon = 2131231057;
    public static final int clean_detail_up_down = 2131231058;
    public static final int clean_detail_up_icon = 2131231059;
    public static final int clean_f_icon = 2131231060;
    public static final int clean_h_icon = 2131231061;
    public static final int clean_m_icon = 2131231062;
    public static final int clean_p_icon = 2131231063;
    public static final int clean_ps_icon = 2131231064;
    public static final int clean_r_icon = 2131231065;
    public static final int clean_v_icon = 2131231066;
    public static final int close_btn_down = 2131231070;
    public static final int close_btn_normal = 2131231071;
    public static final int close_btn_selector = 2131231072;
    /**
     * common_full_open_on_phone at 2131231098 is followed by the sign-in button block. The jump
     * from close_btn_selector at 2131231072 to here skips 25 values, which is a large gap in this
     * class.
     */
    public static final int common_full_open_on_phone = 2131231098;
    /**
     * The 18 sign-in button IDs run 2131231099 to 2131231116 without a break: 1116 − 1099 = 17
     * steps across 18 fields. Each of the icon and text halves lists dark, dark_focused,
     * dark_normal, dark_normal_background, disabled, light, light_focused, light_normal and
     * light_normal_background, nine names each, in that order.
     */
    public static final int common_google_signin_btn_icon_dark = 2131231099;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231100;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231101;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231102;
    public static final int common_google_signin_btn_icon_disabled = 2131231103;
    public static final int common_google_signin_btn_icon_light = 2131231104;
    public static final int common_google_signin_btn_icon_light_focused = 2131231105;
    public static final int common_google_signin_btn_icon_light_normal = 2131231106;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231107;
    public static final int common_google_signin_btn_text_dark = 2131231108;
    public static final int common_google_signin_btn_text_dark_focused = 2131231109;
    public static final int common_google_signin_btn_text_dark_normal = 2131231110;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231111;
    public static final int common_google_signin_btn_text_disabled = 2131231112;
    public static final int common_google_signin_btn_text_light = 2131231113;
    public static final int common_google_signin_btn_text_light_focused = 2131231114;
    public static final int common_google_signin_btn_text_light_normal = 2131231115;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231116;
    /**
     * corners_bg at 2131231123 starts a short run up to 2131231136 that mixes several prefixes.
     * Nothing in these values groups them by screen or feature; the IDs only follow the order of
     * the names.
     */
    public static final int corners_bg = 2131231123;
    public static final int data_monitor_bar_bg = 2131231127;
    public static final int data_monitor_down = 2131231128;
    public static final int data_plan_month_shape = 2131231129;
    public static final int data_plan_week_selector = 2131231130;
    public static final int datamonitor_tips = 2131231131;
    /**
     * The three debug_tip IDs are consecutive, 2131231132 to 2131231134. Being plain int
     * constants, they cannot be told apart from any other drawable ID by type. Passing the wrong
     * constant to a lookup that expects a drawable compiles without a warning and shows the wrong
     * image at runtime.
     */
    public static final int debug_tip_1 = 2131231132;
    public static final int debug_tip_2 = 2131231133;
    public static final int debug_tip_3 = 2131231134;
    public static final int deep_clean_save_more_up = 2131231135;
    public static final int deep_clean_save_more_up_press = 2131231136;
    public static final int delete_up = 2131231145;
    public static final int deskpop_bg = 2131231152;
    public static final int deskpop_loading = 2131231153;
    public static final int deskpop_m = 2131231154;
    /**
     * The keypad digits sort by their spelled names, not by their value: delete, eight, five,
     * four, nine, one, seven, six, three, two, zero. Each name has a base, _down and _nor, and the
     * 33 IDs run 2131231160 to 2131231192. As a worked case, digital_one is 2131231175 while
     * digital_zero is 2131231190. So the ID for digit d is not a base plus 3 × d, and a keypad
     * needs an explicit lookup from digit to constant.
     */
    public static final int digital_delete = 2131231160;
    public static final int digital_delete_down = 2131231161;
    public static final int digital_delete_nor = 2131231162;
    public static final int digital_eight = 2131231163;
    public static final int digital_eight_down = 2131231164;
    public static final int digital_eight_nor = 2131231165;
    public static final int digital_five = 2131231166;
    public static final int digital_five_down = 2131231167;
    public static final int digital_five_nor = 2131231168;
    public static final int digital_four = 2131231169;
    public static final int digital_four_down = 2131231170;
    public static final int digital_four_nor = 2131231171;
    public static final int digital_nine = 2131231172;
    public static final int digital_nine_down = 2131231173;
    public static final int digital_nine_nor = 2131231174;
    public static final int digital_one = 2131231175;
    public static final int digital_one_down = 2131231176;
    public static final int digital_one_nor = 2131231177;
    public static final int digital_seven = 2131231178;
    public static final int digital_seven_down = 2131231179;
    public static final int digital_seven_nor = 2131231180;
    public static final int digital_six = 2131231181;
    public static final int digital_six_down = 2131231182;
    public static final int digital_six_nor = 2131231183;
    public static final int digital_three = 2131231184;
    public static final int digital_three_down = 2131231185;
    public static final int digital_three_nor = 2131231186;
    public static final int digital_two = 2131231187;
    public static final int digital_two_down = 2131231188;
    public static final int digital_two_nor = 2131231189;
    /**
     * The zero triple holds the largest IDs of the keypad set, 2131231190 to 2131231192, because
     * "zero" sorts last among the names. Code mapping key 0 must name these constants directly and
     * not assume zero comes first.
     */
    public static final int digital_zero = 2131231190;
    public static final int digital_zero_down = 2131231191;
    public static final int digital_zero_nor = 2131231192;
    public static final int divider = 2131231193;
    public static final int divider_deep = 2131231194;
    public static final int dlg_logo = 2131231195;
    /**
     * earse_button_arrow at 2131231199 comes after dlg_logo at 2131231195, skipping three values.
     * The next field, expand_up, skips a further nine to 2131231209. The sizes of the gaps carry
     * no meaning in this class.
     */
    public static final int earse_button_arrow = 2131231199;
    public static final int expand_up = 2131231209;
    public static final int explorer_album_bg = 2131231210;
    public static final int explorer_blue_selected = 2131231211;
    public static final int explorer_white_unselected = 2131231212;
    public static final int fab_bg_mini = 2131231213;
    public static final int fab_bg_normal = 2131231214;
    public static final int fan_item_add_down = 2131231217;
    public static final int fan_item_add_selector = 2131231218;
    public static final int fan_item_add_up = 2131231219;
    public static final int fan_item_delete_up = 2131231220;
    /**
     * The seventeen fan_quick_choose_ IDs run 2131231221 to 2131231237 without a gap. Their
     * suffixes sort as plain strings, so 3g at 2131231221 comes before bluetooth. Counting 1237 −
     * 1221 + 1 gives 17, which matches the 17 fields.
     */
    public static final int fan_quick_choose_3g = 2131231221;
    public static final int fan_quick_choose_bluetooth = 2131231222;
    public static final int fan_quick_choose_brightness = 2131231223;
    public static final int fan_quick_choose_calculator = 2131231224;
    public static final int fan_quick_choose_camera = 2131231225;
    public static final int fan_quick_choose_flashlight = 2131231226;
    public static final int fan_quick_choose_fly = 2131231227;
    public static final int fan_quick_choose_gps = 2131231228;
    public static final int fan_quick_choose_logo = 2131231229;
    public static final int fan_quick_choose_qrcode = 2131231230;
    public static final int fan_quick_choose_ring = 2131231231;
    public static final int fan_quick_choose_rotate = 2131231232;
    public static final int fan_quick_choose_setting = 2131231233;
    public static final int fan_quick_choose_speedup = 2131231234;
    public static final int fan_quick_choose_time = 2131231235;
    public static final int fan_quick_choose_vibrate = 2131231236;
    public static final int fan_quick_choose_wifi = 2131231237;
    /**
     * The fan_quick_show_ block continues straight on from 2131231238 to 2131231264, 27 fields.
     * Some toggles here have several images: brightness has five, ring has two, speedup has three
     * and state has three. So this block and the choose_ block above do not line up one to one by
     * offset.
     */
    public static final int fan_quick_show_3g = 2131231238;
    public static final int fan_quick_show_bluetooth = 2131231239;
    public static final int fan_quick_show_brightness = 2131231240;
    /**
     * The brightness levels sort as strings, so _100 at 2131231241 comes before _25, _50 and _75
     * at 2131231242 to 2131231244. Picking the level image by sorting or indexing these IDs puts
     * 100 first. Mapping 25, 50, 75 and 100 needs each constant named.
     */
    public static final int fan_quick_show_brightness_100 = 2131231241;
    public static final int fan_quick_show_brightness_25 = 2131231242;
    public static final int fan_quick_show_brightness_50 = 2131231243;
    public static final int fan_quick_show_brightness_75 = 2131231244;
    public static final int fan_quick_show_calculator = 2131231245;
    public static final int fan_quick_show_camera = 2131231246;
    public static final int fan_quick_show_flashlight = 2131231247;
    public static final int fan_quick_show_fly = 2131231248;
    public static final int fan_quick_show_gps = 2131231249;
    public static final int fan_quick_show_logo = 2131231250;
    public static final int fan_quick_show_qrcode = 2131231251;
    public static final int fan_quick_show_ring = 2131231252;
    public static final int fan_quick_show_ring_quiet = 2131231253;
    public static final int fan_quick_show_rotate = 2131231254;
    public static final int fan_quick_show_setting = 2131231255;
    public static final int fan_quick_show_speedup = 2131231256;
    public static final int fan_quick_show_speedup_blue = 2131231257;
    public static final int fan_quick_show_speedup_ok = 2131231258;
    public static final int fan_quick_show_state_down = 2131231259;
    public static final int fan_quick_show_state_gray = 2131231260;
    public static final int fan_quick_show_state_up = 2131231261;
    public static final int fan_quick_show_time = 2131231262;
    public static final int fan_quick_show_vibrate = 2131231263;
    public static final int fan_quick_show_wifi = 2131231264;
    public static final int fan_tab_left = 2131231265;
    public static final int fan_tab_logo = 2131231266;
    public static final int fan_tab_right = 2131231267;
    public static final int fanshanp_item_selector = 2131231268;
    /**
     * The eleven file_ IDs run 2131231271 to 2131231281, one per extension suffix in alphabetical
     * order. A lookup from file type to icon has to pair each suffix with its constant. Indexing
     * by position would depend on the alphabetical order staying fixed.
     */
    public static final int file_chm = 2131231271;
    public static final int file_doc = 2131231272;
    public static final int file_ebk = 2131231273;
    public static final int file_epub = 2131231274;
    public static final int file_mobi = 2131231275;
    public static final int file_pdf = 2131231276;
    public static final int file_ppt = 2131231277;
    public static final int file_txt = 2131231278;
    public static final int file_umd = 2131231279;
    public static final int file_wps = 2131231280;
    public static final int file_xls = 2131231281;
    public static final int floatwindow_bubble = 2131231282;
    public static final int floatwindow_setting_tip = 2131231283;
    public static final int game_speed_flag = 2131231286;
    public static final int game_tip_logo = 2131231287;
    /**
     * The googleg_ pair takes 2131231290 and 2131231291. Then gray_dot and the two guide_dot
     * values follow at once, up to 2131231294. Names with different prefixes get adjacent IDs
     * whenever they sort next to each other.
     */
    public static final int googleg_disabled_color_18 = 2131231290;
    public static final int googleg_standard_color_18 = 2131231291;
    public static final int gray_dot = 2131231292;
    public static final int guide_dot_select = 2131231293;
    public static final int guide_dot_unselect = 2131231294;
    /**
     * ic_about_copyright at 2131231301 is followed by facebook_normal at 2131231303, skipping
     * 2131231302. The normal and press pairs for the two services, 2131231303 to 2131231304 and
     * 2131231306 to 2131231307, have ic_about_logo between them at 2131231305.
     */
    public static final int ic_about_copyright = 2131231301;
    public static final int ic_about_facebook_normal = 2131231303;
    public static final int ic_about_facebook_press = 2131231304;
    public static final int ic_about_logo = 2131231305;
    public static final int ic_about_twitter_normal = 2131231306;
    public static final int ic_about_twitter_press = 2131231307;
    public static final int ic_appsboost_boosted = 2131231308;
    public static final int ic_appsboost_defaulticon = 2131231309;
    public static final int ic_appsboost_delete = 2131231310;
    public static final int ic_appsboost_rocket = 2131231311;
    public static final int ic_appslock_locked = 2131231312;
    public static final int ic_appslock_note = 2131231313;
    public static final int ic_appslock_password_error = 2131231314;
    public static final int ic_appslock_password_inputing = 2131231315;
    public static final int ic_auto_start_empty = 2131231316;
    public static final int ic_boost_buble_float_window = 2131231319;
    public static final int ic_boost_buble_float_window_right = 2131231320;
    public static final int ic_boost_done_buble_float_window = 2131231321;
    public static final int ic_boost_done_buble_float_window_right = 2131231322;
    public static final int ic_common_arrow = 2131231330;
    public static final int ic_common_item_add = 2131231331;
    public static final int ic_common_item_remove = 2131231332;
    public static final int ic_common_rate_bg = 2131231333;
    public static final int ic_common_rate_sel = 2131231334;
    public static final int ic_common_tick = 2131231335;
    public static final int ic_common_white_arrow = 2131231336;
    public static final int ic_connect_file_empty_bg = 2131231337;
    public static final int ic_connect_filereceive_tip1 = 2131231338;
    public static final int ic_connect_filereceive_tip2 = 2131231339;
    public static final int ic_connect_filereceive_tip3 = 2131231340;
    public static final int ic_connect_item_mac = 2131231341;
    public static final int ic_connect_item_mac_no = 2131231342;
    public static final int ic_connect_item_unknown = 2131231343;
    public static final int ic_connect_item_unknown_no = 2131231344;
    public static final int ic_connect_item_win = 2131231345;
    public static final int ic_connect_item_win_no = 2131231346;
    public static final int ic_connect_usb = 2131231347;
    /**
     * Six connecting frames run 2131231348 to 2131231353. Frame n equals 2131231347 + n only while
     * nothing sorts between them. ic_connect_usb at 2131231347 sits right before frame 1, so an
     * offset taken from the wrong base would show the usb image in place of a frame.
     */
    public static final int ic_connect_wifi_connecting_1 = 2131231348;
    public static final int ic_connect_wifi_connecting_2 = 2131231349;
    public static final int ic_connect_wifi_connecting_3 = 2131231350;
    public static final int ic_connect_wifi_connecting_4 = 2131231351;
    public static final int ic_connect_wifi_connecting_5 = 2131231352;
    public static final int ic_connect_wifi_connecting_6 = 2131231353;
    public static final int ic_connect_wifi_scan = 2131231354;
    public static final int ic_deep_clean_background = 2131231355;
    /**
     * Four carousel IDs, 2131231356 to 2131231359, are followed by ic_deep_clean_carousel_text at
     * 2131231360. A loop that walks upward from carousel_1 with no stop at 4 would run into the
     * text image.
     */
    public static final int ic_deep_clean_carousel_1 = 2131231356;
    public static final int ic_deep_clean_carousel_2 = 2131231357;
    public static final int ic_deep_clean_carousel_3 = 2131231358;
    public static final int ic_deep_clean_carousel_4 = 2131231359;
    public static final int ic_deep_clean_carousel_text = 2131231360;
    public static final int ic_deep_clean_progress_deep = 2131231361;
    public static final int ic_deep_clean_select_general = 2131231362;
    public static final int ic_deep_clean_select_no = 2131231363;
    public static final int ic_deep_clean_selected = 2131231364;
    public static final int ic_deep_clean_selected_or = 2131231365;
    public static final int ic_deep_clean_success = 2131231366;
    /**
     * The success frames with suffixes 60001 to 60015 run 2131231367 to 2131231381, fifteen in a
     * row. The bare success sits just before, at 2131231366, and success9 sits just after, at
     * 2131231382, because "9" sorts after "6". So the frame with suffix k is 2131231366 + (k −
     * 60000) here, for example 60015 → 2131231381. The names' numbers themselves never enter the
     * arithmetic.
     */
    public static final int ic_deep_clean_success60001 = 2131231367;
    public static final int ic_deep_clean_success60002 = 2131231368;
    public static final int ic_deep_clean_success60003 = 2131231369;
    public static final int ic_deep_clean_success60004 = 2131231370;
    public static final int ic_deep_clean_success60005 = 2131231371;
    public static final int ic_deep_clean_success60006 = 2131231372;
    public static final int ic_deep_clean_success60007 = 2131231373;
    public static final int ic_deep_clean_success60008 = 2131231374;
    public static final int ic_deep_clean_success60009 = 2131231375;
    public static final int ic_deep_clean_success60010 = 2131231376;
    public static final int ic_deep_clean_success60011 = 2131231377;
    public static final int ic_deep_clean_success60012 = 2131231378;
    public static final int ic_deep_clean_success60013 = 2131231379;
    public static final int ic_deep_clean_success60014 = 2131231380;
    public static final int ic_deep_clean_success60015 = 2131231381;
    /**
     * success9 and success_bg take 2131231382 and 2131231383, straight after the frame run. Code
     * that counts frames up to the first non-frame ID would have to stop before 2131231382. That
     * limit depends on sort order, not on anything the values say.
     */
    public static final int ic_deep_clean_success9 = 2131231382;
    public static final int ic_deep_clean_success_bg = 2131231383;
    public static final int ic_deep_clean_type_ad = 2131231384;
    public static final int ic_deep_clean_type_apk = 2131231385;
    public static final int ic_deep_clean_type_app_cache = 2131231386;
    public static final int ic_deep_clean_type_big = 2131231387;
    public static final int ic_deep_clean_type_privacy = 2131231388;
    public static final int ic_deep_clean_type_system_cache = 2131231389;
    public static final int ic_deep_clean_type_thumbnail = 2131231390;
    public static final int ic_deep_clean_type_uninstall_remain = 2131231391;
    public static final int ic_dialog_emailcollect = 2131231393;
    public static final int ic_facebook = 2131231396;
    public static final int ic_fan_add_pop_ok = 2131231397;
    /**
     * The six ic_floatwindow_default_ IDs, 2131231399 to 2131231404, pair each position with an
     * _alpha variant right after it. The drop frames _1 to _6 then follow at 2131231405 to
     * 2131231410.
     */
    public static final int ic_floatwindow_default_left = 2131231399;
    public static final int ic_floatwindow_default_left_alpha = 2131231400;
    public static final int ic_floatwindow_default_m = 2131231401;
    public static final int ic_floatwindow_default_m_alpha = 2131231402;
    public static final int ic_floatwindow_default_right = 2131231403;
    public static final int ic_floatwindow_default_right_alpha = 2131231404;
    public static final int ic_floatwindow_drop_1 = 2131231405;
    public static final int ic_floatwindow_drop_2 = 2131231406;
    public static final int ic_floatwindow_drop_3 = 2131231407;
    public static final int ic_floatwindow_drop_4 = 2131231408;
    public static final int ic_floatwindow_drop_5 = 2131231409;
    public static final int ic_floatwindow_drop_6 = 2131231410;
    public static final int ic_floatwindow_platform_arrow = 2131231411;
    public static final int ic_floatwindow_toast_doctor = 2131231412;
    public static final int ic_floatwindow_touch = 2131231413;
    public static final int ic_floatwindow_touch_upward = 2131231414;
    /**
     * ic_launcher, ic_launcher_background and ic_launcher_foreground are 2131231416 to 2131231418,
     * one apart. They are three separate drawables, and nothing in these ints links the background
     * and foreground to the launcher entry.
     */
    public static final int ic_launcher = 2131231416;
    public static final int ic_launcher_background = 2131231417;
    public static final int ic_launcher_foreground = 2131231418;
    /**
     * Eleven ic_menu_ IDs run 2131231420 to 2131231430 in name order. A menu built from them in ID
     * order would show the items alphabetically, which may differ from the order the screen wants,
     * so an explicit list is safer.
     */
    public static final int ic_menu_appslock = 2131231420;
    public static final int ic_menu_feedback = 2131231421;
    public static final int ic_menu_filetransfer = 2131231422;
    public static final int ic_menu_nearbyshare = 2131231423;
    public static final int ic_menu_proanswer = 2131231424;
    public static final int ic_menu_promotion = 2131231425;
    public static final int ic_menu_quicktoggle = 2131231426;
    public static final int ic_menu_rateus = 2131231427;
    public static final int ic_menu_safeerase = 2131231428;
    public static final int ic_menu_setting = 2131231429;
    public static final int ic_menu_update = 2131231430;
    public static final int ic_notification_disable = 2131231439;
    public static final int ic_notification_dumb_bell = 2131231440;
    public static final int ic_notification_enable = 2131231441;
    public static final int ic_optimize_complete = 2131231442;
    public static final int ic_optimize_item_loading = 2131231443;
    public static final int ic_optimize_tiplight = 2131231444;
    public static final int ic_privacy_content = 2131231447;
    public static final int ic_qrcord_black = 2131231448;
    /**
     * The quick-toast icons run 2131231449 to 2131231463. Brightness again sorts as strings:
     * bright_100 at 2131231450, then 25, 50 and 75, and finally bright_auto at 2131231454. The
     * ring variants _slience and _vibrate follow plain _ring at 2131231457.
     */
    public static final int ic_quick_toast_bluetooth = 2131231449;
    public static final int ic_quick_toast_bright_100 = 2131231450;
    public static final int ic_quick_toast_bright_25 = 2131231451;
    public static final int ic_quick_toast_bright_50 = 2131231452;
    public static final int ic_quick_toast_bright_75 = 2131231453;
    public static final int ic_quick_toast_bright_auto = 2131231454;
    public static final int ic_quick_toast_filghtmode = 2131231455;
    public static final int ic_quick_toast_mobiledata = 2131231456;
    public static final int ic_quick_toast_ring = 2131231457;
    public static final int ic_quick_toast_ring_slience = 2131231458;
    public static final int ic_quick_toast_ring_vibrate = 2131231459;
    public static final int ic_quick_toast_rotate = 2131231460;
    public static final int ic_quick_toast_turn_off = 2131231461;
    public static final int ic_quick_toast_turn_on = 2131231462;
    public static final int ic_quick_toast_wifi = 2131231463;
    public static final int ic_right_arrow = 2131231465;
    /**
     * The savespace icons split into three groups, item_, main_ and whatsapp_. All eleven are
     * consecutive from 2131231466 to 2131231476, so the group borders show only in the names and
     * not in the numbers.
     */
    public static final int ic_savespace_item_folder = 2131231466;
    public static final int ic_savespace_item_music = 2131231467;
    public static final int ic_savespace_item_recording = 2131231468;
    public static final int ic_savespace_main_folder = 2131231469;
    public static final int ic_savespace_main_music = 2131231470;
    public static final int ic_savespace_main_photo = 2131231471;
    public static final int ic_savespace_main_socialapp = 2131231472;
    public static final int ic_savespace_main_video = 2131231473;
    public static final int ic_savespace_whatsapp_audio = 2131231474;
    public static final int ic_savespace_whatsapp_photo = 2131231475;
    public static final int ic_savespace_whatsapp_video = 2131231476;
    public static final int ic_scanner_recommend_nor = 2131231477;
    public static final int ic_scanner_recommend_press = 2131231478;
    public static final int ic_scanner_tofile_nor = 2131231479;
    public static final int ic_scanner_tofile_press = 2131231480;
    public static final int ic_shareself_one = 2131231482;
    public static final int ic_shareself_two = 2131231483;
    public static final int ic_shareself_wifi = 2131231484;
    public static final int ic_shortcut_animicon = 2131231485;
    public static final int ic_spin_left_float_window = 2131231486;
    public static final int ic_spin_right_float_window = 2131231487;
    public static final int ic_super_doctor_float_window = 2131231489;
    public static final int ic_super_doctor_float_window_right = 2131231490;
    public static final int ic_transfer_apcreate_done = 2131231493;
    public static final int ic_transfer_apscan_device = 2131231494;
    public static final int ic_twitter = 2131231495;
    /**
     * The ico_ block starts at 2131231497. Here the checked and unchecked list-item pair takes
     * 2131231497 and 2131231498, with _off first because "f" sorts before "n". A toggle written as
     * off plus 1 works for this pair only as long as the table stays as it is.
     */
    public static final int ico_common_list_item_check_off = 2131231497;
    public static final int ico_common_list_item_check_on = 2131231498;
    public static final int ico_common_list_moreoverflow_normal = 2131231499;
    public static final int ico_common_list_moreoverflow_pressed = 2131231500;
    public static final int ico_common_list_moreoverflow_selector = 2131231501;
    public static final int ico_common_video_album = 2131231502;
    public static final int ico_compress_img = 2131231503;
    /**
     * Six indicator triples, app, doc, pic, recieve, send and vid, each list _normal, _pressed and
     * _selector, and fill 2131231504 to 2131231521. That is 18 values over a span of 17. Each
     * selector ID is its normal ID plus 2, for example 2131231504 → 2131231506. That holds only
     * because every triple has the same three suffixes.
     */
    public static final int ico_indicator_transfer_app_normal = 2131231504;
    public static final int ico_indicator_transfer_app_pressed = 2131231505;
    public static final int ico_indicator_transfer_app_selector = 2131231506;
    public static final int ico_indicator_transfer_doc_normal = 2131231507;
    public static final int ico_indicator_transfer_doc_pressed = 2131231508;
    public static final int ico_indicator_transfer_doc_selector = 2131231509;
    public static final int ico_indicator_transfer_pic_normal = 2131231510;
    public static final int ico_indicator_transfer_pic_pressed = 2131231511;
    public static final int ico_indicator_transfer_pic_selector = 2131231512;
    public static final int ico_indicator_transfer_recieve_normal = 2131231513;
    public static final int ico_indicator_transfer_recieve_pressed = 2131231514;
    public static final int ico_indicator_transfer_recieve_selector = 2131231515;
    public static final int ico_indicator_transfer_send_normal = 2131231516;
    public static final int ico_indicator_transfer_send_pressed = 2131231517;
    public static final int ico_indicator_transfer_send_selector = 2131231518;
    public static final int ico_indicator_transfer_vid_normal = 2131231519;
    public static final int ico_indicator_transfer_vid_pressed = 2131231520;
    public static final int ico_indicator_transfer_vid_selector = 2131231521;
    public static final int ico_other_pic = 2131231522;
    public static final int ico_safe_erase = 2131231523;
    public static final int ico_safe_erase_pic = 2131231524;
    public static final int ico_safe_erase_vid = 2131231525;
    public static final int ico_savespace_app_audio = 2131231526;
    public static final int ico_savespace_app_pic = 2131231527;
    public static final int ico_savespace_app_video = 2131231528;
    public static final int ico_screenshot_img = 2131231529;
    public static final int ico_similar_pic = 2131231530;
    public static final int ico_transfer_connected_phone = 2131231531;
    public static final int ico_transfer_contact_toggole = 2131231532;
    public static final int ico_transfer_create = 2131231533;
    public static final int ico_transfer_delete = 2131231534;
    public static final int ico_transfer_delete_normal = 2131231535;
    public static final int ico_transfer_delete_pressed = 2131231536;
    public static final int ico_transfer_join = 2131231537;
    public static final int ico_xia = 2131231538;
    public static final int ico_you = 2131231539;
    /**
     * icon is 2131231540, and the next field, icon_arrow, jumps to 2131231577, a gap of 37
     * undeclared values. A bare name that sorts first in its family does not place its relatives
     * close by in ID.
     */
    public static final int icon = 2131231540;
    public static final int icon_arrow = 2131231577;
    public static final int icon_email = 2131231582;
    public static final int icon_notice = 2131231584;
    public static final int icon_notice_2 = 2131231585;
    public static final int icon_notice_3 = 2131231586;
    public static final int icon_password = 2131231587;
    public static final int icon_path_arrow_big = 2131231588;
    public static final int icon_promotion_user = 2131231589;
    public static final int icon_promotion_user_dis = 2131231590;
    public static final int icon_promotion_user_down = 2131231591;
    public static final int icon_promotion_user_up = 2131231592;
    public static final int icon_shortcut = 2131231593;
    public static final int image_icon_bg = 2131231598;
    public static final int ime_btn_selector = 2131231600;
    public static final int ime_button_down = 2131231601;
    public static final int ime_button_up = 2131231602;
    public static final int ime_icon = 2131231603;
    public static final int ime_logo = 2131231604;
    /**
     * From img_picture_group_mark_hot at 2131231607 to main_arrow_down at 2131231636 the values
     * are sparse. Consecutive fields differ by 1, 2, 3 or more, so no loop over this stretch can
     * find its members by stepping through IDs.
     */
    public static final int img_picture_group_mark_hot = 2131231607;
    public static final int img_savespace_still_strip = 2131231608;
    public static final int instagram = 2131231609;
    public static final int jiasu = 2131231613;
    public static final int junk_pinned_header_bg = 2131231614;
    public static final int kuang = 2131231616;
    public static final int lansean_down = 2131231618;
    public static final int lansean_up = 2131231619;
    public static final int line = 2131231622;
    public static final int list_divder = 2131231625;
    public static final int loading = 2131231626;
    public static final int main_arrow_down = 2131231636;
    public static final int main_arrow_up = 2131231637;
    public static final int main_data_monitor = 2131231638;
    public static final int main_data_monitor_2 = 2131231639;
    public static final int main_data_monitor_iv = 2131231640;
    public static final int main_hide_face = 2131231641;
    public static final int main_hide_face_iv = 2131231642;
    public static final int main_hide_face_up = 2131231643;
    public static final int main_hide_photo = 2131231644;
    public static final int main_hide_photo_iv = 2131231645;
    public static final int main_hide_photo_up = 2131231646;
    public static final int main_hide_sms = 2131231647;
    public static final int main_hide_sms_iv = 2131231648;
    public static final int main_hide_sms_up = 2131231649;
    /**
     * The six md_ IDs, 2131231651 to 2131231656, cover back off and on, three thumb states, and
     * md_thumb. Each is a standalone int. The table makes no link between a thumb state and the
     * selector-style name md_thumb.
     */
    public static final int md_back_off = 2131231651;
    public static final int md_back_on = 2131231652;
    public static final int md_switch_thumb_disable = 2131231653;
    public static final int md_switch_thumb_on_normal = 2131231654;
    public static final int md_switch_thumb_on_pressed = 2131231655;
    public static final int md_thumb = 2131231656;
    /**
     * evletro_logo decodes to 2131231660 − 2131230720 = 940 = 0x3AC, giving 0x7F0803AC. Its place
     * in the file follows its ID, which sits between md_thumb at 2131231656 and more_products at
     * 2131231663. Code should refer to it by name and not by where it falls in the list.
     */
    public static final int evletro_logo = 2131231660;
    public static final int more_products = 2131231663;
    public static final int moren = 2131231664;
    public static final int morentishi = 2131231665;
    public static final int music_default_bg = 2131231669;
    public static final int nm_ok = 2131231674;
    public static final int nm_show_function = 2131231675;
    public static final int nm_status_bar_icon = 2131231676;
    public static final int no_app_to_boost = 2131231677;
    /**
     * The notification_ IDs run 2131231681 to 2131231692, twelve in a row.
     * notify_panel_notification_icon_bg follows at once at 2131231693, so a range check written as
     * ID between the first and last notification_ entries leaves out that related name.
     */
    public static final int notification = 2131231681;
    public static final int notification_action_background = 2131231682;
    public static final int notification_bg = 2131231683;
    public static final int notification_bg_low = 2131231684;
    public static final int notification_bg_low_normal = 2131231685;
    public static final int notification_bg_low_pressed = 2131231686;
    public static final int notification_bg_normal = 2131231687;
    public static final int notification_bg_normal_pressed = 2131231688;
    public static final int notification_icon_background = 2131231689;
    public static final int notification_template_icon_bg = 2131231690;
    public static final int notification_template_icon_low_bg = 2131231691;
    public static final int notification_tile_bg = 2131231692;
    public static final int notify_panel_notification_icon_bg = 2131231693;
    public static final int parental_control = 2131231699;
    public static final int passwordview_button_background = 2131231702;
    /**
     * The four pattern_button_ states, default, error, touched and touching, hold 2131231703 to
     * 2131231706. A state machine should map each state to its named constant. Adding a state
     * index to 2131231703 follows alphabetical order, not the order of the gesture.
     */
    public static final int pattern_button_default = 2131231703;
    public static final int pattern_button_error = 2131231704;
    public static final int pattern_button_touched = 2131231705;
    public static final int pattern_button_touching = 2131231706;
    public static final int photo_up = 2131231709;
    public static final int photos_default = 2131231711;
    public static final int pic_default_bg = 2131231713;
    public static final int pitch_on = 2131231721;
    public static final int plugin_activity_loading = 2131231722;
    public static final int plugin_bg = 2131231723;
    public static final int popu_text_color_selector = 2131231724;
    public static final int preloaded_setting_popu_down = 2131231726;
    public static final int preloaded_setting_popu_up = 2131231727;
    public static final int process_add_to_lgnore = 2131231728;
    public static final int process_close_app = 2131231729;
    public static final int progress_circle_image = 2131231731;
    public static final int progress_diy = 2131231732;
    public static final int qr_code_share_the_apk = 2131231736;
    /**
     * The six radio_ IDs, 2131231737 to 2131231742, list the three _off forms before the three _on
     * forms. So radio_off and radio_on are 3 apart, 2131231737 and 2131231740, while their _dr and
     * _m variants are each one past their base.
     */
    public static final int radio_off = 2131231737;
    public static final int radio_off_dr = 2131231738;
    public static final int radio_off_m = 2131231739;
    public static final int radio_on = 2131231740;
    public static final int radio_on_dr = 2131231741;
    public static final int radio_on_m = 2131231742;
    public static final int ratingbar_drawable = 2131231743;
    public static final int register_icon_up = 2131231753;
    public static final int sat_item = 2131231755;
    public static final int sat_main = 2131231756;
    public static final int scene_loading = 2131231759;
    public static final int scene_scanning_bg = 2131231760;
    public static final int secret_empty = 2131231761;
    /**
     * The six seekbar IDs run 2131231762 to 2131231767: three for progress, then three for thumb.
     * seekbar_thumb_down comes before seekbar_thumb_up for the same alphabetical reason as the
     * other _down and _up pairs.
     */
    public static final int seekbar_progress = 2131231762;
    public static final int seekbar_progress_default = 2131231763;
    public static final int seekbar_progress_selected = 2131231764;
    public static final int seekbar_thumb = 2131231765;
    public static final int seekbar_thumb_down = 2131231766;
    public static final int seekbar_thumb_up = 2131231767;
    public static final int selector_dialog_btn = 2131231770;
    public static final int selector_main_menu_item = 2131231771;
    public static final int selector_radio = 2131231772;
    public static final int selector_radio_setting_fw_dr = 2131231773;
    public static final int selector_radio_setting_fw_m = 2131231774;
    public static final int setting_radio_dialog_bg = 2131231778;
    public static final int setting_radio_dialog_line = 2131231779;
    public static final int sideslip_mobile = 2131231794;
    public static final int space_divider_deep = 2131231795;
    public static final int steward_not_found = 2131231798;
    /**
     * success1 and success2 take 2131231799 and 2131231800. Then text_color_selector jumps to
     * 2131231814, so any sequence of success frames has exactly two entries here.
     */
    public static final int success1 = 2131231799;
    public static final int success2 = 2131231800;
    public static final int text_color_selector = 2131231814;
    public static final int toast_bg = 2131231817;
    /**
     * toast_bg1 at 2131231818 and toast_bg_1 at 2131231819 are different fields with different
     * IDs, though their names differ only by an underscore. Mixing them up compiles cleanly and
     * shows the other background at runtime.
     */
    public static final int toast_bg1 = 2131231818;
    public static final int toast_bg_1 = 2131231819;
    public static final int toast_bg_2 = 2131231820;
    public static final int toast_bg_3 = 2131231821;
    public static final int toast_bg_4 = 2131231822;
    public static final int topmenu_icon_info = 2131231825;
    public static final int topmenu_icon_info_down = 2131231826;
    public static final int topmenu_icon_info_up = 2131231827;
    public static final int topmenu_icon_whitelist_gui = 2131231828;
    /**
     * The fail animation has a base at 2131231829 and frames _1 to _9 at 2131231830 to 2131231838.
     * Frame n is the base plus n while the run stays unbroken, for example _9 → 2131231829 + 9 =
     * 2131231838.
     */
    public static final int transfer_connect_fail = 2131231829;
    public static final int transfer_connect_fail_1 = 2131231830;
    public static final int transfer_connect_fail_2 = 2131231831;
    public static final int transfer_connect_fail_3 = 2131231832;
    public static final int transfer_connect_fail_4 = 2131231833;
    public static final int transfer_connect_fail_5 = 2131231834;
    public static final int transfer_connect_fail_6 = 2131231835;
    public static final int transfer_connect_fail_7 = 2131231836;
    public static final int transfer_connect_fail_8 = 2131231837;
    public static final int transfer_connect_fail_9 = 2131231838;
    /**
     * The success animation follows straight on with the same shape, a base at 2131231839 and
     * frames _1 to _9 at 2131231840 to 2131231848. That makes each success frame exactly 10 above
     * its fail frame, but only because both animations have nine frames and nothing sorts between
     * them.
     */
    public static final int transfer_connect_success = 2131231839;
    public static final int transfer_connect_success_1 = 2131231840;
    public static final int transfer_connect_success_2 = 2131231841;
    public static final int transfer_connect_success_3 = 2131231842;
    public static final int transfer_connect_success_4 = 2131231843;
    public static final int transfer_connect_success_5 = 2131231844;
    public static final int transfer_connect_success_6 = 2131231845;
    public static final int transfer_connect_success_7 = 2131231846;
    public static final int transfer_connect_success_8 = 2131231847;
    public static final int transfer_connect_success_9 = 2131231848;
    /**
     * The connecting animation has only eight frames, 2131231850 to 2131231857 after its base at
     * 2131231849. Code that reuses a nine-frame loop from the fail or success animations would
     * step to 2131231858, which no field here declares.
     */
    public static final int transfer_connecting = 2131231849;
    public static final int transfer_connecting_1 = 2131231850;
    public static final int transfer_connecting_2 = 2131231851;
    public static final int transfer_connecting_3 = 2131231852;
    public static final int transfer_connecting_4 = 2131231853;
    public static final int transfer_connecting_5 = 2131231854;
    public static final int transfer_connecting_6 = 2131231855;
    public static final int transfer_connecting_7 = 2131231856;
    public static final int transfer_connecting_8 = 2131231857;
    public static final int tv_white_long = 2131231860;
    public static final int tvstyle_main_homemenu = 2131231861;
    public static final int twitter_edit_bg = 2131231862;
    public static final int twitter_header_bg = 2131231863;
    public static final int twitter_header_logo = 2131231864;
    /**
     * The 53 umeng_ IDs are contiguous from 2131231880 to 2131231932, and 1932 − 1880 + 1 = 53.
     * Inside the block, the _common_, _fb_ and _update_ groups follow one another in name order.
     * Each group's selector name sits among its state images as the names sort.
     */
    public static final int umeng_common_gradient_green = 2131231880;
    public static final int umeng_common_gradient_orange = 2131231881;
    public static final int umeng_common_gradient_red = 2131231882;
    public static final int umeng_fb_arrow_right = 2131231883;
    public static final int umeng_fb_back_normal = 2131231884;
    public static final int umeng_fb_back_selected = 2131231885;
    public static final int umeng_fb_back_selector = 2131231886;
    public static final int umeng_fb_btn_bg_selector = 2131231887;
    public static final int umeng_fb_conversation_bg = 2131231888;
    public static final int umeng_fb_gradient_green = 2131231889;
    public static final int umeng_fb_gradient_orange = 2131231890;
    public static final int umeng_fb_gray_frame = 2131231891;
    public static final int umeng_fb_list_item = 2131231892;
    public static final int umeng_fb_list_item_pressed = 2131231893;
    public static final int umeng_fb_list_item_selector = 2131231894;
    public static final int umeng_fb_logo = 2131231895;
    public static final int umeng_fb_point_new = 2131231896;
    public static final int umeng_fb_point_normal = 2131231897;
    public static final int umeng_fb_reply_left_bg = 2131231898;
    public static final int umeng_fb_reply_right_bg = 2131231899;
    public static final int umeng_fb_see_list_normal = 2131231900;
    public static final int umeng_fb_see_list_pressed = 2131231901;
    public static final int umeng_fb_see_list_selector = 2131231902;
    public static final int umeng_fb_statusbar_icon = 2131231903;
    public static final int umeng_fb_submit_selector = 2131231904;
    public static final int umeng_fb_tick_normal = 2131231905;
    public static final int umeng_fb_tick_selected = 2131231906;
    public static final int umeng_fb_tick_selector = 2131231907;
    public static final int umeng_fb_top_banner = 2131231908;
    public static final int umeng_fb_write_normal = 2131231909;
    public static final int umeng_fb_write_pressed = 2131231910;
    public static final int umeng_fb_write_selector = 2131231911;
    /**
     * The update check-box images pair _off and _on with _focused, plain and _pressed forms, all
     * with the _holo_light suffix, at 2131231912 to 2131231917. The button backgrounds that
     * follow, from 2131231918 onward, have _focused, _normal, _selector and _tap variants for
     * cancel and ok.
     */
    public static final int umeng_update_btn_check_off_focused_holo_light = 2131231912;
    public static final int umeng_update_btn_check_off_holo_light = 2131231913;
    public static final int umeng_update_btn_check_off_pressed_holo_light = 2131231914;
    public static final int umeng_update_btn_check_on_focused_holo_light = 2131231915;
    public static final int umeng_update_btn_check_on_holo_light = 2131231916;
    public static final int umeng_update_btn_check_on_pressed_holo_light = 2131231917;
    public static final int umeng_update_button_cancel_bg_focused = 2131231918;
    public static final int umeng_update_button_cancel_bg_normal = 2131231919;
    public static final int umeng_update_button_cancel_bg_selector = 2131231920;
    public static final int umeng_update_button_cancel_bg_tap = 2131231921;
    public static final int umeng_update_button_check_selector = 2131231922;
    public static final int umeng_update_button_close_bg_selector = 2131231923;
    public static final int umeng_update_button_ok_bg_focused = 2131231924;
    public static final int umeng_update_button_ok_bg_normal = 2131231925;
    public static final int umeng_update_button_ok_bg_selector = 2131231926;
    public static final int umeng_update_button_ok_bg_tap = 2131231927;
    public static final int umeng_update_close_bg_normal = 2131231928;
    public static final int umeng_update_close_bg_tap = 2131231929;
    public static final int umeng_update_dialog_bg = 2131231930;
    public static final int umeng_update_title_bg = 2131231931;
    public static final int umeng_update_wifi_disable = 2131231932;
    public static final int video_default_bg = 2131231934;
    public static final int video_icon = 2131231936;
    public static final int videos_default = 2131231937;
    public static final int view_appslock_dlg_tips = 2131231938;
    public static final int view_appslock_nolocked = 2131231939;
    public static final int view_compress_dlg_tips = 2131231940;
    public static final int view_splash_logo = 2131231941;
    public static final int view_wifi_connected = 2131231942;
    /**
     * The four vpi__ IDs, 2131231947 to 2131231950, keep the double underscore in their names. A
     * field looked up by a name string must use that exact spelling, or it will not be found.
     */
    public static final int vpi__transfer_indicator = 2131231947;
    public static final int vpi__transfer_selected_holo = 2131231948;
    public static final int vpi__transfer_selected_pressed_holo = 2131231949;
    public static final int vpi__transfer_unselected_pressed_holo = 2131231950;
    public static final int whatsapp = 2131231951;
    public static final int white_app_delete = 2131231953;
    /**
     * cydalin_banner is 2131231956, placed between white_app_delete at 2131231953 and xia_down at
     * 2131231958 by its value. As with evletro_logo, its position here follows its ID, so code
     * should use the name and not its neighbours.
     */
    public static final int cydalin_banner = 2131231956;
    public static final int xia_down = 2131231958;
    public static final int xia_up = 2131231959;
    public static final int you_down = 2131231961;
    public static final int you_up = 2131231962;
    /**
     * The last and highest ID: 2131231964 − 2131230720 = 1244 = 0x4DC, giving 0x7F0804DC. With 837
     * fields spread over entry indexes 7 to 1244, the declared values are sparse. Any array meant
     * to cover this range by index needs 1238 slots even though most are unused.
     */
    public static final int zip_default_bg = 2131231964;

    /**
     * The only constructor, and a private one with an empty body, so code outside the class cannot
     * create an instance; the static fields need none. No code in the class calls it.
     */
    private R$drawable() {}
}
