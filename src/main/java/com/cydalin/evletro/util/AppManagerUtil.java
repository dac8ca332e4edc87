/*
 * Groups app-management helpers: uninstalling packages with or without root, checking overlay and
 * usage-stats permissions through AppOpsManager, reading storage figures and usage stats, and
 * filtering image folders. uninstall is the entry point for removal. It chooses between a root pm
 * uninstall, deleting APK and odex files by path after a remount, or the system uninstall screen,
 * and reports the outcome as an int code. checkOverlayPermission reaches checkOp, which calls
 * AppOpsManager's hidden checkOp through invokeAppOpsMethod. The other methods stand on their own.
 */
package com.cydalin.evletro.util;

import android.annotation.TargetApi;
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
import android.provider.Settings;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.earse.MediaQuery;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.photomgr.compress.CompressManager;
import com.cydalin.evletro.process.ui.AppUninstallActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppManagerUtil {
    /**
     * Deletes the APK and the .odex with the same base name, for example /system/app/Foo.apk and
     * /system/app/Foo.odex, each by a root chmod then rm. /system is remounted first only when it
     * is not writable, and a failed remount or rm returns false at once. The result is the last
     * step's outcome, so when no remount was needed and neither file exists, it returns false.
     */
    private static boolean removeApkFiles(String apkPath) {
        String odexPath = apkPath.substring(0, apkPath.lastIndexOf(".")) + ".odex";
        boolean isRemountSystem = false;
        boolean needRemountSystem = !(new File("/system").canWrite());
        if (needRemountSystem) {
            isRemountSystem = RootManager.mountSystem(false);
            if (!isRemountSystem) {
                return false;
            }
        }
        
        if (new File(odexPath).exists()) {
            // The chmod result is ignored; only the rm decides success.
            RootManager.runRootCommand(RootManager.findSuPath(), "chmod 777 "+odexPath);
            isRemountSystem = RootManager.runRootCommand(RootManager.findSuPath(), "rm " + odexPath);
            if (!isRemountSystem) {
                return false;
            }
        }
        
        if (new File(apkPath).exists()) {
            RootManager.runRootCommand(RootManager.findSuPath(), "chmod 777 "+apkPath);
            isRemountSystem = RootManager.runRootCommand(RootManager.findSuPath(), "rm " + apkPath);
            if (!isRemountSystem) {
                return false;
            }
        }
        
        return isRemountSystem;
    }

    /**
     * Removes an app according to where its public APK lives. /system/app files are deleted
     * through removeApkFiles. /data/cust/app needs a root remount before a root rm. /data/app is
     * uninstalled with pm. Returns 0 on success, 19 when deleting files fails, 20 when the remount
     * fails, 2 when it falls back to the uninstall screen, and -1 for any other path.
     */
    private static int uninstallByPath(Activity activity,PackageInfo app) {
        String apkPath = app.applicationInfo.publicSourceDir;
        if(apkPath.startsWith("/system/app")) {
        // SYSTEM APP
        if (!removeApkFiles(apkPath)) {
            return 19;
        }
        } else if(apkPath.startsWith("/data/cust/app")) {
            boolean isUninstall = RootManager.runRootCommand(RootManager.findSuPath(), "mount -o,remount -t yaffs2 /dev/block/mtdblock0 /cust_backup");
            if (!isUninstall) {
                return 20;
            }
            
            // A missing file is not treated as an error here; the method then returns 0.
            if (new File(apkPath).exists()) {
                RootManager.runRootCommand(RootManager.findSuPath(), "chmod 777 "+apkPath);
                isUninstall = RootManager.runRootCommand(RootManager.findSuPath(), "rm " + apkPath);
                if (!isUninstall) {
                    return 19;
                }
            }
            
        } else if(apkPath.startsWith("/data/app")) {
            // USER APP
            boolean isUninstall = RootManager.runRootCommand(RootManager.findSuPath(), "pm uninstall " + app.packageName);
            // If pm uninstall fails, the system uninstall dialog is started, giving 2. The APK
            // files are removed by path only when pm uninstall succeeds.
            int ret = 0;
            if (!isUninstall) {
                return startUninstallIntent(activity,app.packageName);
            }
            if (!removeApkFiles(app.applicationInfo.publicSourceDir)) {
                return 19;
            }
            return ret;
        } else {
            return -1;
        }
        
        return 0;
    }
    
    /**
     * Either flag bit counts, so flags with only FLAG_UPDATED_SYSTEM_APP set still give true.
     */
    public static boolean isSystemApp(int flags) {
        return ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) 
                || ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }
    
    /**
     * Gets the available space on the data partition.
     * 
     * @return the available space in bytes
     */
    public static long getAvailableDataSize() {
        final StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
        // Casts to long before multiplying so large partitions do not overflow int; for example,
        // 4096-byte blocks times 1000000 blocks is 4096000000 bytes, beyond the int range.
        final long DATASIZE = (long) stats.getBlockSize() * stats.getAvailableBlocks();
        return DATASIZE;
    }
    
    /**
     * Chooses the route by root access and by whether the package is a system app. With su, system
     * apps go through uninstallByPath, and user apps get a root pm uninstall with the uninstall
     * screen as fallback. Without su, system apps give 18 and user apps open the screen. Any
     * exception, including an unknown package name, gives -1.
     */
    public static int uninstall(Activity activity, String pkgName) {
        int ret = 0;
        PackageInfo app = null;
        boolean system = false;
        try {
            PackageInfo packageInfo = GlobalApp.getAppContext().getPackageManager().getPackageInfo(pkgName, 0);
            app = packageInfo;
            if (packageInfo != null) {
                system = isSystemApp(packageInfo.applicationInfo.flags);
            }
            if (com.cydalin.evletro.control.RootManager.hasSu()) {
                if (system) {
                    ret = uninstallByPath(activity, app);
                    // For a system app, an AppUninstallActivity caller has its loading indicator
                    // hidden when uninstallByPath returns nonzero; for a user app, it is hidden
                    // when pm uninstall succeeds.
                    if(ret != 0){
                        if(activity instanceof AppUninstallActivity){
                            ((AppUninstallActivity)activity).showLoading(false);
                        }
                    }
                }else {
                    boolean isUninstall = RootManager.runRootCommand(RootManager.findSuPath(), "pm uninstall " + pkgName);
                    if (!isUninstall) {
                        ret = startUninstallIntent(activity, pkgName);
                    }else {
                        if(activity instanceof AppUninstallActivity){
                            ((AppUninstallActivity)activity).showLoading(false);
                        }
                    }
                }
            }else {
                if (system) {
                    ret = 18;
                } else {
                    ret = startUninstallIntent(activity,pkgName);
                }
            }
        } catch (Exception e) {
            ret = -1;
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * Opens the system uninstall screen for the package and returns 2 at once, without waiting for
     * the user's choice.
     */
    public static int startUninstallIntent(Activity activity,String pkgName){
        Uri packageUri = Uri.parse("package:" + pkgName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        activity.startActivity(uninstallIntent);
        return 2;
    }
    
    /**
     * Returns the external storage root only while that storage is mounted, otherwise null.
     */
    public static String getExternalStoragePath() {
        String state = Environment.getExternalStorageState();
        String st = null;
        File file = null;
        
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        }
        if (file != null) {
            st = file.toString();
        }
        return st;
    }
    /**
     * API 23 and later return Settings.canDrawOverlays, and API 19–22 return true when AppOps allows the op.
     * Below 19 it returns false for the first three calls, counted in preferences, and true after
     * that.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 23是版本6.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // 24 = OP_SYSTEM_ALERT_WINDOW
                return checkOp(context,
                        24);
            } else {
                // A stored count of 0, 1 or 2 is raised to 1, 2 or 3 and false is returned; from 3
                // on, the count stays as it is and true is returned.
                int appLockDialogInitTipsCount = AppPreferences.getIntCount("app_lock_dialog_init_tips");
                if (appLockDialogInitTipsCount < 3) { // 只提示三次
                    AppPreferences.setIntValue(appLockDialogInitTipsCount + 1, "app_lock_dialog_init_tips");

                    return false;
                }

                return true;
            }
        }
        // The branch above guarantees API 23 or later here, which Settings.canDrawOverlays
        // requires.
        return Settings.canDrawOverlays(context);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        try {
            if (manager == null) {
                return false;
            }
            Object obj = invokeAppOpsMethod(manager, "checkOp",
                    op, Binder.getCallingUid(),
                    getOwnPackageName(context));
            if (((Integer) obj).intValue() != AppOpsManager.MODE_ALLOWED) {
                return false;
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }
    
    /**
     * Throws NameNotFoundException if the package lookup fails, which checkOp's catch turns into
     * false.
     */
    public static String getOwnPackageName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
    }
    
    /**
     * Finds a method declared directly on the manager's runtime class with the parameters (int,
     * int, String) and invokes it. On any failure it prints the error and returns the Integer -1.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Object invokeAppOpsMethod(AppOpsManager manager, String methodName,
                                            int op, int uid, String packageName) {
        Class c = manager.getClass();
        try {
            Class[] classes = new Class[]{int.class, int.class, String.class};
            Method method = c.getDeclaredMethod(methodName, classes);
            return method.invoke(manager, new Object[]{op, uid, packageName});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static List<UsageStats> getUsageStats(Context context) {
        final UsageStatsManager usageStatsManager = (UsageStatsManager) context
                .getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> usageStatses;
        if (usageStatsManager != null) {
            final long end = System.currentTimeMillis();
            final long begin = end - 1000 * 10;
            usageStatses = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                begin, end);
        } else {
            usageStatses = Collections.emptyList();
        }
        return usageStatses;
    }
    
    /**
     * Uses checkOpNoThrow for the usage-stats op on this app's uid; only MODE_ALLOWED counts, so
     * MODE_DEFAULT or any exception gives false.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0);
            final AppOpsManager appOpsManager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            return mode == AppOpsManager.MODE_ALLOWED;

        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Filters MediaQuery's image buckets in place. A photo stays only if its size is nonzero and
     * CompressManager says it needs recompressing. Folders left empty are dropped, and each
     * remaining folder gets its total count set to its remaining photos. Returns null when
     * MediaQuery returns null.
     */
    public static List<VideoFolder> getCleanableItems() {
        List<VideoFolder> mUselessFolderItemList = MediaQuery.getImageBuckets();
        if (mUselessFolderItemList == null)
            return null;

        Iterator<VideoFolder> folderItemIterator = mUselessFolderItemList
                .iterator();
        while (folderItemIterator.hasNext()) {
            VideoFolder folderItem = folderItemIterator.next();
            Iterator<PhotoItem> photoIterator = folderItem
                    .getPhotos().iterator();
            while (photoIterator.hasNext()) {
                PhotoItem photo = photoIterator
                        .next();
                if (photo.getSize() != 0L
                        && CompressManager
                        .needsRecompress(photo.getTitle(),
                                photo.getPath())) {
                    continue;
                } else {
                    // Removing through the iterator is what allows shrinking the list while it is
                    // being iterated.
                    photoIterator.remove();
                }
            }
            if (folderItem.getPhotos().size() == 0) {
                folderItemIterator.remove();
            } else {
                // For example, a folder with 10 photos of which 4 need recompressing keeps those 4
                // and gets a total count of 4.
                folderItem.setTotalCount(folderItem.getPhotos().size());
            }
        }
        return mUselessFolderItemList;
    }
}
