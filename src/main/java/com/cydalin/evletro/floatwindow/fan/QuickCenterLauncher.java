/*
 * Static entry points behind the quick-center fan tools. Each starts a target screen, mostly with
 * FLAG_ACTIVITY_NEW_TASK, then hides the fan layout through FloatWindowManager and, for most
 * tools, reports and saves a usage event through EventReporter. Calculator and clock apps are not
 * found by a fixed intent: the installed packages are scanned for name substrings, matches are
 * collected as appName/packageName maps, and the first match is launched through its package
 * launch intent. Camera and GPS use system intents, while quick settings and the Wi-Fi scanner
 * open this app's own activities.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;

import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.WifiScanner;
import com.cydalin.evletro.floatwindow.FloatWindowManager;
import com.cydalin.evletro.setting.SettingQucikCenterActivity;
import com.cydalin.evletro.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuickCenterLauncher {
    public static void launchCalculator(Context ctx){
        // Matches are collected in getInstalledPackages order, and only the first one is launched.
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> installedPkgs = pm.getInstalledPackages(0);
        for(PackageInfo pi: installedPkgs){
            String pkgName = pi.packageName.toString();
            // Case-insensitive substring test: a package named org.sample.MyCalculator lowercases
            // to org.sample.mycalculator, which contains calcul.
            if(pkgName.toLowerCase(Locale.ENGLISH).contains("calcul")){
                Map<String, Object> map = new HashMap<String, Object>();
                CharSequence appName = pi.applicationInfo.loadLabel(pm);
                map.put("appName", appName);
                map.put("packageName", pi.packageName);
                data.add(map);
            }
        }
        if(data.size()>=1){
            Map<String, Object> map = data.get(0);
            Intent intent = pm.getLaunchIntentForPackage((String)map.get("packageName"));
            // With no launch intent nothing happens: the fan stays visible and no event is
            // reported.
            if(intent != null){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                FloatWindowManager.hideFanLayout(ctx);
                // 快捷中心上报
                EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_calculator");
                EventReporter.getInstance().saveQuickCenterPanel(ctx, "quick_center_panel_calculator");
            } 
        }
    }
    
    /**
     * 进入快捷设置
     * @param context 应用程序上下文
     */
    public static void openQuickSettings(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingQucikCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        FloatWindowManager.hideFanLayout(context);
        // 快捷中心上报
        EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_setting");
        EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_setting");
    }
    
    /**
     * 启动系统设置
     * @param context 应用程序上下文
     */
    public static void openSystemSettings(Context context)
    {
        try{
            // Any exception from the lookup or the launch is swallowed below, and the fan layout
            // is then left showing; this tool reports no usage event.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.settings");
            context.startActivity(intent);

            FloatWindowManager.hideFanLayout(context);
        }catch(Exception e){
            
        }
    }
    
 
    /**
     * 启动时钟应用
     * @param ctx 应用程序上下文
     */
    public static void launchClock(Context ctx){
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> installedPkgs = pm.getInstalledPackages(0);
        // The manufacturer string selects exactly one package-name substring per device: the four
        // manufacturer checks run in order and the first match wins. On a device that matches none
        // of them, only packages containing deskclock qualify.
        String manufacturer = Build.MANUFACTURER;
        for(PackageInfo pi: installedPkgs){
            String pkgName = pi.packageName.toString();
            // Samsung clock
                if(manufacturer.toLowerCase(Locale.ENGLISH).contains("samsung")){
                    if(pkgName.toLowerCase(Locale.ENGLISH).contains("clockpackage")){
                        addClockApp(pi, pm, data);
                    }
                }else if(manufacturer.toLowerCase(Locale.ENGLISH).contains("htc")){ // HTC clock
                    if(pkgName.toLowerCase(Locale.ENGLISH).contains("worldclock")){
                        addClockApp(pi, pm, data);
                    }
                }else if(manufacturer.toLowerCase(Locale.ENGLISH).contains("lg")){  // lg clock
                    // This branch accepts any package containing clock, a broader test than the
                    // other branches use.
                    if(pkgName.toLowerCase(Locale.ENGLISH).contains("clock")){
                        addClockApp(pi, pm, data);
                    }
                }else if(manufacturer.toLowerCase(Locale.ENGLISH).contains("sony")){  // sony clock
                    if(pkgName.toLowerCase(Locale.ENGLISH).contains("organizer")){
                        addClockApp(pi, pm, data);
                    }
                }else{  // other clock apps
                    if(pkgName.toLowerCase(Locale.ENGLISH).contains("deskclock")){
                        addClockApp(pi, pm, data);
                    }
                }
            }
        if(data.size()>=1){
            Map<String, Object> map = data.get(0);
            Intent intent = pm.getLaunchIntentForPackage((String)map.get("packageName"));
            if(intent != null){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                FloatWindowManager.hideFanLayout(ctx);
            } 
        }
        // 闹钟上报
        EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_clock");
        EventReporter.getInstance().saveQuickCenterPanel(ctx, "quick_center_panel_clock");
    }
    
    
    /**
     * Appends one appName/packageName map for pi to data; shared by all five clock branches.
     */
    public static void addClockApp(PackageInfo pi, PackageManager pm, ArrayList<HashMap<String, Object>> data){
            HashMap<String, Object> map = new HashMap<String, Object>();
            CharSequence appName = pi.applicationInfo.loadLabel(pm);
            map.put("appName", appName);
            map.put("packageName", pi.packageName);
            data.add(map);
    }
    
    
    /**
     * 进入GPS硬件设置界面
     * @param context 应用程序上下文
     */
    public static void openGpsSettings(Context context)
    {
        // ACTION_LOCATION_SOURCE_SETTINGS opens the system location settings screen rather than
        // switching GPS itself.
        Intent intent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        FloatWindowManager.hideFanLayout(context);
        
        // 快捷中心GPS上报
        EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_gps");
        EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_gps");
    }
    
    /**
     * 启动相机
     * @param context 应用程序上下文
     */
    public static void openCamera(Context context)
    {
        boolean isSupport = DeviceUtil.hasCamera(context);
        
        // Without a camera nothing is launched, hidden or reported.
        if(isSupport) {//摄像头支持，则进入打开相机界面,否则不进入
            Intent it = new Intent();
            // INTENT_ACTION_STILL_IMAGE_CAMERA asks an installed camera app to open in still-photo
            // mode.
            it.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 快捷中心摄像头上报
            context.startActivity(it);
            FloatWindowManager.hideFanLayout(context);
            EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_camera");
            EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_camera");
        }
        
    }
    
    /**
     * 打开WifiScanner界面
     * @param context 应用程序上下文
     */
    public static void openWifiScanner(Context context){
        Intent intent = new Intent();
        // Opens the app's own WifiScanner activity; NEW_TASK allows the start when context is not
        // an Activity.
        intent.setClass(context, WifiScanner.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        FloatWindowManager.hideFanLayout(context);
        // 快捷中心上报
        EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_scanning");
        EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_scanning");
        
    }
}
