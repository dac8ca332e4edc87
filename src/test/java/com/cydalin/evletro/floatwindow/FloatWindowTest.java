package com.cydalin.evletro.floatwindow;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.floatwindow.fan.CircleFlingView;
import com.cydalin.evletro.floatwindow.fan.FanAddPopupView;
import com.cydalin.evletro.floatwindow.fan.FanLayout;
import com.cydalin.evletro.floatwindow.fan.FanPreferences;
import com.cydalin.evletro.floatwindow.fan.FanShapeView;
import com.cydalin.evletro.floatwindow.fan.FavorAppAdapter;
import com.cydalin.evletro.setting.SettingActivity;
import com.cydalin.evletro.setting.SettingQucikCenterActivity;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.HomeAppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Float ball, quick-center fan and the boost shortcut. The device plays its part: a launcher is
 * installed as the home app and the running task in front is set by the test.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the fan sizes its labels by measuring text
public class FloatWindowTest {
    private static final String LAUNCHER = "com.example.launcher";
    private Context app;
    private Host host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.frames(true); // as in the start program: the fan's page turn settles as it is drawn
        // each test is a new app process: forget the window manager an earlier test's process cached
        Field cached = FloatWindowManager.class.getDeclaredField("windowManager");
        cached.setAccessible(true);
        cached.set(null, null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = LAUNCHER;
        home.activityInfo.name = LAUNCHER + ".Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        inFront(LAUNCHER);
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        app.stopService(new Intent(app, FloatWindowService.class));
        host.settle(); // the service is destroyed: its polling timer stops
        FloatWindowManager.hideSmallWindow(app);
        FloatWindowManager.hideFanLayout(app);
        FloatWindowManager.hideTriggerAreas(app);
        FloatWindowManager.hidePanel(app);
        FloatWindowManager.hideFanWindow(app);
        FloatWindowManager2.hideWindow(app);
        Host.frames(false);
    }

    @Test
    public void ballOnDragFanTwoToolsThenOff() throws Exception {
        host.launch(new Intent(app, SettingActivity.class));
        host.click("phone_boost_enable"); // phone boost off ...
        host.click("phone_boost_enable"); // ... and on again: the float service starts
        assertNotNull(FloatWindowService.instance);
        host.click("float_enable");
        waitFor("float ball shown", () -> window(FloatWindowView.class) != null);
        FloatWindowView ball = window(FloatWindowView.class);

        // drag the ball up and across
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        int y0 = lp.y;
        touch(ball, MotionEvent.ACTION_DOWN, 20, y0 + 20);
        touch(ball, MotionEvent.ACTION_MOVE, 150, 60);
        touch(ball, MotionEvent.ACTION_UP, 150, 60);
        idle(2000);
        assertNotEquals(y0, ((WindowManager.LayoutParams) ball.getLayoutParams()).y);
        assertTrue(FloatWindowManager.isSmallWindowShown());
        assertFalse(AppPreferences.isFwDefaultIconPosition());
        // let go right of the middle (and short of half the height): it keeps to the right edge
        int right = GlobalApp.screenWidth * 2 / 3;
        idle(500); // the settling's last step lets the ball be touched again
        touch(ball, MotionEvent.ACTION_DOWN, 150, 60);
        touch(ball, MotionEvent.ACTION_MOVE, right, 60);
        touch(ball, MotionEvent.ACTION_UP, right, 60);
        idle(2000);
        assertTrue(AppPreferences.isFwDefaultIconPosition());

        // the quick center's trigger area comes with the service; a finger's swipe on it opens the fan
        waitFor("trigger area", () -> window(DraggableQuickView.class) != null);
        Rect area = Host.frame(window(DraggableQuickView.class));
        int x = area.centerX(), y = area.centerY();
        host.drag(new int[]{x, y}, new int[]{x - GlobalApp.screenHeight / 6, y - GlobalApp.screenHeight / 6},
                new int[]{x - GlobalApp.screenHeight / 3, y - GlobalApp.screenHeight / 3});
        idle(2000);
        FanLayout fan = window(FanLayout.class);
        assertNotNull("fan panel shown", fan);
        host.click("no_btn"); // the first time, a tip lies over the fan: closed
        idle(1000); // the tools fly out

        // the tool box page: Wi-Fi (8th tool) and vibrate (4th)
        FanShapeView tools = (FanShapeView) ((ViewGroup) fan.findViewById(R.id.circle_layout)).getChildAt(1);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean wifiOn = wifi.isWifiEnabled();
        int vibrate = Settings.System.getInt(app.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
        tap(tools, 7);
        tap(tools, 3);
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        assertEquals(1 - vibrate, Settings.System.getInt(app.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0));
        // a press on a tool that the system cancels (a parent takes the gesture) starts no drag later
        View item = tools.getChildAt(3);
        touch(tools, MotionEvent.ACTION_DOWN, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
        touch(tools, MotionEvent.ACTION_CANCEL, 0, 0);
        idle(1000); // past the long-press timeout
        assertEquals(View.VISIBLE, item.getVisibility()); // a drag would hide the tool under its picture

        fan.findViewById(R.id.tab_layout).findViewById(R.id.icon).performClick(); // the fan's close button
        waitFor("fan closed", () -> window(FanLayout.class) == null);
        assertNull(window(FanLayout.class));

        // phone boost off: the ball goes and the service stops
        host.click("phone_boost_enable");
        assertNull(window(FloatWindowView.class));
        assertNull(window(FloatPlatformView.class));
        assertFalse(FloatWindowService.isTimerRunning());
        // the quick center has its own switch: off, its trigger areas go
        host.launch(new Intent(app, SettingQucikCenterActivity.class));
        host.click("sb_quickcenter");
        assertNull(window(DraggableQuickView.class));
    }

    @Test
    public void fanSnapTurnsToTheAskedPageOfThree() throws Exception {
        CircleFlingView pages = new CircleFlingView(app);
        for (int i = 0; i < 3; i++) {
            pages.addView(new View(app));
        }
        pages.snapToScreen(1); // as a tab tap asks, from page 0
        idle(1000);
        pages.computeScroll(); // the frame that ends the turn
        assertEquals(1, pages.getCurScreen());
    }

    @Test
    public void shortcutOpensBoostPanel() throws Exception {
        host.launch(new Intent(app, SettingActivity.class));
        host.click("settings_shortcut");
        Intent shortcut = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                shortcut = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            }
        }
        assertNotNull("shortcut handed to the launcher", shortcut);
        int taps = AppPreferences.getIntCount("click_shortcut_num");
        host.launch(shortcut); // the launcher opens it on a tap
        assertTrue(host.top() instanceof ShortCutCleanActivity);
        assertEquals(taps + 1, AppPreferences.getIntCount("click_shortcut_num"));
        waitFor("boost panel or done", () -> window(ProcessToastView.class) != null || host.top().isFinishing());
    }

