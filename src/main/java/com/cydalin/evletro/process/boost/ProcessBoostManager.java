/*
 * Kills background processes on an AsyncTask and reports how much memory was freed, either through
 * messages to a caller Handler or through floating toasts. Each run first records the memory usage
 * percent and available memory. It then calls killBackgroundProcesses for each package in a target
 * list, or for all running apps when no list is given, recording a BoostItem and posting a
 * progress message per kill. onPostExecute picks the summary by task type. killedItems and
 * killedMemoryKb belong to the instance and are reset at the start of each run, so runs started
 * together through one manager share them.
 */
package com.cydalin.evletro.process.boost;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.daemon.util.Logger;
import com.cydalin.evletro.floatwindow.FloatWindowService;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.ProcessManager;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.FloatingToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProcessBoostManager {
    public static ProcessBoostManager instance;

    private static Context context = GlobalApp.getAppContext();
    private ActivityManager activityManager;
    public ProcessManager processManager;
    /**
     * Task types 2, 7 and 8 reset it to the current time and compare it with the stored
     * use_app_interval time.
     */
    long lastCleanTime = System.currentTimeMillis();
    private KillProcessTask killTask;
    /**
     * Holds the cumulative freed-KB value most recently sent to a reply handler.
     */
    private int lastKilledMemory = 0;
    /**
     * Absolute change in available memory since the run began, in getAvailableMemory's units;
     * getKilledMemory multiplies it by 1024.
     */
    private long killedMemoryKb = 0;
    public long getKilledMemory() {
        return killedMemoryKb * 1024;
    }

    private ArrayList<BoostItem> killedItems = new ArrayList<BoostItem>();

    public ArrayList<BoostItem> getKilledItems() {
        return killedItems;
    }
    /**
     * Each kill advances a local copy of progress by progressMax divided by the list size, e.g.
     * 10/4 = 2.5 per package for four apps.
     */
    double progress = 0;
    double progressMax = 10;

    /**
     * Returns the installed package's label, or "(unknown)" when the package manager cannot find
     * the package.
     */
    public String getAppLabel(String uri) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(uri, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) (appInfo != null ? pm.getApplicationLabel(appInfo) : "(unknown)");
    }

    /**
     * Synchronized lazy singleton, so concurrent first calls share one manager.
     */
    public static synchronized ProcessBoostManager getInstance() {
        if (instance == null) {
            instance = new ProcessBoostManager();
        }
        return instance;
    }

    /**
     * Both system services come from the statically held application context.
     */
    public ProcessBoostManager() {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        processManager = ProcessManager.getInstance(GlobalApp.getAppContext());
    }

    /**
     * 取消关闭进程
     */
    public void cancelKill() {
        // Only the task started by startKill is tracked here; tasks from startKillWithHandler and
        // startKillWithoutApps cannot be cancelled through this method.
        if (killTask != null && !killTask.isCancelled()) {
            killTask.cancel(false);
        }
    }

    /**
     * 开始关闭进程
     */
    public void startKill(int taskType, String packageName, List<ProcessInfo> processInfos) {
        // Type 3 shows the desk pop before killing starts, and onPostExecute later sends that
        // type's summary to the floating toast.
        if (taskType == 3) {
            FloatingToast.getInstance().showDeskPop();
        }
        // With no reply handler, no progress or completion messages are sent; only the
        // type-specific toasts in onPostExecute appear.
        killTask = new KillProcessTask(taskType, packageName, processInfos, null);
        killTask.execute();
    }

    public void startKillWithHandler(int taskType, String packageName, List<ProcessInfo> processInfos, Handler handler) {
        new KillProcessTask(taskType, packageName, processInfos, handler).execute();
    }

    /**
     * A null app list makes the task kill every app returned by getRunningApps(true).
     */
    public void startKillWithoutApps(int taskType, String packageName, Handler handler) {
        new KillProcessTask(taskType, packageName, null, handler).execute();
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private class KillProcessTask extends AsyncTask<Void, Integer, Integer> {
        private int taskType;
        private String targetPackage;
        private Handler replyHandler;
        List<ProcessInfo> targetApps;
        private int totalMemory;
        /** Number of packages a kill call was made for in this run. */
        private int killedCount;

        public KillProcessTask(int taskType, String targetPackage, List<ProcessInfo> targetApps, Handler replyHandler) {
            this.taskType = taskType;
            this.targetPackage = targetPackage;
            this.targetApps = targetApps;
            this.replyHandler = replyHandler;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Shared results are reset on the background thread, so a getter read during a run
            // sees partial data.
            killedItems.clear();
            killedMemoryKb = 0;
            int availablePercent = 0;

            // The usage percent from before the kills is the task's result; onPostExecute compares
            // it with the percent measured afterwards.
            availablePercent = Integer.valueOf(ProcessManager
                    .getInstance(GlobalApp.getAppContext()).getMemoryUsagePercent());

            // Total memory in KB, kept on the task for the freed-memory estimate in types 4, 7 and
            // 8.
            totalMemory = (int) FileSizeFormatter
                    .toKilobytes((double) processManager.getTotalMemory());
            int memoryBefore = (int) FileSizeFormatter
                    .toKilobytes((double) processManager.getAvailableMemory());
            long memoryBefore2 = processManager.getAvailableMemory();
            // A null or empty list falls back to all running apps.
            if (targetApps == null || targetApps.size() <= 0) {
                targetApps = processManager.getRunningApps(true);
            }
            List<ProcessInfo> list = targetApps;
            if (list != null) {
                Logger.verbose("---mUserProcessInfos != null---");
                killedCount = 0;
                double p = progress;

                // An empty list divides by 1 instead of 0.
                double prog = (double) progressMax / (double) (list.isEmpty() ? 1 : list.size());
                for (ProcessInfo p1 : list) {
                    if (!isCancelled()) {
                        // The target package, matched ignoring case, is not killed; neither is the
                        // fixed package named in the next check.
                        if (targetPackage != null && p1.getPackageName().equalsIgnoreCase(targetPackage)) {
                            continue;
                        }
                        if (!p1.getPackageName().equalsIgnoreCase("com.iskysoft.daemon") ) {
                            {
                                try{
                                    int bef = (int) FileSizeFormatter
                                            .toKilobytes((double) processManager.getAvailableMemory());
                                    String packageName = p1.getPackageName();
                                    // killedCount goes up once the kill call returns, so it counts
                                    // calls made rather than processes confirmed gone.
                                    activityManager.killBackgroundProcesses(packageName);
                                    killedCount++;
                                    p += prog;

                                    int afte = (int) FileSizeFormatter
                                            .toKilobytes((double) processManager.getAvailableMemory());
                                    long afte2= processManager.getAvailableMemory();
                                    BoostItem item = new BoostItem();
                                    item.setType(3);
                                    item.setLabel(context.getString(R.string.kill_running_process));
                                    item.setPackageName(packageName);
                                    item.setSummary(getAppLabel(packageName));
                                    // Measured against availability before the whole run, not
                                    // against the per-package bef value, so it is cumulative:
                                    // 500000 KB before and 520000 KB now gives 20000. Math.abs
                                    // keeps it non-negative whichever way availability moved.
                                    int killedMemory = Math.abs(afte - memoryBefore);
                                    killedMemoryKb = Math.abs(afte2 - memoryBefore2);
                                    item.setTip("");
                                    killedItems.add(item);
                                    // Code 4 carries the running kill count and the cumulative
                                    // freed KB; the message is built every time but sent only when
                                    // a handler is set.
                                    Message msg = Message.obtain();
                                    msg.what = 4;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("kill_num", killedCount);
                                    bundle.putInt("kill_mem", killedMemory);
                                    msg.setData(bundle);
                                    if (replyHandler != null) {
                                        lastKilledMemory = killedMemory;
                                        replyHandler.sendMessage(msg);
                                    }
                                }catch(NoSuchMethodError e){
                                    System.out.println("KillProcess NoSuchMethodError");
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
            // Empty message 0 marks the end of the loop; for type 2, onPostExecute sends a second
            // one.
            if (replyHandler != null) {
                replyHandler.sendEmptyMessage(0);
            }
            return availablePercent;
        }

        protected void onPostExecute(Integer percent) {
            super.onPostExecute(percent);
            // Asks the float window service, if it is running, to refresh with message 1.
            if (FloatWindowService.instance != null) {
                Message msg = new Message();
                msg.what = 1;
                FloatWindowService.instance.messageHandler.sendMessage(msg);
            }
            // The after value comes from a fresh query on the UI thread once the background work
            // has finished.
            int percentAfter = Integer.valueOf(ProcessManager
                    .getInstance(GlobalApp.getAppContext()).getMemoryUsagePercent());
            switch (taskType) {
            case 3:// appboost
            {
                // A gain is shown only when both percents are positive and usage fell: 80 before
                // and 65 after puts 15 in the tip; any other case shows the zero-memory tip.
                if (percent > 0 && percentAfter > 0 && percent > percentAfter) {
                    String tip = String.format(context.getString(R.string.game_accelerator_tip),
                            percent - percentAfter);
                    Message msg = new Message();
                    msg.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("cleanData", tip);
                    msg.setData(bundle);
                    FloatingToast.getInstance().handler.sendMessage(msg);
                    AppPreferences.setProcessPropo(String.valueOf(percentAfter));
                    EventReporter.getInstance().setReportEnabled(false);
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("cleanData", context.getString(R.string.memory_zero_tip));
                    msg.setData(bundle);
                    FloatingToast.getInstance().handler.sendMessage(msg);
                }

                break;
            }
            case 2: {
                if (replyHandler != null) {
                    replyHandler.sendEmptyMessage(0);
                }

                lastCleanTime = System.currentTimeMillis();
                // When the stored percent and the stored interval time are both nonzero and at
                // most one whole minute has passed since that time, the stored percent replaces
                // the measured before value; 90 seconds gives 90000/1000/60 = 1, which qualifies.
                if (AppPreferences.getProcessPropo() != 0 && AppPreferences.getLongValue("use_app_interval") != 0) {
                    if ((lastCleanTime - AppPreferences.getLongValue("use_app_interval")) / 1000 / 60 <= 1) {
                        percent = AppPreferences.getProcessPropo();
                    }
                }
                Logger.verbose("悬浮窗清理前" + percent);
                if (percent > 0 && percentAfter > 0 && percent > percentAfter) {
                    String p = String.format(context.getString(R.string.kill_all_suss), percent
                            - percentAfter);
                    FloatingToast.showProcessToast(FloatingToast.MODE_NORMAL, p);
                    Logger.verbose("悬浮窗清理后" + String.valueOf(percentAfter));
                    // The stored after-percent becomes the possible substitute before value for
                    // the next run.
                    AppPreferences.setProcessPropo(String.valueOf(percentAfter));
                    EventReporter.getInstance().setReportEnabled(false);
                } else {
                    FloatingToast.showProcessToast(FloatingToast.MODE_NORMAL,
                            context.getString(R.string.memory_zero_tip));
                }
                break;
            }
            case 4: {
                if (percent > 0 && percentAfter > 0 && percent > percentAfter) {
                    // Freed KB is estimated from the percent drop: a 2000000 KB total with 80
                    // before and 65 after gives 1600000 - 1300000 = 300000.
                    int proc = percent * totalMemory / 100 - totalMemory * percentAfter / 100;
                    String p = String.format(context.getString(R.string.lock_accelerator_supeed), proc);
                    Logger.verbose("总:" + totalMemory + "前" + percent + "后" + percentAfter + "清" + proc);
                    FloatingToast.showProcessToast(FloatingToast.MODE_NORMAL, p);
                    AppPreferences.setProcessPropo(String.valueOf(percentAfter));
                    EventReporter.getInstance().setReportEnabled(false);
                } else {
                    FloatingToast.showProcessToast(FloatingToast.MODE_NORMAL,
                            context.getString(R.string.memory_zero_tip));
                }
                break;
            }
            case 6: {
                // Type 6 only disables reporting and shows no summary.
                EventReporter.getInstance().setReportEnabled(false);
                break;
            }
            case 7:// 进程管理
            {
                EventReporter.getInstance().reportPhoneStatus("process_status",
                        String.valueOf(percentAfter));

                lastCleanTime = System.currentTimeMillis();
                if (AppPreferences.getProcessPropo() != 0 && AppPreferences.getLongValue("use_app_interval") != 0) {
                    if ((lastCleanTime - AppPreferences.getLongValue("use_app_interval")) / 1000 / 60 <= 1) {
                        percent = AppPreferences.getProcessPropo();
                    }
                }
                Logger.verbose("悬浮窗清理前" + percent);
                String p = "";
                if (percent > 0 && percentAfter > 0 && percent > percentAfter) {
                    int proc = percent * totalMemory / 100 - totalMemory * percentAfter / 100;
                    // The count is the number of packages killed, excluding skipped ones.
                    p = String.format(context.getString(R.string.killed_new_tip), killedCount,
                            proc);
                    // A Japanese locale uses a format that takes only the freed amount, without
                    // the kill count.
                    String lo = "" + Locale.getDefault().getLanguage();
                    if ("ja".equals(lo)) {
                        p = String.format(context.getString(R.string.killed_new_tip_jp),
                                proc);
                    }
                    Logger.verbose("悬浮窗清理后" + String.valueOf(percentAfter));
                    AppPreferences.setProcessPropo(String.valueOf(percentAfter));
                    EventReporter.getInstance().setReportEnabled(false);
                } else {
                    p = context.getString(R.string.memory_zero_tip);
                }
                // The summary goes out as the tips string with arg1 = 0, and only when a reply
                // handler is set.
                if (replyHandler != null) {
                    Message msg = replyHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("tips", p);
                    msg.setData(bundle);
                    msg.arg1 = 0;
                    replyHandler.sendMessage(msg);
                }
                break;
            }
            // Same as type 7 apart from the status report and the locale-specific format.
            case 8:
            {
                lastCleanTime = System.currentTimeMillis();
                if (AppPreferences.getProcessPropo() != 0 && AppPreferences.getLongValue("use_app_interval") != 0) {
                    if ((lastCleanTime - AppPreferences.getLongValue("use_app_interval")) / 1000 / 60 <= 1) {
                        percent = AppPreferences.getProcessPropo();
                    }
                }
                Logger.verbose("悬浮窗清理前" + percent);
                String p = "";
                if (percent > 0 && percentAfter > 0 && percent > percentAfter) {
                    int proc = percent * totalMemory / 100 - totalMemory * percentAfter / 100;
                    p = String.format(context.getString(R.string.killed_new_tip), killedCount,
                            proc);
                    Logger.verbose("悬浮窗清理后" + String.valueOf(percentAfter));
                    AppPreferences.setProcessPropo(String.valueOf(percentAfter));
                    EventReporter.getInstance().setReportEnabled(false);
                } else {
                    p = context.getString(R.string.memory_zero_tip);
                }
                if (replyHandler != null) {
                    Message msg = replyHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("tips", p);
                    msg.setData(bundle);
                    msg.arg1 = 0;
                    replyHandler.sendMessage(msg);
                }
                break;
            }
            default:
                break;
            }
        }
    }
}
