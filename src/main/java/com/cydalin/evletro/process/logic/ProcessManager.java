/*
 * Measures system memory, gathers running apps with their memory use, and ends the background
 * processes of those that may be killed. Available memory comes from ActivityManager and total
 * memory from /proc/meminfo, both in kilobytes, and formatPercent turns them into a whole-number
 * usage percentage. getRunningApps groups running processes by package and filters them through
 * isKillableProcess. buildAppInfo turns each group into a ProcessInfo, with its PSS total from
 * getProcessPss. killBackgroundApps reuses the brief list from getRunningApps, and cleanMemory
 * takes a usage reading before and after it.
 */
package com.cydalin.evletro.process.logic;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.process.info.ProcessInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:进程管理器
 */
public class ProcessManager {

	/**
	 * Shared instance, created lazily by getInstance; it keeps the Context of whichever caller
	 * came first.
	 */
	private static ProcessManager instance;
	private ActivityManager activityManager;
	private Context context;
	private long lastAvailMemory;
	private long totalMemory;

	public ProcessManager(Context context) {
		this.context = context;
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

	}

	/**
	 * Synchronized so that concurrent first calls create only one manager; the context argument
	 * matters only on that first call and is ignored afterwards.
	 */
	public static synchronized ProcessManager getInstance(Context context) {
		if (instance == null) {
			instance = new ProcessManager(context);
		}
		return instance;
	}

