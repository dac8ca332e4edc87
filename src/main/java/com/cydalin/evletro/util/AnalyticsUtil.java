package com.cydalin.evletro.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtil {
	/**
	 * The counter is saved first and then read back, so the first call reports 1. The personal
	 * attribute is sent only once per install.
	 */
	public static void recordBoostAllData(Context context) {
		AppPreferences.saveIntValue(AppPreferences.getIntCount("boostAllDataNum") + 1, "boostAllDataNum");
		int num = AppPreferences.getIntCount("boostAllDataNum");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("boostAllDataNum", String.valueOf(num));
		MobclickAgent.onEvent(context, "BoostAllData", hashMap);
		if (AppPreferences.isFlagSet("boostAllDataPerson")) {
			HashMap<String, String> hashMap2 = new HashMap<String, String>();
			hashMap2.put("boostAllDataPerson", String.valueOf(num));
			MobclickAgent.onEvent(context, "BoostAllData", hashMap2);// 一键加速个人统计
			AppPreferences.setFlag(false, "boostAllDataPerson");
		}
	}
	
	public static void recordEvent(Context context, String euid, String key, String euValue) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put(key, euValue);
		MobclickAgent.onEvent(context, euid, hashMap);
	}
	
	/**
	 * Always sends key=value. Only while flagName is unset or true, it also sends key=flagName
	 * under the same event id, then clears the flag.
	 */
	public static void recordEventWithFallback(Context context, String eventId, String key, String flagName, String value) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put(key, value);
		MobclickAgent.onEvent(context, eventId, hashMap);
		if (AppPreferences.isFlagSet(flagName)) {
			HashMap<String, String> hashMap2 = new HashMap<String, String>();
			hashMap2.put(key, flagName);
			MobclickAgent.onEvent(context, eventId, hashMap2);
			AppPreferences.setFlag(false, flagName);
		}
	}
	
	
	/**
	 * Returns "" for an unknown bucket name or a value outside every range. A null bucketName
	 * throws NullPointerException. The first three names are matched case-sensitively, the last
	 * two ignoring case.
	 */
	public static String getBucketLabel(String bucketName, long value) {
		String ret = "";
		
		if(bucketName.equals("ramCapacity")) {
			//value单位为kb
			long bytes = value / 1024;
			if(bytes > 128 && bytes <= 512) {
				ret = "size_512mb";
			}else if(bytes > 512 && bytes <= 1024) {
				ret = "size_1gb";
			}else if(bytes > 1024 && bytes <= 2048) {
				ret = "size_2gb";
			}else if(bytes > 2048 && bytes <= 3072) {
				ret = "size_3gb";
			}else if(bytes > 3072 && bytes <= 4096) {
				ret = "size_4gb";
			}
		}else if(bucketName.equals("spatialCapacity")) {
			// Integer division truncates, so 30,000,000,000 bytes becomes 27 GB and falls in
			// "size_32gb".
			long bytes = value / 1024 / 1024 / 1024;
			if(bytes > 4 && bytes < 8) {
				ret = "size_8gb";
			}else if(bytes > 8 && bytes < 16) {
				ret = "size_16gb";
			}else if(bytes > 16 && bytes < 32) {
				ret = "size_32gb";
			}else if(bytes > 32 && bytes < 64) {
				ret = "size_64gb";
			}else if(bytes > 64 && bytes < 128) {
				ret = "size_128gb";
			}
		}else if(bucketName.equals("spatialState")) {
			//value 无单位
			int iValue = (int) value;
			if(iValue > 0 && iValue < 30) {
				ret = "percent_30-";
			}else if(iValue >= 30 && iValue < 50) {
				ret = "percent_50";
			}else if(iValue >= 50 && iValue < 60) {
				ret = "percent_60";
			}else if(iValue >= 60 && iValue < 70) {
				ret = "percent_70";
			}else if(iValue >= 70 && iValue < 80) {
				ret = "percent_80";
			}else if(iValue >= 80 && iValue < 90) {
				ret = "percent_90";
			}else if(iValue >= 9) {
				ret = "percent_90+";
			}
		}else if(bucketName.equals("spaceCleanSize")) {
			// 250 MB falls in "size_300mb". Each label names the upper bound of its range.
			long mbValue = (value / 1024 / 1024) ;
			if(mbValue > 0 && mbValue < 100) {
				ret = "size_100-mb";
			}else if(mbValue >= 100 && mbValue <200) {
				ret = "size_200mb";
			}else if(mbValue >= 200 && mbValue < 300) {
				ret = "size_300mb";
			}else if(mbValue >= 300 && mbValue < 500) {
				ret = "size_500mb";
			}else if(mbValue >= 500 && mbValue < 1024) {
				ret = "size_1gb";
			}else if(mbValue >= 1024 && mbValue < 1536) {
				ret = "size_1_5gb";
			}else if(mbValue >= 1536 && mbValue < 2048) {
				ret = "size_2gb";
			}else if(mbValue >= 2048 && mbValue < 3072) {
				ret = "size_3gb";
			}else if(mbValue >= 3072 && mbValue < 5120) {
				ret = "size_5gb";
			}else if(mbValue >= 5120 && mbValue < 7168) {
				ret = "size_7gb";
			}else if(mbValue > 7168) {
				ret = "size_7+gb";
			}
		}else if(bucketName.equalsIgnoreCase("fileStorage")) {
			//value  单位为Mb
			if(value <= 100 ) {
				ret = "storage_100MB";
			}else if(value > 100 && value <= 300) {
				ret = "storage_300MB";
			}else if(value > 300 && value <= 500) {
				ret = "storage_500MB";
			}else if(value > 500 && value <= 1024) {
				ret = "storage_1GB";
			}else if(value > 1024 && value <= 2048) {
				ret = "storage_2GB";
			}else if(value > 2048 && value <= 3072) {
				ret = "storage_3GB";
			}else if(value > 3072 && value <= 5120) {
				ret = "storage_5GB";
			}else if(value > 5120) {
				ret = "storage_more";
			}
		}else if(bucketName.equalsIgnoreCase("fileBtnRate")) {
			//value 单位为次
			if(value <= 1) {
				ret = "rate_1";
			}else if(value > 1 && value <= 3) {
				ret = "rate_3";
			}else if(value > 3 && value <= 5) {
				ret = "rate_5";
			}else if(value > 5) {
				ret = "rate_more";
			}
		}
		return ret;
	}
	
	/**
	 * The flag name is the value itself, so each distinct value is sent once per install. Once a
	 * value is sent, it is consumed for every event id and key that uses the same value.
	 */
	public static void recordEventOnce(Context context, String eventId, String key, String value) {
		if (AppPreferences.isFlagSet(value)) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put(key, value);
			MobclickAgent.onEvent(context, eventId, hashMap);
			AppPreferences.setFlag(false, value);
		}
	}
	
	public static void recordEventWithMap(Context context, String eventId, String key, String value){
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put(key, value);
		MobclickAgent.onEvent(context, eventId, hashMap);
	}
	
	/**
	 * Uses the same once-per-value flag as recordEventOnce, so both methods consume the same flag.
	 */
	public static void recordEventOnceWithMap(Context context, String eventId, String key, String value) {
		if(AppPreferences.isFlagSet(value)){
			recordEventWithMap(context, eventId, key, value);
			AppPreferences.setFlag(false, value);
		}
	}
	

	// The same calls under the names the hub, lock, clean and erase screens use.
	public static void trackEvent(Context context, String eventId, String key, String value) {
		recordEvent(context, eventId, key, value);
	}

	public static void trackNum(Context context, String eventId, String key, String value) {
		recordEvent(context, eventId, key, value);
	}

	public static void trackValue(Context context, String eventId, String key, String value) {
		recordEvent(context, eventId, key, value);
	}

	public static void trackPerson(Context context, String eventId, String key, String value) {
		recordEventOnce(context, eventId, key, value);
	}

	public static void trackUserEvent(Context context, String eventId, String key, String value) {
		recordEventOnce(context, eventId, key, value);
	}

	public static void trackPersonAndCount(Context context, String eventId, String key, String personFlag, String value) {
		recordEventWithFallback(context, eventId, key, personFlag, value);
	}

	public static String getSizeLabel(String bucketName, long value) {
		return getBucketLabel(bucketName, value);
	}
}
