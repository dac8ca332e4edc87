/*
 * Static wrappers over one private preferences file named "app_config", reached through an
 * application context captured when the class loads. Each setter opens an editor, writes one key
 * and calls commit, which writes to disk on the calling thread; the returned success flag is
 * ignored. Each getter passes its own default for a missing key, so a getter and its setter must
 * use the same key string and type. The by-key methods read and write the same file, so a key can
 * be reached both ways, with a different default each way. For example,
 * getBooleanByKey("is_clean_show") gives true when the key is missing, but isCleanShow() gives
 * false.
 */
package com.cydalin.evletro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.logging.Logger;

public class AppConfig {
	/**
	 * Evaluated once, at class initialisation, and shared by every method; all reads and writes go
	 * through this one context.
	 */
	private static final Context context = GlobalApp.getContext();
    public static void setAdvancedShow(boolean isAdvancedShow){
        // Read back by isAdvancedShow, which defaults to true, so the advanced section counts as
        // shown until false is stored here.
        SharedPreferences.Editor edit=context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        edit.putBoolean("is_advanced_show", isAdvancedShow);
        edit.commit();
    }

	/**
	 * 1键加速
	 */
	public static void setAppBoostEnable(boolean isEnable) {
		// isAppBoostEnable reads this key with a default of true.
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("app_boost_enable", isEnable);
		editor.commit();
	}

	/**
	 * @ 确定浮窗默认位置 .
	 */
	public static boolean getFwDefaultIconPosition() {
		// Defaults to true; setFwDefaultIconPosition stores the other value under the same key.
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("fw_defaulticon_position", true);
	}

