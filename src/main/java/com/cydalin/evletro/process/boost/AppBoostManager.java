/*
 * Scans installed apps on a background task, keeping the type-3 matches in a static list and
 * turning each one that the app-list store accepts into a BoostItem. When the scan finishes, it
 * posts the count to a caller Handler. addShortcut later reads that same static list and draws up
 * to four app icons as a 2x2 grid on a background image for a launcher shortcut, so it depends on
 * a scan having filled the list first. Scan results live in boostItems, and every change to that
 * list is synchronized on the list itself.
 */
package com.cydalin.evletro.process.boost;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.util.ShortcutIconUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppBoostManager {
    private ScanAppsTask scanTask;
    /**
     * Created lazily by getInstance; being public, it is null until that first call.
     */
    public static AppBoostManager instance;
    /**
     * Captured once at class initialization, so GlobalApp must already hold its context by then;
     * addShortcut's context parameter shadows it inside that method.
     */
    private static Context context = GlobalApp.getAppContext();
    /**
     * Cleared when each scan starts and filled during the scan; getBoostItems hands out this same
     * list, so readers can see it grow while a scan is still running.
     */
    private ArrayList<BoostItem> boostItems = new ArrayList<BoostItem>();
    public ArrayList<BoostItem> getBoostItems(){
        return boostItems;
    }

    /**
     * Shared by all instances and assigned only in doInBackground, so it stays null until the
     * first scan reaches its filtering step.
     */
    private static List<ProcessInfo> apps;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppBoostManager getInstance() {
        if (instance == null) {
            instance = new AppBoostManager();
        }
        return instance;
    }

    /**
     * packContext supplies the package of the shortcut's target activity; context supplies the
     * resources, the toast and the broadcast.
     */
    public void addShortcut(Context context,String label,Context packContext){
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //不允许重复创建
        shortcutintent.putExtra("android.intent.extra.shortcut.NAME", label);
        shortcutintent.putExtra("duplicate", false);
        //应将快捷方式要启动的程序入口
        ComponentName comp = new ComponentName(packContext.getPackageName(), "com.cydalin.evletro.floatwindow.GameBoostDialogActivity");
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW).setComponent(comp).setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));

        // An empty scan result sends no shortcut, only a toast.
        if(apps.isEmpty()){
            Toast.makeText(context,context.getResources().getString(R.string.no_app_can_add),Toast.LENGTH_LONG).show();
        }
        else{
            Bitmap game = BitmapFactory.decodeResource(context.getResources(), R.drawable.beij);//背景图片

            ProcessInfo appInfo = apps.get(0);
            Drawable drawable = com.cydalin.evletro.process.logic.InstalledAppManager.getInstance(GlobalApp.getAppContext())
                    .getAppIcon(appInfo.getPackageName());//获取绘图
            // Sizes derive from the background width: a 280-pixel background gives spacing_x = 20
            // and a 100x100 icon, so each blank tile below is 2*20+100 = 140 pixels, half the
            // width.
            int spacing_x = game.getWidth()/14;
            int game_width = game.getWidth()/2-2*spacing_x;  //游戏图标的宽度
            int game_height = game.getWidth()/2-2*spacing_x;//游戏图标高度
            Bitmap bt = ShortcutIconUtils.drawableToBitmap(drawable,game_width,game_height,spacing_x);
            Bitmap bt2;
            // A missing second, third or fourth app gets a transparent ARGB_8888 tile of the
            // padded size, so the grid keeps its layout with fewer than four apps.
            if(apps.size()>1){
                ProcessInfo appInfo2 = apps.get(1);
                drawable = com.cydalin.evletro.process.logic.InstalledAppManager.getInstance(GlobalApp.getAppContext())
                        .getAppIcon(appInfo2.getPackageName());//获取绘图
                bt2 = ShortcutIconUtils.drawableToBitmap(drawable,game_width,game_height,spacing_x);
            }
            else{
                bt2 = Bitmap.createBitmap(2*spacing_x+game_width, 2*spacing_x+game_height, Bitmap.Config.ARGB_8888);
            }
            // Places bt2 at x = bt's width, y = 0 to form the top row; the two tiles are recycled
            // right away because only the combined row is used afterwards.
            Bitmap overlay = ShortcutIconUtils.overlayBitmap(bt, bt2, bt.getWidth(), 0);
            bt.recycle();
            bt2.recycle();
            Bitmap bt3;
            if(apps.size()>2){
                ProcessInfo appInfo3 = apps.get(2);
                drawable = com.cydalin.evletro.process.logic.InstalledAppManager.getInstance(GlobalApp.getAppContext())
                        .getAppIcon(appInfo3.getPackageName());//获取绘图
                bt3 = ShortcutIconUtils.drawableToBitmap(drawable,game_width,game_height,spacing_x);
            }
            else{
                bt3 = Bitmap.createBitmap(2*spacing_x+game_width, 2*spacing_x+game_height, Bitmap.Config.ARGB_8888);
            }
            Bitmap bt4;
            if(apps.size()>3){
                ProcessInfo appInfo4 = apps.get(3);
                drawable = com.cydalin.evletro.process.logic.InstalledAppManager.getInstance(GlobalApp.getAppContext())
                        .getAppIcon(appInfo4.getPackageName());//获取绘图
                bt4 = ShortcutIconUtils.drawableToBitmap(drawable,game_width,game_height,spacing_x);
            }
            else{
                bt4 = Bitmap.createBitmap(2*spacing_x+game_width, 2*spacing_x+game_height, Bitmap.Config.ARGB_8888);
            }

            // The bottom row is built the same way from tiles three and four.
            Bitmap overlay2 = ShortcutIconUtils.overlayBitmap(bt3,bt4,bt3.getWidth(),0);
            bt3.recycle();
            bt4.recycle();
            // Draws the top row at the origin and the bottom row at y = top-row height over the
            // background image, giving the final 2x2 icon; both rows are recycled once merged.
            Bitmap overlay3 = ShortcutIconUtils.overlayOnCopy(context,overlay,overlay2,0,overlay.getHeight(), game);
            overlay.recycle();
            overlay2.recycle();

            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON,overlay3);
            //发送广播
            context.sendBroadcast(shortcutintent);

        }

    }
    /*
     * 取消扫描
     */
    public void cancelScan() {
        // cancel(false) does not interrupt the thread; the scan stops only where it checks
        // isCancelled.
        if (scanTask != null && !scanTask.isCancelled()) {
            scanTask.cancel(false);
        }
    }

    /**
     * Each call cancels the previous scan before replacing scanTask, so cancelScan reaches only
     * the latest scan.
     */
    public void startScan(Handler handler) {
        cancelScan();
        scanTask = new ScanAppsTask(handler);
        scanTask.execute();
    }

    /**
     * One scan run: it clears results on the UI thread, then filters, reports and stores apps in
     * the background and messages the handler.
     */
    private class ScanAppsTask extends AsyncTask<Void, Integer, Integer> {
        private Handler handler;
        public ScanAppsTask(Handler handler) {
            this.handler = handler;
        }

        protected void onPreExecute() {
            // Cleared before the background work starts, so items from an earlier scan never mix
            // into this one.
            synchronized (boostItems) {
                boostItems.clear();
            }
            super.onPreExecute();

        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The getFilteredApps result serves only as the size for the scan_app_num report; the
            // stored list comes from filterByType with the same value 3.
            List<ProcessInfo> installedApps = com.cydalin.evletro.process.logic.InstalledAppManager.getInstance(GlobalApp.getAppContext())
                    .getInstalledApps();

            List<ProcessInfo> allApps = com.cydalin.evletro.process.logic.InstalledAppManager.getInstance(GlobalApp.getAppContext())
                    .getFilteredApps(installedApps, 3);
            apps = com.cydalin.evletro.process.logic.InstalledAppManager.getInstance(GlobalApp.getAppContext())
                    .filterByType(installedApps, 3);
            // A null filter result ends the scan with 0 and sends no message, so the handler hears
            // nothing.
            if (apps == null) {
                return 0;
            }else{
                // The scan-size report goes out only while debug mode reads false; setting it to
                // true right after keeps later scans from repeating it.
                if(!EventReporter.getInstance().getDebugMode()){
                    EventReporter.getInstance().reportScanApp("scan_app_num", allApps.size(), null);
                    EventReporter.getInstance().setDebugMode(true);
                }

                // Each flag acts as a one-shot: it is cleared right after its event is sent, so
                // the count is logged once until the flag is set again.
                if( AppPreferences.isFlagSet("scanedAppSize")){
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("scanedAppSize", String.valueOf(apps.size()));
                    MobclickAgent.onEvent(context, "AboutTips", data);
                    AppPreferences.setFlag(false, "scanedAppSize");
                }
                if(AppPreferences.isFlagSet("AB_ScanedAppQuatty")){
                    EventLogger.logEvent("Event_AppBoost", "AB_ScanedAppQuatty", apps.size());
                    AppPreferences.setFlag(false, "AB_ScanedAppQuatty");
                }
                // Checking isCancelled before and inside the lock stops additions as soon as
                // cancelScan runs; only apps whose add call returns true become items.
                for (ProcessInfo p : apps) {
                    if (isCancelled()) {
                        break;
                    }
                    if (AppListDao.getInstance(context).add(p, AppListDao.TYPE_GAME)) {
                        BoostItem boostItem = new BoostItem();
                        boostItem.setType(5);
                        boostItem.setLabel(context.getString(R.string.apps_boost));
                        boostItem.setPackageName(p.getPackageName());
                        boostItem.setSummary(p.getAppName());
                        boostItem.setTip("");
                        synchronized (boostItems) {
                            if (isCancelled()) {
                                break;
                            }
                            boostItems.add(boostItem);
                        }
                    }
                }
                // A cancelled scan returns 0 without messaging, so a replaced scan's count never
                // reaches the handler.
                if (isCancelled()) {
                    return 0;
                }
                // Sends code 8 with game_num set to the size of the whole filtered list, which can
                // exceed the number of items added to boostItems.
                Message msg = Message.obtain();
                msg.what = 8;
                Bundle bundle = new Bundle();
                bundle.putInt("game_num", apps.size());
                msg.setData(bundle);
                handler.sendMessage(msg);
                Log.d("msg 8","Sended!");
                return apps.size();
            }
        }

        protected void onPostExecute(Integer ram) {
            super.onPostExecute(ram);
        }
    }

}
