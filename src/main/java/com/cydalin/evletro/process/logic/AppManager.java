/*
 * Wraps PackageManager queries into RunningProcess items for the rest of the app: launchable
 * installed apps, killable apps, system or user-disabled apps, APK archives on disk, and packages
 * with startup broadcast receivers. A process-wide singleton keeps the application context in a
 * static field. Most list builders pass each PackageInfo through toAppItem or getAppItem, then tag
 * the item with flags, process type, lock state or start type. getStartupReceivers groups receiver
 * class names per package by enabled state and compares them with the boot-completed receivers
 * returned by getReceiverPackages. The filter methods then pick items from these lists by flag
 * value.
 */
package com.cydalin.evletro.process.logic;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cydalin.evletro.logging.Logger;
import com.cydalin.evletro.memory.GameMemoryChecker;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.database.AppListDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppManager {
	private final PackageManager packageManager;
	/**
	 * Static and overwritten by every constructor call, including a direct new AppManager outside
	 * getInstance, so the most recently built instance decides the context that all instances use.
	 */
	private static Context appContext;
	private static AppManager instance;
	/**
	 * Each of getUserApps, getFilteredApps and getDisabledApps assigns a fresh list here and
	 * returns it, so a list a caller already holds is never cleared by a later call.
	 */
	private List<RunningProcess> appList;
	/**
	 * Actions queried by getStartupReceivers; a receiver that listens for several of them comes
	 * back once per action and is de-duplicated per package there.
	 */
	private static final String[] broadcastActions = {
			"android.intent.action.BOOT_COMPLETED",
			"android.intent.action.PACKAGE_ADDED",
			"android.intent.action.PACKAGE_REPLACED",
			"android.intent.action.PACKAGE_REMOVED",
			"android.intent.action.PACKAGE_CHANGED",
			"android.net.conn.CONNECTIVITY_CHANGE",
			"android.intent.action.ANY_DATA_STATE",
			"android.intent.action.NEW_OUTGOING_CALL",
			"android.intent.action.PHONE_STATE",
			"android.net.wifi.STATE_CHANGE",
			"android.net.wifi.WIFI_STATE_CHANGED",
			"android.intent.action.USER_PRESENT",
			"android.intent.action.TIME_SET",
			"android.intent.action.ACTION_POWER_CONNECTED",
			"android.intent.action.ACTION_POWER_DISCONNECTED",
			"android.bluetooth.adapter.action.STATE_CHANGED",
			"android.location.PROVIDERS_CHANGED",
			"android.provider.Telephony.SMS_RECEIVED", };

	public AppManager(Context context) {
		appContext = context.getApplicationContext();
		packageManager = context.getPackageManager();
		hasLaunchIntent(appContext.getPackageName());
	}

	/**
	 * Lazy singleton, synchronized so concurrent first calls build one instance; the context
	 * argument is ignored once the instance exists.
	 */
	public synchronized static AppManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppManager(context);
		}
		return instance;
	}

	/**
	 * True when either FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is set, so an updated preinstalled
	 * app counts as system even when only the updated bit is present.
	 */
	public boolean hasSystemFlag(int mask) {
		return !((mask & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (mask & ApplicationInfo.FLAG_SYSTEM) == 0);
	}

	@SuppressLint({ "NewApi", "NewApi" })
	public List<RunningProcess> getUserApps() {
		// Only packages other than this app that have a launch intent become items; each item is
		// marked silent and is locked when the package is stored under TYPE_GAME.
		appList = new ArrayList<RunningProcess>();

		// installedPackages
		List<PackageInfo> installedPackages = appContext.getPackageManager()
				.getInstalledPackages(0);

		for (PackageInfo packageInfo : installedPackages) {
			if (!isSelfPackage(packageInfo.packageName)
					&& hasLaunchIntent(packageInfo.packageName)) {
				RunningProcess app = toAppItem(packageInfo);
				app.setSilent(true);
				app.setLocked(AppListDatabase.getInstance(appContext)
						.containsPackage(packageInfo.packageName,
								AppListDatabase.TYPE_GAME));
				// Flag values that filterByType and filterVisibleApps compare against: 3 is a
				// non-system package that GameMemoryChecker recognises as a game, 1 is any other
				// non-system package, and 2 is a system package.
				if (!ProcessManager.getInstance(appContext).isSystemApp(
						packageInfo.applicationInfo.flags)) {
					if (GameMemoryChecker.getInstance(appContext)
							.isGameProcess(packageInfo.packageName)) {
						app.setFlags(3);
					} else {
						app.setFlags(1);
					}
				} else {
					if (ProcessManager.getInstance(appContext).isSystemApp(
							packageInfo.applicationInfo.flags)) {
						app.setFlags(2);
					}
				}
				appList.add(app);
			}
		}
		return appList;
	}

	/**
	 * Returns null, after a warning, when the package is not installed.
	 */
	public Drawable getAppIcon(String packageName) {
		try {
			PackageManager pm = appContext.getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			return info.applicationInfo.loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.warn("not fount icon");
		}
		return null;
	}

	/**
	 * Pointing sourceDir and publicSourceDir at the archive makes loadIcon read resources from the
	 * uninstalled APK file; returns null when the archive cannot be parsed.
	 */
	public Drawable getApkIcon(String path) {
		PackageInfo pkgInfo = packageManager.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		if (pkgInfo != null) {
			ApplicationInfo appInfo = pkgInfo.applicationInfo;
			appInfo.sourceDir = path;
			appInfo.publicSourceDir = path;
			return appInfo.loadIcon(packageManager);
		}
		return null;
	}

	@SuppressLint({ "NewApi", "NewApi" })
	public List<RunningProcess> getFilteredApps() {
		appList = new ArrayList<RunningProcess>();

		// installedPackages
		List<PackageInfo> installedPackages = appContext.getPackageManager()
				.getInstalledPackages(0);

		List<PackageInfo> result = new ArrayList<PackageInfo>();
		// The white list is read once before the loop and passed to isKillableProcess for every
		// package.
		List<String> whiteList = AppListDatabase.getInstance(appContext)
				.getPackageNames(AppListDatabase.TYPE_WHITE_LIST);

		for (PackageInfo packageInfo : installedPackages) {
			if (ProcessManager.getInstance(appContext).isKillableProcess(
					packageInfo.packageName, whiteList)) {
				// getAppItem queries PackageManager again by name; processType is then 2 for
				// system apps and 1 otherwise.
				RunningProcess app = getAppItem(packageInfo.packageName);
				if (ProcessManager.getInstance(appContext).isSystemApp(
						packageInfo.applicationInfo.flags)) {
					app.setProcessType(2);
				} else {
					app.setProcessType(1);
				}
				appList.add(app);
			}
		}

		return appList;
	}

	/**
	 * get apk archive information
	 */
	public PackageInfo getApkPackageInfo(String path) {

		PackageInfo info = packageManager.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		return info;
	}

	/**
	 * package name to judge the installed
	 */
	public boolean isPackageInstalled(String packageName) {

		// A null or empty name returns false without querying PackageManager.
		if (packageName != null && !"".equals(packageName)) {

			try {
				// GET_UNINSTALLED_PACKAGES makes the lookup also match packages that were removed
				// with their data kept, so those count as installed here.
				appContext.getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				return true;

			} catch (PackageManager.NameNotFoundException e) {

				return false;
			}
		}
		return false;
	}

	/**
	 * packageName must be non-null, since equals is called on it.
	 */
	public boolean isSelfPackage(String packageName) {
		return packageName.equals(appContext.getPackageName());
	}

	/**
	 * Same icon loading as getApkIcon, but it reuses an already parsed PackageInfo so the archive
	 * is not parsed a second time.
	 */
	public Drawable getIconFromPackageInfo(String path, PackageInfo pkgInfo) {
		if (pkgInfo != null) {
			ApplicationInfo appInfo = pkgInfo.applicationInfo;
			appInfo.sourceDir = path;
			appInfo.publicSourceDir = path;
			return appInfo.loadIcon(packageManager);
		}
		return null;
	}

	private List<RunningProcess> filterApps(List<RunningProcess> processes,
			int value) {
		return selectByTypes(processes, value, 3333);
	}

	public HashMap<String, List<RunningProcess>> getStartupReceivers() {
		HashMap<String, List<RunningProcess>> map = new HashMap<String, List<RunningProcess>>();

		List<ResolveInfo> rec = new ArrayList<ResolveInfo>();

		for (String action : broadcastActions) {
			List<ResolveInfo> query = packageManager
					.queryBroadcastReceivers(new Intent(action),
							PackageManager.GET_DISABLED_COMPONENTS);
			rec.addAll(query);
		}

		// When no receiver matches any action the method returns null, not an empty map, so
		// callers must handle both results.
		if (rec.size() == 0)
			return null;

		List<RunningProcess> advencedEnable = new ArrayList<RunningProcess>();
		List<RunningProcess> advencedDisable = new ArrayList<RunningProcess>();

		HashMap<String, List<String>> enable = new HashMap<String, List<String>>();
		HashMap<String, List<String>> disable = new HashMap<String, List<String>>();

		HashMap<String, List<String>> bootEnable = getReceiverPackages(true);
		HashMap<String, List<String>> bootDisable = getReceiverPackages(false);

		// A receiver counts as enabled for any state other than COMPONENT_ENABLED_STATE_DISABLED,
		// so the default state counts too; system and own packages are skipped, and each class
		// name is stored once per package.
		for (ResolveInfo info : rec) {
			ActivityInfo activityInfo = info.activityInfo;
			ApplicationInfo appInfo = activityInfo.applicationInfo;
			String pName = appInfo.packageName;
			String sName = activityInfo.name;
			boolean isComponentEnabled = packageManager
					.getComponentEnabledSetting(new ComponentName(pName, sName)) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

			// skip self and system pkg
			if (hasSystemFlag(appInfo.flags)
					|| AppManager.getInstance(appContext).isSelfPackage(pName)) {
				continue;
			}
			if (isComponentEnabled) {
				if (enable.containsKey(pName)) {
					if (!enable.get(pName).contains(sName)) {
						enable.get(pName).add(sName);
					}
				} else {
					List<String> names = new ArrayList<String>();
					names.add(sName);
					enable.put(pName, names);
				}
			} else {
				if (disable.containsKey(pName)) {
					if (!disable.get(pName).contains(sName)) {
						disable.get(pName).add(sName);
					}
				} else {
					List<String> names = new ArrayList<String>();
					names.add(sName);
					disable.put(pName, names);
				}
			}
		}

		// Start type for a package with enabled receivers: BOOT when its enabled boot receivers
		// equal in number all its enabled matched receivers, otherwise BOOT_BACK if it has any
		// boot receiver, else BACK. Example: enabled {A, B} with boot-enabled {A} gives 1 against
		// 2, so BOOT_BACK.
		for (Map.Entry<String, List<String>> entry : enable.entrySet()) {
			String pkg = entry.getKey();
			List<String> modules = entry.getValue();
			RunningProcess appItem = getAppItem(pkg);
			// getAppItem returns null if the package disappeared between queries, and that package
			// is skipped.
			if (appItem == null) {
				continue;
			}
			if (bootEnable.containsKey(pkg) || bootDisable.containsKey(pkg)) {
				if (bootEnable.containsKey(pkg)) {
					if (bootEnable.get(pkg).size() == modules.size()) {
						appItem.setStartType(RunningProcess.StartType.BOOT);
					} else {
						appItem.setStartType(RunningProcess.StartType.BOOT_BACK);
					}
				} else {
					appItem.setStartType(RunningProcess.StartType.BOOT_BACK);
				}
			} else {
				appItem.setStartType(RunningProcess.StartType.BACK);
			}

			appItem.setModules(modules);
			appItem.setHidden(true);
			advencedEnable.add(appItem);
		}

		for (Map.Entry<String, List<String>> entry : disable.entrySet()) {
			String pkg = entry.getKey();
			// A package with at least one enabled receiver is already in the enabled group, so
			// this group holds only packages whose every matched receiver is disabled.
			if (enable.containsKey(pkg)) {
				continue;
			}

			List<String> modules = entry.getValue();
			RunningProcess appItem = getAppItem(pkg);
			// BOOT when all of the package's disabled receivers are boot-completed receivers,
			// BOOT_BACK when only some are, and BACK when none are.
			if (bootDisable.containsKey(pkg)) {
				if (bootDisable.get(pkg).size() == modules.size()) {
					appItem.setStartType(RunningProcess.StartType.BOOT);
				} else {
					appItem.setStartType(RunningProcess.StartType.BOOT_BACK);
				}
			} else {
				appItem.setStartType(RunningProcess.StartType.BACK);
			}

			appItem.setModules(modules);
			appItem.setHidden(false);
			advencedDisable.add(appItem);
		}

		// Keys are added only for non-empty groups, so the returned map can be empty.
		if (advencedEnable.size() > 0) {
			map.put("advanced_enable_app", advencedEnable);
		}
		if (advencedDisable.size() > 0) {
			map.put("advanced_disable_app", advencedDisable);
		}
		return map;
	}

	public List<RunningProcess> getDisabledApps() {
		// Collects two kinds of app: launchable, enabled system apps, with autoStart false, and
		// apps disabled by the user, with autoStart true and their ApplicationInfo attached.
		appList = new ArrayList<RunningProcess>();
		try {
			// installedPackages
			List<PackageInfo> installedPackages = packageManager
					.getInstalledPackages(0);

			for (PackageInfo packageInfo : installedPackages) {
				RunningProcess app = toAppItem(packageInfo);
				if (isVisibleSystemApp(packageInfo.applicationInfo)) {
					app.setAutoStart(false);
					appList.add(app);
				} else if (isDisabledByUser(packageInfo.applicationInfo)) {
					app.setApplicationInfo(packageInfo.applicationInfo);
					app.setAutoStart(true);
					appList.add(app);
				}
			}

		} catch (Exception e) {
			// Any exception during the query or the loop drops the partial list and returns null.
			Log.i("llc", "Package manager has died");
			return null;
		}
		return appList;
	}

	/**
	 * get saved app
	 */
	public List<RunningProcess> getSavedApps() {
		// Every stored game-list entry is marked locked; a null or empty result gives null.
		List<RunningProcess> list = AppListDatabase.getInstance(appContext)
				.getAppInfos(AppListDatabase.TYPE_GAME);
		if (list != null && list.size() > 0) {
			for (RunningProcess runningProcess : list) {
				runningProcess.setLocked(true);
			}
			return list;
		}
		return null;
	}

	/**
	 * process type filter
	 * 
	 * @param processes
	 * @param flag
	 *            process type
	 */
	public List<RunningProcess> filterByType(
			List<RunningProcess> processes, int flag) {
		return filterApps(processes, flag);
	}

	/**
	 * to filter the two types of process
	 * 
	 * @param processes
	 * @param flag1
	 *            process type
	 * @param flag2
	 *            process type
	 */
	public static List<RunningProcess> filterByTypes(
			List<RunningProcess> processes, int flag1, int flag2) {
		return selectByTypes(processes, flag1, flag2);
	}

	public boolean isActivityResolvable(String packageName, String className) {

		Intent intent = new Intent();
		intent.setClassName(packageName, className);

		// True only when an explicit intent for that package and class resolves to an activity.
		ResolveInfo info = appContext.getPackageManager().resolveActivity(
				intent, 0);

		if (info == null) {
			return false;
		}
		return true;
	}

	/**
	 * whether there is start Intent
	 */
	public boolean hasLaunchIntent(String pn) {

		// getLaunchIntentForPackage gives null for a package without a launcher entry, so the
		// chained call throws NullPointerException, which is caught and read as false.
		try {
			appContext.getPackageManager().getLaunchIntentForPackage(pn)
					.getComponent().getClassName();
			return true;
		} catch (NullPointerException e) {

		}
		return false;
	}

	public RunningProcess toAppItem(PackageInfo packageInfo) {
		// Fields are filled through setters as they stand: versionCode via setUid, versionName via
		// setDescription, firstInstallTime via setMemorySize, sourceDir via setProcessName.
		RunningProcess item = new RunningProcess();
		item.setAppName(packageInfo.applicationInfo.loadLabel(packageManager)
				.toString());
		item.setPackageName(packageInfo.packageName);
		item.setUid(packageInfo.versionCode);
		item.setDescription(packageInfo.versionName);

		// firstInstallTime exists on PackageInfo only above API level FROYO, so on older devices
		// the memory size stays unset.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			item.setMemorySize(packageInfo.firstInstallTime);
		}
		item.setProcessName(packageInfo.applicationInfo.sourceDir);
		String sourceDir = packageInfo.applicationInfo.sourceDir;
		File file = new File(sourceDir);
		// The APK size in bytes is stored as a string through setVersionName; for example a
		// 2345678-byte file gives "2345678". If the file is missing, the value is left unset.
		if (file.exists()) {
			item.setVersionName(String.valueOf(file.length()));
		}
		return item;
	}

	/**
	 * Returns null for null or empty input; otherwise a new list, possibly empty, of the items
	 * whose flags equal either value, in input order.
	 */
	private static List<RunningProcess> selectByTypes(
			List<RunningProcess> processes, int flag1, int flag2) {
		List<RunningProcess> filteredProcesses = null;
		if (processes != null && processes.size() > 0) {
			filteredProcesses = new ArrayList<RunningProcess>();
			for (int i = 0; i < processes.size(); i++) {
				RunningProcess p = processes.get(i);
				if (p.getFlags() == flag1 || p.getFlags() == flag2) {
					filteredProcesses.add(p);
				}
			}
		}
		return filteredProcesses;
	}

	/**
	 * Packages on the black list are dropped first, even when locked; of the rest, an item is kept
	 * if its flags equal flag1 or it is locked. The database is queried once per item.
	 */
	public List<RunningProcess> filterVisibleApps(
			List<RunningProcess> processes, int flag1) {
		List<RunningProcess> filteredProcesses = null;
		if (processes == null || processes.size() <= 0) {
			return filteredProcesses;
		}
		filteredProcesses = new ArrayList<RunningProcess>();
		for (int i = 0; i < processes.size(); i++) {
			RunningProcess p = processes.get(i);
			if (AppListDatabase.getInstance(appContext).containsPackage(
					p.getPackageName(), AppListDatabase.TYPE_BLACK_LIST)) {
				continue;
			}
			if (p.getFlags() == flag1 || p.isLocked()) {
				filteredProcesses.add(p);
			}
		}
		return filteredProcesses;
	}

	/**
	 * Requires a system app that is neither persistent nor factory-test, has a launch intent, is
	 * enabled, and is not the settings package.
	 */
	public boolean isVisibleSystemApp(ApplicationInfo appInfo) {
		int mask = appInfo.flags;
		return (mask & ApplicationInfo.FLAG_SYSTEM) != 0
				&& (mask & ApplicationInfo.FLAG_PERSISTENT) == 0
				&& (mask & ApplicationInfo.FLAG_FACTORY_TEST) == 0
				&& hasLaunchIntent(appInfo.packageName) && appInfo.enabled
				&& !appInfo.packageName.equals("com.android.settings");
	}

	/**
	 * getDeclaredField searches only the runtime class itself, not its superclasses; every listed
	 * failure prints a stack trace and returns null.
	 */
	public Object getPrivateField(Object instance, String keyName) {
		try {
			Class<?> intanceClass = instance.getClass();
			Field field = intanceClass.getDeclaredField(keyName);
			field.setAccessible(true);
			return field.get(instance);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null, after printing the trace, when the package is not installed.
	 */
	public RunningProcess getAppItem(String packageName) {
		RunningProcess item = null;
		try {
			PackageInfo info = packageManager.getPackageInfo(packageName, 0);
			item = toAppItem(info);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return item;
	}

	public boolean isDisabledByUser(ApplicationInfo appInfo) {
		boolean result = false;
		if (appInfo == null) {
			return false;
		}
		// Both values are read reflectively; the result is true only when enabled is false and the
		// setting equals COMPONENT_ENABLED_STATE_DISABLED_USER.
		Boolean enabled = (Boolean) getPrivateField(appInfo, "enabled");
		Integer enableSetting = (Integer) getPrivateField(appInfo,
				"enabledSetting");
		// notice null value boolean cast
		if (enabled == null) {
			return false;
		}
		if (enableSetting == null) {
			return false;
		}
		return !enabled
				&& enableSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
	}

	public HashMap<String, List<String>> getReceiverPackages(boolean enabled) {
		// Queries BOOT_COMPLETED receivers, disabled ones included, and maps each non-system,
		// non-self package to the class names whose enabled state equals the argument; returns
		// null when no receiver matches at all.
		Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
		List<ResolveInfo> rec = packageManager.queryBroadcastReceivers(intent,
				PackageManager.GET_DISABLED_COMPONENTS);
		if (rec.size() == 0)
			return null;
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();
		for (ResolveInfo info : rec) {
			ActivityInfo activityInfo = info.activityInfo;
			ApplicationInfo appInfo = activityInfo.applicationInfo;
			String pName = appInfo.packageName;
			String sName = activityInfo.name;
			boolean isComponentEnabled = packageManager
					.getComponentEnabledSetting(new ComponentName(pName, sName)) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			if (hasSystemFlag(appInfo.flags)
					|| AppManager.getInstance(appContext).isSelfPackage(pName)
					|| enabled != isComponentEnabled) {
				continue;
			}
			if (map.containsKey(pName) && !map.get(pName).contains(sName)) {
				map.get(pName).add(sName);
			} else {
				List<String> names = new ArrayList<String>();
				names.add(sName);
				map.put(pName, names);
			}
		}
		return map;
	}

	public RunningProcess getApkAppItem(String path) {
		long t = System.currentTimeMillis();
		File file = new File(path);
		// The path must name an existing file whose name ends in .apk in any letter case;
		// otherwise the method returns null.
		if (!file.exists() || !path.toLowerCase().endsWith(".apk")) {
			System.out.println("文件路径不正确");
			return null;
		}
		try {
			PackageManager pm = appContext.getPackageManager();
			PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			String packgeName = packageInfo.packageName;
			RunningProcess appiteItem = new RunningProcess();
			String appName = null;
			// For an installed package the icon comes from the installed copy and the label from
			// the archive; otherwise the icon is loaded from the archive and the name is taken
			// from the file name.
			if (isPackageInstalled(packgeName)) {
				appiteItem.setSilent(true);
				appiteItem.setIcon(getAppIcon(packgeName));
				appName = packageInfo.applicationInfo.loadLabel(pm).toString();
			} else {
				appiteItem.setSilent(false);
				appiteItem.setIcon(getIconFromPackageInfo(path, packageInfo));
			}
			if (appName == null) {
				// string apk name
				String fileName = new File(path).getName();
				// from the last "." before the entire string
				appName = fileName.substring(0, fileName.lastIndexOf("."));
			}
			if (!TextUtils.isEmpty(appName)) {
				appiteItem.setAppName(appName);
			} else {
				// string apk name
				String fileName = file.getName();
				// from the last "." before the entire string
				appiteItem
						.setAppName(fileName.substring(0, fileName.lastIndexOf(".")));
			}
			appiteItem.setPackageName(packgeName);
			String version = packageInfo.versionName;
			if (version != null) {
				appiteItem.setDescription(version);
			} else {
				// A missing versionName falls back to "1.0"; the version name slot again holds the
				// file size in bytes.
				appiteItem.setDescription("1.0");
			}
			appiteItem.setVersionName(String.valueOf(new File(path).length()));
			System.out.println(System.currentTimeMillis() - t);
			return appiteItem;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
