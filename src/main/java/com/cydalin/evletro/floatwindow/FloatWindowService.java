/*
 * Runs a background service that tracks the foreground app and device events, and drives the app's
 * floating windows, memory reminder and process cleanup from them. onStartCommand starts a shared
 * static Timer with two tasks: ForegroundCheckTask polls the top task every 1.4 s, and
 * ScreenUpdateTask checks the quick-center setting every 3 s. When the top package changes,
 * refreshService updates the small float window, may post a memory notification and may start a
 * boost. Receivers registered in onCreate handle configuration changes, package installs, screen
 * off and unlock, and flashlight commands; the screen receiver stops the polling timer on screen
 * off and restarts it on unlock. Window work runs on the timer thread, so most of it is posted to
 * the main-thread handler, and onDestroy cancels the timer and unregisters the receivers.
 */
package com.cydalin.evletro.floatwindow;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.daemon.target.android.FileManager;
import com.cydalin.evletro.daemon.DaemonLog;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.daemon.util.StorageUtil;
import com.cydalin.evletro.config.DebugFlags;
import com.cydalin.evletro.main.MainActivity2;
import com.cydalin.evletro.process.boost.ProcessBoostManager;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.util.FlashlightHelper;
import com.cydalin.evletro.util.HomeAppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The service keeps currentPackage, the timer and the camera as shared state between the timer
 * thread, the main-thread handler and the broadcast receivers.
 */
public class FloatWindowService extends Service {

    /**
     * 用于在线程中创建或移除悬浮窗。
     */
    private Handler handler = new Handler();
    /**
     * Set on each screen-off broadcast and compared with userPresentTime on unlock. It stays 0
     * until the first screen-off, so an unlock before any screen-off measures from the epoch and
     * always passes the 30-second check.
     */
    long screenOffTime=0;
    long userPresentTime=0;

    /**
     * 定时器，定时进行检测当前应该创建还是移除悬浮窗。
     */
    private static Timer timer;

    /**
     * Null means no lock-screen cleanup is pending. A new one is created on screen-off only while
     * this is null, so repeated screen-off broadcasts never stack several cleanups.
     */
    private static Timer screenOffTimer;

    private static TimerTask screenOffTask;

    /**
     * Assigned in onCreate and used as the Context for analytics, boost and app-info calls made
     * from receivers and posted runnables. It is null until onCreate runs.
     */
    public static com.cydalin.evletro.floatwindow.FloatWindowService instance;

    private ConfigChangeReceiver configReceiver = new ConfigChangeReceiver();

    private PackageInstallReceiver packageReceiver = new PackageInstallReceiver();

    private ScreenStateReceiver screenReceiver = new ScreenStateReceiver();

    private FlashlightReceiver flashlightReceiver = new FlashlightReceiver();

    private NetworkStateReceiver networkReceiver = new NetworkStateReceiver();

    private FlashlightHelper flashlightHelper;

    private Camera camera;

    private Camera.Parameters cameraParameters;

    private java.lang.String boostTargetPackage = null;

    // 当前所在应用的包名
    private String currentPackage = null;
    
    /**
     * Filled from HomeAppUtils.getHomePackages() in onStartCommand and again when a package is
     * added. isCurrentAppInGameList matches currentPackage against this list, and that result
     * decides whether the small window is shown.
     */
    private List<String> gamePackages = new ArrayList<String>();

    /**
     * Filled by loadGameList with the packages of AppListDao's game-type rows. The writes happen
     * on that method's background thread.
     */
    private Set<String> boostedPackages = new HashSet<String>();

    // 新安装应用对应的安装包路径
    String apkPath = null;

    HashMap<String, List<String>> packageListMap = new HashMap<String, List<String>>();

    /**
     * Set in onStartCommand. While it is null, getTopPackageNames returns null, so a polling tick
     * that runs before the first start command finds no package.
     */
    ActivityManager activityManager;

    NotificationManager notificationManager;

    AlarmManager alarmManager;

    Thread loadThread = null;

