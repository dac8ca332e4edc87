/*
 * Turns counts, sizes, durations and names from the app's features into range labels and sends
 * them as analytics events through the tracker returned by GlobalApp.getTracker(). Some values are
 * stored through StatsUtil instead of being sent. Callers get one shared instance from
 * getInstance(). Most report methods map a raw number to a fixed label such as number_7 or
 * count_20, then call sendEvent with a category, a label key, that value and a count of 1.
 * reportAllStatsAsync runs on its own thread: it reads list sizes from the app and file databases
 * and counters from AppConfig, and passes them through the other report methods.
 */
package com.cydalin.evletro;

import android.content.Context;

import com.cydalin.evletro.model.FileEntry;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.database.AppListDatabase;
import com.cydalin.evletro.database.ReceivedFileDatabase;
import com.cydalin.evletro.util.AppConfig;
import com.cydalin.evletro.util.StatsUtil;

import java.util.List;

/**
 * Keeps three switch flags, a report-enabled flag and a timestamp as public fields with plain
 * getters and setters; the report methods only read their arguments, AppConfig and the databases.
 */
public class BoostStatsReporter {
	/**
	 * Holds the shared instance; it stays null until the first getInstance call.
	 */
	public static BoostStatsReporter instance;
	public boolean floatWindowOn;
	public boolean quickCenterOn;
	public boolean shortCutOn;
	public boolean reportEnabled = true;

	public long lastReportTime;

	/**
	 * The static synchronized method locks on the class, so two threads calling it for the first
	 * time at once still create a single instance.
	 */
	public synchronized static BoostStatsReporter getInstance() {
		if (instance == null) {
			instance = new BoostStatsReporter();
		}
		return instance;
	}
	
	/**
	 * For the four *_speed_num keys, the passed v is ignored and replaced by a bucket of n. For
	 * example, n=5 gives number_7, and n=11 gives number_more. Keys are matched with
	 * equalsIgnoreCase, so a null key throws a NullPointerException.
	 */
	public void reportSpeedBucket(String eventId, String key, int n, String v) {
		
		if (key.equalsIgnoreCase("game_speed_num")
				|| key.equalsIgnoreCase("internet_speed_num")
				|| key.equalsIgnoreCase("camera_speed_num")
				|| key.equalsIgnoreCase("media_speed_num")) {
			// An n of zero or less falls through to the final else and clears v, so nothing is
			// sent for an empty list.
			if (n > 0 && n <= 3) {
				v = "number_3";
			} else if (n >= 4 && n <= 7) {
				v = "number_7";
			} else if (n >= 8 && n <= 10) {
				v = "number_10";
			} else if (n > 10) {
				v = "number_more";
			} else {
				v = null;
			}
		} else if (key.equalsIgnoreCase("speed_name")
				|| key.equalsIgnoreCase("internet_name")
				|| key.equalsIgnoreCase("camera_name")
				|| key.equalsIgnoreCase("media_name")) {
			// 名称类事件直接使用传入的值
		} else {
			// Any key outside the eight listed ones clears v, so this method ignores unknown keys
			// instead of sending them.
			v = null;
		}
		
		// For the name keys, v is sent unchanged, so a null name also sends nothing.
		if (v!=null) {
			Counter tracker = GlobalApp.getTracker();
			tracker.sendEvent(eventId, key, v, 1);
		}
	}

	/**
	 * 上报手机状态百分比分段
	 */
	public void reportPhonePercent(String key, String percent) {
		// Buckets a percentage given as text. For example, "65" becomes percent_70 and "12"
		// becomes percent_30. The label is sent under the PhoneStatus category.
		String value = null;
		// A percent that is not a whole number makes the Integer constructor throw
		// NumberFormatException, which is not caught here and reaches the caller.
		int nper = new Integer(percent).intValue();
		
		if (nper < 30) {
			value = "percent_30";
		} else if (nper >= 30 && nper < 50) {
			value = "percent_50";
		} else if (nper >= 50 && nper < 60) {
			value = "percent_60";
		} else if (nper >= 60 && nper < 70) {
			value = "percent_70";
		} else if (nper >= 70 && nper < 80) {
			value = "percent_80";
		} else if (nper >= 80) {
			value = "percent_higher";
		}
		Counter tracker = GlobalApp.getTracker();
		tracker.sendEvent("PhoneStatus", key, value, 1);
	}

	/**
	 * 上报游戏列表添加次数
	 */
	public void reportGameAdd(String ev) {
		// Sends the same string as both label key and value, so each distinct ev is counted as its
		// own label.
		Counter tracker = GlobalApp.getTracker();
		tracker.sendEvent("GameAdd", ev, ev, 1);
	}

    public void reportOneClean(String ev) {
        // The OneClean category is shared with reportOneCleanResult, which sends exactly the same
        // event for the same ev.
        Counter tracker = GlobalApp.getTracker();
        tracker.sendEvent("OneClean", ev, ev, 1);
    }

