/*
 * Tells whether a home-screen launcher is in front by checking the top task's package against
 * every package that answers the home intent.
 */
package com.cydalin.evletro.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.cydalin.evletro.GlobalApp;

import java.util.ArrayList;
import java.util.List;

public class HomeAppUtils {
	/**
	 * The application context is read once, when the class loads.
	 */
	private static Context context= GlobalApp.getAppContext();
	
	public static boolean isHomeForeground(){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is needed; a null or empty list counts as not being on the home
		// screen.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list == null || list.isEmpty()) {
			return false;
		}
		boolean flag = getHomePackages().contains(list.get(0).topActivity.getPackageName());
		return flag;
	}
	
	/**
	 * Returns the package names of all installed home launchers.
	 */
	public static List<String> getHomePackages() {

		List<String> homePackageNames = new ArrayList<String>();
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Matches activities for MAIN with CATEGORY_HOME; a package with several such activities
		// is listed more than once.
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			homePackageNames.add(ri.activityInfo.packageName);
		}
		return homePackageNames;
	}
}
