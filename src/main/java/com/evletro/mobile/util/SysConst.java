package com.evletro.mobile.util;

import android.os.Build;

public class SysConst {
	// parses the first three characters of the release string, e.g. "1.6"
	public static float SysVersion() {
		String version = Build.VERSION.RELEASE;
		if(version.length() > 3) {
			version = version.substring(0, 3);
		}
		
		// A release such as "4.0.4" becomes 4.0f; a prefix that is not numeric throws
		// NumberFormatException.
		float v = Float.valueOf(version);
		
		return v;
	}
	
	/**
	 * Releases at or below 1.6 parse the string SDK field; later ones read SDK_INT.
	 */
	public int getSdk() {
		int sdk;
		
		if(SysVersion() <= 1.6f) {
			sdk = Integer.valueOf(Build.VERSION.SDK);
		} else {
			VERSION_16 v16 = new VERSION_16();
			sdk = v16.getSdk();
		}
		
		return sdk;
	}
	
	private class VERSION_16 {
		public int getSdk() {
			return Build.VERSION.SDK_INT;
		}
	}
}
