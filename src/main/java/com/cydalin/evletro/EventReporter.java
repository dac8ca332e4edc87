/*
 * Turns raw measurements such as counts, durations, byte sizes, battery values and stored
 * preference counters into coarse bucket labels, and sends them as analytics events. Most methods
 * pick a label through an if-else ladder on the input. They then call the tracker from GlobalApp
 * with a category, a type, the label and a count of 1, while a few record through AnalyticsUtil
 * instead. Callers reach the shared object through getInstance, except for the static
 * reportCountEvent. reportStartupStats ties the parts together on a background thread: it reads
 * stored app lists, received files and preference counters, reports each, and then writes back to
 * those counters.
 */
package com.cydalin.evletro;

import android.content.Context;

import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.appdb.ReceivedFileStore;
import com.cydalin.evletro.process.info.FileEntry;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;

import java.util.List;

/**
 * Apart from dayMillis, no field is read by the report methods. Each report works only from its
 * arguments, stored preferences and the lists it queries.
 */
public class EventReporter {

    /**
     * These flags and lastReportTime are only stored and returned by the accessors below. None of
     * the report methods checks them, so events are sent whatever their values.
     */
    public boolean reportEnabled = true;
    public boolean uploadEnabled = true;
    public boolean debugMode;
    public boolean trackingEnabled;
    public boolean crashEnabled;
    public long lastReportTime;

    /**
     * Created lazily by getInstance. Because it is public and not final, code elsewhere can also
     * read or assign it directly.
     */
    public static EventReporter instance;

    // One day in milliseconds.
    private long dayMillis = 86400000L;

