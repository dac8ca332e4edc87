/*
 * Uninstalls apps and answers system queries. uninstallPackage chooses a route from whether the
 * app has system flags (hasFlagBits) and whether an su binary exists: system apps go through
 * uninstallByPath, which removes files under /system/app or /data/cust/app with root shell
 * commands, while others use pm uninstall through su or fall back to the system uninstall screen
 * via uninstallViaIntent. The rest checks usage access through AppOps, partly by reflection,
 * reports free space and the external storage root, and filters image folders to pictures that
 * need recompressing.
 */
package com.cydalin.evletro.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.control.RootManager;
import com.cydalin.evletro.earse.EraseFolder;
import com.cydalin.evletro.earse.EraseItem;
import com.cydalin.evletro.earse.MediaStoreHelper;
import com.cydalin.evletro.photomgr.compress.CompressManager;
import com.cydalin.evletro.process.ui.AppUninstallActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SystemUtil {

    private static boolean deleteApkFiles(String deletedFile) {
        boolean has_pm_remount = false;
        boolean exists = false;
        // Derives the odex sibling by swapping the last extension, e.g. /system/app/Foo.apk gives
        // /system/app/Foo.odex.
        String odex = deletedFile.substring(0, deletedFile.lastIndexOf(".")) + ".odex";

        //First try to remount the partition read/write
        if (!new File("/system").canWrite()) {
            has_pm_remount = RootUtils.mountSystem(false);
            if (!has_pm_remount) {
                return has_pm_remount;
            }
        }

        //Delete odex file in the case it exists
        exists = (new File(odex).exists()) ? true : false;
        if (exists) {
            // chmod results are ignored; only the rm result decides whether to continue.
            RootUtils.runRootCommand(RootUtils.findSuBinary(), "chmod 777 " + odex);
            has_pm_remount = RootUtils.runRootCommand(RootUtils.findSuBinary(), "rm " + odex);
            if (!has_pm_remount) {
                return has_pm_remount;
            }
        }

        //Delete apk file
        exists = (new File(deletedFile).exists()) ? true : false;
        if (exists) {
            RootUtils.runRootCommand(RootUtils.findSuBinary(), "chmod 777 " + deletedFile);
            has_pm_remount = RootUtils.runRootCommand(RootUtils.findSuBinary(), "rm " + deletedFile);
            if (!has_pm_remount) {
                return has_pm_remount;
            }
        }

        return has_pm_remount;
    }

    private static int uninstallByPath(Activity context, PackageInfo info) {
        // Returns 0 on success, 19 when deleting files fails, 20 when the cust partition cannot be
        // remounted, -1 for any other path, or 2 when the /data/app route ends at the uninstall
        // screen.
        String apkPath = info.applicationInfo.publicSourceDir;
        int PM_FAILED = -1;
        int PM_SUCCESS = 0;
        int PM_FAILED_MOUNT = 19;
        int PM_FAILED_MOUNT_DATACUST = 20;

        boolean isInstallOk = false;

        if (apkPath.startsWith("/system/app")) {
            //System apk
            isInstallOk = deleteApkFiles(apkPath);
            if (!isInstallOk) {
                PM_SUCCESS = PM_FAILED_MOUNT;
            }
        } else if (apkPath.startsWith("/data/cust/app")) {
            boolean has_magic_bin = false;

            //try cust remount
            has_magic_bin = RootUtils.runRootCommand(RootUtils.findSuBinary(), "mount -o,remount -t yaffs2 /dev/block/mtdblock0 /cust_backup");
            if (!has_magic_bin) {
                return PM_FAILED_MOUNT_DATACUST;
            }

            //Delete app file
            boolean exists = (new File(apkPath).exists()) ? true : false;
            // If the file is already gone, has_magic_bin keeps the remount result, so the method
            // returns 0.
            if (exists) {
                RootUtils.runRootCommand(RootUtils.findSuBinary(), "chmod 777 " + apkPath);
                has_magic_bin = RootUtils.runRootCommand(RootUtils.findSuBinary(), "rm " + apkPath);
            }
            if (!has_magic_bin) {
                return PM_FAILED_MOUNT;
            } else {
                return PM_SUCCESS;
            }
        } else if (apkPath.startsWith("/data/app")) {
            //Try to uninstall application by PackageManager
            PM_SUCCESS = RootUtils.runRootCommand(RootUtils.findSuBinary(), "pm uninstall " + info.packageName) ? PM_SUCCESS : uninstallViaIntent(context, info.packageName);

            //Delete app file
            isInstallOk = PM_SUCCESS != 0 || deleteApkFiles(info.applicationInfo.publicSourceDir);
            if (!isInstallOk) {
                PM_SUCCESS = PM_FAILED_MOUNT;
            }
        } else {
            PM_SUCCESS = PM_FAILED;
        }
        return PM_SUCCESS;
    }

    public static int uninstallViaIntent(Activity context, String packageName) {
        Uri uri = Uri.parse("package:" + packageName);
        Intent it = new Intent(Intent.ACTION_DELETE, uri);
        // Only opens the system confirmation screen and returns 2 at once, before the user
        // decides, so 2 means the outcome is unknown here.
        context.startActivity(it);
        return 2;
    }

    public static int uninstallPackage(Activity activity, String appPackage) {

        int install_res = 0;
        int PM_UNKONWN_ERROR = 18;
        int PM_FAILED = -1;
        //try to check if root permission needed
        boolean rootNeeded = false;
        try {
            PackageManager pm = GlobalApp.getContext().getPackageManager();
            // Result codes: 0 when a root route finished, 2 when the uninstall screen was opened,
            // 18 for a system app without su, -1 on any exception such as an unknown package, plus
            // the codes of uninstallByPath.
            PackageInfo info = pm.getPackageInfo(appPackage, 0);
            if (info != null) {
                rootNeeded = hasFlagBits(info.applicationInfo.flags);
            }

            if (RootManager.hasSuBinary()) {
                //has root permission
                if (rootNeeded) {
                    install_res = uninstallByPath(activity, info);
                    // The loading indicator is hidden here only for non-zero results, and below
                    // only after a successful pm uninstall; in other cases it stays as the caller
                    // left it.
                    if (install_res != 0 && activity instanceof AppUninstallActivity) {
                        ((AppUninstallActivity) activity).showLoading(false);
                    }
                } else {
                    boolean status = RootUtils.runRootCommand(RootUtils.findSuBinary(), "pm uninstall " + appPackage);
                    if (status) {
                        if (activity instanceof AppUninstallActivity) {
                            ((AppUninstallActivity) activity).showLoading(false);
                        }
                    } else {
                        install_res = uninstallViaIntent(activity, appPackage);
                    }
                }
            } else {
                if (!rootNeeded) {
                    install_res = uninstallViaIntent(activity, appPackage);
                } else {
                    install_res = PM_UNKONWN_ERROR;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            install_res = PM_FAILED;
        }
        return install_res;
    }

    /**
     * 检测是否已获得查看应用使用情况的权限
     */
    public static boolean hasUsageStatsAccess(Context context) {
        boolean flag = false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager
                    .checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            info.uid, info.packageName);

            // Only MODE_ALLOWED counts; any other mode, or an exception such as the package lookup
            // failing, gives false.
            if (mode == AppOpsManager.MODE_ALLOWED) {
                flag = true;
            }
        } catch (Exception e) {
        }

        return flag;
    }

    /**
     * 6.0及以上直接返回 true；4.4-5.1 通过 AppOps 操作码 24 检查；
     * 更低版本前三次返回 false，用于显示提示
     */
    public static boolean checkAccessAllowed(Context context) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.M) {
            return true;
        }
        if (sdkVersion >= Build.VERSION_CODES.KITKAT && sdkVersion < Build.VERSION_CODES.M) {
            return checkAppOpsPermission(context, 24);
        }
        // The counter persists in preferences, so below KitKat the first three calls return false
        // while it climbs from 0 to 3, and every later call returns true.
        if (PreferenceUtils.getInt("app_lock_dialog_init_tips") < 3) {
            PreferenceUtils.putInt(PreferenceUtils.getInt("app_lock_dialog_init_tips") + 1, "app_lock_dialog_init_tips");
            return false;
        }
        return true;
    }

    public static List<UsageStats> getRecentUsageStats(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager != null) {
            // 最近 10 秒内的使用记录
            long now = System.currentTimeMillis();
            // Asks for stats from the 10000 ms before now, with the system choosing the bucket
            // size; a null service gives an empty list rather than null.
            return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - 10000L, now);
        }
        return Collections.emptyList();
    }

    protected static boolean checkAppOpsPermission(Context context, int messageId) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // Calls the hidden checkOp(int, int, String) by reflection with the calling uid, which
            // outside an incoming binder call is this app's own uid; a failed lookup yields -1,
            // which is not MODE_ALLOWED, so the result is false.
            int mode = (Integer) invokeAppOpsMethod(appOps, "checkOp", messageId,
                    Binder.getCallingUid(), getOwnPackageName(context));

            if (mode == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static String getOwnPackageName(Context context)
            throws PackageManager.NameNotFoundException {
        PackageInfo pi = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
        return pi.packageName;
    }

    public static Object invokeAppOpsMethod(AppOpsManager objAppOpsMgr,
                                            String strMethodName, int iOperationCode, final int callUid,
                                            String callPkgName) {
        Class baseClass = objAppOpsMgr.getClass();
        try {
            Class[] paramClass = new Class[3];
            paramClass[0] = int.class;
            paramClass[1] = int.class;
            paramClass[2] = String.class;
            // getDeclaredMethod only sees methods declared on the runtime class itself, not
            // inherited ones.
            Method method = baseClass.getDeclaredMethod(strMethodName, paramClass);
            Object[] paramArgs = new Object[3];
            paramArgs[0] = iOperationCode;
            paramArgs[1] = callUid;
            paramArgs[2] = callPkgName;
            Object object = method.invoke(objAppOpsMgr, paramArgs);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 is boxed as an Integer, so callers that cast the result to Integer still work after a
        // failure.
        return -1;
    }

    // 获取可用内存大小
    public static long getAvailableDataSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are held as long before multiplying, e.g. 4096-byte blocks times 1000000
        // free blocks gives 4096000000 bytes, beyond int range.
        return availableBlocks * blockSize;
    }

    // 返回外部存储路径
    public static String getExternalStoragePath() {
        File sdDir = null;
        // Only the fully mounted state counts; a read-only or absent card returns null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        if (sdDir != null) {
            return sdDir.toString();
        } else {
            return null;
        }
    }

    public static List<EraseFolder> filterEmptyGroups() {
        List<EraseFolder> list = MediaStoreHelper.getImageFolders();
        if (list == null) return null;
        Iterator<EraseFolder> iterator = list.iterator();
        while (iterator.hasNext()) {
            EraseFolder item = iterator.next();
            Iterator<EraseItem> itemIterator = item.getItems().iterator();
            while (itemIterator.hasNext()) {
                EraseItem subItem = itemIterator.next();
                // An item stays only when it has a non-zero size and CompressManager says it needs
                // recompressing; the rest are removed through the iterator, which avoids a
                // ConcurrentModificationException.
                if (subItem.getSize() != 0L
                        && CompressManager.needsRecompress(subItem.getName(), subItem.getPath())) {

                } else {
                    itemIterator.remove();
                }
            }

            // Folders left empty are dropped, and the others get their total reset to the
            // remaining count, e.g. a folder of 10 with 3 kept reports 3; the list from
            // MediaStoreHelper is changed in place and returned.
            if (item.getItems().size() == 0) {
                iterator.remove();
            } else {
                item.setTotal(item.getItems().size());
            }
        }
        return list;
    }

    public static boolean hasFlagBits(int flags) {
        boolean ask_root_cond_one = ((flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM);
        boolean ask_root_cond_two = ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);

        // Equivalent to flags having FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP set, e.g. flags with
        // only the second bit still return true.
        return !(!ask_root_cond_one && !ask_root_cond_two);
    }

}