	public static void setFwDefaultIconPosition(boolean is00or10) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("fw_defaulticon_position", is00or10);
		editor.commit();
	}

	public static boolean isFloatingPhotoEnable() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("floating_photo_enable", false);
	}

	public static void setFloatingPhotoEnable(boolean isEnable) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("floating_photo_enable", isEnable);
		editor.commit();
	}

	public static void setFloatingWindowEnable(boolean isEnable) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("floating_window_enable", isEnable);
		editor.commit();
	}

	public static void setFloatingLauncherEnable(boolean isEnable) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("floating_launcher_enable", isEnable);
		editor.commit();
	}

	public static boolean isCleanShow() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("is_clean_show", false);
	}

	public static boolean isNeedCopyNewData() {
		// The key ends in "_2" and must match setNeedCopyNewData exactly, or the flag reads as its
		// default of true every time.
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("is_need_copy_new_data_2", true);
	}

	public static boolean isNeedInsertData() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("is_need_insert_data", true);
	}

	public static boolean isSelectAllShow() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("is_select_all_show", false);
	}

	public static boolean isLockAcceleratorEnable() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("lock_accelerator_enable", false);
	}

	public static boolean isPhoneBoostEnable() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("phone_boost_enable", true);
	}

	public static void setQuickCenterStatus(boolean quickCenterStatus) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("quick_center_status", quickCenterStatus);
		editor.commit();
	}

	public static int getQuickCenterPosition() {
		// Position 0 is returned until setQuickCenterPosition stores a value.
		int defaultPostion = 0;

		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getInt("quick_center_position", defaultPostion);
	}

	public static void setUnusedApkEnable(boolean isEnable) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("unused_apk_enable", isEnable);
		editor.commit();
	}

	public static boolean isQuickCenterStatus() {
		// Defaults to true, so the quick center counts as on until setQuickCenterStatus(false) is
		// committed.
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("quick_center_status", true);
	}

	public static boolean isRemindMemoryEnable() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("remind_memory_enable", true);
	}

	public static int getTriggerAreaAdjustment() {
		// 30 is returned until setTriggerAreaAdjustment stores a value.
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getInt("trigger_area_adjustment", 30);
	}

	public static boolean isUnusedApkEnable() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("unused_apk_enable", false);
	}

	public static boolean isAdvancedShow(){
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("is_advanced_show", true);
	}

	public static void incrementFwPlatformArrow() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		// The count is read and then written in two separate steps. A missing key reads as 0, so
		// the first call stores 1.
		int value = getFwPlatformArrow() + 1;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("fw_platform_arrow", value);
		editor.commit();
	}

	public static void incrementQuickCenterSplash() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		// Same read-then-write as incrementFwPlatformArrow: a missing key reads as 0, and the
		// first call stores 1.
		int value = getQuickCenterSplash() + 1;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("quick_center_splash", value);
		editor.commit();
	}

	public static long getLongValue(String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		// 0 is returned for a missing key. getLong2 reads in the same way, and either one reads
		// what setLong, setLongByKey or putLongByKey wrote.
		return sharedPreferences.getLong(key, 0);
	}

	public static void setFwSettingIconType(boolean isSettingIcon) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("fw_setting_icon_type", isSettingIcon);
		editor.commit();
	}

	public static void setCleanShow(boolean isCleanShow) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("is_clean_show", isCleanShow);
		editor.commit();
	}

	public static void setNeedCopyNewData(boolean isNeedCopyNewData) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("is_need_copy_new_data_2", isNeedCopyNewData);
		editor.commit();
	}

	public static void setNeedInsertData(boolean isNeedInsertData) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("is_need_insert_data", isNeedInsertData);
		editor.commit();
	}

	public static void setSelectAllShow(boolean isSelectAllShow) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("is_select_all_show", isSelectAllShow);
		editor.commit();
	}

	public static void setLockAcceleratorEnable(boolean isEnable) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("lock_accelerator_enable", isEnable);
		editor.commit();
	}

	public static void setPhoneBoostEnable(boolean isEnable) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("phone_boost_enable", isEnable);
		editor.commit();
	}

	public static void setRemindMemoryEnable(boolean isEnable) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("remind_memory_enable", isEnable);
		editor.commit();
	}

	public static boolean isAppBoostEnable() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("app_boost_enable", true);
	}

	public static void setTriggerAreaAdjustment(int progress) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putInt("trigger_area_adjustment", progress);
		editor.commit();
	}

	public static void setLong(long time, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		// The value comes first and the key second, the reverse of the usual order; setLongByKey
		// and putLongByKey take the same order.
		editor.putLong(key, time);
		editor.commit();
	}

	public static int getFwPlatformArrow() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getInt("fw_platform_arrow", 0);
	}

	/**
	 * 打开浮窗
	 */
	public static boolean isFloatingWindowEnable() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("floating_window_enable", false);
	}

	public static boolean isFloatingLauncherEnable() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("floating_launcher_enable", false);
	}

	public static boolean isFwSettingIconType() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("fw_setting_icon_type", true);
	}

	public static int getProcessPropo() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getInt("process_propo", 0);
	}

	public static int getQuickCenterSplash() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getInt("quick_center_splash", 0);
	}

	public static void setQuickCenterPosition(int position) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putInt("quick_center_position", position);
		editor.commit();
	}

	public static long getLong2(String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, 0);
	}

	/**
	 * 获取配置值
	 */
	public static boolean getBooleanByKey(String key) {
		// A missing key reads as true. RootUtils relies on this for its once-only flags: each
		// reads true until it is explicitly set to false.
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean(key, true);
	}

	/**
	 * 修改配置值
	 */
	public static void setProcessPropo(String progress) {
		// The value is logged before it is parsed, so input that fails to parse is still logged.
		Logger.warn("============存储=========="+progress);
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		// A string that is not a decimal int (for example "abc", or null) throws
		// NumberFormatException here, before commit, so nothing is stored. "45" stores 45, which
		// getProcessPropo then returns.
		editor.putInt("process_propo", new Integer(progress));
		editor.commit();
	}

	/**
	 * 0 when missing. A key stored as another type throws ClassCastException.
	 */
	public static int getIntByKey(String key){
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void setAppLockFirstSettingPsw(boolean firstSettingPsw) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("app_lock_first_setting_psw", firstSettingPsw);
		editor.commit();
	}

	public static void setBooleanByKey(boolean isChecked, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, isChecked);
		editor.commit();
	}

	public static void setIntByKey(int progress, String update_interval) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		// The parameter named update_interval is the key that is written, not a fixed key;
		// setUpdateInterval is the method that always writes "update_interval".
		editor.putInt(update_interval, progress);
		editor.commit();
	}

    public static void setUpdateInterval(int progress) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putInt("update_interval", progress);
        editor.commit();
    }

	public static void setLongByKey(long time, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putLong(key, time);
		editor.commit();
	}

	public static void putLongByKey(long time, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
		editor.putLong(key, time);
		editor.commit();
	}

	public static boolean isAppLockFirstSettingPsw() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("app_lock_first_setting_psw", true);
	}

    public static void addIntByKey(int value, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_config",Context.MODE_PRIVATE);
        // A missing key counts as 0.
        int orig = sharedPreferences.getInt(key,0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A value of 0 resets the counter to 0 rather than adding nothing. With 5 stored,
        // addIntByKey(3, k) stores 8 and addIntByKey(0, k) stores 0. The sum uses plain int
        // arithmetic and wraps on overflow.
        if (value != 0) {
            editor.putInt(key, orig + value);
        } else {
            editor.putInt(key, value);
        }
        editor.commit();
    }
}