    /**
     * Reads the game list from AppListDao on a new thread so that onCreate, which runs on the main
     * thread, does not wait for the database. After a 500 ms pause it sends a message with what =
     * 2 to messageHandler.
     */
    private void loadGameList() {
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<ProcessInfo> lists = AppListDao.getInstance(com.cydalin.evletro.floatwindow.FloatWindowService.this).getApps(AppListDao.TYPE_GAME);
                for(ProcessInfo info : lists){
                    boostedPackages.add(info.getPackage());
                    Log.d("Float", "GameDone!");
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msg = new Message();
                msg.what = 2;
                messageHandler.sendMessage(msg);
            }
        });

        loadThread.start();
    }

    /**
     * Registers four receivers, and onDestroy unregisters the same four. The flashlight actions
     * are custom strings, so only broadcasts that app code sends with those exact actions reach
     * FlashlightReceiver.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        loadGameList();

        instance = this;

        IntentFilter configFilter = new IntentFilter();
        configFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        this.registerReceiver(configReceiver, configFilter);

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        this.registerReceiver(packageReceiver, packageFilter);

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        this.registerReceiver(screenReceiver, screenFilter);

        IntentFilter flashlightFilter = new IntentFilter();
        flashlightFilter.addAction("message_flashlight_turn_on");
        flashlightFilter.addAction("message_flashlight_turn_off");
        this.registerReceiver(flashlightReceiver, flashlightFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
        // Fetched on every start command; getTopPackageNames depends on it.
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The timer is static, so repeated start commands do not add duplicate tasks while it
        // exists. Both tasks share its single thread, so a slow foreground check delays the screen
        // update task.
        if (timer == null) {
            timer = new Timer();
            ForegroundCheckTask fgTask = new ForegroundCheckTask();
            // First run is immediate, then the task repeats at a fixed rate of 1400 ms.
            timer.scheduleAtFixedRate(fgTask, 0, 1400);
            // 启动屏幕刷新任务
            timer.scheduleAtFixedRate(new ScreenUpdateTask(), 0, 3000);
        }
        // Called on every start command. The method cancels the previous alarm before setting a
        // new one, so only one daily alarm exists.
        scheduleDailyAlarm();
        // Reloaded here because the package receiver keeps the list current only between starts.
        gamePackages = HomeAppUtils.getHomePackages();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hiding is posted to the main thread because window changes are made there.
        if (FloatWindowManager.isSmallWindowShown()) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    FloatWindowManager.hideSmallWindow(getApplicationContext());
                }
            });
        }
        // Nulling the static timer makes isTimerRunning report false and lets the next
        // onStartCommand create a fresh timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (configReceiver != null) {
            unregisterReceiver(configReceiver);
        }
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }

        if (screenReceiver != null) {
            this.unregisterReceiver(screenReceiver);
        }

        if (flashlightReceiver != null) {
            this.unregisterReceiver(flashlightReceiver);
        }

        // Releases a camera left open by the pre-Lollipop torch path if the light was still on.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
    /**
     * Reports the shared static timer. It is also false while the screen is off, because the
     * screen receiver cancels and nulls the timer.
     */
    public static boolean isTimerRunning(){
    	
    	return timer != null;
    }
    /**
     * 检查当前前台应用是否为相册类应用
     */
    private boolean isPhotoAppForeground() {
        // Matches the top task by substrings of its package name, or by one specific class name.
        // For example, "com.android.gallery3d" contains "gallery", so it counts as a photo app.
        // ForegroundCheckTask calls this up to twice per tick.
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager
                .getRunningTasks(1);

        if (tasksInfo != null && !tasksInfo.isEmpty()) {
            return (tasksInfo.get(0).topActivity.getPackageName().contains("gallery")
                    || tasksInfo.get(0).topActivity.getPackageName().contains("album")
                    || tasksInfo.get(0).topActivity.getPackageName().contains("photos")
                    || tasksInfo.get(0).topActivity.getClassName()
                    .contains("com.google.android.apps.photos.phone.PhotosHomeActivity"));
        }
        return false;
    }
    
    /**
     * Queries AppListDao on every call instead of using gamePackages, so it can disagree with
     * isCurrentAppInGameList, which uses the home-package list.
     */
    private boolean isGamePackage(String packageName) {
        return  AppListDao.getInstance(GlobalApp.getAppContext()).contains(packageName, AppListDao.TYPE_GAME);
    }

    /**
     * Returns a one-element array holding the top task's package. It returns null when
     * activityManager is unset or there is no running task.
     */
    private String[] getTopPackageNames() {
        String[] arrayOfString = null;
        if (this.activityManager != null) {
            List<ActivityManager.RunningTaskInfo> tasks = this.activityManager.getRunningTasks(1);
            if ((tasks != null) && (tasks.size() != 0)) {
                arrayOfString = new String[] { ((ActivityManager.RunningTaskInfo)tasks.get(0)).topActivity.getPackageName() };
            }
        }
        return arrayOfString;
    }

    /**
     * Delegates to getTopPackageNames on every SDK level, because both branches make the same
     * call.
     */
    private String[] getRunningPackages(){
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			return getTopPackageNames();
		}else {
			return getTopPackageNames();
		}
    	
    }

    /**
     * 开启每日定时任务
     */
    private void scheduleDailyAlarm(){
        // 设置闹钟（每次都会重新设置一个alarm,旧的alarm会覆盖。）
        Intent i = new Intent(this, AlarmReceiver.class);
        i.setAction("com.evletro.updatedata");
        // The PendingIntent is built the same way each time with request code 0, so it matches the
        // previous alarm's PendingIntent, and cancel(pi) removes that earlier alarm.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
        // The alarm uses the elapsed-realtime clock, while the 23:00 target is on the wall clock.
        // Both are read here so the wall-clock delay can be added to the elapsed time.
        long sysTime = SystemClock.elapsedRealtime();
        long nowTime = System.currentTimeMillis();
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 先取消再开启防止重复多次开启
        alarmManager.cancel(pi);
        // 设置每天23点触发
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long alarmStartTime = calendar.getTimeInMillis();
        // At 22:00 the target is today's 23:00, one hour ahead. At 23:30 today's target has
        // passed, so one day is added and the alarm goes off at tomorrow's 23:00, 23.5 hours
        // ahead.
        if (nowTime > alarmStartTime) {
            calendar.add(Calendar.DATE, 1);
            alarmStartTime = calendar.getTimeInMillis();
        }
        // Example: elapsed time 5,000,000 ms with a one-hour wait gives 5,000,000 + 3,600,000 =
        // 8,600,000. The alarm then repeats every 86,400,000 ms (one day).
        sysTime = sysTime + (alarmStartTime - nowTime);
        // 每天
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, sysTime, 24 * 60 * 60 * 1000, pi);
    }

    /**
     * The Handler is built while the service is constructed, so it handles messages on that
     * thread's looper. what = 1 clears this app's notifications, and any exception from that call
     * is dropped.
     */
    public Handler messageHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DaemonLog.verbose("检测是否有通知栏提示");
                    if (notificationManager != null) {
                    	 try {
                             notificationManager.cancelAll();
						} catch (Exception e) {
						}
                       
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Called from the timer thread each time the top package changes. It updates the float window,
     * may post a memory notification, then posts a boost check to the main thread.
     */
    public void refreshService(){
      DaemonLog.info("service refresh");
        // 更新悬浮窗
        updateFloatWindow();
        if(AppPreferences.isRemindMemoryEnable()){
            // 判断当前内存使用情况
            int memroy = FloatWindowManager.getMemoryUsagePercent(getApplicationContext());
            long thisTime = System.currentTimeMillis();
            // A stored process proportion replaces the measured percentage for 30 s after
            // "use_app_interval". For example, a timestamp 20,000 ms old gives 20 ≤ 30, so the
            // stored value is used.
            if(AppPreferences.getProcessPropo() != 0 && AppPreferences.getLongValue("use_app_interval") != 0 && (thisTime-AppPreferences.getLongValue("use_app_interval"))/1000 <= 30){
                memroy =AppPreferences.getProcessPropo();
            }
            // A stored threshold of 0 means it was never set, so 80 percent is written as the
            // default before the comparison.
            if (AppPreferences.getIntCount("remind_memory_size") == 0) {
            	AppPreferences.saveIntValue(80, "remind_memory_size");
            }
            // 判断是否超过阈值，且必须是隔了三个小时之后才能弹出下一条提示栏
            Log.i("llc","===thisTime==="+thisTime);
            long intervalTime = (thisTime - AppPreferences.getLongValue("memery_notify_tip_open_time"));
            Log.i("llc","===intervalTime==="+intervalTime+";间隔分钟="+intervalTime/1000/60);
            // The hour count uses integer division, so 10,799,999 ms gives 2 hours and blocks the
            // notification, while 10,800,000 ms gives 3 and allows it.
            if ((memroy > AppPreferences.getIntCount("remind_memory_size")) && (intervalTime/1000/60/60 >=3)) {

                    // The time is saved before the notification is posted, so ticks in the next
                    // three hours skip it even if the posting below throws.
                    AppPreferences.setLongValue(System.currentTimeMillis(), "memery_notify_tip_open_time");
                    String text = String.format(getString(R.string.memery_notify_tip), AppPreferences
                            .getIntCount("remind_memory_size")+"");
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Tapping opens MainActivity2 with the from_notification extra and clears the
                    // notification. The fixed id makes each new reminder replace the previous one
                    // instead of adding another.
                    Notification notification = new Notification(R.drawable.icon, text, System.currentTimeMillis());
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    Intent launchIntent = new Intent(GlobalApp.getAppContext(), MainActivity2.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.putExtra("from_notification", true);
                    PendingIntent contentIntent = PendingIntent.getActivity(GlobalApp.getAppContext(), 0, launchIntent, 0);
                    notification.setLatestEventInfo(getApplicationContext(),
                            getString(R.string.acceleration_reminder), text, contentIntent);
                    notificationManager.notify(1101123, notification);
                    // 统计通知栏tips的弹出次数
            	 HashMap<String, String> map = new HashMap<String, String>();
                    map.put("notificationBarTips", "accelerated_tips_open_num");
                    MobclickAgent.onEvent(com.cydalin.evletro.floatwindow.FloatWindowService.instance, "AboutTips", map);
            }
        }
        // Runs on the main thread and reads currentPackage when it runs, not when it was posted,
        // so a quick app switch can change which package is checked. Game membership comes from
        // AppListDao here, not from gamePackages.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isGamePackage(currentPackage)) {
                    AnalyticsUtil.recordBoostAllData(instance);
                    ProcessBoostManager.getInstance().startKill(3,
                            boostTargetPackage, null);
                    AppPreferences.addIntValue(1, "click_game_speed_num");
                    // The display name from this lookup goes into both analytics calls below.
                    ProcessInfo pi = InstalledAppManager.getInstance(instance).getAppInfo(currentPackage);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("appBoostAppName", pi.getAppName());
                    MobclickAgent.onEvent(instance, "AppBoost", map);
                    // 打点
                    EventLogger.logEvent("Event_AppBoost", "AB_AppName",pi.getAppName());
                    EventLogger.logEvent("Event_AppBoost", "AB_Count", "AB_Boosted");
                    EventLogger.logEventOnce("Event_AppBoost", "AB_Person", "AB_Boosted");
                }
            }
        });
    }

    /**
     * Called from the timer thread through refreshService, and from the main thread by the
     * configuration receiver. The shown-state check happens on the caller's thread, before the
     * posted work runs. With the launcher option on, the window appears only inside listed apps
     * and is hidden when leaving them; with it off, the window is shown for any app.
     */
    public void updateFloatWindow() {
        if (AppPreferences.isFloatingWindowEnable()) {
            if (!FloatWindowManager.isSmallWindowShown()) {
                // 启动游戏加速小窗口
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isCurrentAppInGameList()) {
                        	FloatWindowManager.showSmallWindow(getApplicationContext());
                        } else if (!isCurrentAppInGameList() && !AppPreferences.isFloatingLauncherEnable()) {
                        	FloatWindowManager.showSmallWindow(getApplicationContext());
                        }

                        FloatWindowManager.resetSmallWindow(getApplicationContext());
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCurrentAppInGameList() && AppPreferences.isFloatingLauncherEnable()) {
                            FloatWindowManager.hideSmallWindow(getApplicationContext());
                        }
                        FloatWindowManager.resetSmallWindow(getApplicationContext());
                    }
                });
            }
        } else if (FloatWindowManager.isSmallWindowShown()) {
        	// The disabled case hides the window directly on the calling thread instead of
        	// posting.
        	FloatWindowManager.hideSmallWindow(getApplicationContext());
        }
    }

    // 更新快捷中心的触发器
    public void updateScreenWindow() {
        // Runs every 3 s on the timer thread. Showing and hiding the trigger areas are posted to
        // the main thread.
        if (AppPreferences.isQuickCenterStatus()) {
            if (!FloatWindowManager.isTriggerAreaShown()) {
                handler.post(new Runnable() {
                    public void run() {
                        FloatWindowManager.showTriggerAreas(getApplicationContext());
                    }
                });
            }
        } else if (FloatWindowManager.isTriggerAreaShown()) {
            handler.post(new Runnable() {
                public void run() {
                    // Turning the quick center off also closes the fan layout together with the
                    // trigger areas.
                    FloatWindowManager.hideTriggerAreas(getApplication());
                    FloatWindowManager.hideFanLayout(getApplicationContext());
                }
            });
        }
    }

    //判断是否属于游戏列表
    public boolean isCurrentAppInGameList() {
        // Returns false for a null or empty list, and also when currentPackage is null or not in
        // the list.
        if (gamePackages != null && gamePackages.size() > 0 && gamePackages.contains(currentPackage)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 定时器任务，用于更新当前前台Activity
     */
    class ForegroundCheckTask extends TimerTask {
        /**
         * Calls refreshService only when the top package differs, ignoring case, from the last one
         * seen, so a refresh runs once per app switch rather than every 1.4 s. The first package
         * seen after currentPackage was null also triggers a refresh. The photo window is then
         * shown or hidden independently of that check.
         */
        @Override
        public void run() {
        	String[] arrayOfString = getRunningPackages();
        	if (arrayOfString != null) {
        		for (int i = 0; i < arrayOfString.length; ++i) {
        			String nextPackage = arrayOfString[i];
        			if (nextPackage == null || TextUtils.isEmpty(nextPackage)) {
        				continue;
        			}
                    if (currentPackage == null) {
                        currentPackage = nextPackage;
                        refreshService();//刷新界面处理
                    } else if (!currentPackage.equalsIgnoreCase(nextPackage)) {
                        currentPackage = nextPackage;
                        refreshService();
                    }
        		}
        	}
        	
            // 判断当前是否是相册应用
            if (AppPreferences.isFloatingPhotoEnable() && isPhotoAppForeground() && !FloatWindowManager2.isShowing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    	 FloatWindowManager2.showWindow(getApplicationContext());
                    }
                });
            } else if (!isPhotoAppForeground() && FloatWindowManager2.isShowing()) {
                handler.post(new Runnable() {
                    public void run() {
                    	FloatWindowManager2.hideWindow(getApplicationContext());
                    }
                });
            }
        }
    }

    /**
     * 屏幕刷新的定时器任务
     */
    class ScreenUpdateTask extends TimerTask {

        /**
         * Runs on the timer thread, so updateScreenWindow does its own posting to the main thread.
         */
        @Override
        public void run() {
            updateScreenWindow();
        }
    }

    // 监听屏幕旋转和语言改变
    private class ConfigChangeReceiver extends BroadcastReceiver {

        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {

            lastAction = intent.getAction();

            // ACTION_CONFIGURATION_CHANGED covers rotation and any other configuration change. The
            // new screen size is stored in GlobalApp before the window is moved to the other side
            // and refreshed.
            if (Intent.ACTION_CONFIGURATION_CHANGED.equalsIgnoreCase(lastAction)) {
                // 根据当前屏幕状态调整触发器位置
                WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                GlobalApp.screenWidth = mWindowManager.getDefaultDisplay().getWidth();
                GlobalApp.screenHeight = mWindowManager.getDefaultDisplay().getHeight();
                FloatWindowManager.toggleSmallWindowSide();
                // 更新游戏加速小窗口
                updateFloatWindow();

            }
        }
    }

    /**
     * Acts only on ACTION_PACKAGE_ADDED, although replace and remove broadcasts are also
     * registered. The whole body is inside one try block, so any failure is printed and the
     * broadcast is dropped.
     */
    private class PackageInstallReceiver extends BroadcastReceiver {
        private String lastAction = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                lastAction = intent.getAction();
                // For a data URI such as "package:com.example.app", getSchemeSpecificPart returns
                // "com.example.app".
                String pkgAdd = intent.getData().getSchemeSpecificPart();

                DaemonLog.info("pkgadd=" + pkgAdd + "  action=" + lastAction);
                if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(lastAction)) {
                	gamePackages = HomeAppUtils.getHomePackages();
                    ProcessInfo pi = InstalledAppManager.getInstance(context).getAppInfo(pkgAdd);
                    // 应用安装提示删除安装包
                    List<String> storagePaths = StorageUtil.getStoragePaths(context);
                    ArrayList<String> testPaths = new ArrayList<String>();
                    FileManager fm = new FileManager();
                    // Collects every ".apk" file under each storage root into testPaths, and
                    // findApkPath then picks the one that matches the installed app.
                    for (String storagePath : storagePaths) {
                        // 查找安装包
                        fm.searchFile(storagePath, ".apk", testPaths);
                    }

                    apkPath = InstalledAppManager.getInstance(context).findApkPath(testPaths, pi);
                    DaemonLog.info("APKPATHS="+apkPath);
                    if(!TextUtils.isEmpty(apkPath)){
                        DaemonLog.info("istrue="+AppPreferences.isCheckApkEnable());
                        // The prompt appears only while the check-apk preference is false. The
                        // dialog's third listener flips that preference on each tap, so after an
                        // odd number of taps it is true and later installs show no prompt.
                        if(!AppPreferences.isCheckApkEnable()){
                            // 安装提示
                            final CustomDialog dialog = new CustomDialog(FloatWindowService.this,
                                    null, 6);
                            String title = getString(R.string.app_name);
                            // The size comes from the file length and FileSizeFormatter formats it
                            // for the message.
                            long size = new File(apkPath).length();
                            String msg = String.format(getString(R.string.clean_app_installed), pi.getAppName(), FileSizeFormatter.formatSize(size));
                            String cleantitle = getString(R.string.dialog_privacy_delete_files);
                            // 统计tips弹出次数
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("appInstalledTip", "tips_open_num");
                            MobclickAgent.onEvent(com.cydalin.evletro.floatwindow.FloatWindowService.instance,
                                    "AboutTips", map);
                            // 清除安装包文件的点击事件
                            View.OnClickListener cleanClick = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the apkPath field when the button is clicked, not the
                                    // value it had when the dialog was built.
                                    if (apkPath != null && apkPath != "") {
                                        File file = new File(apkPath);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // 统计tips点击事件
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("appInstalledTip", "tips_click_clean_num");
                                    MobclickAgent.onEvent(FloatWindowService.instance,
                                            "AboutTips", map);
                                }
                            };

                            // 取消按钮的点击事件
                            View.OnClickListener cancelClick = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // 统计tips点击事件
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("appInstalledTip", "tips_click_cancel_num");
                                    MobclickAgent.onEvent(FloatWindowService.instance,
                                            "AboutTips", map);
                                }
                            };
                            boolean showCheck = true;

                            dialog.showOverlayDialog(title, msg, null, cleantitle,showCheck, cleanClick,cancelClick,new View.OnClickListener(){
                            	public void onClick(View view) {
                        			if(AppPreferences.isCheckApkEnable()){
                        				 AppPreferences.setCheckApkEnable(false);
                        			}else{
                        				 AppPreferences.setCheckApkEnable(true);
                        			}
                        		}
                            });

                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On screen-off it stops polling and may schedule a cleanup; on unlock it may boost, restarts
     * polling and cancels any cleanup still pending. ACTION_SCREEN_ON is registered but matches
     * neither branch.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();

            if(Intent.ACTION_SCREEN_OFF.equals(lastAction)){
                screenOffTime = System.currentTimeMillis();
                DaemonLog.info("onScreenOff");
                if(timer != null){
                    timer.cancel();
                    timer = null;
                }
                // 锁屏5分钟后进行一次锁屏加速清理
                if (screenOffTimer == null&&AppPreferences.isLockAcceleratorEnable()) {
                    screenOffTimer = new Timer();
                    screenOffTask = new TimerTask() {
                        @Override
                        public void run() {
                            AnalyticsUtil.recordBoostAllData(instance);
                            ProcessBoostManager.getInstance().startKill(0, null, null);
                            Log.i("llc", "锁屏清理.....");

                            if (screenOffTimer != null) {
                                // The task cancels its own timer after its first run, so the
                                // 5-minute period never fires a second time. Setting the field to
                                // null lets the next screen-off schedule a new cleanup.
                                screenOffTimer.cancel();
                                screenOffTimer = null;
                            }
                        }
                    };
                    // The first run comes after 5 * 60 * 1000 = 300,000 ms.
                    screenOffTimer.schedule(screenOffTask, 5*60*1000, 5*60*1000);
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {// 用户解锁屏幕之后
                DaemonLog.info("onUserPresent");
            	if (AppPreferences.isLockAcceleratorEnable()) { // 判断是否开启锁屏加速
            		 userPresentTime = System.currentTimeMillis();
                     // Example: unlocking 20 s after screen-off does nothing, while unlocking 45 s
                     // after screen-off starts a boost.
                     if(userPresentTime - screenOffTime>30*1000){
                         AnalyticsUtil.recordBoostAllData(instance);
                         ProcessBoostManager.getInstance().startKill(4, null, null);
                     }
				}
               // Uses the same two tasks and periods as onStartCommand, so polling resumes as it
               // was before the screen went off.
               if (timer == null) {
                    timer = new Timer();
                    ForegroundCheckTask fgTask = new ForegroundCheckTask();
                    timer.scheduleAtFixedRate(fgTask, 0, 1400);
                    // 启动屏幕刷新任务
                   timer.scheduleAtFixedRate(new ScreenUpdateTask(), 0, 3000);
                }
                // Unlocking within 5 minutes cancels the pending cleanup, so it never runs.
                if (screenOffTimer !=null) {
                    screenOffTimer.cancel();
                    screenOffTimer =null;
                }
            }

        }
    }

    /**
     * On Lollipop and later, the torch is switched through a FlashlightHelper created once and
     * kept in a field. On older versions a Camera is opened and kept in the camera field while
     * lit, then released on turn-off or in onDestroy.
     */
    private class FlashlightReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (flashlightHelper == null) {
                    flashlightHelper = new FlashlightHelper(context);
                }
                if ("message_flashlight_turn_on".equals(lastAction)) {

                    flashlightHelper.setTorch(true);
                    // 快捷中心统计
                    EventReporter.getInstance().reportQuickCenterPanel(
                            "quick_center_panel_flashlight_on");
                    EventReporter.getInstance().saveQuickCenterPanel(context,
                            "quick_center_panel_flashlight_on");
                } else if ("message_flashlight_turn_off".equals(lastAction)) {

                    flashlightHelper.turnOff();
                    // 快捷中心统计
                    EventReporter.getInstance().reportQuickCenterPanel(
                            "quick_center_panel_flashlight_off");
                    EventReporter.getInstance().saveQuickCenterPanel(context,
                            "quick_center_panel_flashlight_off");
                }
            } else {
                if ("message_flashlight_turn_on".equals(lastAction)) {
                    if (camera == null) {
                        // Opens the camera only once; a second turn-on broadcast reuses the open
                        // camera.
                        camera = Camera.open();
                    }
                    // Preview is started before torch mode is set.
                    camera.startPreview();
                    cameraParameters = camera.getParameters();
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    try {
                        camera.setParameters(cameraParameters);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 快捷中心统计
                    EventReporter.getInstance().reportQuickCenterPanel(
                            "quick_center_panel_flashlight_on");
                    EventReporter.getInstance().saveQuickCenterPanel(context,
                            "quick_center_panel_flashlight_on");
                } else if ("message_flashlight_turn_off".equals(lastAction) && camera != null) {
                    cameraParameters = camera.getParameters();
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    try {
                        camera.setParameters(cameraParameters);
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }

                    // 快捷中心统计
                    EventReporter.getInstance().reportQuickCenterPanel(
                            "quick_center_panel_flashlight_off");
                    EventReporter.getInstance().saveQuickCenterPanel(context,
                            "quick_center_panel_flashlight_off");
                }
            }
        }
    }

    /**
     * Lets handleNetworkChange ignore the first event it receives.
     */
    private boolean firstLaunch = true;

    /**
     * Skips the first event, then stops once the quick-center splash counter exceeds 1. A set
     * DebugFlags.traceEnabled absorbs one event and clears itself. If each increment adds one, the
     * counter goes from 0 to 1 to 2 and then stays at 2.
     */
    private void handleNetworkChange(Context context) {
        // 第一次启动时跳过处理
        if (firstLaunch) {
            firstLaunch = false;
            return;
        }

        if (AppPreferences.getQuickCenterSplash() > 1) {
            return;
        }
        if (DebugFlags.traceEnabled) {
            DebugFlags.traceEnabled = false;
            return;
        }
        AppPreferences.incrementQuickCenterSplash();
    }

    /**
     * Bluetooth broadcasts count only when the adapter's current state is off or turning on; that
     * state is read from the adapter rather than from the intent. Wi-Fi supplicant-connection and
     * Wi-Fi state broadcasts always count.
     */
    private class NetworkStateReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(lastAction)
                    && (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF ||
                            BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_TURNING_ON)) {
                handleNetworkChange(context);
                return;
            }
            if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(lastAction)||
                    WifiManager.WIFI_STATE_CHANGED_ACTION.equals(lastAction)) {
                handleNetworkChange(context);
            }
        }
    }
}