    /**
     * Synchronized so that two threads calling it at the same moment cannot each create an object.
     * After the first call it returns the same one.
     */
    public static synchronized EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }

        return instance;
    }

    /**
     * Passes the type as both the second and third argument with a count of 1. Several methods
     * below follow this same pattern under other categories.
     */
    public void reportOpenAndClose(String type){
            GlobalApp.getTracker().sendEvent("OpenAndClose", type, type, 1L);
    }

    public void reportPhoneStatus(String category,String type ) {
        // The type string must hold a whole number. new Integer throws NumberFormatException on
        // null or non-numeric text, and nothing here catches it.
        int powerValue = new Integer(type).intValue();
        String powerLeven = null;
        // Each label names the upper bound of its range, and values below 30, negatives included,
        // fall into percent_30. For example "45" fails the first test, passes 30 <= 45 < 50 and
        // yields percent_50. Every int lands in one branch, so the label is never null.
        if (powerValue < 30) {
            powerLeven = "percent_30";
        } else if (powerValue >= 30 && powerValue < 50) {
            powerLeven = "percent_50";
        } else if (powerValue >= 50 && powerValue < 60) {
            powerLeven = "percent_60";
        } else if (powerValue >= 60 && powerValue < 70) {
            powerLeven = "percent_70";
        } else if (powerValue >= 70 && powerValue < 80) {
            powerLeven = "percent_80";
        } else if (powerValue >= 80) {
            powerLeven = "percent_higher";
        }
        // The category is forwarded as given; only the label is derived from the type.
        GlobalApp.getTracker().sendEvent("PhoneStatus", category, powerLeven, 1L);
    }

    public void reportGameAdd(String type) {
        GlobalApp.getTracker().sendEvent("GameAdd", type, type, 1L);
    }

    /**
     * Handles three kinds of type. Count types have their count bucketed, name types send the
     * caller's action unchanged and ignore the count, and any other type sends nothing.
     */
    public void reportSpeedNumber(String category, String type, int count, String action) {
        int pSize = count;
        String speedLevel = null;
        if (type.equalsIgnoreCase("game_speed_num") || type.equalsIgnoreCase("internet_speed_num") || type.equalsIgnoreCase("camera_speed_num") || type.equalsIgnoreCase("media_speed_num")) {
            // Counts of 0 or below match no branch, so speedLevel stays null and no event goes
            // out. For example 5 lands in 4..7 and yields number_7.
            if (pSize > 0 && pSize <= 3) {
                speedLevel = "number_3";
            } else if (pSize >= 4 && pSize <= 7) {
                speedLevel = "number_7";
            } else if (pSize >= 8 && pSize <= 10) {
                speedLevel = "number_10";
            } else if (pSize > 10) {
                speedLevel = "number_more";
            }
            // The bucket replaces whatever action the caller passed, which is why
            // reportStartupStats can pass null here.
            action = speedLevel;
        } else if (!(type.equalsIgnoreCase("speed_name") || type.equalsIgnoreCase("internet_name") || type.equalsIgnoreCase("camera_name") || type.equalsIgnoreCase("media_name"))) {
            // name events keep the given action, all other types are not reported
            action = null;
        }
        if (action != null) {
            GlobalApp.getTracker().sendEvent(category, type, action, 1L);
        }
    }

    /**
     * The unit of duration depends on the branch. phone_clean_interval and erase_interval compare
     * against multiples of dayMillis, while the other branches compare against small plain
     * numbers.
     */
    public void reportUseDuration(String type, long duration) {
        String useDuration = null;
        // For example 45 fails the first test, matches 30 <= 45 < 60 and gives duration_60s.
        if (type.equalsIgnoreCase("use_app_duration")) {
            if (duration < 30) {
                useDuration = "duration_30s";
            } else if (duration >= 30 && duration < 60) {
                useDuration = "duration_60s";
            } else if (duration >= 60 && duration < 120) {
                useDuration = "duration_120s";
            } else if (duration >= 120 && duration < 180) {
                useDuration = "duration_180s";
            } else if (duration >= 180 && duration < 300) {
                useDuration = "duration_300s";
            } else if (duration >= 300) {
                useDuration = "duration_longer";
            }
        } else if (type.equalsIgnoreCase("use_app_interval")) {
            // Values of 240 and above share interval_300m, which is also the label the 270 to 300
            // range gets under boost_interval.
            if (duration < 30) {
                useDuration = "interval_30m";
            } else if (duration >= 30 && duration < 60) {
                useDuration = "interval_60m";
            } else if (duration >= 60 && duration < 120) {
                useDuration = "interval_120m";
            } else if (duration >= 120 && duration < 180) {
                useDuration = "interval_180m";
            } else if (duration >= 180 && duration < 240) {
                useDuration = "interval_240m";
            } else if (duration >= 240) {
                useDuration = "interval_300m";
            }
        } else if (type.equalsIgnoreCase("phone_clean_interval")) {
            // dayMillis * 0.5d makes this comparison a double one against 43200000. A duration of
            // 30 hours, 108000000, fails the first two tests, passes dayMillis and stays below
            // 172800000, so it yields interval_2d.
            if (duration < dayMillis * 0.5d) {
                useDuration = "interval_12h";
            } else if (duration >= dayMillis * 0.5d && duration < dayMillis) {
                useDuration = "interval_1d";
            } else if (duration >= dayMillis && duration < dayMillis * 2) {
                useDuration = "interval_2d";
            }else if(duration >= dayMillis * 2 && duration < dayMillis * 3) {
                useDuration = "interval_3d";
            }else if(duration >= dayMillis * 3 && duration < dayMillis * 4) {
                useDuration = "interval_4d";
            } else if (duration >= dayMillis * 4 && duration < dayMillis * 5) {
                useDuration = "interval_5d";
            } else if (duration >= dayMillis * 5 && duration < dayMillis * 6) {
                useDuration = "interval_6d";
            } else if (duration >= dayMillis * 6 && duration < dayMillis * 7) {
                useDuration = "interval_7d";
            } else if (duration >= dayMillis * 7 && duration < dayMillis * 10) {
                useDuration = "interval_10d";
            } else if (duration >= dayMillis * 10) {
                useDuration = "interval_10d_out";
            }
        } else if (type.equalsIgnoreCase("boost_interval") || type.equalsIgnoreCase("one_boost_interval")) {
            if (duration < 30) {
                useDuration = "interval_30m";
            } else if (duration >= 30 && duration < 45) {
                useDuration = "interval_45m";
            } else if (duration >= 45 && duration < 60) {
                useDuration = "interval_60m";
            } else if (duration >= 60 && duration < 90) {
                useDuration = "interval_90m";
            } else if (duration >= 90 && duration < 120) {
                useDuration = "interval_120m";
            } else if (duration >= 120 && duration < 150) {
                useDuration = "interval_150m";
            } else if (duration >= 150 && duration < 180) {
                useDuration = "interval_180m";
            } else if (duration >= 180 && duration < 210) {
                useDuration = "interval_210m";
            } else if (duration >= 210 && duration < 240) {
                useDuration = "interval_240m";
            } else if (duration >= 240 && duration < 270) {
                useDuration = "interval_270m";
            } else if (duration >= 270 && duration < 300) {
                useDuration = "interval_300m";
            } else if (duration >= 300 && duration < 360) {
                useDuration = "interval_360m";
            } else if (duration >= 360 && duration < 720) {
                useDuration = "interval_720m";
            } else if (duration >= 720) {
                useDuration = "interval_720m_out";
            }
        } else if (type.equalsIgnoreCase("erase_interval")) {
            // Two days, 172800000, is at least dayMillis and below three days, so it yields
            // interval_3d.
            if (duration < dayMillis) {
                useDuration = "interval_1d";
            } else if (duration >= dayMillis && duration < dayMillis * 3) {
                useDuration = "interval_3d";
            } else if (duration >= dayMillis * 3 && duration < dayMillis * 5) {
                useDuration = "interval_5d";
            } else if (duration >= dayMillis * 5 && duration < dayMillis * 7) {
                useDuration = "interval_7d";
            } else if (duration >= dayMillis * 7 && duration < dayMillis * 10) {
                useDuration = "interval_10d";
            } else if (duration >= dayMillis * 10) {
                useDuration = "interval_10d_out";
            }
        }
        // An unknown type leaves useDuration null. Unlike most methods here, this one still sends
        // the event with that null label.
        GlobalApp.getTracker().sendEvent("UseDuration", type, useDuration, 1L);
    }

    public void reportMainSpeedUp() {
        // The whole read and report is wrapped, so a failure while reading the preference only
        // prints a stack trace.
        try {
            reportSpeedPersonCount(AppPreferences.getIntValue("MainSpeedUp"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportSpeedPersonCount(int count) {
        int cleanCount = count;
        String cleaned = null;
        // Only a count of exactly 1 gives speed_1, and 0 or negatives send nothing. For example 4
        // lies in 4..5 and gives speed_5.
        if (cleanCount == 1) {
            cleaned = "speed_1";
        } else if (cleanCount > 1 && cleanCount <= 3) {
            cleaned = "speed_3";
        } else if (cleanCount > 3 && cleanCount <= 5) {
            cleaned = "speed_5";
        } else if (cleanCount > 5 && cleanCount <= 8) {
            cleaned = "speed_8";
        } else if (cleanCount > 8) {
            cleaned = "speed_more";
        }
        if (cleaned != null) {
            GlobalApp.getTracker().sendEvent("MainSpeedUp", "speed_person", cleaned, 1L);
        }
    }

    public void reportSpeedFromPref(String category, String type, String action) {
        try {
            // The action names the preference key whose stored integer becomes the count. Category
            // and type pass straight through to the event.
            reportSpeedCount(category, type, AppPreferences.getIntValue(action));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportSpeedCount(String category, String type, int count) {
        int cleanCount = count;
        String cleaned = null;
        // Unlike reportSpeedPersonCount there is no speed_1 bucket, so a count of 1 or less sends
        // nothing. For example 6 gives speed_8.
        if (cleanCount > 1 && cleanCount <= 3) {
            cleaned = "speed_3";
        } else if (cleanCount > 3 && cleanCount <= 5) {
            cleaned = "speed_5";
        } else if (cleanCount > 5 && cleanCount <= 8) {
            cleaned = "speed_8";
        } else if (cleanCount > 8) {
            cleaned = "speed_more";
        }
        if (cleaned != null) {
            GlobalApp.getTracker().sendEvent(category, type, cleaned, 1L);
        }
    }

    public void reportFloatWindowFromPref(Context context, String category, String type, String action) {
        try {
            // The count comes from the preference key named by action. Category and type are
            // forwarded but not used by reportFloatWindowDaily.
            reportFloatWindowDaily(context, category, type, AppPreferences.getIntValue(action));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The category and type parameters are not used. The event is always recorded through
     * AnalyticsUtil under fixed floatwindow names rather than through the tracker. Counts below 1
     * record nothing, and 7 gives floatwindow_daily_6to8.
     */
    private void reportFloatWindowDaily(Context context, String category, String type, int count) {
        int cleanCount = count;
        String cleaned = null;
        // Unlike the speed ladders, a count of 1 is already inside the first bucket.
        if (cleanCount >= 1 && cleanCount <= 3) {
            cleaned = "floatwindow_daily_1to3";
        } else if (cleanCount > 3 && cleanCount <= 5) {
            cleaned = "floatwindow_daily_4to5";
        } else if (cleanCount > 5 && cleanCount <= 8) {
            cleaned = "floatwindow_daily_6to8";
        } else if (cleanCount > 8) {
            cleaned = "floatwindow_daily_8up";
        }
        if (cleaned != null) {
            AnalyticsUtil.recordEvent(context, "floatwindow", "floatwindow_daily_used_count", cleaned);
        }
    }

    public void reportClickSpeed(String type) {
        try {
            String value = null;
            // Each known type reads one stored counter. click_speed_num reads the MainSpeedUp key
            // rather than a key of its own name.
            if (type.equalsIgnoreCase("click_speed_person")) {
                value = String.valueOf(AppPreferences.getIntValue("click_speed_person"));
            } else if (type.equalsIgnoreCase("click_speed_num")) {
                value = String.valueOf(AppPreferences.getIntValue("MainSpeedUp"));
            } else if (type.equalsIgnoreCase("click_game_speed_num")) {
                value = String.valueOf(AppPreferences.getIntValue("click_game_speed_num"));
            }
            // A zero counter sends nothing. For an unknown type, value stays null and
            // Integer.parseInt(null) throws NumberFormatException, which the catch below swallows,
            // so nothing is sent either.
            if (Integer.parseInt(value) != 0) {
                GlobalApp.getTracker().sendEvent("AllSpeedUp", type, value, 1L);
            }
        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught here; any other exception from AppPreferences
            // propagates to the caller.
            e.printStackTrace();
        }
    }

    public void reportWhiteApp(String category, int count, String action) {
        try {
            // The event always uses the Setting category with the given category as type. The
            // label is a bucket for white_app_num, the action for white_app_name, and the category
            // itself otherwise.
            String type = category;
            String value = null;
            if (category.equalsIgnoreCase("white_app_num")) {
                // Counts of 6 to 9 and 10 to 15 both map to white_app_num_10. A count of 0 or less
                // leaves value null, so type becomes null and nothing is sent.
                if (count > 0 && count <= 5) {
                    value = "white_app_num_5";
                } else if (count >= 6 && count < 10) {
                    value = "white_app_num_10";
                } else if (count >= 10 && count <= 15) {
                    value = "white_app_num_10";
                } else if (count > 15) {
                    value = "white_app_num_more";
                }
                type = value;
            } else if (category.equalsIgnoreCase("white_app_name")) {
                // If the action is null, type becomes null and no event is sent.
                type = action;
            }
            if (type != null) {
                GlobalApp.getTracker().sendEvent("Setting", category, type, 1L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportEvent(String category, String type, String value) {
        GlobalApp.getTracker().sendEvent(category, type, value, 1L);
    }

    public void reportScanApp(String category, int count, String action) {
        // Events use the APPBoost category with the category as type. For scan_app_num the count
        // picks the label: 12 gives number_15, 0 gives number_0, and a negative count leaves it
        // null so nothing is sent.
        int pSize = count;
        String pSizeLevel = null;
        if (category.equalsIgnoreCase("scan_app_num")) {
            if (pSize == 0) {
                pSizeLevel = "number_0";
            } else if (pSize > 0 && pSize <= 3) {
                pSizeLevel = "number_3";
            } else if (pSize >= 4 && pSize <= 7) {
                pSizeLevel = "number_7";
            } else if (pSize >= 8 && pSize <= 10) {
                pSizeLevel = "number_10";
            } else if (pSize >= 11 && pSize <= 15) {
                pSizeLevel = "number_15";
            } else if (pSize >= 16 && pSize <= 20) {
                pSizeLevel = "number_20";
            } else if (pSize >= 21 && pSize <= 30) {
                pSizeLevel = "number_30";
            } else if (pSize > 30) {
                pSizeLevel = "number_more";
            }
            action = pSizeLevel;
        } else if (!category.equalsIgnoreCase("scan_app_name")) {
            // Any other category replaces the action with the category name. reportStartupStats'
            // call with click_add_app_num and null therefore sends click_add_app_num as both type
            // and label.
            action = category;
        }
        // For scan_app_name the caller's action is sent unchanged, or nothing if it is null.
        if (action != null) {
            GlobalApp.getTracker().sendEvent("APPBoost", category, action, 1L);
        }
    }

    /**
     * Tracks a phone clean event.
     */
    public void reportPhoneClean(String type) {
        GlobalApp.getTracker().sendEvent("PhoneClean", type, type, 1L);
    }

    public void reportOneClean(String type) {
            GlobalApp.getTracker().sendEvent("OneClean", type, type, 1L);
    }

    public void reportSameValueEvent(String category, String type) {
        // General form of reportPhoneClean and reportOneClean, with the category supplied by the
        // caller.
        GlobalApp.getTracker().sendEvent(category, type, type, 1L);
    }

    public void reportRawEvent(String category, String type, String value) {
        GlobalApp.getTracker().sendEvent(category, type, value, 1L);
    }

    public void reportQuickCenterSetting(String action) {
        // Both quick center report methods send through the tracker. The save methods below record
        // the same names through AnalyticsUtil instead.
        reportRawEvent("quick_center", "quick_center_setting", action);
    }

    public void reportQuickCenterPanel(String value) {
        reportRawEvent("quick_center", "quick_center_panel", value);
    }

    public void saveQuickCenterSetting(Context context, String action) {
        // The two person actions go through recordEventOnce and every other action through
        // recordEvent. equals is case-sensitive, so callers must pass these exact strings. Calling
        // equals on the literal means a null action raises no error here and falls to recordEvent.
        if ("quick_center_setting_on_person".equals(action) || "quick_center_setting_off_person".equals(action)) {
            AnalyticsUtil.recordEventOnce(context, "quick_center", "quick_center_setting", action);
        } else {
            AnalyticsUtil.recordEvent(context, "quick_center", "quick_center_setting", action);
        }
    }

    public void saveQuickCenterPanel(Context context, String value) {
        AnalyticsUtil.recordEvent(context, "quick_center", "quick_center_panel", value);
    }

    /**
     * Static, so it can be called without the instance. Each category and type pair has its own
     * ladder in a separate if block. Pairs not listed leave cleaned null and send nothing.
     */
    public static void reportCountEvent(String category, String type, long count) {
        String cleaned = null;
        if (category.equalsIgnoreCase("AppManager") && type.equalsIgnoreCase("apk_num")) {
            // For apk_num, 0 has its own bucket, negatives match nothing and 5 gives count_6.
            if (count == 0) {
                cleaned = "count_0";
            } else if (count > 0 && count <= 3) {
                cleaned = "count_3";
            } else if (count > 3 && count <= 6) {
                cleaned = "count_6";
            } else if (count > 6 && count <= 10) {
                cleaned = "count_10";
            } else if (count > 10 && count <= 15) {
                cleaned = "count_15";
            } else if (count > 15 && count <= 20) {
                cleaned = "count_20";
            } else if (count > 20) {
                cleaned = "count_more";
            }
        }
        if (category.equalsIgnoreCase("AppManager") && type.equalsIgnoreCase("user_app_count")) {
            // Here and in most later ladders the first test has no lower bound, so 0 and negatives
            // fall into the lowest bucket.
            if (count <= 10) {
                cleaned = "count_10";
            } else if (count > 10 && count <= 20) {
                cleaned = "count_20";
            } else if (count > 20 && count <= 30) {
                cleaned = "count_30";
            } else if (count > 30 && count <= 50) {
                cleaned = "count_50";
            } else if (count > 50 && count <= 70) {
                cleaned = "count_70";
            } else if (count > 70 && count <= 90) {
                cleaned = "count_90";
            } else if (count > 90) {
                cleaned = "count_more";
            }
        }
        if (category.equalsIgnoreCase("AdvancedBoost")) {
            if (type.equalsIgnoreCase("autorun_app_number")) {
                if (count <= 10) {
                    cleaned = "autorun_app_10";
                } else if (count > 10 && count <= 20) {
                    cleaned = "autorun_app_20";
                } else if (count > 20 && count <= 30) {
                    cleaned = "autorun_app_30";
                } else if (count > 30 && count <= 50) {
                    cleaned = "autorun_app_50";
                } else if (count > 50 && count <= 60) {
                    cleaned = "autorun_app_60";
                } else if (count > 60 && count <= 70) {
                    cleaned = "autorun_app_70";
                } else if (count > 70) {
                    cleaned = "autorun_app_70_out";
                }
            } else if (type.equalsIgnoreCase("white_boost_app_number")) {
                if (count <= 3) {
                    cleaned = "white_app_3";
                } else if (count > 3 && count <= 6) {
                    cleaned = "white_app_6";
                } else if (count > 6 && count <= 10) {
                    cleaned = "white_app_10";
                } else if (count > 10) {
                    cleaned = "white_app_10_out";
                }
            }
        }
        if (category.equalsIgnoreCase("FileReceived")) {
            if (type.equalsIgnoreCase("file_count")) {
                if (count <= 3) {
                    cleaned = "count_3";
                } else if (count > 3 && count <= 6) {
                    cleaned = "count_6";
                } else if (count > 6 && count <= 10) {
                    cleaned = "count_10";
                } else if (count > 10 && count <= 15) {
                    cleaned = "count_15";
                } else if (count > 15 && count <= 20) {
                    cleaned = "count_20";
                } else if (count > 20) {
                    cleaned = "count_more";
                }
            }
            if (type.equalsIgnoreCase("delete_file_count")) {
                if (count <= 3) {
                    cleaned = "file_count_3";
                } else if (count > 3 && count <= 6) {
                    cleaned = "file_count_6";
                } else if (count > 6 && count <= 10) {
                    cleaned = "file_count_10";
                } else if (count > 10 && count <= 15) {
                    cleaned = "file_count_15";
                } else if (count > 15) {
                    cleaned = "file_count_more";
                }
            }
            if (type.equalsIgnoreCase("file_storage")) {
                // file_storage expects whole megabytes, since reportStartupStats passes total
                // bytes divided by 1024 twice. For example 700 lies in 500..1024 and gives
                // storage_1GB.
                if (count <= 100) {
                    cleaned = "storage_100MB";
                } else if (count > 100 && count <= 300) {
                    cleaned = "storage_300MB";
                } else if (count > 300 && count <= 500) {
                    cleaned = "storage_500MB";
                } else if (count > 500 && count <= 1024) {
                    cleaned = "storage_1GB";
                } else if (count > 1024 && count <= 2048) {
                    cleaned = "storage_2GB";
                } else if (count > 2048 && count <= 3072) {
                    cleaned = "storage_3GB";
                } else if (count > 3072 && count <= 5120) {
                    cleaned = "storage_5GB";
                } else if (count > 5120) {
                    cleaned = "storage_more";
                }
            }
            if (type.equalsIgnoreCase("file_btn_rate")) {
                // For file_btn_rate, 1 or less gives rate_1 and 4 gives rate_5.
                if (count <= 1) {
                    cleaned = "rate_1";
                } else if (count > 1 && count <= 3) {
                    cleaned = "rate_3";
                } else if (count > 3 && count <= 5) {
                    cleaned = "rate_5";
                } else if (count > 5) {
                    cleaned = "rate_more";
                }
            }
        }
        if (category.equalsIgnoreCase("DeepClean") && type.equalsIgnoreCase("file_data")) {
            // file_data expects bytes. The first bounds are int products, 314572800 and
            // 1073741824, which fit in an int. From two gibibytes on, the 2L factor keeps the
            // products in long. For example 400 * 1024 * 1024 bytes gives file_500M.
            if (count < 300 * 1024 * 1024) {
                cleaned = "file_300M";
            } else if (count >= 300 * 1024 * 1024 && count < 500 * 1024 * 1024) {
                cleaned = "file_500M";
            } else if (count >= 500 * 1024 * 1024 && count < 1024 * 1024 * 1024) {
                cleaned = "file_1GB";
            } else if (count >= 1024 * 1024 * 1024 && count < 2L * 1024 * 1024 * 1024) {
                cleaned = "file_2GB";
            } else if (count >= 2L * 1024 * 1024 * 1024 && count < 3L * 1024 * 1024 * 1024) {
                cleaned = "file_3GB";
            } else if (count >= 3L * 1024 * 1024 * 1024 && count < 4L * 1024 * 1024 * 1024) {
                cleaned = "file_4GB";
            } else if (count >= 4L * 1024 * 1024 * 1024 && count < 6L * 1024 * 1024 * 1024) {
                cleaned = "file_6GB";
            } else if (count >= 6L * 1024 * 1024 * 1024 && count < 8L * 1024 * 1024 * 1024) {
                cleaned = "file_8GB";
            } else if (count >= 8L * 1024 * 1024 * 1024 && count < 10L * 1024 * 1024 * 1024) {
                cleaned = "file_10GB";
            } else if (count >= 10L * 1024 * 1024 * 1024) {
                cleaned = "file_above";
            }
        }
        if (category.equalsIgnoreCase("Erase")) {
            if (type.equalsIgnoreCase("video_count")) {
                // Erase counts of 0 or below match no branch and send nothing. For example a video
                // count of 5 gives count_6.
                if (count == 1) {
                    cleaned = "count_1";
                } else if (count > 1 && count <= 3) {
                    cleaned = "count_3";
                } else if (count > 3 && count <= 6) {
                    cleaned = "count_6";
                } else if (count > 6 && count <= 10) {
                    cleaned = "count_10";
                } else if (count > 10) {
                    cleaned = "count_more";
                }
            } else if (type.equalsIgnoreCase("photo_count")) {
                if (count == 1) {
                    cleaned = "count_1";
                } else if (count > 1 && count <= 10) {
                    cleaned = "count_10";
                } else if (count > 10 && count <= 20) {
                    cleaned = "count_20";
                } else if (count > 20 && count <= 30) {
                    cleaned = "count_30";
                } else if (count > 30 && count <= 50) {
                    cleaned = "count_50";
                } else if (count > 50) {
                    cleaned = "count_more";
                }
            }
        }
        if (cleaned != null) {
            GlobalApp.getTracker().sendEvent(category, type, cleaned, 1L);
        }
    }

    public void reportOneCleanAction(String action){
            // Same call as reportOneClean; trackStopEvent below reaches it under another name.
            GlobalApp.getTracker().sendEvent("OneClean", action, action, 1L);
    }

    /**
     * Tracking Phone Boosting Function.
     */
    public void reportBooster(String action) {
            GlobalApp.getTracker().sendEvent("Booster", action, action, 1L);
    }
    /**
     * Only size is used for CleanPrivacySize, and only count for the other categories. The
     * category is sent as both the first and second argument.
     */
    public void reportCleanCount(String category, long size, int count) {
            String cleaned = null;
            if (category.equalsIgnoreCase("CleanPrivacySize")) {
                // The MB bounds are int constants widened to long for the comparison. For example
                // 12 * 1024 * 1024 bytes gives size_20mb.
                if (size < 5 * 1024 * 1024) {
                    cleaned = "size_5mb";
                } else if (size >= 5 * 1024 * 1024 && size < 10 * 1024 * 1024) {
                    cleaned = "size_10mb";
                } else if (size >= 10 * 1024 * 1024 && size < 20 * 1024 * 1024) {
                    cleaned = "size_20mb";
                } else if (size >= 20 * 1024 * 1024 && size < 30 * 1024 * 1024) {
                    cleaned = "size_30mb";
                } else if (size >= 30 * 1024 * 1024 && size < 50 * 1024 * 1024) {
                    cleaned = "size_50mb";
                } else if (size >= 50 * 1024 * 1024) {
                    cleaned = "size_50mb_above";
                }

            } else if (category.equalsIgnoreCase("CleanApkCount")) {
                if (count == 0) {
                    cleaned = "count_0";
                } else if (count < 3) {
                    cleaned = "count_3";
                } else if (count >= 3 && count < 5) {
                    cleaned = "count_5";
                } else if (count >= 5 && count < 8) {
                    cleaned = "count_8";
                } else if (count >= 8 && count < 12) {
                    cleaned = "count_12";
                } else if (count >= 12 && count < 16) {
                    cleaned = "count_16";
                } else if (count >= 16 && count < 20) {
                    cleaned = "count_20";
                } else if (count >= 20) {
                    cleaned = "count_20_above";
                }
            } else if (category.equalsIgnoreCase("CleanHistoryCount")) {
                if (count == 0) {
                    cleaned = "count_0";
                } else if (count < 3) {
                    cleaned = "count_3";
                } else if (count >= 3 && count < 5) {
                    cleaned = "count_5";
                } else if (count >= 5 && count < 10) {
                    cleaned = "count_10";
                } else if (count >= 10 && count < 15) {
                    cleaned = "count_15";
                } else if (count >= 15 && count < 20) {
                    cleaned = "count_20";
                } else if (count >= 20 && count < 25) {
                    cleaned = "count_25";
                } else if (count >= 25) {
                    cleaned = "count_25_above";
                }
            } else if (category.equalsIgnoreCase("CleanClipboardCount")) {
                if (count == 0) {
                    cleaned = "count_0";
                } else if (count >= 1 && count < 5) {
                    cleaned = "count_5";
                } else if (count >= 5 && count < 10) {
                    cleaned = "count_10";
                } else if (count >= 10) {
                    cleaned = "count_10_above";
                }
            } else if (category.equalsIgnoreCase("CleanBookMarkCount")) {
                if (count == 0) {
                    cleaned = "count_0";
                } else if (count >= 1 && count < 5) {
                    cleaned = "count_5";
                } else if (count >= 5 && count < 10) {
                    cleaned = "count_10";
                } else if (count >= 10 && count < 15) {
                    cleaned = "count_15";
                } else if (count >= 15 && count < 20) {
                    cleaned = "count_20";
                } else if (count >= 20 && count < 25) {
                    cleaned = "count_25";
                } else if (count >= 25) {
                    cleaned = "count_25_above";
                }
            }
            // An unmatched category leaves cleaned null, and the event is still sent with that
            // null label.
            GlobalApp.getTracker().sendEvent(category, category, cleaned, 1L);
    }

    public void reportPreloadedApp(String category, String action) {
            String type = category;
            if (category.equalsIgnoreCase("preloaded_app_num")) {
                // For preloaded_app_num the action must hold a whole number. new Integer throws
                // NumberFormatException otherwise, and nothing here catches it.
                Integer pSize = new Integer(action);
                // pSize is unboxed for each comparison. For example 7 gives preloaded_app_num_10,
                // and anything from 10 up gives preloaded_app_num_more.
                if (pSize < 3) {
                    type = "preloaded_app_num_3";
                } else if (pSize >= 3 && pSize < 6) {
                    type = "preloaded_app_num_6";
                } else if (pSize >= 6 && pSize < 10) {
                    type = "preloaded_app_num_10";
                } else {
                    type = "preloaded_app_num_more";
                }
                // The bucket replaces the action. Other categories send their action unchanged
                // under AdvancedBoostButton.
                action = type;
            }
            GlobalApp.getTracker().sendEvent("AdvancedBoostButton", category, action, 1L);
    }

    public void reportStartupStats(final Context context) {
        // Each call starts a new thread, so the caller returns at once and two close calls run
        // independently. The context is used only for the float window report; the lists are read
        // with GlobalApp's application context.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A single try covers every step. An exception in any step skips all the steps
                // after it, including the preference writes at the end.
                try {
                    long pSize = 0;
                    List<ProcessInfo> whiteList = AppListDao.getInstance(GlobalApp.getAppContext()).getApps(AppListDao.TYPE_WHITE_LIST);
                    // The count event goes out only when the whitelist size differs from the
                    // stored one, and the new size is stored first. A later run with the same size
                    // stays silent, while names are reported on every run.
                    if (AppPreferences.getIntCount("white_app_num") != whiteList.size()) {
                        AppPreferences.setIntValue(whiteList.size(), "white_app_num");
                        reportWhiteApp("white_app_num", whiteList.size(), null);
                    }
                    for (ProcessInfo processInfo : whiteList) {
                        reportWhiteApp("white_app_name", 0, processInfo.getName());
                    }

                    List<ProcessInfo> gameList = AppListDao.getInstance(GlobalApp.getAppContext()).getApps(AppListDao.TYPE_GAME);
                    // game_speed_num buckets the list size, so an empty list sends nothing for it.
                    reportSpeedNumber("GameSpeed", "game_speed_num", gameList.size(), null);
                    reportScanApp("click_add_app_num", gameList.size(), null);
                    for (ProcessInfo gameItem : gameList) {
                        // 3333 is ignored for name types, which send the app name as the label.
                        reportSpeedNumber("GameSpeed", "speed_name", 3333, gameItem.getName());
                    }

                    List<FileEntry> fileInfoList = ReceivedFileStore.getInstance(GlobalApp.getAppContext()).getReceivedFiles();
                    for (FileEntry fileInfo : fileInfoList) {
                        // Sums file lengths in bytes; File.length returns 0 for a file that does
                        // not exist.
                        pSize += fileInfo.getFile().length();
                    }
                    // Integer division floors to whole megabytes. A total of 1.5 MB becomes 1 and
                    // reports storage_100MB.
                    reportCountEvent("FileReceived", "file_storage", pSize / 1024 / 1024);
                    // The same megabyte figure is also labelled by AnalyticsUtil and recorded
                    // under fileStorage.
                    String str = AnalyticsUtil.getBucketLabel("fileStorage", (pSize) / 1024 / 1024);
                    AnalyticsUtil.recordEvent(GlobalApp.getAppContext(), "FileReceived", "fileStorage", str);

                    // These reads of the stored counters must come before the writes below that
                    // touch the same keys.
                    reportMainSpeedUp();
                    reportSpeedFromPref("NewFloatWindow", "float_speed_persons", "float_speed_num");
                    reportSpeedFromPref("ShortCut", "shortCutSpeedPerson", "click_shortcut_num");
                    reportFloatWindowFromPref(context, "floatwindow", "floatwindow_daily_used_count", "floatwindow_boost_count");
                    reportClickSpeed("click_speed_person");
                    reportClickSpeed("click_speed_num");
                    reportClickSpeed("click_game_speed_num");

                    // Each call passes 0 with one counter key, including click_speed_num, which
                    // the reads above never used. The last call stores 0 under an update time key.
                    AppPreferences.addIntValue(0, "MainSpeedUp");
                    AppPreferences.addIntValue(0, "click_speed_person");
                    AppPreferences.addIntValue(0, "click_speed_num");
                    AppPreferences.addIntValue(0, "float_speed_num");
                    AppPreferences.addIntValue(0, "click_shortcut_num");
                    AppPreferences.addIntValue(0, "click_game_speed_num");
                    AppPreferences.saveLongValue(0L, "umeng_update_time");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Tells if the reporting is enabled.
     */
    public boolean getReportEnabled() {
        return this.reportEnabled;
    }

    /**
     * Sets if the reporter is enabled.
     */
    public void setReportEnabled(boolean enabled) {
        this.reportEnabled = enabled;
    }

    /**
     * Sets if the uploading is enabled.
     */
    public void setUploadEnabled(boolean enabled) {
        this.uploadEnabled = enabled;
    }

    /**
     * Tells if the debug mode is enabled.
     */
    public boolean getDebugMode() {
        return this.debugMode;
    }

    /**
     * Sets if the debug mode is enabled.
     */
    public void setDebugMode(boolean enabled) {
        this.debugMode = enabled;
    }

    /**
     * Tells if the tracking is enabled.
     */
    public boolean getTrackingEnabled() {
        return this.trackingEnabled;
    }

    /**
     * Sets if the tracking is enabled.
     */
    public void setTrackingEnabled(boolean enabled) {
        this.trackingEnabled = enabled;
    }

    /**
     * Gets the last report time.
     */
    public long getLastReportTime() {
        return this.lastReportTime;
    }

    /**
     * Sets the last report time.
     */
    public void setLastReportTime(long time) {
        this.lastReportTime = time;
    }

    /**
     * Tells if the crash/log is enabled.
     */
    public boolean getCrashEnabled() {
        return this.crashEnabled;
    }

    /**
     * Sets if the crash/log is enabled.
     */
    public void setCrashEnabled(boolean enabled) {
        this.crashEnabled = enabled;
    }

    // The same reports under the names the deep-clean screen uses.
    public void trackStopEvent(String action) {
        // Sends under OneClean with the action as both type and label.
        reportOneCleanAction(action);
    }

    public void trackCleanEvent(String type) {
        // Sends under OneClean with the type as both type and label, the same call
        // reportOneCleanAction makes.
        reportOneClean(type);
    }

    public void trackResult(String category, long size, int count) {
        // Forwards unchanged, so a category that reportCleanCount does not know is still sent with
        // a null label.
        reportCleanCount(category, size, count);
    }
}