    public void reportOneCleanResult(String ev) {
        Counter tracker = GlobalApp.getTracker();
        tracker.sendEvent("OneClean", ev, ev, 1);
    }

	public void reportOpenAndClose(String ev) {
		Counter tracker = GlobalApp.getTracker();
		tracker.sendEvent("OpenAndClose", ev, ev, 1);
	}

	public void reportQuickCenterPanel(String ev) {
		// Fixes the category to quick_center and the label key to quick_center_panel; only the
		// value varies.
		this.reportEvent("quick_center", "quick_center_panel", ev);
	}
	
	public void reportQuickCenterSetting(String ev) {
		this.reportEvent("quick_center", "quick_center_setting", ev);
	}
	
	public void reportKeyValue(String mainTag, String ev) {
		// Same shape as reportGameAdd, but the caller chooses the category.
		Counter tracker = GlobalApp.getTracker();
		tracker.sendEvent(mainTag, ev, ev, 1);
	}
	
	public boolean getFloatWindowOn() {
		return floatWindowOn;
	}
	
	public boolean getQuickCenterOn() {
		return quickCenterOn;
	}

	/**
	 * MainSpeedUp 加速次数分段上报
	 */
	public void reportMainSpeedUp() {
		// Reads the stored MainSpeedUp count and buckets it through reportSpeedUpPerson. Any
		// exception from AppConfig is printed and swallowed, so a failed read sends nothing.
		try {
			int pc = AppConfig.getIntByKey("MainSpeedUp");
			reportSpeedUpPerson(pc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The white_app_num event buckets pn, and the white_app_name event sends the name n. Any other
	 * ev is sent with itself as the value, because value starts as ev.
	 */
	public void reportWhiteApp(String ev, int pn, String n) {
		try {
			String value = ev;
			if (ev.equalsIgnoreCase("white_app_num")) {
				// For example, pn=3 gives white_app_num_5 and pn=20 gives white_app_num_more. A pn
				// of zero or less sets value to null, so nothing is sent.
				if (pn > 0 && pn <= 5) {
					value = "white_app_num_5";
				} else if (pn >= 6 && pn < 10){
					value = "white_app_num_10";
				} else if (pn >= 10 && pn <= 15) {
					value = "white_app_num_10";
				} else if (pn > 15) {
					value = "white_app_num_more";
				} else {
					value = null;
				}
			} else if (ev.equalsIgnoreCase("white_app_name")) {
				// A null name leaves value null, and the event is skipped.
				value = n;
			}
			
			if (value!=null) {
				Counter tracker = GlobalApp.getTracker();
				tracker.sendEvent("Setting", ev, value, 1);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 上报事件
	 */
	public void reportEvent(String mainTag, String subTag, String ev) {
		// This is the general three-part sender that the quick-center helpers delegate to.
		Counter tracker = GlobalApp.getTracker();
		tracker.sendEvent(mainTag, subTag, ev, 1);
	}
	
	/**
	 * 悬浮窗开关
	 */
	public void setFloatWindowOn(boolean b){  
		floatWindowOn = b;
	}
	
	public void setQuickCenterOn(boolean b) {
		quickCenterOn = b;
	}
	/**
	 * 快捷方式开关
	 */
	public boolean getShortCutOn() {
		return shortCutOn;
	}
	
	/**
	 * 上报手机清理事件
	 */
	public void reportGameAddPhoneClean(String ev) {
		// Despite the method name, the event goes under the PhoneClean category, with ev as both
		// label and value.
		Counter tracker = GlobalApp.getTracker();
		tracker.sendEvent("PhoneClean", ev, ev, 1);
	}

    /**
     * 快捷方式开关
     */
	public void setShortCutOn(boolean b){
		shortCutOn = b;
	}
	
	/**
	 * 通用上报
	 */
	public void reportPlain(String id, String label, String value) {
		// Sends the given label and value as they are. There is no bucketing and no null check.
		Counter tracker = GlobalApp.getTracker();
		tracker.sendEvent(id, label,value,(long) 1);
	}
	
	public void toggleQuickCenterSetting(Context ctx, String extend) {
		// The two *_person values go through StatsUtil.putIfPending. Every other value, including
		// null, goes through StatsUtil.putValue under the same quick_center / quick_center_setting
		// keys.
		if ("quick_center_setting_on_person".equals(extend) || "quick_center_setting_off_person".equals(extend)) {
			StatsUtil.putIfPending(ctx, "quick_center", "quick_center_setting", extend);
		} else {
			StatsUtil.putValue(ctx, "quick_center", "quick_center_setting", extend);
		}
	}
	
	/**
	 * 上报使用时长
	 */
	public void reportUseDuration(String ev, long time) {
		// Each event name uses its own ranges and unit. An ev that matches none of the branches
		// leaves value null, and that null is still passed to sendEvent under UseDuration.
		String value = null;
		if (ev.equalsIgnoreCase("use_app_duration")) {
			
			// Uses else-if chained ranges. For example, time=75 falls in 60 to 119 and gives
			// duration_120s.
			if (time < 30) {
				value = "duration_30s";
			} else if (time >=30 && time < 60) {
				value = "duration_60s";
			} else if (time >= 60 && time < 120) {
				value = "duration_120s";
			} else if (time >= 120 && time < 180) {
				value = "duration_180s";
			} else if (time >= 180 && time < 300){
				value = "duration_300s";
			} else if (time >= 300){
				value = "duration_longer";
			}
			
		} else if (ev.equalsIgnoreCase("use_app_interval")) {
			
			// These are separate if statements rather than else-if. Because the ranges do not
			// overlap, at most one of them assigns. For example, time=130 gives interval_180m, and
			// any time of 240 or more gives interval_300m.
			if (time < 30) {
				value = "interval_30m";
			} 
			if (time >= 30 && time < 60) {
				value = "interval_60m";
			} 
			if (time >= 60 && time < 120) {
				value = "interval_120m";
			} 
			if (time >= 120 && time < 180){
				value = "interval_180m";
			} 
			if (time >= 180 && time < 240){
				value = "interval_240m";
			} 
			if (time >= 240) {
				value = "interval_300m";
			}
			
		} else if (ev.equalsIgnoreCase("phone_clean_interval")) {
			
			// The thresholds are milliseconds: 12*60*60*1000 = 43,200,000 is 12 hours and
			// 24*60*60*1000 = 86,400,000 is a day. The largest product, 10 days = 864,000,000,
			// still fits in int arithmetic. For example, 108,000,000 ms (30 hours) lies between
			// one and two days and gives interval_2d.
			if (time < (12) * 60 * 60 * 1000) {
				value = "interval_12h";
			} if (time >= (12) * 60 * 60 * 1000 && time < 24 * 60 * 60 * 1000) {
				value = "interval_1d";
			} if (time >= 24 * 60 * 60 * 1000 && time < 2 * 24 * 60 * 60 * 1000) {
				value = "interval_2d";
			} if (time >= 2 * 24 * 60 * 60 * 1000 && time < 3 * 24 * 60 * 60 * 1000) {
				value = "interval_3d";
			} if (time >= 3 * 24 * 60 * 60 * 1000 && time < 4 * 24 * 60 * 60 * 1000) {
				value = "interval_4d";
			} if (time >= 4 * 24 * 60 * 60 * 1000 && time < 5 * 24 * 60 * 60 * 1000) {
				value = "interval_5d";
			} if (time >= 5 * 24 * 60 * 60 * 1000 && time < 6 * 24 * 60 * 60 * 1000) {
				value = "interval_6d";
			} if (time >= 6 * 24 * 60 * 60 * 1000 && time < 7 * 24 * 60 * 60 * 1000) {
				value = "interval_7d";
			} if (time >= 7 * 24 * 60 * 60 * 1000 && time < 10 * 24 * 60 * 60 * 1000) {
				value = "interval_10d";
			} if (time >= 10 * 24 * 60 * 60 * 1000) {
				value = "interval_10d_out";
			}
			
		} else if (ev.equalsIgnoreCase("boost_interval") || ev.equalsIgnoreCase("one_boost_interval")) {
			
			// Shared by the boost_interval and one_boost_interval events. The steps are
			// half-hour-sized up to 300, then wider at 360 and 720. For example, time=100 gives
			// interval_120m.
			if (time < 30) {
				value = "interval_30m";
			} if (time >= 30 && time < 45) {
				value = "interval_45m";
			} if (time >= 45 && time < 60) {
				value = "interval_60m";
			} if (time >= 60 && time < 90) {
				value = "interval_90m";
			} if (time >= 90 && time < 120) {
				value = "interval_120m";
			} if (time >= 120 && time < 150) {
				value = "interval_150m";
			} if (time >= 150 && time < 180) {
				value = "interval_180m";
			} if (time >= 180 && time < 210) {
				value = "interval_210m";
			} if (time >= 210 && time < 240) {
				value = "interval_240m";
			} if (time >= 240 && time < 270) {
				value = "interval_270m";
			} if (time >= 270 && time < 300) {
				value = "interval_300m";
			} if (time >= 300 && time < 360) {
				value = "interval_360m";
			} if (time >= 360 && time < 720) {
				value = "interval_720m";
			} if (time >= 720) {
				value = "interval_720m_out";
			}
			
		} else if (ev.equalsIgnoreCase("erase_interval")) {
			
			// Day thresholds in milliseconds, as in the phone-clean branch. For example, 4 days =
			// 345,600,000 ms falls in the 3-to-5-day range and gives interval_5d.
			if (time < (1) * 24 * 60 * 60 * 1000) {
				value = "interval_1d";
			}  if (time >= (1) * 24 * 60 * 60 * 1000 && time < 3 * 24 * 60 * 60 * 1000) {
				value = "interval_3d";
			} if (time >= 3 * 24 * 60 * 60 * 1000 && time < 5 * 24 * 60 * 60 * 1000) {
				value = "interval_5d";
			} if (time >= 5 * 24 * 60 * 60 * 1000 && time < 7 * 24 * 60 * 60 * 1000) {
				value = "interval_7d";
			} if (time >= 7 * 24 * 60 * 60 * 1000 && time < 10 * 24 * 60 * 60 * 1000) {
				value = "interval_10d";
			} if (time >= 10 * 24 * 60 * 60 * 1000) {
				value = "interval_10d_out";
			}
			
		}
		
		Counter tracker = GlobalApp.getTracker();
		tracker.sendEvent("UseDuration", ev, value, 1);
	}
	
	/**
	 * 上报加速器事件
	 */
	public void reportBooster(String ev) {
		// Sends ev as both label and value under the Booster category.
		Counter tracker = GlobalApp.getTracker();
		tracker.sendEvent("Booster", ev, ev, 1);
	}
	
	public boolean getReportEnabled() {
		return reportEnabled;
	}

	public void reservedHook(boolean b) {
		
	}
	
	/**
	 * Only a count of exactly 1 gives speed_1. For example, pc=4 gives speed_5. A pc of zero or
	 * less leaves value null, and nothing is sent.
	 */
	private void reportSpeedUpPerson(int pc) {
		String value = null;
		if (pc == 1) {
			value = "speed_1";
		} else if (pc > 1 && pc <= 3){
			value = "speed_3";
		} else if (pc > 3 && pc <= 5) {
			value = "speed_5";
		} else if (pc > 5 && pc <= 8) {
			value = "speed_8";
		} else if (pc > 8){
			value = "speed_more";
		}
		if (value != null) {
			Counter tracker = GlobalApp.getTracker();
			tracker.sendEvent("MainSpeedUp", "speed_person", value, 1);
		}
	}
	
	/**
	 * Reads the counter stored under textKey and buckets it into the caller's category and label.
	 * Any read or send exception is printed and swallowed.
	 */
	public void reportSpeedFromText(String mainTag, String tag, String textKey) {
		try {
			int pc = AppConfig.getIntByKey(textKey);
			reportSpeedCount(mainTag, tag, pc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike reportSpeedUpPerson, there is no speed_1 case here, so a pc of 1 or less sends
	 * nothing. For example, pc=7 gives speed_8.
	 */
	private void reportSpeedCount(String mainTag,String tag, int pc) {
		String value = null;
		if (pc > 1 && pc <= 3) {
			value = "speed_3";
		} else if (pc > 3 && pc <= 5) {
			value = "speed_5";
		} else if (pc > 5 && pc <= 8) {
			value = "speed_8";
		} else if (pc > 8){
			value = "speed_more";
		}
		if (value != null) {
			Counter tracker = GlobalApp.getTracker();
			tracker.sendEvent(mainTag, tag, value, 1);
		}
	}
	
	/**
	 * Reads the counter stored under textKey and passes it to reportFloatWindowDaily. Exceptions
	 * are printed and swallowed.
	 */
	public void reportFloatWindowCount(Context ctx, String mainTag, String tag, String textKey) {
		try {
			int pc = AppConfig.getIntByKey(textKey);
			reportFloatWindowDaily(ctx, mainTag, tag, pc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Buckets the daily count into four ranges. For example, pc=4 gives floatwindow_daily_4to5,
	 * and pc=0 gives nothing.
	 */
	private void reportFloatWindowDaily(Context ctx, String mainTag, String tag, int pc) {
		String value = null;
		if (pc >= 1 && pc <= 3) {
			value = "floatwindow_daily_1to3";
		} else if (pc > 3 && pc <= 5) {
			value = "floatwindow_daily_4to5";
		} else if (pc > 5 && pc <= 8) {
			value = "floatwindow_daily_6to8";
		} else if (pc > 8){
			value = "floatwindow_daily_8up";
		}
		if (value != null) {
			// The result is stored through StatsUtil.putValue under the fixed floatwindow /
			// floatwindow_daily_used_count keys rather than sent to the tracker.
			StatsUtil.putValue(ctx, "floatwindow", "floatwindow_daily_used_count", value);
		}
	}

	/**
	 * Sends the raw stored count as text rather than a bucket. The click_speed_num key reads the
	 * MainSpeedUp counter, not a counter of its own name.
	 */
	public void reportAllSpeedUp(String key) {
		try {
			String pc = null;
			if (key.equalsIgnoreCase("click_speed_person")) {
				pc = String.valueOf(AppConfig.getIntByKey("click_speed_person"));
			} else if (key.equalsIgnoreCase("click_speed_num")) {
				pc = String.valueOf(AppConfig.getIntByKey("MainSpeedUp"));
			} else if (key.equalsIgnoreCase("click_game_speed_num")) {
				pc = String.valueOf(AppConfig.getIntByKey("click_game_speed_num"));
			}
			// If key matches none of the three names, pc is still null and Integer.parseInt(null)
			// throws NumberFormatException. That exception is caught below, so nothing is sent. A
			// count of zero is also skipped.
			int count = Integer.parseInt(pc);
			if (count != 0) {
				Counter tracker = GlobalApp.getTracker();
				tracker.sendEvent("AllSpeedUp", key, pc, 1);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * scan_app_num buckets n, for example 12 gives number_15 and 0 gives number_0. scan_app_name
	 * sends v as it is.
	 */
	public void reportAppBoost(String ev, int n, String v) {
		if (ev.equalsIgnoreCase("scan_app_num")) {
			if (n == 0) {
				v = "number_0";
			} else if (n > 0 && n <= 3) {
				v = "number_3";
			} else if (n >= 4 && n <= 7) {
				v = "number_7";
			} else if (n >= 8 && n <= 10) {
				v = "number_10";
			} else if (n >= 11 && n <= 15) {
				v = "number_15";
			} else if (n >= 16 && n <= 20) {
				v = "number_20";
			} else if (n >= 21 && n <= 30) {
				v = "number_30";
			} else if (n > 30) {
				v = "number_more";
			} else {
				v = null;
			}
		} else if (ev.equalsIgnoreCase("scan_app_name")) {
			// 应用名直接使用传入的值
		} else {
			// Every other ev replaces v with ev itself, so the caller's count and v are ignored
			// and the event name becomes the value. reportAllStatsAsync relies on this for
			// click_add_app_num.
			v = ev;
		}
		
		if (v!=null) {
			Counter tracker = GlobalApp.getTracker();
			tracker.sendEvent("APPBoost", ev, v, 1);
		}
	}
	
	/**
	 * Builds the label key quick_center_panel from the category and stores extend through
	 * StatsUtil rather than sending it.
	 */
	public void logQuickCenterPanel(Context ctx, String extend) {
		String mainTag = "quick_center";
		String id = mainTag + "_panel";
		StatsUtil.putValue(ctx, mainTag, id, extend);
	}

	/**
	 * Chooses a bucket table from the id and label pair, matched case-insensitively. The blocks
	 * are separate if statements, but each id and label pair can match only one of them. A pair
	 * outside every table leaves value null, and nothing is sent.
	 */
	public static void reportCountEvent(String id, String label, long n) {
		String value=null;
		
		// apk_num gives count_0 for zero, and a negative n reaches the else, so nothing is sent.
		// For example, n=5 gives count_6.
		if (id.equalsIgnoreCase("AppManager") && label.equalsIgnoreCase("apk_num")) {
			if (n == 0) {
				value = ("count_0");
			} else if (n > 0 && n <= 3) {
				value = ("count_3");
			} else if (n > 3 && n <= 6) {
				value = ("count_6");
			} else if (n > 6 && n <= 10) {
				value = ("count_10");
			} else if (n > 10 && n <= 15) {
				value = ("count_15");
			} else if (n > 15 && n <= 20) {
				value = ("count_20");
			} else if (n > 20) {
				value = ("count_more");
			} else {
				value = null;
			}
		}
		// Here n of 10 or less, including zero, gives count_10. For example, n=45 gives count_50.
		if (id.equalsIgnoreCase("AppManager") && label.equalsIgnoreCase("user_app_count")) {
			if (n <= 10) {
				value = ("count_10");
			} else if (n > 10 && n <= 20) {
				value = ("count_20");
			} else if (n > 20 && n <= 30) {
				value = ("count_30");
			} else if (n > 30 && n <= 50) {
				value = ("count_50");
			} else if (n > 50 && n <= 70) {
				value = ("count_70");
			} else if (n > 70 && n <= 90) {
				value = ("count_90");
			} else if (n > 90) {
				value = ("count_more");
			}
		}
		
		// Two label tables share the AdvancedBoost id. For example, autorun_app_number n=55 gives
		// autorun_app_60, and white_boost_app_number n=5 gives white_app_6.
		if (id.equalsIgnoreCase("AdvancedBoost")) {
			if (label.equalsIgnoreCase("autorun_app_number")) {
				if (n <= 10) {
					value = ("autorun_app_10");
				} else if (n > 10 && n <= 20) {
					value = ("autorun_app_20");
				} else if (n > 20 && n <= 30) {
					value = ("autorun_app_30");
				} else if (n > 30 && n <= 50) {
					value = ("autorun_app_50");
				} else if (n > 50 && n <= 60) {
					value = ("autorun_app_60");
				} else if (n > 60 && n <= 70) {
					value = ("autorun_app_70");
				} else if (n > 70) {
					value = ("autorun_app_70_out");
				}
			} else if (label.equalsIgnoreCase("white_boost_app_number")) {
				if (n <= 3) {
					value = ("white_app_3");
				} else if (n > 3 && n <= 6) {
					value = ("white_app_6");
				} else if (n > 6 && n <= 10) {
					value = ("white_app_10");
				} else if (n > 10) {
					value = ("white_app_10_out");
				}
			}
		}
		// files received
		if (id.equalsIgnoreCase("FileReceived")) {
			// Four labels are tested with separate ifs. Since a label equals at most one of these
			// names, only one table applies.
			if (label.equalsIgnoreCase("file_count")) {
				if (n <= 3) {
					value = "count_3";
				} else if (n > 3 && n <= 6) {
					value = "count_6";
				} else if (n > 6 && n <= 10) {
					value = "count_10";
				} else if (n > 10 && n <= 15) {
					value = "count_15";
				} else if (n > 15 && n <= 20) {
					value = "count_20";
				} else if (n > 20) {
					value = "count_more";
				}
			} if (label.equalsIgnoreCase("delete_file_count")) {
				if (n <= 3) {
					value = "file_count_3";
				} else if (n > 3 && n <= 6) {
					value = "file_count_6";
				} else if (n > 6 && n <= 10) {
					value = "file_count_10";
				} else if (n > 10 && n <= 15) {
					value = "file_count_15";
				} else if (n > 15) {
					value = "file_count_more";
				}
			} if (label.equalsIgnoreCase("file_storage")) {
				// Here n is in megabytes, which reportAllStatsAsync produces by dividing bytes by
				// 1024 twice; 1024 MB is the 1GB edge. For example, n=700 gives storage_1GB.
				if (n <= 100) {
					value = "storage_100MB";
				} else if (n > 100 && n <= 300) {
					value = "storage_300MB";
				} else if (n > 300 && n <= 500) {
					value = "storage_500MB";
				} else if (n > 500 && n <= 1024) {
					value = "storage_1GB";
				} else if (n > 1024 && n <= 2048) {
					value = "storage_2GB";
				} else if (n > 2048 && n <= 3072) {
					value = "storage_3GB";
				} else if (n > 3072 && n <= 5120) {
					value = "storage_5GB";
				} else if (n > 5120) {
					value = "storage_more";
				}
			} if (label.equalsIgnoreCase("file_btn_rate")) {
				if (n <= 1) {
					value = "rate_1";
				} else if (n > 1 && n <= 3) {
					value = "rate_3";
				} else if (n > 3 && n <= 5) {
					value = "rate_5";
				} else if (n > 5) {
					value = "rate_more";
				}
			}
		}
		// Here n is in bytes, for example 300*1024*1024 = 314,572,800. The 1GB bound 1,073,741,824
		// still fits in int, and n is a long, so the comparisons widen.
		if (id.equalsIgnoreCase("DeepClean") && label.equalsIgnoreCase("file_data")) {
			if (n < 300 * 1024 * 1024) {
				value = "file_300M";
			} else if (n >= 300 * 1024 * 1024 && n < 500 * 1024 * 1024) {
				value = "file_500M";
			} else if (n >= 500 * 1024 * 1024 && n < 1 * 1024 * 1024 * 1024) {
				value = "file_1GB";
			} else if (n >= 1 * 1024 * 1024 * 1024 && n < 2L * 1024 * 1024 * 1024) {
				value = "file_2GB";
			} else if (n >= 2L * 1024 * 1024 * 1024 && n < 3L * 1024 * 1024 * 1024) {
				value = "file_3GB";
			} else if (n >= 3L * 1024 * 1024 * 1024 && n < 4L * 1024 * 1024 * 1024) {
				value = "file_4GB";
			} else if (n >= 4L * 1024 * 1024 * 1024 && n < 6L * 1024 * 1024 * 1024) {
				value = "file_6GB";
			} else if (n >= 6L * 1024 * 1024 * 1024 && n < 8L * 1024 * 1024 * 1024) {
				value = "file_8GB";
			} else if (n >= 8L * 1024 * 1024 * 1024 && n < 10L * 1024 * 1024 * 1024) {
				value = "file_10GB";
			} else if (n >= 10L * 1024 * 1024 * 1024) {
				value = "file_above";
			}
		}
		if (id.equalsIgnoreCase("Erase")) {
			// Both Erase tables send nothing for n of zero or less, because their first range
			// starts at exactly 1. For example, video_count n=4 gives count_6, and photo_count
			// n=25 gives count_30.
			if (label.equalsIgnoreCase("video_count")) {
				if (n == 1) {
					value = "count_1";
				} else if (n > 1 && n <= 3) {
					value = "count_3";
				} else if (n > 3 && n <= 6) {
					value = "count_6";
				} else if (n > 6 && n <= 10) {
					value = "count_10";
				} else if (n > 10) {
					value = "count_more";
				}
			} if (label.equalsIgnoreCase("photo_count")) {
				if (n == 1) {
					value = "count_1";
				} else if (n > 1 && n <= 10) {
					value = "count_10";
				} else if (n > 10 && n <= 20) {
					value = "count_20";
				} else if (n > 20 && n <= 30) {
					value = "count_30";
				} else if (n > 30 && n <= 50) {
					value = "count_50";
				} else if (n > 50) {
					value = "count_more";
				}
			}
		}
		// This single send point covers every table. A null value, from no matching table or an
		// out-of-range n, skips the event.
		if (value!=null) {
			Counter tracker = GlobalApp.getTracker();
			tracker.sendEvent(id, label, value, 1);
		}
	}
	
	/**
	 * The key is used as both category and label key. size is used only for CleanPrivacySize, and
	 * n only for the count keys. An unmatched key leaves value null, and that null is still passed
	 * to sendEvent.
	 */
	public void reportCleanCount(String key, long size, int n) {
		String value = null;
		// 隐私数据大小
		if (key.equalsIgnoreCase("CleanPrivacySize")) {
			
			// The thresholds are bytes, for example 5*1024*1024 = 5,242,880. The chained ifs have
			// disjoint ranges. For example, 12,000,000 bytes falls in the 10 to 20 MB range and
			// gives size_20mb.
			if (size < 5 * 1024 * 1024) {
				value = "size_5mb";
			} if (size >= 5 * 1024 * 1024 && size < 10 * 1024 * 1024) {
				value = "size_10mb";
			} if (size >= 10 * 1024 * 1024 && size < 20 * 1024 * 1024) {
				value = "size_20mb";
			} if (size >= 20 * 1024 * 1024 && size < 30 * 1024 * 1024) {
				value = "size_30mb";
			} if (size >= 30 * 1024 * 1024 && size < 50 * 1024 * 1024) {
				value = "size_50mb";
			} if (size >= 50 * 1024 * 1024) {
				value = "size_50mb_above";
			}
			
		} else if (key.equalsIgnoreCase("CleanApkCount")) {
			
			// Zero gives count_0, and 3 or more is split further. For example, n=9 gives count_12.
			if (n == 0) {
				value = "count_0";
			} else if (n >= 3) {
				if (n >= 3 && n < 5) {
					value = "count_5";
				} if (n >= 5 && n < 8) {
					value = "count_8";
				} if (n >= 8 && n < 12) {
					value = "count_12";
				} if (n >= 12 && n < 16) {
					value = "count_16";
				} if (n >= 16 && n < 20) {
					value = "count_20";
				} if (n >= 20) {
					value = "count_20_above";
				}
			} else {
				// Counts of 1 or 2, and any negative count, land here as count_3.
				value = "count_3";
			}
			
		} else if (key.equalsIgnoreCase("CleanHistoryCount")) {
			
			if (n == 0) {
				value = "count_0";
			} else if (n < 3) {
				value = "count_3";
			} else if (n >= 3 && n < 5) {
				value = "count_5";
			} else if (n >= 5 && n < 10) {
				value = "count_10";
			} else if (n >= 10 && n < 15) {
				value = "count_15";
			} else if (n >= 15 && n < 20) {
				value = "count_20";
			} else if (n >= 20 && n < 25) {
				value = "count_25";
			} else if (n >= 25) {
				value = "count_25_above";
			}
			
		} else if (key.equalsIgnoreCase("CleanClipboardCount")) {
			
			// A negative count matches none of these ranges, so value stays null. The same holds
			// for the bookmark table below.
			if (n == 0) {
				value = "count_0";
			} if (n >= 1 && n < 5) {
				value = "count_5";
			} if (n >= 5 && n < 10) {
				value = "count_10";
			} if (n >= 10) {
				value = "count_10_above";
			}
			
		} else if (key.equalsIgnoreCase("CleanBookMarkCount")) {
			
			if (n == 0) {
				value = "count_0";
			} if (n >= 1 && n < 5) {
				value = "count_5";
			} if (n >= 5 && n < 10) {
				value = "count_10";
			} if (n >= 10 && n < 15) {
				value = "count_15";
			} if (n >= 15 && n < 20) {
				value = "count_20";
			} if (n >= 20 && n < 25) {
				value = "count_25";
			} if (n >= 25) {
				value = "count_25_above";
			}
			
		}
		Counter tracker = GlobalApp.getTracker();
		tracker.sendEvent(key, key, value, 1);
	}
	
	/**
	 * Only preloaded_app_num is bucketed. Every other ev is sent with n as given.
	 */
	public void reportAdvancedBoostButton(String ev, String n) {
		
		if (ev.equalsIgnoreCase("preloaded_app_num")) {
			// A non-numeric n throws NumberFormatException here, and the exception is not caught.
			// The Integer is auto-unboxed for the comparisons. For example, "7" gives
			// preloaded_app_num_10, and any value below 3, including negatives, gives
			// preloaded_app_num_3.
			Integer an = new Integer(n);
			if (an < 3) {
				n = "preloaded_app_num_3";
			} else if (an >= 3 && an < 6) {
				n = "preloaded_app_num_6";
			} else if (an >= 6 && an < 10) {
				n = "preloaded_app_num_10";
			} else {
				n = "preloaded_app_num_more";
			}
		}
		
		Counter tracker = GlobalApp.getTracker();
		tracker.sendEvent("AdvancedBoostButton", ev, n, 1);
	}

	public void setReportEnabled(boolean b) {
		reportEnabled = b;
	}

	public long getLastReportTime() {
		return lastReportTime;
	}

	public void setLastReportTime(long time) {
		lastReportTime = time;
	}

	public void reportAllStatsAsync(final Context ctx) {
		// All gathering and sending runs on a new, unmanaged thread, so the caller returns at
		// once. Any exception stops the rest of the sequence and is only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Compares the stored white-list size with the current one. The size event is
					// sent only when it changed, and the stored value is updated first.
					List<RunningProcess> apps = AppListDatabase.getInstance(GlobalApp.getContext()).getAppInfos(AppListDatabase.TYPE_WHITE_LIST);
					if (AppConfig.getIntByKey("white_app_num") != apps.size()){
						AppConfig.setIntByKey(apps.size(),"white_app_num");
						reportWhiteApp("white_app_num",apps.size(),null);
					}
					// Names are sent on every run, whether or not the count changed. The 0 passed
					// as pn has no effect on the white_app_name branch.
					for (RunningProcess app : apps){
						reportWhiteApp("white_app_name", 0, app.getAppName());
					}
					
					List<RunningProcess> gameinfos = AppListDatabase.getInstance(GlobalApp.getContext()).getAppInfos(AppListDatabase.TYPE_GAME);

					// The game count is bucketed under GameSpeed. The same count passed to
					// reportAppBoost is ignored, because click_add_app_num is not scan_app_num, so
					// the event name is sent as the value.
					reportSpeedBucket("GameSpeed", "game_speed_num", gameinfos.size(), null);
					reportAppBoost("click_add_app_num", gameinfos.size(), null);
					for (RunningProcess game : gameinfos) {
						// The number 3333 is not used, because the speed_name branch keeps the
						// passed name as v.
						reportSpeedBucket("GameSpeed", "speed_name", 3333, game.getAppName());
					}

					// Adds the byte lengths of every received file. Dividing by 1024 twice with
					// integer division gives whole megabytes, for example 5,500,000 bytes gives 5.
					List<FileEntry> files = ReceivedFileDatabase.getInstance(GlobalApp.getContext()).getReceivedFiles();
					long fileStorage = 0;
					for (FileEntry f: files) {
						fileStorage += f.getFile().length();
					}
					reportCountEvent("FileReceived", "file_storage", fileStorage/1024/1024);
					// The same megabyte figure is also labelled by StatsUtil.sizeLabel and stored
					// through putValue, in addition to being sent as an event.
					String storageLabel = StatsUtil.sizeLabel("fileStorage", fileStorage/1024/1024);
					StatsUtil.putValue(GlobalApp.getContext(), "FileReceived", "fileStorage", storageLabel);

					// Each of these readers catches its own exceptions, so one failed counter read
					// does not stop the ones after it.
					reportMainSpeedUp();
					reportSpeedFromText("NewFloatWindow", "float_speed_persons", "float_speed_num");
					reportSpeedFromText("ShortCut", "shortCutSpeedPerson", "click_shortcut_num");
					reportFloatWindowCount(ctx, "floatwindow", "floatwindow_daily_used_count", "floatwindow_boost_count");

					reportAllSpeedUp("click_speed_person");
					reportAllSpeedUp("click_speed_num");
					reportAllSpeedUp("click_game_speed_num");

					// These calls come after every report that reads these counters, so the values
					// sent above are the ones read before this point.
					AppConfig.addIntByKey(0, "MainSpeedUp");
					AppConfig.addIntByKey(0, "click_speed_person");
					AppConfig.addIntByKey(0, "click_speed_num");
					AppConfig.addIntByKey(0, "float_speed_num");
					AppConfig.addIntByKey(0, "click_shortcut_num");
					AppConfig.addIntByKey(0, "click_game_speed_num");

					// Sets a stored time key to 0 as the last step, which is reached only if no
					// exception was thrown earlier.
					AppConfig.setLong(0L, "umeng_update_time");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