    @Test
    public void dailyAlarmResetsTheDayCounters() throws Exception {
        host.startService(new Intent(app, FloatWindowService.class));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(24 * 60 * 60 * 1000L, alarm.interval);
        assertTrue(alarm.triggerAtTime - SystemClock.elapsedRealtime() <= 24 * 60 * 60 * 1000L);

        AppPreferences.addIntValue(3, "click_shortcut_num");
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent()); // 23:00
        waitFor("counters reset", () -> AppPreferences.getIntCount("click_shortcut_num") == 0);
    }

    /** Home is whatever answers MAIN/HOME; the ball keeps to it when "launcher only" is on; gallery apps get the photo popup. */
    @Test
    public void homeAndGalleryRules() throws Exception {
        assertEquals(Collections.singletonList(LAUNCHER), HomeAppUtils.getHomePackages());
        assertTrue(HomeAppUtils.isHomeForeground());
        AppPreferences.setFloatingWindowEnable(true);
        AppPreferences.setFloatingLauncherEnable(true);
        AppPreferences.setFloatingPhotoEnable(true);
        host.startService(new Intent(app, FloatWindowService.class));
        waitFor("ball over home", FloatWindowManager::isSmallWindowShown);

        inFront("com.android.gallery3d");
        waitFor("photo popup over the gallery", FloatWindowManager2::isShowing);
        waitFor("ball leaves other apps", () -> !FloatWindowManager.isSmallWindowShown());
        assertFalse(HomeAppUtils.isHomeForeground());

        inFront("com.android.camera2"); // a camera app is not an album app
        waitFor("no photo popup", () -> !FloatWindowManager2.isShowing());

        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList()); // the app has no task
        assertFalse(HomeAppUtils.isHomeForeground());
    }

    /** OK in the favourites picker, tapped before the installed apps are listed, keeps the saved favourites. */
    @Test
    public void favouritesKeptWhenPickerConfirmedEarly() {
        FanPreferences prefs = new FanPreferences(app);
        prefs.saveFavorites(Collections.singletonList(LAUNCHER));
        FloatWindowManager.showFanWindow(app, new FavorAppAdapter(app));
        window(FanAddPopupView.class).findViewById(R.id.btn_fan_confirm).performClick(); // the list is still loading
        assertEquals(Collections.singletonList(LAUNCHER), prefs.getFavorites());
    }

    // ---- the device's part ----

    private void inFront(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The first window of that class the app shows over other apps. */
    private <T extends View> T window(Class<T> type) {
        for (View v : host.overlays()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.onTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the middle of the fan's item. */
    private void tap(FanShapeView fan, int index) throws Exception {
        View item = fan.getChildAt(index);
        int[] at = Host.onScreen(item);
        host.drag(new int[]{at[0] + item.getWidth() / 2, at[1] + item.getHeight() / 2});
        idle(500);
    }

    private void idle(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        host.settle();
    }

    private void waitFor(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            Thread.sleep(50);
            idle(50);
        }
    }

    /** The memory reminder's threshold: chosen in the settings, read back by the next settings screen, and the reminder fires past it. */
    @Test
    public void reminderThresholdChosenReadBackAndFired() throws Exception {
        com.cydalin.evletro.JobDevice.freshSingletons();
        host.launch(new Intent(app, SettingActivity.class));
        host.click("acceleration_reminder_over"); // the reminder off ...
        host.click("acceleration_reminder_over"); // ... and on again: the threshold dialog
        host.click("radio_dialog_90");
        host.back();
        host.launch(new Intent(app, SettingActivity.class));
        assertEquals(app.getString(R.string.acceleration_reminder_over, 90),
                ((android.widget.TextView) host.find("acceleration_reminder")).getText().toString());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2L << 30;
        memory.availMem = 0; // all of the memory in use
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        host.startService(new Intent(app, FloatWindowService.class));
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("memory reminder", () -> shadowOf(nm).getNotification(1101123) != null);
        assertEquals(app.getString(R.string.memery_notify_tip, "90"),
                String.valueOf(shadowOf(nm).getNotification(1101123).extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
    }
}
