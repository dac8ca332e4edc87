/*
 * Wraps device and launcher queries: home-screen shortcut creation and lookup, camera and flash
 * checks, the SDK level and vibration. hasShortcut uses getDefaultLauncherPackage and
 * getSdkVersion to choose which launcher content provider to read. Vibration goes through the
 * system Vibrator service, so cancelVibration stops a pattern that vibrate2 started.
 */
package com.cydalin.evletro.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Vibrator;

import com.cydalin.evletro.R;

public class DeviceUtil {

    public static void createShortcut(Context context, String appName,
                                      Activity activity) {

        // The install broadcast is handled only by launchers that listen for this action, and
        // sendBroadcast reports nothing back, so the outcome is not known here.
        Intent addShortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        Intent shortcutIntent = new Intent();
        // The activity is named by its class inside this app's package.
        shortcutIntent.setComponent(new ComponentName(activity.getPackageName(),
                "com.cydalin.evletro.floatwindow.ShortCutCleanActivity"));

        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        addShortcutIntent.putExtra("duplicate", false);// 不重复

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // The icon is passed as a resource reference in this app's package for the launcher to
        // resolve, not as a bitmap.
        addShortcutIntent.putExtra(
                Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context,
                        R.drawable.icon_shortcut));
        // sendBroadcast
        context.sendBroadcast(addShortcutIntent);
    }

    public static String getDefaultLauncherPackage(Context context) {
        String launcherPackages = "";
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // With flag 0 this returns the chosen home app, or the system chooser from package android
        // when no default is set; that case returns an empty string, as does a null result.
        ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
        if (res != null && res.activityInfo != null) {
            if ("android".equals(res.activityInfo.packageName))
                return launcherPackages;
            launcherPackages = res.activityInfo.packageName;
        }
        return launcherPackages;
    }

    /**
     * Return true if Camera is supported by this device.
     */
    public static boolean hasCamera(Context context) {
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA);

    }

    /**
     * Return true if Camera flash is supported by this device.
     */
    public static boolean hasCameraFlash(Context context) {
        FeatureInfo[] infos = context.getPackageManager()
                .getSystemAvailableFeatures();
        for (FeatureInfo info : infos) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(info.name))
                return true;
        }
        return false;
    }

    /**
     * Returns true when the camera cannot be opened.
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        try {
            // Opening and then releasing in finally makes this a probe that leaves the camera
            // free; a RuntimeException, as when another app holds the camera, returns true, a null
            // result returns false, and other throwables pass through.
            camera = Camera.open();
            return false;
        } catch (RuntimeException e) {
            return true;
        } catch (Throwable e) {
            throw e;
        } finally {
            if (camera != null)
                camera.release();
        }
    }

    @SuppressWarnings("deprecation")
    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static boolean hasShortcut(Context context, String appName) {
        String favoritesTable = "favorites";
        String uriContentString = "notify=true";
        boolean ret = false;
        String [] projection=new String[]{"title", "iconResource", "intent"};
        String launcherPackages = "";
 
        launcherPackages = getDefaultLauncherPackage(context);
        // fall back to the stock launcher's provider
        if (launcherPackages == null || launcherPackages.equals("")
                || launcherPackages.equals("com.android.launcher")) {
        	
            if (getSdkVersion() < 8)
                launcherPackages = "com.android.launcher";
            else
                launcherPackages = "com.android.launcher2";
        }

        String strUris = "content://" + launcherPackages + ".settings/" + favoritesTable + "?" + uriContentString;
        try {
            android.content.ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.parse(strUris);
            String sortOrder = "title=?";

            Cursor c = cr.query(uri, projection, sortOrder,
                    new String[]{appName}, null);

            try {
            if (c.moveToFirst()) {
                do {
                    // A same-named shortcut counts only when its stored intent text contains this
                    // app's package name, so another app's icon with that title is ignored.
                    String intent = c.getString(c.getColumnIndex("intent"));
                	 Boolean isHas=intent.contains(context.getPackageName());
                	
                	 if (isHas) {
                		 ret = true;
                        break;
                    }
                } while (c.moveToNext());
            }
            } finally {
                if (c != null)
                    c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    // repeat: index in the pattern to repeat from.
    // repeat=-1: vibrate once for 300 ms.
    public static void vibrate2(Context context, int repeat) {

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (repeat == -1)
            v.vibrate(300);
        else {
            // Pattern times in ms alternate off and on, starting with off: wait 100, buzz 400,
            // wait 100, buzz 400; a repeat of 0 loops the whole pattern until cancelVibration.
            long[] pattern = {
                    100, 400, 100, 400
            };
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(pattern, repeat);
        }
    }

    public static void cancelVibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

}
