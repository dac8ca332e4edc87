/*
 * Kills the background processes of running apps on a background task, then reports the memory
 * gained as progress messages and as a toast or tip text chosen by a numeric mode. Each start
 * method builds a ProcessKillTask. Its doInBackground reads memory usage, calls
 * killBackgroundProcesses for each package, appends a type 3 BoostItem to the shared processes
 * list and posts progress to the optional Handler. onPostExecute reads usage again and turns the
 * difference into a message for the mode. Only startKill stores its task in killTask, so
 * cancelKill reaches only tasks started that way, and results of the last run stay in singleton
 * fields such as freedMemory and lastKilledMemory.
 */
package com.cydalin.evletro.share;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cydalin.evletro.BoostStatsReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.model.ProcessInfo;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.logging.FileSizeUtil;
import com.cydalin.evletro.logging.Logger;
import com.cydalin.evletro.floatwindow.FloatWindowService;
import com.cydalin.evletro.process.logic.ProcessManager;
import com.cydalin.evletro.util.AppConfig;
import com.cydalin.evletro.util.CleanToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProcessCleaner {

    private static final Context appContext = GlobalApp.getContext();
    public static ProcessCleaner instance;
    /**
     * Taken from the application context and used to kill other apps' background processes.
     */
    private final ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
    public ProcessManager memoryInfo = ProcessManager.getInstance(GlobalApp.getContext());
    /**
     * Difference between raw getAvailableMemory readings at the start of the run and after the
     * latest kill; getFreedMemory multiplies it by 1024.
     */
    private long freedMemory = 0;
    private final ArrayList<BoostItem> processes = new ArrayList<BoostItem>();
    double lowerBound = 0;
    double upperBound = 10;
    /** 上次清理的时间*/
    long lastCleanTime = System.currentTimeMillis();
    /** 上次杀进程释放的内存大小*/
    private int  lastKilledMemory;

    /**
     * Set only by startKill, and the task that cancelKill acts on.
     */
    private ProcessKillTask killTask;

    /**
     * Creates the single instance on first use; synchronized so concurrent callers share one.
     */
    public static synchronized ProcessCleaner getInstance() {
        if (instance == null) {
            instance = new ProcessCleaner();
        }

        return instance;
    }

    public long getFreedMemory() {
        return freedMemory*1024;
    }

    public ArrayList<BoostItem> getProcesses() {
        return processes;
    }

    /**
     * Returns the installed app's label; when the package manager does not know the package, the
     * exception is swallowed and "(unknown)" is returned instead.
     */
    public String getAppLabel(String packageName) {
        String label = "";
        PackageManager pm = appContext.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (appInfo != null) {
            label = (String)pm.getApplicationLabel(appInfo);
        } else {
            label = "(unknown)";
        }

        return label;
    }

    public void cancelKill() {

        if (killTask != null && !killTask.isCancelled()) {

            // cancel(false) lets the current kill call finish, and the loop stops before the next
            // package. The final what 0 message is still sent, but for a cancelled task AsyncTask
            // skips onPostExecute, and with it the tip.
            killTask.cancel(false);
        }
    }

    /**
     * processInfo may be null or empty, in which case doInBackground collects the running apps
     * itself with getAppInfos(true); with no Handler, no progress messages are sent.
     */
    public void startKill(int type, String exceptPackage, List<RunningProcess> processInfo) {
        killTask = new ProcessKillTask(type, exceptPackage, processInfo, null);
        killTask.execute();
    }

    /**
     * Progress goes to notify; the task is held only in a local variable, so cancelKill cannot
     * reach it.
     */
    public void startKillNotify(int type, String exceptPackage, List<RunningProcess> processInfo, Handler notify) {
        ProcessKillTask killTask = new ProcessKillTask(type, exceptPackage, processInfo, notify);
        killTask.execute();
    }

    /**
     * Passes no list, so doInBackground always collects the running apps itself.
     */
    public void startKillQuiet(int type, String exceptPackage, Handler notify) {
        new ProcessKillTask(type, exceptPackage, null, notify).execute();
    }

    /**
     * API level 8 is where ActivityManager.killBackgroundProcesses first appeared.
     */
    @TargetApi(8)
    private class ProcessKillTask extends AsyncTask<Void, Void, Integer> {

        private final int mode;
        private final String skipPackage;
        private final Handler handler;
        List<RunningProcess> processInfos;
        /**
         * Total memory in KB, read in doInBackground and used in onPostExecute to turn percentage
         * points into an amount.
         */
        private int memoryBefore;
        /** Number of packages a kill call was made for in this run. */
        private int killedCount;

        public ProcessKillTask(int mode, String packageName, List<RunningProcess> processInfo, Handler handler) {
            this.mode = mode;
            this.skipPackage = packageName;
            this.processInfos = processInfo;
            this.handler = handler;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // processes belongs to the singleton, and each run empties it first, so it holds only
            // the rows of the latest run.
            processes.clear();
            /**获取系统内存健康度*/
            int healthProcess = Integer.valueOf(ProcessManager.getInstance(GlobalApp.getContext()).getMemoryUsage());
            memoryBefore = (int)FileSizeUtil.bytesToKb(memoryInfo.getTotalMemory());
            int availableBefore = (int)FileSizeUtil.bytesToKb(memoryInfo.getAvailableMemory());

            long  availableBeforeB = memoryInfo.getAvailableMemory();

            // When the caller passes no apps, the list is filled from the running apps.
            if ( processInfos == null || processInfos.size() <= 0) {
                processInfos = memoryInfo.getAppInfos(true);
            }

            if (processInfos != null) {
                Logger.warn("---mUserProcessInfos != null---");
                int progressCount = 0;

                double lBound = lowerBound;
                double uBound = processInfos.isEmpty() ? upperBound : upperBound/ processInfos.size();


                for (ProcessInfo p : processInfos) {
                    if (isCancelled()) {
                        break;
                    }
                    // The excepted package (compared case-insensitively) and one fixed package
                    // name are never killed and add nothing to killedCount.
                    if (skipPackage != null && p.getPackageName().equalsIgnoreCase(skipPackage)) {
                        continue;
                    }

                    if (p.getPackageName().equalsIgnoreCase("com.iskysoft.daemon")) {
                        continue;
                    }

                    try {
                        // 记录杀进程前的内存数值
                        int memoryBeforeKill = (int)FileSizeUtil.bytesToKb(memoryInfo.getAvailableMemory());
                        String plist = p.getPackageName();
                        // The call returns nothing, so success is never checked; available memory
                        // is read right before and after to measure its effect.
                        activityManager.killBackgroundProcesses(plist);
                        progressCount ++;
                        killedCount = progressCount;

                        // 杀进程后可用内存
                        int memoryAfterKill = (int)FileSizeUtil.bytesToKb(memoryInfo.getAvailableMemory());
                        long memoryAfterKillB = memoryInfo.getAvailableMemory();

                        BoostItem item = new BoostItem();
                        item.setType(3);
                        item.setLabel(appContext.getString(R.string.kill_running_process));
                        item.setPackageName(plist);
                        item.setName(getAppLabel(plist));

                        // Cumulative KB gained since the run began: 300000 KB available at the
                        // start and 420000 KB after this kill gives 120000. Math.abs also turns a
                        // drop in available memory into a positive number.
                        int nowAvailable =  Math.abs((int)(memoryAfterKill - availableBefore));
                        freedMemory = Math.abs(memoryAfterKillB - availableBeforeB);
                        int list = Math.abs((int)(memoryAfterKill - memoryBeforeKill));

                        // These rows carry an empty size text.
                        item.setSize("");

                        processes.add(item);

                        Message msg = Message.obtain();
                        msg.what = 4;
                        Bundle bundle = new Bundle();
                        bundle.putInt("kill_num", progressCount);
                        bundle.putInt("kill_mem", nowAvailable);
                        msg.setData(bundle);
                        // lastKilledMemory changes only when a Handler is attached, so runs
                        // started by startKill leave the previous value.
                        if (handler != null) {
                            /** 保存杀进程类型内存释放大小*/
                            lastKilledMemory = nowAvailable;
                            handler.sendMessage(msg);
                        }

                    } catch (NoSuchMethodError e) {
                        // The error is caught per package, so a platform without
                        // killBackgroundProcesses skips that package instead of ending the task.
                        System.out.println("KillProcess NoSuchMethodError");
                    }
                }
            }
            // what 0 marks the end of the loop and is sent even when the list was empty or the
            // task was cancelled.
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            // Returning the usage read before killing lets onPostExecute compare it with the usage
            // afterwards.
            return healthProcess;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
/**快速清理如果浮窗打开，更新系统内存显示*/
            if (FloatWindowService.instance != null) {
                Message message = new Message();
                message.what = 1;
                FloatWindowService.instance.messageHandler.sendMessage(message);
            }
/**清理后的系统内存使用率*/
            int memoryUsage = Integer.valueOf(ProcessManager.getInstance(GlobalApp.getContext()).getMemoryUsage());
            // 按清理模式给出提示
            switch(mode) {
                // Modes other than 2, 3, 4, 6, 7 and 8 get only the floating-window update above.
                // Mode 2 sends a second what 0, so its Handler receives that message twice, then
                // shows a toast directly.
                case 2: {
                    int handleMemory = integer;
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                    lastCleanTime = System.currentTimeMillis();
                    // When a stored usage value exists and the use_app_interval timestamp is set,
                    // a clean less than two whole minutes after that timestamp (90 s gives 1, 150
                    // s gives 2) measures from the stored usage, which a previous clean saved.
                    if (AppConfig.getProcessPropo() != 0 && AppConfig.getLongValue("use_app_interval") !=0 && (lastCleanTime - AppConfig.getLongValue("use_app_interval")) / 1000L / 60L <= 1  ){
                        handleMemory = AppConfig.getProcessPropo();
                    }
                    Logger.warn("悬浮窗清理前" +handleMemory);
                    // A zero or negative reading, or no drop, shows the zero tip. Otherwise the
                    // toast shows the drop in percentage points (72 before and 58 after gives 14),
                    // and 58 is saved as the baseline for the next clean.
                    if (handleMemory <= 0 || memoryUsage <= 0 || handleMemory <= memoryUsage) {
                        CleanToast.showProcessToast(CleanToast.gravityOffset, appContext.getString(R.string.memory_zero_tip));
                    } else {
                        String sussTip = String.format(appContext.getString(R.string.kill_all_suss), handleMemory - memoryUsage);
                        CleanToast.showProcessToast(CleanToast.gravityOffset, sussTip);
                        Logger.warn("悬浮窗清理后" +memoryUsage);
                        AppConfig.setProcessPropo(String.valueOf(memoryUsage));
                        BoostStatsReporter.getInstance().setReportEnabled(false);
                    }
                }
                break;
                // Mode 3 applies the same comparison without the stored baseline, and passes the
                // text to CleanToast's handler as "cleanData" with what 3 instead of showing a
                // toast itself.
                case 3: {
                    int beforePEProcess = integer.intValue();
                    if (beforePEProcess <= 0 || memoryUsage <= 0 || beforePEProcess <= memoryUsage) {
                        Message msg = new Message();
                        msg.what = 3;
                        Bundle data = new Bundle();
                        data.putString("cleanData", appContext.getString(R.string.memory_zero_tip));
                        msg.setData(data);
                        CleanToast.getInstance().handler.sendMessage(msg);
                    }else{
                        String sussTip = String.format(appContext.getString(R.string.game_accelerator_tip), (integer.intValue() - memoryUsage));
                        Message msg = new Message();
                        msg.what = 3;
                        Bundle data = new Bundle();
                        data.putString("cleanData", sussTip);
                        msg.setData(data);
                        CleanToast.getInstance().handler.sendMessage(msg);

                        AppConfig.setProcessPropo(String.valueOf(memoryUsage));
                        BoostStatsReporter.getInstance().setReportEnabled(false);
                    }
                }
                break;
                case 4: {
                    int beforePEProcess = integer.intValue();

                    if (beforePEProcess <= 0 || memoryUsage <= 0 || beforePEProcess <= memoryUsage) {
                        CleanToast.showProcessToast(CleanToast.gravityOffset, appContext.getString(R.string.memory_zero_tip));
                    } else {
                        // Turns the percentage drop into KB of total memory: with memoryBefore
                        // 2000000 KB, 70 before and 55 after, 70*2000000/100 - 2000000*55/100 =
                        // 1400000 - 1100000 = 300000.
                        int freedProcess = beforePEProcess * memoryBefore / 100 - memoryBefore * memoryUsage / 100;

                        String sussTip = String.format(appContext.getString(R.string.lock_accelerator_supeed), freedProcess);
                        Logger.warn("总:" +memoryBefore + "前" +integer + "后" +memoryUsage + "清" +freedProcess);
                        CleanToast.showProcessToast(CleanToast.gravityOffset, sussTip);

                        AppConfig.setProcessPropo(String.valueOf(memoryUsage));
                        BoostStatsReporter.getInstance().setReportEnabled(false);
                    }
                }
                break;
                // Mode 6 shows nothing and only switches reporting off.
                case 6: {
                    BoostStatsReporter.getInstance().setReportEnabled(false);
                }
                break;
                // Mode 7 reports the new usage, then builds a tip containing the kill count and
                // the freed KB, computed as in mode 4, and sends it as "tips" in a message with
                // arg1 0 instead of showing a toast.
                case 7: {
                    BoostStatsReporter.getInstance().reportPhonePercent("process_status",String.valueOf(memoryUsage));
                    lastCleanTime = System.currentTimeMillis();
                    int handleMemory = integer;
                    if (AppConfig.getProcessPropo() != 0 && AppConfig.getLongValue("use_app_interval") !=0 && (lastCleanTime - AppConfig.getLongValue("use_app_interval")) / 1000L / 60L <= 1  ){
                        handleMemory = AppConfig.getProcessPropo();
                    }
                    Logger.warn("悬浮窗清理前" +handleMemory);
                    String tips = "";
                    if (handleMemory <= 0 || memoryUsage <= 0 || handleMemory <= memoryUsage) {
                        tips = appContext.getString(R.string.memory_zero_tip);
                    } else {
                        int freedProcess =  handleMemory * memoryBefore / 100 - memoryBefore * memoryUsage /100;
                        // The count is the number of packages killed, excluding skipped packages.
                        String sussTip =  String.format(appContext.getString(R.string.killed_new_tip), killedCount, freedProcess);
                        // Under a Japanese locale a different format string is used, and it takes
                        // only the freed amount.
                        if ("ja".equals(Locale.getDefault().getLanguage())) {
                            sussTip = String.format(appContext.getString(R.string.killed_new_tip_jp), freedProcess);
                        }

                        Logger.warn("悬浮窗清理后" +memoryUsage);
                        tips = sussTip;
                        AppConfig.setProcessPropo(String.valueOf(memoryUsage));
                        BoostStatsReporter.getInstance().setReportEnabled(false);
                    }
                    // The tip goes only to a Handler; without one the computed text is not shown
                    // anywhere.
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("tips", tips);
                        message.setData(bundle);
                        message.arg1 = 0;
                        handler.sendMessage(message);
                    }
                }
                break;
                // Mode 8 matches mode 7 except that it sends no usage report and has no Japanese
                // variant.
                case 8: {
                    lastCleanTime = System.currentTimeMillis();
                    int handleMemory = integer;
                    if (AppConfig.getProcessPropo() != 0 && AppConfig.getLongValue("use_app_interval") !=0 && (lastCleanTime - AppConfig.getLongValue("use_app_interval")) / 1000L / 60L <= 1  ){
                        handleMemory = AppConfig.getProcessPropo();
                    }
                    Logger.warn("悬浮窗清理前" +handleMemory);
                    String tipShow = "";
                    if (handleMemory <= 0 || memoryUsage <= 0 || handleMemory <= memoryUsage) {
                        tipShow = appContext.getString(R.string.memory_zero_tip);
                    } else {
                        int freedProcess =  handleMemory * memoryBefore / 100 - memoryBefore * memoryUsage /100;
                        tipShow = String.format(appContext.getString(R.string.killed_new_tip), killedCount, freedProcess);
                        Logger.warn("悬浮窗清理后" +memoryUsage);
                        AppConfig.setProcessPropo(String.valueOf(memoryUsage));
                        BoostStatsReporter.getInstance().setReportEnabled(false);

                    }

                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("tips", tipShow);
                        message.setData(bundle);
                        message.arg1 = 0;
                        handler.sendMessage(message);
                    }
                }
                break;
            }
        }
    }
}
