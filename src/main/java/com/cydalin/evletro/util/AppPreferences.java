package com.cydalin.evletro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.daemon.DaemonLog;

/**
 * Every accessor reopens the private "app_config" preferences file and writes with commit(), which
 * writes synchronously; its boolean result is ignored. All generic helpers below share this one
 * key space, so a key must always be stored with a single type. Reading an int key as a long, or
 * the reverse, throws ClassCastException.
 */
public class AppPreferences {	
	
	/**
	 * Evaluated once, when the class is initialised. GlobalApp.getAppContext() must already return
	 * a context by then, or every method here throws NullPointerException.
	 */
	private static Context context = GlobalApp.getAppContext();	
		
	/**
	 * A boolean default applies only until the key is first written. After that the stored value
	 * wins, even if the default here changes.
	 */
	public static boolean isNeedInsertData() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("is_need_insert_data", true);
	}
	public static void setNeedInsertData(boolean isNeed) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("is_need_insert_data", isNeed); 
		ed.commit();
	}
	
	public static boolean isAdvancedShow() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("is_advanced_show", true);
	}
	public static void setAdvancedShow(boolean isShow) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("is_advanced_show", isShow); 
		ed.commit();
	}
	
	public static boolean isNeedCopyNewData1() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("is_need_copy_new_data_1", true);
	}
	public static void setNeedCopyNewData1(boolean isNeed) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("is_need_copy_new_data_1", isNeed); 
		ed.commit();
	}
	
	
	public static boolean isPhoneBoostEnable() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("phone_boost_enable", true);
	}
	public static void setPhoneBoostEnable(boolean isEnable) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("phone_boost_enable", isEnable); 
		ed.commit();
	}
	
	public static boolean isCheckApkEnable() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("check_apk_enable", false);
	}
	public static void setCheckApkEnable(boolean isEnable) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("check_apk_enable", isEnable); 
		ed.commit();
	}
	
	public static boolean isSelectAllShow() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("is_select_all_show", false);
	}
	public static void setSelectAllShow(boolean isShow) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("is_select_all_show", isShow); 
		ed.commit();
	}
	
	public static boolean isCleanShow() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("is_clean_show", false);
	}
	public static void setCleanShow(boolean isShow) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("is_clean_show", isShow); 
		ed.commit();
	}
	
	
	public static boolean isUnusedApkEnable() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("unused_apk_enable", false);
	}
	public static void setUnusedApkEnable(boolean isEnable) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("unused_apk_enable", isEnable); 
		ed.commit();
	}
	
	public static boolean isAppBoostEnable() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("app_boost_enable", true);
	}
	public static void setAppBoostEnable(boolean isEnable) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("app_boost_enable", isEnable); 
		ed.commit();
	}
	
	public static boolean isFloatingPhotoEnable() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("floating_photo_enable", false);
	}
	public static void setFloatingPhotoEnable(boolean isEnable) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("floating_photo_enable", isEnable); 
		ed.commit();
	}
	
	public static boolean isFloatingWindowEnable() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("floating_window_enable", false);
	}
	public static void setFloatingWindowEnable(boolean isEnable) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("floating_window_enable", isEnable); 
		ed.commit();
	}
	
	public static boolean isFloatingLauncherEnable() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("floating_launcher_enable", false);
	}
	public static void setFloatingLauncherEnable(boolean isEnable) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("floating_launcher_enable", isEnable); 
		ed.commit();
	}

	public static boolean isFwSettingIconType() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("fw_setting_icon_type", true);
	}
	public static void setFwSettingIconType(boolean isEnable) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("fw_setting_icon_type", isEnable); 
		ed.commit();
	}

	public static boolean isFwDefaultIconPosition() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("fw_defaulticon_position", true);
	}
	public static void setFwDefaultIconPosition(boolean isEnable) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("fw_defaulticon_position", isEnable); 
		ed.commit();
	}
	
	/**
	 * An absent key counts as 0, so the first call stores 1.
	 */
	public static void incrementFwPlatformArrow() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		int value = getFwPlatformArrow();
		++value;		
		Editor ed = preferences.edit(); 
		ed.putInt("fw_platform_arrow", value); 
		ed.commit();
	}

	public static int getFwPlatformArrow() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		int value = preferences.getInt("fw_platform_arrow",	0);
		return value;	
	}
	
	
	public static boolean isQuickCenterStatus() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("quick_center_status", true);
	}
	public static void setQuickCenterStatus(boolean isEnable) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("quick_center_status", isEnable); 
		ed.commit();
	}
	
	public static int getQuickCenterPosition() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getInt("quick_center_position", 0);
	}
	public static void setQuickCenterPosition(int y) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putInt("quick_center_position", y); 
		ed.commit();
	}
	
	/**
	 * Returns 30 until a value has been stored.
	 */
	public static int getTriggerAreaAdjustment() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getInt("trigger_area_adjustment", 30);
	}
	public static void setTriggerAreaAdjustment(int adjustment) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putInt("trigger_area_adjustment", adjustment); 
		ed.commit();
	}
	
	public static int getQuickCenterSplash() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getInt("quick_center_splash", 0);
	}
	/**
	 * An absent key counts as 0, so the first call stores 1.
	 */
	public static void incrementQuickCenterSplash() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		int value = getQuickCenterSplash();
		++value;		
		Editor ed = preferences.edit(); 
		ed.putInt("quick_center_splash", value); 
		ed.commit();
	}
	
	
	public static boolean isRemindMemoryEnable() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("remind_memory_enable", true);
	}
	public static void setRemindMemoryEnable(boolean isEnable) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("remind_memory_enable", isEnable); 
		ed.commit();
	}
	
	
	public static boolean isLockAcceleratorEnable() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("lock_accelerator_enable", false);
	}
	public static void setLockAcceleratorEnable(boolean isEnable) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("lock_accelerator_enable", isEnable); 
		ed.commit();
	}

	public static void setGameShow(boolean isShow) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("is_game_show", isShow); 
		ed.commit();
	}
	
	//用户设置的单进程杀进程比例
	public static void setProcessPropo(String pro) {
		// new Integer(pro) parses decimal text. Null or non-numeric input throws
		// NumberFormatException before anything is stored.
		DaemonLog.Logger.verbose("============存储==========" + pro);
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putInt("process_propo", new Integer(pro)); 
		ed.commit();
	}
	
	//用户设置的单进程所占的比例
	public static int getProcessPropo() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		int value = preferences.getInt("process_propo", 0);
		return value;
	}

	/**
	 * Defaults to true, so a flag that was never written counts as set. Callers rely on this for
	 * one-time events: check, report, then setFlag(false, name).
	 */
	public static boolean isFlagSet(String flagName) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean(flagName, true);

	}

	/**
	 * The value comes first and the key second, which is the reverse of the usual order.
	 */
	public static void setFlag(boolean isSet, String flagName) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean(flagName, isSet); 
		ed.commit();

	}
	
	public static long getLongValue(String flagName) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		return preferences.getLong(flagName, 0L);
	}
	
	/**
	 * setLongValue, saveLongValue and putLongValue all overwrite the same long key in the same
	 * way.
	 */
	public static void setLongValue(long value, String flagName) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putLong(flagName, value); 
		ed.commit();
	}
	
	public static int getIntValue(String flagName) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		return preferences.getInt(flagName, 0);
	}
	
	// Adds value to the stored count; a value of 0 resets it
	public static void setIntValue(int value, String flagName) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		int current = preferences.getInt(flagName, 0);
		Editor ed = preferences.edit();
		if(value != 0) {
			ed.putInt(flagName, value+current);
		}
		else {
			ed.putInt(flagName, value);
		}
		ed.commit();
		
	}
	
	/**
	 * Reads the same key and default as getIntValue.
	 */
	public static int getIntCount(String flagName){
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		return preferences.getInt(flagName, 0);
	}

	/**
	 * Overwrites the stored value, unlike setIntValue, which accumulates into the same key space.
	 */
	public static void saveIntValue(int value, String flagName) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putInt(flagName, value); 
		ed.commit();
	}

	public static void saveLongValue(long size, String flagName) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putLong(flagName, size); 
		ed.commit();
	}
	
	/**
	 * Reads the same key and default as getLongValue.
	 */
	public static long getLongCount(String flagName){
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		return preferences.getLong(flagName, 0L);
	}

	public static void putLongValue(long value, String flagName) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putLong(flagName, value); 
		ed.commit();
	}
	/**
	 * The stored key name differs from the method name. Renaming the method is harmless, but
	 * changing the key loses values already saved.
	 */
	public static void setUmengUpdateTipTime(long time) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putLong("record_umeng_update_tip_time", time); 
		ed.commit();
	}
	public static long getUmengUpdateTipTime() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getLong("record_umeng_update_tip_time", 0);
	}
	
	public static void setLastPromotionCheckTime(long time) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putLong("last_time_check_promotion_date", time); 
		ed.commit();
	}
	
	public static long getLastPromotionCheckTime() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		return preferences.getLong("last_time_check_promotion_date", 0);
	}
	
	public static void setAppLockFirstSettingPsw(boolean first) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putBoolean("app_lock_first_setting_psw", first); 
		ed.commit();
	}
	
	public static boolean isAppLockFirstSettingPsw() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getBoolean("app_lock_first_setting_psw", true);
	}
	
	public static void setUpdateInterval(int interval) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		Editor ed = preferences.edit(); 
		ed.putInt("update_interval", interval); 
		ed.commit();
	}
	
	/**
	 * Returns 1 until a value has been stored.
	 */
	public static int getUpdateInterval() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE); 
		return preferences.getInt("update_interval", 1);
	}


	// Counters: adds value to the stored count; 0 resets it (same as setIntValue).
	public static void addIntValue(int value, String flagName) {
		setIntValue(value, flagName);
	}

	// One-time flags under the names the boost and erase screens use (unset reads as true).
	public static boolean getBoolean(String flagName) {
		return isFlagSet(flagName);
	}

	public static void putBoolean(boolean isSet, String flagName) {
		setFlag(isSet, flagName);
	}

	public static boolean getFlag(String flagName) {
		return isFlagSet(flagName);
	}

	// "Select all" state of the similar-photo grid.
	public static boolean isSelectAll() {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		return preferences.getBoolean("select_all", false);
	}

	public static void setSelectAll(boolean isSelectAll) {
		SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		Editor ed = preferences.edit();
		ed.putBoolean("select_all", isSelectAll);
		ed.commit();
	}
}
