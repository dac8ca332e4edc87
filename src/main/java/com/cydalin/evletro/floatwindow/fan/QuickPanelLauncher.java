/*
 * Static launchers for the quick-panel tools, with no shared state, so each call stands alone.
 * Each one builds or looks up an Intent, adds FLAG_ACTIVITY_NEW_TASK, starts it from the given
 * context and then hides the fan layout through FloatWindowManager. Most of them also report and
 * log a fixed stats key through BoostStatsReporter. The calculator and clock launchers scan the
 * installed packages by package-name substring, collect the matches with addAppEntry, and launch
 * only the first match.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.cydalin.evletro.BoostStatsReporter;
import com.cydalin.evletro.WifiScanner;
import com.cydalin.evletro.floatwindow.FloatWindowManager;
import com.cydalin.evletro.setting.SettingQucikCenterActivity;
import com.cydalin.evletro.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 快捷中心 工具应用的启动功能类
 */
public class QuickPanelLauncher {

    //计算器
    public static void launchCalculator(Context ctx){
        // Each match becomes a map with "appName" and "packageName" keys, and only the first
        // entry's "packageName" is used below.
        ArrayList<HashMap<String,Object>> appList  = new ArrayList<>();
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for(PackageInfo pInfo:packageInfos){
            // Any package whose lowercased name contains "calcul" matches, in the order
            // getInstalledPackages returns them. Locale.ENGLISH keeps the lowercasing independent
            // of the device locale.
            if(pInfo.packageName.toLowerCase(Locale.ENGLISH).contains("calcul")){
                addAppEntry(pInfo, pm, appList);
            }
        }
        // With no match, nothing is started and no stats event is sent.
        if(appList.size()>=1){
            Intent intent = pm.getLaunchIntentForPackage(((HashMap<String,Object>)appList.get(0)).get("packageName").toString());
            // getLaunchIntentForPackage returns null for a package without a launcher activity,
            // and in that case nothing is started or reported.
            if(intent != null){
                // NEW_TASK is required to start an activity when ctx is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                FloatWindowManager.hideFanLayout(ctx);
                BoostStatsReporter.getInstance().reportQuickCenterPanel("quick_center_panel_calculator");
                BoostStatsReporter.getInstance().logQuickCenterPanel(ctx,"quick_center_panel_calculator");
            }
        }
    }

    //照相机
    public static void launchCamera(Context ctx){
		// Devices without a camera get no launch and no stats event.
		if (DeviceUtil.hasCamera(ctx)) {
			Intent intent = new Intent();
			intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
            FloatWindowManager.hideFanLayout(ctx);
            BoostStatsReporter.getInstance().reportQuickCenterPanel("quick_center_panel_camera");
            BoostStatsReporter.getInstance().logQuickCenterPanel(ctx,"quick_center_panel_camera");
		} 
    }

    //时钟
    public static void launchClock(Context ctx){
        ArrayList<HashMap<String,Object>> appList  = new ArrayList<>();
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        // The manufacturer picks which substring identifies the clock app: samsung gives
        // "clockpackage", htc "worldclock", lg "clock", sony "organizer", and any other maker
        // "deskclock". For example, "LGE" lowercases to "lge", which contains "lg", so any package
        // containing "clock" matches.
        String phoneFactory = Build.MANUFACTURER;
        for(PackageInfo pInfo:packageInfos){
            // The manufacturer test is repeated for every package but gives the same branch each
            // time. The samsung check comes first, so a name that contains several of these makers
            // resolves to the earliest branch.
            if(phoneFactory.toLowerCase(Locale.ENGLISH).contains("samsung")){
                if(pInfo.packageName.toLowerCase(Locale.ENGLISH).contains("clockpackage")){
                    addAppEntry(pInfo, pm, appList);
                }
            }else if(phoneFactory.toLowerCase(Locale.ENGLISH).contains("htc")){
                if(pInfo.packageName.toLowerCase(Locale.ENGLISH).contains("worldclock")){
                    addAppEntry(pInfo, pm, appList);
                }
            }else if(phoneFactory.toLowerCase(Locale.ENGLISH).contains("lg")){
                if(pInfo.packageName.toLowerCase(Locale.ENGLISH).contains("clock")){
                    addAppEntry(pInfo, pm, appList);
                }
            }else if(phoneFactory.toLowerCase(Locale.ENGLISH).contains("sony")){
                if(pInfo.packageName.toLowerCase(Locale.ENGLISH).contains("organizer")){
                    addAppEntry(pInfo, pm, appList);
                }
            }else{
                if(pInfo.packageName.toLowerCase(Locale.ENGLISH).contains("deskclock")){
                    addAppEntry(pInfo, pm, appList);
                }
            }
        }
        if(appList.size()>=1){
            // The first matching package in install-list order is launched.
            Intent intent = pm.getLaunchIntentForPackage(appList.get(0).get("packageName").toString());
            if(intent != null){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                FloatWindowManager.hideFanLayout(ctx);
            }
        }
        // Unlike the calculator and camera, the clock stats are sent even when no clock app was
        // found or launched.
        BoostStatsReporter.getInstance().reportQuickCenterPanel("quick_center_panel_clock");
        BoostStatsReporter.getInstance().logQuickCenterPanel(ctx, "quick_center_panel_clock");
    }

    //快捷中心设置
    public static void launchSettings(Context ctx){
		// Opens this app's own quick-center settings screen, SettingQucikCenterActivity.
		Intent intent = new Intent();
		intent.setClass(ctx, SettingQucikCenterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
        FloatWindowManager.hideFanLayout(ctx);
        BoostStatsReporter.getInstance().reportQuickCenterPanel("quick_center_panel_setting");
        BoostStatsReporter.getInstance().logQuickCenterPanel(ctx,"quick_center_panel_setting");
    }

    //GPS设置界面
    public static void launchGpsSettings(Context ctx){
        // Opens the system location-source settings screen.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        FloatWindowManager.hideFanLayout(ctx);
        BoostStatsReporter.getInstance().reportQuickCenterPanel("quick_center_panel_gps");
        BoostStatsReporter.getInstance().logQuickCenterPanel(ctx,"quick_center_panel_gps");
    }

    //扫描二维码
    public static void launchWifiScanner(Context ctx){
        Intent intent = new Intent();
        // Starts the WifiScanner activity, which is reported under the "scanning" key.
        intent.setClass(ctx, WifiScanner.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        FloatWindowManager.hideFanLayout(ctx);
        BoostStatsReporter.getInstance().reportQuickCenterPanel("quick_center_panel_scanning");
        BoostStatsReporter.getInstance().logQuickCenterPanel(ctx,"quick_center_panel_scanning");
    }

    //系统设置界面
    public static void launchSystemSettings(Context ctx){
        // Any exception from this launch, such as one caused by a null launch intent, is caught
        // and ignored, and no stats event is sent for this tool.
        try{
            ctx.startActivity(ctx.getPackageManager().getLaunchIntentForPackage("com.android.settings"));
            FloatWindowManager.hideFanLayout(ctx);
        }catch(Exception e){

        }
    }

    /**
     * Appends one map per package. "appName" holds the label that loadLabel returns, and
     * "packageName" holds the raw package name that the launchers read.
     */
    public static void addAppEntry(PackageInfo pInfo,PackageManager pm,ArrayList<HashMap<String,Object>> list){
        HashMap<String,Object> map = new HashMap<>();
        map.put("appName", pInfo.applicationInfo.loadLabel(pm));
        map.put("packageName", pInfo.packageName);
        list.add(map);
    }

}
