/*
 * Builds ProcessInfo records for installed packages and loose APK files from PackageManager data,
 * then tags and filters them. The list builders (getInstalledApps, getListedApps,
 * getAllAppsWithState, getAdvancedApps) walk installed packages or broadcast receivers and convert
 * each match through toAppInfo or ProcessManager. They mark records with flags, process type,
 * autostart or startup type, using AppListDao for game, white-list and black-list membership.
 * selectByTypes and getFilteredApps then narrow those lists. All instances share the static
 * mContext, and each list builder replaces mAppList, so the returned list is the same object the
 * field holds until the next call.
 */
package com.cydalin.evletro.process.logic;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.daemon.util.Logger;
import com.cydalin.evletro.process.game.GameMemoryChecker;
import com.cydalin.evletro.process.info.ProcessInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InstalledAppManager {

	/** 应用列表 */
	private List<ProcessInfo> mAppList;
	/**
	 * Static, so every constructor call (the constructor is public) replaces the context for all
	 * instances, the singleton included.
	 */
	private static Context mContext;
	private PackageManager pm;

	private static InstalledAppManager mInstance;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public InstalledAppManager(Context context) {
		// Keeps the application context rather than the caller's, so this static field does not
		// hold on to an Activity.
		mContext = context.getApplicationContext();
		pm = context.getPackageManager();
		hasLauncherIntent(mContext.getPackageName());

	}

	/**
	 * Lazily creates one shared instance; the context passed on later calls is ignored once it
	 * exists.
	 */
	public static synchronized InstalledAppManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new InstalledAppManager(context);
		}
		return mInstance;
	}

	/**
	 * 获取所有可在Launcher中启动的应用信息(不含本程序)
	 * 
	 * @return 列表
	 */
	@SuppressLint({ "NewApi", "NewApi" })
	public List<ProcessInfo> getInstalledApps() {
		// A fresh list each call; a list returned by an earlier call is not updated.
		mAppList = new ArrayList<ProcessInfo>();
		PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			// Skips this app itself and any package without a launcher activity.
			if (!isSelfPackage(packageInfo.packageName)
					&& hasLauncherIntent(packageInfo.packageName)) {
				ProcessInfo tmpInfo = toAppInfo(packageInfo);
				// Every record this method returns is marked whitelisted.
				tmpInfo.setWhitelisted(true);
				// Persistent exactly when AppListDao lists the package under TYPE_GAME.
				if (AppListDao.getInstance(mContext).contains(
						packageInfo.packageName, AppListDao.TYPE_GAME)) {
					tmpInfo.setPersistent(true);
				} else {
					tmpInfo.setPersistent(false);
				}
				// Flags are 1 for a user app, 3 for a user app that GameMemoryChecker reports, and
				// 2 for a system app. For example, a non-system package reported by isGameMemory
				// gets 3, so filterByTypes(list, 1, 3) would keep it together with the plain user
				// apps.
				if (!ProcessManager
						.getInstance(mContext)
						.isSystemApp(
								packageInfo.applicationInfo.flags)) {
					if (GameMemoryChecker.getInstance(mContext).isGameMemory(
							packageInfo.packageName)) {
						tmpInfo.setFlags(3);
					} else {
						tmpInfo.setFlags(1);
					}
				} else if (ProcessManager.getInstance(mContext).isSystemApp(
						packageInfo.applicationInfo.flags)) {
					tmpInfo.setFlags(2);
				}
				mAppList.add(tmpInfo);
			}
		}
		return mAppList;
	}

	/**
	 * Returns null when the package is not installed; the lookup failure is only logged.
	 */
	public Drawable getAppIcon(String packageName) {
		Drawable bitmap = null;
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			bitmap = info.applicationInfo.loadIcon(manager);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.verbose("not fount icon");
		}

		return bitmap;
	}

	public Drawable getArchiveIcon(String path) {
		Drawable icon = null;
		// Returns null when the file cannot be parsed as a package archive.
		PackageInfo info = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			// Pointing both source paths at the archive makes loadIcon read the icon resources
			// from the APK file rather than from an installed copy.
			appInfo.sourceDir = path;
			appInfo.publicSourceDir = path;
			icon = appInfo.loadIcon(pm);
		}
		return icon;
	}

	/**
	 * 根据apk路径和包信息获取图标
	 * 
	 * @param path
	 * @param info
	 * @return
	 */
	public Drawable getIconFromInfo(String path, PackageInfo info) {
		// Same icon loading as getArchiveIcon but for info already parsed by the caller; it
		// overwrites the source paths inside the caller's PackageInfo.
		Drawable icon = null;
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = path;
			appInfo.publicSourceDir = path;
			icon = appInfo.loadIcon(pm);
		}
		return icon;
	}

	/**
	 * 从数据库读取已保存的应用并标记为常驻，没有时返回null
	 */
	public List<ProcessInfo> getCachedApps() {
		List<ProcessInfo> appInfoList = AppListDao.getInstance(mContext)
				.getApps(AppListDao.TYPE_GAME);
		// An empty result from the DAO is turned into null, so callers test only for null.
		if (appInfoList != null && appInfoList.size() > 0) {
			for (ProcessInfo info : appInfoList) {
				info.setPersistent(true);
			}
		} else {
			appInfoList = null;
		}
		return appInfoList;
	}

	/**
	 * 在对应分类下面的所有程序
	 * 
	 * @param appList
	 * @param category
	 * @return
	 */
	public List<ProcessInfo> filterByType(List<ProcessInfo> appList,
			int category) {
		return filterByCategory(appList, category);
	}

	/**
	 * 在两个分类之一下面的所有程序
	 */
	public static List<ProcessInfo> filterByTypes(List<ProcessInfo> appList,
			int category, int subCategory) {

		return selectByTypes(appList, category, subCategory);
	}

	/**
	 * 在对应分类下的所有程序
	 * 
	 * @param appList
	 * @param category
	 * @return
	 */
	private List<ProcessInfo> filterByCategory(List<ProcessInfo> appList,
			int category) {
		List<ProcessInfo> retList = null;
		// 3333 is only a second match value. Among the flag values this class sets (1, 2, 3), only
		// those equal to category are kept.
		retList = selectByTypes(appList, category, 3333);
		return retList;
	}

	/**
	 * 选出accessType等于category或subCategory的程序，列表为空时返回null
	 */
	private static List<ProcessInfo> selectByTypes(List<ProcessInfo> appList,
			int category, int subCategory) {
		List<ProcessInfo> retList = null;
		// Null or empty input gives null, while a non-empty list with no matches gives an empty
		// list. Example: flags [1, 2, 3] with category 1 and subCategory 3 keeps the first and
		// third entries.
		if (appList != null && appList.size() > 0) {
			retList = new ArrayList<ProcessInfo>();

			for (int i = 0; i < appList.size(); i++) {
				ProcessInfo info = appList.get(i);
				if (info.getFlags() == category
						|| info.getFlags() == subCategory) {
					retList.add(info);
				}
			}
		}

		return retList;
	}

	/**
	 * 返回 list中 不在黑名单里、accessType为指定类型或常驻的program
	 * 
	 * @param type
	 * @return
	 */
	public List<ProcessInfo> getFilteredApps(List<ProcessInfo> list, int type) {
		List<ProcessInfo> retList = null;
		// Null or empty input gives null. A black-listed package is dropped even when it is
		// persistent. Otherwise it is kept if its flags equal type or it is persistent.
		if (list != null && list.size() > 0) {
			retList = new ArrayList<ProcessInfo>();
			for (int i = 0; i < list.size(); i++) {
				ProcessInfo info = list.get(i);
				AppListDao listDao = AppListDao.getInstance(mContext);
				if (!listDao.contains(info.getPackageName(), AppListDao.TYPE_BLACK_LIST)) {
					if (info.getFlags() == type || info.isPersistent()) {
						retList.add(info);
					}
				}
			}
		}
		return retList;
	}

	/**
	 * 根据包名获取应用信息
	 * 
	 * @param packageName
	 */
	public ProcessInfo getAppInfo(String packageName) {
		ProcessInfo appInfo = null;
		try {
			// Null when the package is not installed; the exception stack trace is printed.
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			appInfo = toAppInfo(packageInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	/**
	 * 获取所有可删除(已知系统应用和非系统应用)程序列表
	 * 
	 * @return 列表
	 */
	@SuppressLint({ "NewApi", "NewApi" })
	public List<ProcessInfo> getListedApps() {
		mAppList = new ArrayList<ProcessInfo>();
		PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		List<String> whiteList = new ArrayList<String>();
		whiteList = AppListDao.getInstance(mContext).getPackageNames(
				AppListDao.TYPE_WHITE_LIST);
		for (PackageInfo packageInfo : packages) {

			// ProcessManager decides killability against the white-listed package names read
			// above, and it also builds the record.
			if (ProcessManager.getInstance(mContext).isKillableProcess(
					packageInfo.packageName, whiteList)) {
				ProcessInfo tmpInfo = ProcessManager.getInstance(mContext)
						.getAppInfo(packageInfo.packageName);
				// Process type 2 marks a system app, and 1 marks any other app.
				if (ProcessManager.getInstance(mContext).isSystemApp(
						packageInfo.applicationInfo.flags)) {
					tmpInfo.setProcessType(2);
				} else {
					tmpInfo.setProcessType(1);
				}
				mAppList.add(tmpInfo);
			}
		}
		return mAppList;
	}

	/**
	 * 功能描述：判断一个包名对应的应用程序是否已经安装在系统里面。
	 * 
	 * @param packageName
	 * @return true表示对应的APP已经安装；false表示未安装
	 */
	public boolean isPackageInstalled(String packageName) {
		boolean retValue = false;

		// Null or empty names return false without asking PackageManager.
		if (packageName == null || "".equals(packageName))
			return retValue;
		try {
			// GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data,
			// and those count as installed here.
			ApplicationInfo info = mContext.getPackageManager()
					.getApplicationInfo(
							packageName,
							android.content.pm.PackageManager.GET_UNINSTALLED_PACKAGES);
			retValue = true;
		} catch (PackageManager.NameNotFoundException e) {
			retValue = false;
		}
		return retValue;

	}

	public boolean canStartActivity(String packageName, String className) {
		// True only if an activity with exactly this package and class name resolves.
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		PackageManager packageManager = mContext.getPackageManager();
		ResolveInfo info = packageManager.resolveActivity(intent, 0);
		if (info != null)
			return true;
		else
			return false;
	}

	/**
	 * 根据apk路径获取包信息
	 * 
	 * @param path
	 *            apk路径
	 * @return 包信息
	 */
	public PackageInfo getArchiveInfo(String path) {
		PackageInfo info = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		return info;
	}

	/**
	 * 根据ProcessInfo在列表中找到真实路径
	 * 
	 * @param sourceDirList
	 * @param info
	 * @return
	 */
	public String findApkPath(List<String> sourceDirList, ProcessInfo info) {
		String apkPath = null;
		// Returns the first path whose archive has the same package name (case-insensitive) and
		// the same versionCode. Example: for info x with version 3 and the list [a.apk (x, 2),
		// b.apk (x, 3)], it returns b.apk.
		for (Iterator<String> iterator = sourceDirList.iterator(); iterator
				.hasNext();) {
			apkPath = iterator.next();
			Logger.info("apkpath=" + apkPath);
			PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				if (packageInfo.packageName.equalsIgnoreCase(info
						.getPackageName())
						&& packageInfo.versionCode == info.getVersionCode()) {
					break;
				}
			}
			// Reset after each miss, so the result is null when nothing matches or the list is
			// empty.
			apkPath = null;
		}
		return apkPath;
	}

	/**
	 * 根据包名判断是否有界面，即能否在Launcher中显示
	 * 
	 * @param packname
	 * @return
	 */
	public boolean hasLauncherIntent(String packname) {

		boolean hasIntent = false;
		try {
			// getLaunchIntentForPackage returns null when the package has no launcher activity;
			// the chained call then throws, and the catch turns that into false.
			String str = mContext.getPackageManager()
					.getLaunchIntentForPackage(packname).getComponent()
					.getClassName();
			hasIntent = true;
		} catch (NullPointerException e) {
			return hasIntent;
		}
		return hasIntent;
	}

	/**
	 * 判断是否是本程序
	 * 
	 * @param packageName
	 *            包名
	 * @return true-本程序
	 */
	public boolean isSelfPackage(String packageName) {
		// Throws NullPointerException for a null name.
		return packageName.equals(mContext.getPackageName());
	}

	/**
	 * 将PackageInfo转为ProcessInfo
	 * 
	 * @param info
	 * @return
	 */
	public ProcessInfo toAppInfo(PackageInfo info) {
		ProcessInfo appInfo = new ProcessInfo();
		appInfo.setAppName(info.applicationInfo.loadLabel(pm)
				.toString());
		appInfo.setPackageName(info.packageName);
		appInfo.setVersionCode(info.versionCode);
		appInfo.setVersion(info.versionName);
		// firstInstallTime exists only on newer platform levels, so on older ones the install time
		// stays unset.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			appInfo.setInstallTime(info.firstInstallTime);
		}
		appInfo.setSourceDir(info.applicationInfo.sourceDir);
		String apkPath = info.applicationInfo.sourceDir;
		File file = new File(apkPath);
		// Size is the APK length in bytes as a decimal string; it stays unset if the file is
		// missing.
		if (file.exists()) {
			appInfo.setSize(String.valueOf(file.length()));
		}
		return appInfo;
	}

	/**
	 * 判断是否是系统应用(含已更新的系统应用) true:系统应用 false:用户应用
	 * 
	 * @param flags
	 * @return
	 */
	public boolean isSystemAppFlag(int flags) {
		// FLAG_SYSTEM = 1
		// FLAG_UPDATED_SYSTEM_APP = 128
		return ((flags & (ApplicationInfo.FLAG_SYSTEM
				| ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0);
	}

	/**
	 * Keeps two kinds of package. Enabled, disableable system apps get autoStart false; apps found
	 * disabled get autoStart true with their ApplicationInfo attached. All other packages are left
	 * out. Any exception aborts the scan and returns null.
	 */
	public List<ProcessInfo> getAllAppsWithState() {
		ProcessInfo appInfo;
		mAppList = new ArrayList<ProcessInfo>();
		try {
			List<PackageInfo> packages = pm.getInstalledPackages(0);

			for (PackageInfo packageInfo : packages) {
				appInfo = toAppInfo(packageInfo);
				if (isDisableableSystemApp(packageInfo.applicationInfo)) {
					appInfo.setAutoStart(false);
					mAppList.add(appInfo);
				} else if (isDisabledApp(packageInfo.applicationInfo)) {
					appInfo.setAppInfo(packageInfo.applicationInfo);
					appInfo.setAutoStart(true);
					mAppList.add(appInfo);
				}
			}
		} catch (Exception e) {
			Log.i("llc", "Package manager has died");
			return null;
		}

		return mAppList;
	}

	public boolean isDisableableSystemApp(ApplicationInfo appinfo) {
		// A disableable system app has the system flag, is neither persistent nor a factory-test
		// app, has a launcher activity, is enabled, and is not the Settings package.
		if (((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				&& ((appinfo.flags & ApplicationInfo.FLAG_PERSISTENT) == 0)
				&& ((appinfo.flags & ApplicationInfo.FLAG_FACTORY_TEST) == 0)
				&& hasLauncherIntent(appinfo.packageName) && appinfo.enabled
				&& !appinfo.packageName.equals("com.android.settings")) {
			return true;
		}
		return false;
	}

	public boolean isDisabledApp(ApplicationInfo info) {
		if (info == null) {
			return false;
		}
		// Both values are read by reflection. If either field cannot be read it comes back null
		// and the app counts as not disabled.
		Boolean enabled = (Boolean) getFieldValue(info, "enabled");
		Integer enabledSetting = (Integer) getFieldValue(info, "enabledSetting");
		if (enabled == null) {
			return false;
		}
		if (enabledSetting == null) {
			return false;
		}
		// Disabled only when enabled is false and enabledSetting is 3.
		if (!enabled)
			if (enabledSetting == 3) {
				return true;
			}

		return false;
	}

	/**
	 * Looks only at fields declared by the object's own runtime class, not inherited ones. Any of
	 * the caught failures yields null.
	 */
	public Object getFieldValue(Object obj, String fieldName) {
		Object result = null;
		try {
			Field field = obj.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			result = field.get(obj);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Receivers for these broadcasts are what getAdvancedApps treats as ways an app can start
	 * itself in the background.
	 */
	private static final String[] broadcastActions = {
			Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_PACKAGE_ADDED,
			Intent.ACTION_PACKAGE_REPLACED, Intent.ACTION_PACKAGE_REMOVED,
			Intent.ACTION_PACKAGE_CHANGED, ConnectivityManager.CONNECTIVITY_ACTION, // net
			"android.intent.action.ANY_DATA_STATE",
			Intent.ACTION_NEW_OUTGOING_CALL,
			TelephonyManager.ACTION_PHONE_STATE_CHANGED,
			WifiManager.NETWORK_STATE_CHANGED_ACTION,
			WifiManager.WIFI_STATE_CHANGED_ACTION,
			"android.intent.action.USER_PRESENT",
			Intent.ACTION_TIME_CHANGED,
			Intent.ACTION_POWER_CONNECTED,
			Intent.ACTION_POWER_DISCONNECTED,
			BluetoothAdapter.ACTION_STATE_CHANGED,
			LocationManager.PROVIDERS_CHANGED_ACTION, "android.provider.Telephony.SMS_RECEIVED" };

	/**
	 * Groups non-system third-party packages by their receivers for the actions above. Packages
	 * with at least one enabled receiver go under "advanced_enable_app" with restricted true.
	 * Packages whose receivers are all disabled go under "advanced_disable_app" with restricted
	 * false. A key is left out when its list is empty, and the method returns null only when no
	 * receiver matched any action.
	 */
	public HashMap<String, List<ProcessInfo>> getAdvancedApps() {

		HashMap<String, List<ProcessInfo>> map = new HashMap<String, List<ProcessInfo>>();
		List<ResolveInfo> resolveList = new ArrayList<ResolveInfo>();
		for (int i = 0; i < broadcastActions.length; ++i) {
			Intent tIntent = new Intent(broadcastActions[i]);
			List<ResolveInfo> li = pm.queryBroadcastReceivers(tIntent,
					PackageManager.GET_DISABLED_COMPONENTS);
			resolveList.addAll(li);
		}
		// One receiver can answer several actions, so the same component may appear more than
		// once; the maps below keep each name once per package.
		if (resolveList.size() == 0) {
			return null;
		}

		List<ProcessInfo> enabled_app = new ArrayList<ProcessInfo>();
		List<ProcessInfo> disabled_app = new ArrayList<ProcessInfo>();
		Map<String, List<String>> enabled_map = new HashMap<String, List<String>>();
		Map<String, List<String>> disabled_map = new HashMap<String, List<String>>();
		Map<String, List<String>> boot_enabled_map = getBootReceivers(true);
		Map<String, List<String>> boot_disabled_map = getBootReceivers(false);

		for (Iterator<ResolveInfo> it = resolveList.iterator(); it.hasNext();) {
			ResolveInfo info = it.next();

			ApplicationInfo app_info = info.activityInfo.applicationInfo;
			String packagename = app_info.packageName;
			String name = info.activityInfo.name;
			ComponentName tComponentName = new ComponentName(packagename, name);
			// A receiver counts as enabled unless it is explicitly disabled, so the default state
			// counts as enabled.
			boolean isEnabled = pm.getComponentEnabledSetting(tComponentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			if (isSystemAppFlag(app_info.flags)
					|| InstalledAppManager.getInstance(mContext).isSelfPackage(
							packagename)) {
				continue;
			}

			if (isEnabled) {
				if (enabled_map.containsKey(packagename)) {
					if (enabled_map.get(packagename).contains(name)) {
						continue;
					} else {
						enabled_map.get(packagename).add(name);
					}
				} else {
					List<String> tList = new ArrayList<String>();
					tList.add(name);
					enabled_map.put(packagename, tList);
				}
			} else {
				if (disabled_map.containsKey(packagename)) {
					if (!disabled_map.get(packagename).contains(name)) {
						disabled_map.get(packagename).add(name);
					}
				} else {
					List<String> tList = new ArrayList<String>();
					tList.add(name);
					disabled_map.put(packagename, tList);
				}
			}
		}

		for (Map.Entry<String, List<String>> e : enabled_map.entrySet()) {
			String pack = e.getKey();
			List<String> list = e.getValue();
			ProcessInfo applist = getAppInfo(pack);
			if (applist == null)
				continue;
			// Startup type compares receiver counts. With enabled receivers [A, B]: if
			// boot_enabled_map holds [A, B] the type is BOOT; if it holds only [A] the type is
			// BOOT_BACK; if the package is in neither boot map the type is BACK.
			if (!boot_enabled_map.containsKey(pack)
					&& !boot_disabled_map.containsKey(pack)) {
				applist.setStartupType(ProcessInfo.StartupType.BACK);
			} else if (boot_enabled_map.containsKey(pack)
					&& boot_enabled_map.get(pack).size() == list.size()) {
				applist.setStartupType(ProcessInfo.StartupType.BOOT);
			} else {
				applist.setStartupType(ProcessInfo.StartupType.BOOT_BACK);
			}
			applist.setNameList(list);
			applist.setRestricted(true);
			enabled_app.add(applist);
		}
		for (Map.Entry<String, List<String>> e : disabled_map.entrySet()) {
			String pack = e.getKey();
			// A package with any enabled receiver was already reported above, so it is not listed
			// again as disabled.
			if (enabled_map.containsKey(pack)) {
				continue;
			}
			List<String> list = e.getValue();
			ProcessInfo applist = getAppInfo(pack);
			if (applist == null)
				continue;
			// Same count rule, but against boot receivers that are disabled.
			if (boot_disabled_map.containsKey(pack)) {

				if (boot_disabled_map.get(pack).size() == list.size()) {
					applist.setStartupType(ProcessInfo.StartupType.BOOT);
				} else {
					applist.setStartupType(ProcessInfo.StartupType.BOOT_BACK);
				}

			} else {
				applist.setStartupType(ProcessInfo.StartupType.BACK);
			}
			applist.setNameList(list);
			applist.setRestricted(false);
			disabled_app.add(applist);
		}
		if (enabled_app.size() > 0) {
			map.put("advanced_enable_app", enabled_app);
		}
		if (disabled_app.size() > 0) {
			map.put("advanced_disable_app", disabled_app);
		}
		return map;
	}

	/**
	 * Lists boot-completed receivers of non-system third-party packages, keyed by package, keeping
	 * only those whose enabled state equals isEnabled. Returns null when no receiver answers the
	 * boot broadcast at all; otherwise the map may be empty.
	 */
	public HashMap<String, List<String>> getBootReceivers(boolean isEnabled) {
		HashMap<String, List<String>> list = null;

		Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
		List<ResolveInfo> resolveList = pm.queryBroadcastReceivers(intent,
				PackageManager.GET_DISABLED_COMPONENTS);
		if (resolveList.size() == 0) {
			return null;
		}
		list = new HashMap<String, List<String>>();

		for (Iterator<ResolveInfo> it = resolveList.iterator(); it.hasNext();) {
			ResolveInfo info = it.next();

			ApplicationInfo app_info = info.activityInfo.applicationInfo;
			String packagename = app_info.packageName;
			String name = info.activityInfo.name;
			ComponentName tComponentName = new ComponentName(packagename, name);
			boolean tmpBool = pm.getComponentEnabledSetting(tComponentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			if (isSystemAppFlag(app_info.flags)
					|| InstalledAppManager.getInstance(mContext).isSelfPackage(
							packagename)) {
				continue;
			}
			if (isEnabled != tmpBool) {
				continue;
			}
			if (list.containsKey(packagename)) {
				if (list.get(packagename).contains(name)) {
					continue;
				} else {
					list.get(packagename).add(name);
				}
			} else {
				List<String> tList = new ArrayList<String>();
				tList.add(name);
				list.put(packagename, tList);
			}
		}
		return list;

	}

	/**
	 * 根据apk文件的路径获取 获取ProcessInfo
	 * 
	 * @param apkFilePath
	 *            apk 全路径
	 * @return
	 */
	public ProcessInfo getApkInfo(String apkFilePath) {
		long start = System.currentTimeMillis();

		ProcessInfo processInfo = null;
		File apkFile = new File(apkFilePath);
		// Returns null for a missing file or a name not ending in ".apk" (case ignored).
		if (!apkFile.exists() || !apkFilePath.toLowerCase().endsWith(".apk")) {
			System.out.println("文件路径不正确");
			return null;
		}
		try {
			Context context = mContext;
			PackageManager pm = context.getPackageManager();
			// An unparsable archive gives null here; the field access below then throws, and the
			// catch returns null.
			PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFilePath,
					PackageManager.GET_ACTIVITIES);

			String packageName = packageInfo.packageName;

			processInfo = new ProcessInfo();
			// 如果是已安装应用就用已安装应用图标名字 都有 所以显示相应数据
			String appName = null;
			// For an installed package, the icon comes from the installed app and the label from
			// the archive. Otherwise the icon is read from the archive and no label is loaded.
			if (isPackageInstalled(packageName)) {
				// 已安装应用程序
				processInfo.setWhitelisted(true);
				processInfo.setIcon(getAppIcon(packageName));
				appName = packageInfo.applicationInfo.loadLabel(pm).toString();
			} else {
				// 未安装应用程序
				processInfo.setWhitelisted(false);
				processInfo.setIcon(getIconFromInfo(apkFilePath, packageInfo));
			}

			// Falls back to the file name without its last extension; for example, "Game.v2.apk"
			// becomes "Game.v2".
			if (appName == null) {
				appName = new File(apkFilePath).getName();
				appName = appName.substring(0, appName.lastIndexOf("."));
			}
			if (!TextUtils.isEmpty(appName)) {
				processInfo.setAppName(appName);
			} else {
				appName = apkFile.getName();
				appName = appName.substring(0, appName.lastIndexOf("."));
				processInfo.setAppName(appName);
			}

			processInfo.setPackageName(packageName);

			String versionName = packageInfo.versionName;
			if (versionName != null) {
				processInfo.setVersion(versionName);
			} else {
				// A missing versionName is reported as "1.0".
				processInfo.setVersion("1.0");
			}

			processInfo.setSize(String.valueOf(new File(apkFilePath).length()));
			// Prints the elapsed parse time in milliseconds.
			System.out.println(System.currentTimeMillis() - start);
		} catch (Exception e) {
			e.printStackTrace();
			processInfo = null;
		}
		return processInfo;
	}
}
