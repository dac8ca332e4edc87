/*
 * Scans the user's installed apps on a background task, records the matching ones as BoostItem
 * rows in a shared list, and builds a launcher shortcut whose icon is a two-by-two grid of the
 * first four scanned apps' icons. startScan cancels any running scan and starts a new AppScanTask.
 * Its onPreExecute clears boostItems on the main thread, and doInBackground fills the static
 * scanResult and boostItems, then posts a message with what 8 to the caller's Handler.
 * createShortcut reads scanResult as the last scan left it, so it broadcasts nothing until a scan
 * has produced a non-empty result. Access to boostItems in this class is guarded by synchronizing
 * on the list itself.
 */
package com.cydalin.evletro.share;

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

import com.cydalin.evletro.BoostStatsReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.model.ProcessInfo;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.database.AppListDatabase;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.util.AppConfig;
import com.cydalin.evletro.util.ShortcutIconUtils;
import com.cydalin.evletro.util.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppBoostManager {

    /**
     * Whatever GlobalApp.getContext() returns when this class is initialized is kept for the life
     * of the process.
     */
    private static final Context appContext = GlobalApp.getContext();
    public static AppBoostManager instance;
    /** 扫描到的应用列表 */
    private static List<RunningProcess> scanResult;
    /** 处理完的list*/
    private final ArrayList<BoostItem> boostItems = new ArrayList<BoostItem>();
    /**
     * The latest scan; startScan replaces it and cancelScan acts on it.
     */
    private AppScanTask scanTask;

    /**
     * Creates the single instance on first use; synchronized so two threads calling at once cannot
     * each build one.
     */
    public static synchronized  AppBoostManager getInstance() {

        if (instance == null) {
            instance = new AppBoostManager();
        }

        return instance;
    }

    public ArrayList<BoostItem> getBoostItems() {
        return boostItems;
    }

    /**
     * Builds an install-shortcut broadcast that opens GameBoostDialogActivity in this app's
     * package. "duplicate" set to false asks the launcher not to add a second shortcut with the
     * same name. context supplies resources and sends the broadcast, while m_context supplies only
     * the package name.
     */
    public void createShortcut(Context context, String name, Context m_context) {
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        addShortcutIntent.putExtra("duplicate", false);
        // The target activity is resolved by its class name inside this app's package.
        ComponentName comp = new ComponentName(m_context.getPackageName(), "com.cydalin.evletro.floatwindow.GameBoostDialogActivity");
        Intent viewIntent = new Intent("android.intent.action.VIEW");
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, viewIntent.setComponent(comp));

        // 获取Bitmap格式的icon

        if (scanResult == null || scanResult.isEmpty()) {
            // With no scan result there are no icons to draw, so the method returns without
            // sending anything.
            return;
        }

        Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.beij);
        // 获取第一个RunningProcess的icon
        ProcessInfo p1 = scanResult.get(0);
        Drawable icon1 = AppManager.getInstance(GlobalApp.getContext()).getAppIcon(p1.getPackageName());
        Bitmap bitmap1;
        // Icon sizes come from the background's width: for a 140 px wide background, imageScale is
        // 140/14 = 10 and widthOrHeight is 70 - 20 = 50, so the empty placeholders below are 50 +
        // 2*10 = 70 px square, half the background width.
        int imageScale = bgBitmap.getWidth() / 14;
        int widthOrHeight = bgBitmap.getWidth() / 2 -
                imageScale * 2;
        bitmap1 = ShortcutIconUtils.drawableToBitmap(
                icon1,
                widthOrHeight,
                widthOrHeight,
                imageScale);

        Bitmap bitmap2;
        // 获取第二个RunningProcess的icon
        if (scanResult.size() > 1) {
            ProcessInfo p2 = scanResult.get(1);
            Drawable icon2 = AppManager.getInstance(GlobalApp.getContext()).getAppIcon(p2.getPackageName());
            bitmap2 = ShortcutIconUtils.drawableToBitmap(
                    icon2,
                    widthOrHeight,
                    widthOrHeight,
                    imageScale);
        } else {
            // With fewer than two apps, a transparent ARGB_8888 square of the same size takes this
            // slot, so the first row keeps two cells' width.
            bitmap2 = Bitmap.createBitmap(
                    widthOrHeight+imageScale*2,
                    widthOrHeight+imageScale*2,
                    Bitmap.Config.ARGB_8888);
        }
        // 合并第一二个bitmap
        Bitmap bitmapRow1 = ShortcutIconUtils.overlayBitmap(
                bitmap1,
                bitmap2,
                bitmap1.getWidth(),
                0);
        // The parts are recycled once the row has been composed; after recycle() they can no
        // longer be drawn.
        bitmap1.recycle();
        bitmap2.recycle();

        Bitmap bitmap3;
        // 获取第三个RunningProcess的icon
        if (scanResult.size() > 2) {
            ProcessInfo p3 = scanResult.get(2);
            Drawable icon3 = AppManager.getInstance(GlobalApp.getContext()).getAppIcon(p3.getPackageName());
            bitmap3 = ShortcutIconUtils.drawableToBitmap(
                    icon3,
                    widthOrHeight,
                    widthOrHeight,
                    imageScale);
        } else {
            // The same placeholder rule fills the third and fourth slots, so the second row also
            // has two cells.
            bitmap3 = Bitmap.createBitmap(
                    widthOrHeight+imageScale*2,
                    widthOrHeight+imageScale*2,
                    Bitmap.Config.ARGB_8888);
        }

        Bitmap bitmap4;
        // 获取第四个RunningProcess的icon
        if (scanResult.size() > 3) {
            ProcessInfo p4 = scanResult.get(3);
            Drawable icon4 = AppManager.getInstance(GlobalApp.getContext()).getAppIcon(p4.getPackageName());
            bitmap4 = ShortcutIconUtils.drawableToBitmap(
                    icon4,
                    widthOrHeight,
                    widthOrHeight,
                    imageScale);
        } else {
            bitmap4 = Bitmap.createBitmap(
                    widthOrHeight+imageScale*2,
                    widthOrHeight+imageScale*2,
                    Bitmap.Config.ARGB_8888);
        }

        // 合并第三四个bitmap
        Bitmap bitmapRow2 = ShortcutIconUtils.overlayBitmap(
                bitmap3,
                bitmap4,
                bitmap3.getWidth(),
                0);
        bitmap3.recycle();
        bitmap4.recycle();

        // 合并两行的bitmap
        Bitmap bitmap = ShortcutIconUtils.overlayOnCopy(
                context,
                bitmapRow1,
                bitmapRow2,
                0,
                bitmapRow1.getHeight(),
                bgBitmap);
        // icon的回收
        bitmapRow1.recycle();
        bitmapRow2.recycle();

        // The composed bitmap travels in the intent itself, which is why it is not recycled like
        // the intermediate ones.
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        // 发送广播
        context.sendBroadcast(addShortcutIntent);
    }

    /**
     * cancel(false) does not interrupt. doInBackground checks isCancelled, so the scan stops at the
     * next app and sends no result.
     */
    public void cancelScan() {
        if (scanTask != null && !scanTask.isCancelled()) {
            scanTask.cancel(false);
        }
    }

    /**
     * Every call cancels the previous scan before replacing the stored one, so cancelScan only
     * reaches the latest scan.
     */
    public void startScan(Handler handler) {
        cancelScan();
        this.scanTask = new AppScanTask(handler);
        // A new task is created for each scan because an AsyncTask instance can be executed only
        // once.
        this.scanTask.execute();

    }

    /**
     * The result is the number of filtered apps, or 0 when filtering yields null or the scan is
     * cancelled; onPostExecute does nothing with it.
     */
    private class AppScanTask extends AsyncTask<Void, Void, Integer> {

        private final Handler handler;

        public AppScanTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        protected void onPreExecute() {
            // 清空列表
            synchronized (boostItems) {
                // Runs on the main thread before doInBackground starts, so the list is already
                // empty when the first new row is added.
                boostItems.clear();
            }
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // The same app list is filtered two ways with the argument 3: list feeds only the
            // one-time scan count report, and scanResult drives everything after.
            List<RunningProcess> apps= AppManager.getInstance(GlobalApp.getContext()).getUserApps(); // 获取用户程序
            List<RunningProcess> list= AppManager.getInstance(GlobalApp.getContext()).filterVisibleApps(apps,3);
            scanResult =AppManager.getInstance(GlobalApp.getContext()).filterByType(apps,3);
            if(scanResult==null){
                return 0;
            }

            // The count is reported only while the reporter's flag is off, and the flag is then
            // set, so later scans skip this report.
            if(BoostStatsReporter.getInstance().getQuickCenterOn()==false){
                BoostStatsReporter.getInstance().reportAppBoost("scan_app_num",list.size(),null);
                BoostStatsReporter.getInstance().setQuickCenterOn(true);
            }

            if (AppConfig.getBooleanByKey("scanedAppSize") ){

                Map<String, String> appSize=new HashMap<String,String>();

                appSize.put("scanedAppSize",String.valueOf(scanResult.size()));
                AppConfig.setBooleanByKey(false,"scanedAppSize");

            }

            // Sends the scanned-app count as an analytics event while this config flag is true,
            // then clears the flag so the event goes out once.
            if (AppConfig.getBooleanByKey("AB_ScanedAppQuatty") ){
                EventTracker.logEvent("Event_AppBoost", "AB_ScanedAppQuatty", scanResult.size() );
                AppConfig.setBooleanByKey(false,"AB_ScanedAppQuatty");
            }

            // Cancellation is checked before each app and again inside the lock, so a cancelled
            // scan stops adding rows as soon as it notices.
            for(RunningProcess p : scanResult){
                if (isCancelled()) {
                    break;
                }
                // Only apps for which insertApp returns true become rows, each of type 5, so
                // OptDetailAdapter shows the app's installed icon.
                boolean isFavorite=AppListDatabase.getInstance(appContext).insertApp(p, AppListDatabase.TYPE_GAME);
                if(isFavorite){
                    BoostItem boostItem = new BoostItem();
                    boostItem.setType(5);
                    boostItem.setLabel(appContext.getString(R.string.apps_boost));
                    boostItem.setPackageName(p.getPackageName());
                    boostItem.setName(p.getAppName());
                    boostItem.setSize("");
                    // Adds under the same lock that onPreExecute holds while clearing.
                    synchronized (boostItems) {
                        if (isCancelled()) {
                            break;
                        }
                        boostItems.add(boostItem);
                    }
                }
            }
            // A cancelled scan returns without posting, so the Handler hears only from scans that
            // ran to the end.
            if (isCancelled()) {
                return 0;
            }

            //更新gameNum
            Message msg = Message.obtain();
            // The message carries "game_num", the size of the whole filtered list, which also
            // counts apps that insertApp did not turn into rows.
            msg.what= 8;
            Bundle bundle = new Bundle();
            bundle.putInt("game_num", scanResult.size());
            msg.setData(bundle);
            handler.sendMessage(msg);

            return scanResult.size();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

        }
    }
}