	/**
	 * Returns free memory in kilobytes: MemoryInfo.availMem is in bytes, so dividing by 1024 gives
	 * the same unit as getTotalMemory.
	 */
	public long getAvailableMemory() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem / 1024;
	}

	/**
	 * Reads the MemTotal figure, in kilobytes, from the first line of /proc/meminfo; on an
	 * IOException it returns 0.
	 */
	public long getTotalMemory() {
		long totalMemory = 0;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fileReader, 2048);
			String str = reader.readLine();// 读取meminfo第一行，系统总内存大小
			str = str.substring(str.indexOf("MemTotal:"));
			reader.close();
			// Removing every non-digit turns a line such as "MemTotal:        3072000 kB" into
			// 3072000.
			totalMemory = Long.parseLong(str.replaceAll("\\D+", ""));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return totalMemory;
	}

	/**
	 * 获取系统内存使用情况，以百分比显示
	 * 
	 * @return
	 */
	public String getMemoryUsagePercent() {
		// Both readings are in kilobytes and are stored in the fields on each call; used memory is
		// total minus available.
		lastAvailMemory = getAvailableMemory();

		totalMemory = getTotalMemory();

		String percent = formatPercent(totalMemory - lastAvailMemory, totalMemory);

		return percent;
	}

	/**
	 * 计算百分比
	 * 
	 * @param cuValue
	 * @param totalValue
	 * @return
	 */
	public static String formatPercent(long cuValue, long totalValue) {
		String result = null;
		// If either value is 0, for example after a failed meminfo read or with nothing in use,
		// the result is null rather than a number.
		if (cuValue != 0 && totalValue != 0) {
			NumberFormat nf = NumberFormat.getInstance();
			// With no fraction digits the ratio is rounded to a whole number: 1536000 used of
			// 3072000 gives "50".
			nf.setMaximumFractionDigits(0);
			result = nf.format((float) cuValue / totalValue * 100);
		}
		return result;
	}

	/**
	 * 获取应用程序相关进程信息
	 * 
	 * @param brief
	 *            获取简要消息
	 * @return
	 */
	public List<ProcessInfo> getRunningApps(boolean brief) {
		PackageManager packageManager = context.getPackageManager();
		// All installed applications; only those that also appear in runningAppsMap reach the
		// result, in this list's order.
		List<ApplicationInfo> infos = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		List<ApplicationInfo> installedAppInfos = new ArrayList<ApplicationInfo>();
		// White-listed package names are kept out of the map through isKillableProcess.
		List<String> whitelist = AppListDao.getInstance(context).getPackageNames(AppListDao.TYPE_WHITE_LIST);

		Map<String /* packageName */, List<ActivityManager.RunningAppProcessInfo>> runningAppsMap = new HashMap<>();
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (runningAppProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
				String[] pkgList = runningAppProcessInfo.pkgList;
				// A process shared by several packages is filed under each of them, so its pid
				// counts toward every one of those apps.
				for (int i = 0; i < pkgList.length; i++) {// 一个App的进程可能运行在不同的包中, 将同属于一个包的App的进程归类在一起
					String pkgName = pkgList[i];

					if (isKillableProcess(pkgName, whitelist)) {// 是否需要杀死

						if (runningAppsMap.containsKey(pkgName)) {
							runningAppsMap.get(pkgName).add(runningAppProcessInfo);
						} else {
							List<ActivityManager.RunningAppProcessInfo> processInfos = new ArrayList<>();
							processInfos.add(runningAppProcessInfo);
							runningAppsMap.put(pkgName, processInfos);
						}
					}
				}
			}
		}

		List<ProcessInfo> processInfos = new ArrayList<>();
		if (infos != null) {

			for (ApplicationInfo info : infos) {
				if (runningAppsMap.containsKey(info.packageName)) {
					// In brief mode only the package name and memory are filled in.
					processInfos.add(buildAppInfo(info, runningAppsMap.get(info.packageName), brief, packageManager));
				}
			}
		}

		runningAppsMap.clear();

		return processInfos;
	}

	/**
	 * Collects the names and pids of the given processes and sums their PSS. When brief is false
	 * it also adds the label, the process lists, a pre-set kill selection, and type 1 for user
	 * apps or 2 for system apps.
	 */
	private ProcessInfo buildAppInfo(ApplicationInfo applicationInfo,
			List<ActivityManager.RunningAppProcessInfo> appProcessInfos, boolean brief, PackageManager packageManager) {

		ProcessInfo processInfo = new ProcessInfo();
		List<String> processesNames = new ArrayList<String>();
		List<Integer> processIds = new ArrayList<Integer>();
		double memoryUsed = 0; // 内存用量
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcessInfos) {
			processesNames.add(runningAppProcessInfo.processName);
			processIds.add(runningAppProcessInfo.pid);
		}

		memoryUsed = getProcessPss(processIds);
		processInfo.setMemory(memoryUsed);

		processInfo.setPackageName(applicationInfo.packageName);
		if (!brief) {
			processInfo.setAppName((String) applicationInfo.loadLabel(packageManager));
			processInfo.setMemory(getProcessPss(processIds));
			processInfo.setPackageName(applicationInfo.packageName);
			processInfo.setProcessNames(processesNames);
			processInfo.setPids(processIds);
			processInfo.setSelectedForKill(true);

			// 1: 用户应用; 2: 系统应用
			if (!isSystemApp(applicationInfo.flags)) {
				processInfo.setProcessType(1);
			} else {
				processInfo.setProcessType(2);
			}
		}

		return processInfo;
	}

	/**
	 * True when FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is set in the flags.
	 */
	public boolean isSystemApp(int flag) {

		// 判断是不是系统应用
		if ((flag & ApplicationInfo.FLAG_SYSTEM) == 0 && (flag & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Builds a full ProcessInfo for one package, grouping every running process with no white list
	 * or killability filter. An unknown package name yields an empty ProcessInfo.
	 */
	public ProcessInfo getAppInfo(String packageName) {
		ProcessInfo processInfo = new ProcessInfo();

		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;

			Map<String /* packageName */, List<ActivityManager.RunningAppProcessInfo>> runningAppsMap = new HashMap<>();
			List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {

				// 一个App的进程可能运行在不同的包中, 将同属于一个包的App的进程归类在一起
				String[] pkgList = runningAppProcessInfo.pkgList;
				for (int i = 0; i < pkgList.length; i++) {
					String pkgName = pkgList[i];
					if (runningAppsMap.containsKey(pkgName)) {
						runningAppsMap.get(pkgName).add(runningAppProcessInfo);
					} else {
						List<ActivityManager.RunningAppProcessInfo> processInfos = new ArrayList<>();
						processInfos.add(runningAppProcessInfo);
						runningAppsMap.put(pkgName, processInfos);
					}
				}
			}

			if (runningAppsMap.containsKey(packageName)) {
				processInfo = buildAppInfo(applicationInfo, runningAppsMap.get(packageName), false, packageManager);
			} else {

				// 判断是不是系统应用
				if ((applicationInfo.flags & applicationInfo.FLAG_SYSTEM) > 0) {
					processInfo.setProcessType(2);
				} else {
					// 不是系统应用
					processInfo.setProcessType(1);
				}

				processInfo.setAppName((String) applicationInfo.loadLabel(packageManager));
				processInfo.setPackageName(applicationInfo.packageName);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return processInfo;
	}

	/**
	 * 获取指定PID的内存使用情况(单位：MB)
	 * 
	 * @param pids
	 *            进程pid
	 * @return 内存情况
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private double getProcessPss(List<Integer> pids) {
		// Total PSS of all given pids in megabytes. getTotalPss reports kilobytes, so pids using
		// 20480 and 10240 kB give 20.0 + 10.0 = 30.0 before FileSizeFormatter.round is applied
		// with 2. Any exception returns 0.0.
		double mem = 0.0;
		try {

			int[] pidsInt = new int[pids.size()];
			for (int i = 0; i < pids.size(); i++) {
				pidsInt[i] = pids.get(i);
			}
			Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(pidsInt);
			double pss = 0.0;
			for (int i = 0; i < memInfos.length; i++) {
				pss += (double) memInfos[i].getTotalPss() / 1024;
			}
			mem = FileSizeFormatter.round(pss, 2);
		} catch (Exception e) {
			return mem;
		}

		return mem;
	}

	/**
	 * 过滤要结束的应用
	 * 
	 * @param packageName
	 * @return true-需要被杀死; false-不被杀死
	 */
	public boolean isKillableProcess(String packageName, List<String> whitelist) {
		// A package counts as killable only if it starts with none of com.android,
		// com.google.android or android, is not white-listed, is not this app, and contains no
		// "launcher".
		return !packageName.startsWith("com.android") && !packageName.startsWith("com.google.android")
				&& !packageName.startsWith("android") && !whitelist.contains(packageName) && !isSelfPackage(packageName)
				&& !packageName.contains("launcher");// 包名包含launcher和白名单移除

	}

	/**
	 * 当前应用的进程
	 * 
	 * @param packageName
	 * @return
	 */
	public boolean isSelfPackage(String packageName) {
		return packageName.equals(context.getPackageName());
	}

	/**
	 * 清理后台运行的应用
	 */
	public void killBackgroundApps() {
		// The brief list is enough because only package names are needed for
		// killBackgroundProcesses.
		List<ProcessInfo> processes = getRunningApps(true);

		for (ProcessInfo process : processes) {
			try {
				activityManager.killBackgroundProcesses(process.getPackageName());
			} catch (NoSuchMethodError e) {
				System.out.println("KillProcess NoSuchMethodError");
			}
		}
	}

	/**
	 * 一键清理--一键清理调用.
	 * 
	 * @return
	 */
	public String cleanMemory() {
		// Integer.parseInt needs formatPercent to have produced a digit string. The smaller of the
		// two percentages is returned, so a reading that rose after the kill is not shown: 70
		// before and 72 after returns "70".
		String percent = getMemoryUsagePercent();
		int beforeMemoryNum = Integer.parseInt(percent);
		killBackgroundApps();
		percent = getMemoryUsagePercent();
		int afterMemoryNum = Integer.parseInt(percent);
		int showMemoryNum = (afterMemoryNum > beforeMemoryNum ? beforeMemoryNum : afterMemoryNum);
		return String.valueOf(showMemoryNum);
	}
}
