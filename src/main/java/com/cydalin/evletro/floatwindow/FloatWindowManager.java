/*
 * Manages the feature's overlay windows as static state. Each window kind has one view field and
 * one LayoutParams field, and all of them share one cached WindowManager. Screen size is read once
 * when the class loads. Each show method builds and adds its view only while the view field is
 * null, so repeat calls do nothing. Each hide method removes the view and nulls the field, which
 * lets the next show rebuild it. The small window and the platform window are linked: position
 * checks read smallWindowParams, toggleSmallWindowSide moves or removes both, and the drop
 * animation reports back through message 1 on a caller's Handler.
 */
package com.cydalin.evletro.floatwindow;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.floatwindow.fan.FanAddPopupView;
import com.cydalin.evletro.floatwindow.fan.FanLayout;
import com.cydalin.evletro.floatwindow.fan.FanShapeController;
import com.cydalin.evletro.floatwindow.fan.FloatOperationTip;
import com.cydalin.evletro.setting.TriggerArea;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class FloatWindowManager {
    /**
     * Null means the small window is not on screen; isSmallWindowShown tests exactly this.
     */
    private static FloatWindowView smallWindowView;

    /**
     * Platform window; null means not shown. The stay-point getters return 0 while it is null.
     */
    private static FloatPlatformView defaultIconView;

    private static ProcessToastView panelView;

    private static DraggableQuickView triggerAreaView;

    private static DraggableQuickView triggerAreaExtraView;

    private static DraggableQuickView triggerAreaRightView;

    private static DraggableQuickView triggerAreaRightExtraView;

    private static AdBannerView miniBarView;

    private static GameTipToast quickLaunchView;

    private static FloatWindowDropView dropView;

    private static DoctorToastView notificationView;

    private static FanAddPopupView fanWindowView;

    private static FloatOperationTip fanSettingView;

    /**
     * hideSmallWindow leaves this in place, so isSmallWindowAtBottom still reads the last position
     * after the view is gone. Only showSmallWindow replaces it.
     */
    private static WindowManager.LayoutParams smallWindowParams;

    private static WindowManager.LayoutParams defaultIconParams;

    private static WindowManager.LayoutParams panelParams;

    /**
     * Shared by the main and extra trigger views, so both get the same gravity, flags and
     * animation.
     */
    private static WindowManager.LayoutParams triggerAreaParams;

    private static WindowManager.LayoutParams triggerAreaRightParams;

    private static WindowManager.LayoutParams fanLayoutParams;

    private static WindowManager.LayoutParams fanWindowParams;

    private static WindowManager.LayoutParams fanSettingParams;

    private static WindowManager.LayoutParams quickLaunchParams;

    private static WindowManager.LayoutParams miniBarParams;

    private static WindowManager.LayoutParams dropParams;

    private static WindowManager.LayoutParams notificationParams;

    /**
     * Cached from the first context that asks. Every show method sets it before adding a view, so
     * hide methods, which act only on non-null views, find it set.
     */
    private static WindowManager windowManager;

    private static ActivityManager activityManager;

    private static FanLayout fanLayout;

    /**
     * Taken from GlobalApp once at class load and not refreshed here. toggleSmallWindowSide reads
     * GlobalApp again into locals instead.
     */
    private static int screenWidth;

    private static int screenHeight;

    static {
        screenWidth = GlobalApp.screenWidth;
        screenHeight = GlobalApp.screenHeight;
    }

    /**
     * The start x is screenWidth when the stored position flag is set, otherwise 0. The start y is
     * one third of the height, e.g. 640 on a 1920 px screen. The same params object goes to the
     * view through setParams and is later read by isSmallWindowAtBottom and toggleSmallWindowSide.
     */
    public static void showSmallWindow(Context context) {
        windowManager = getWindowManager(context);
        if (smallWindowView == null) {
            smallWindowView = new FloatWindowView(context);
            smallWindowParams = new WindowManager.LayoutParams();
            // TYPE_SYSTEM_ALERT draws above other apps. NOT_FOCUSABLE sends key input to the app
            // below, and NOT_TOUCH_MODAL lets touches outside the window reach the app below.
            smallWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            smallWindowParams.format = PixelFormat.RGBA_8888;
            smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            smallWindowParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            smallWindowParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            smallWindowParams.x =
                    AppPreferences.isFwDefaultIconPosition() ? screenWidth : 0;
            smallWindowParams.y = screenHeight / 3;
            smallWindowView.setParams(smallWindowParams);
            windowManager.addView(smallWindowView, smallWindowParams);
        }
    }

    /**
     * Also removes the platform window, so hiding the small window hides both.
     */
    public static void hideSmallWindow(Context context) {
        if (smallWindowView != null) {
            windowManager.removeView(smallWindowView);
            smallWindowView = null;
        }

        if (defaultIconView != null) {
            windowManager.removeView(defaultIconView);
            defaultIconView = null;
        }
    }

    public static void setSmallWindowIconType(boolean shouldShowNum) {
        if (smallWindowView != null) {
            smallWindowView.setDefaultIconType(shouldShowNum);
        }
    }

    /**
     * No flags are set, so this window keeps the window manager's defaults for focus and touch,
     * unlike the other windows here. It spans the full width with wrap-content height, starting at
     * x 0 and y screenHeight.
     */
    public static void showDefaultIcon(Context context) {
        windowManager = getWindowManager(context);
        if (defaultIconView == null) {
            defaultIconView = new FloatPlatformView(context);
            defaultIconParams = new WindowManager.LayoutParams();
            defaultIconParams.x = 0;
            defaultIconParams.y = screenHeight;
            defaultIconParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            defaultIconParams.format = PixelFormat.RGBA_8888;
            defaultIconParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            defaultIconParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;

            windowManager.addView(defaultIconView, defaultIconParams);
        }
    }

    public static void hideDefaultIcon(Context context) {
        if (defaultIconView != null) {
            defaultIconView.clearAnimation();
            windowManager.removeView(defaultIconView);
            defaultIconView = null;
        }
    }

    /**
     * Acts only while both windows are shown, and hands the bottom-area check to the small
     * window's touch mode.
     */
    public static void updateSmallWindowIcon(Context context) {
        if (defaultIconView != null && smallWindowView != null) {
            boolean isAtBottom = isSmallWindowAtBottom(context);
            smallWindowView.setTouchMode(isAtBottom);
        }
    }

    public static void resetSmallWindow(Context context) {
        if (smallWindowView != null) {
        }
    }

    public static boolean isSmallWindowShown() {
        return smallWindowView != null;
    }

    public static boolean isDefaultIconShown() {
        return defaultIconView != null;
    }

    /**
     * Precondition: showSmallWindow has run at least once, because smallWindowParams is
     * dereferenced. "Bottom" means y lies in the lowest 45% of the screen, e.g. past 1056 when the
     * height is 1920. The window must also not be at x = screenWidth, the right-edge position set
     * at creation.
     */
    public static boolean isSmallWindowAtBottom(Context context) {
        return smallWindowParams.y > screenHeight - screenHeight * 0.45f && smallWindowParams.x < screenWidth;
    }

    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        return windowManager;
    }

    private static ActivityManager getActivityManager(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        return activityManager;
    }

    /**
     * 获取当前已用内存占总内存的百分比
     *
     * @param context 当前上下文
     * @return 已用内存百分比，读取失败时为100
     */
    public static int getMemoryUsagePercent(Context context) {
        // Starts at 100, so a failed read reports 100%.
        int memoryRate = 100;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader =
                    new BufferedReader(fileReader, 2048);
            String firstLine = reader.readLine();
            // Keeps the first line of /proc/meminfo from the "MemTotal:" label onward. Stripping
            // non-digits leaves the kB count, e.g. "MemTotal: 2048000 kB" gives 2048000.
            String memTotalLine = firstLine.substring(firstLine.indexOf("MemTotal:"));
            // Closed right after the single line is read; the rest of the file is not needed.
            reader.close();
            long totalMemSize = Integer.parseInt(memTotalLine.replaceAll("\\D+", ""));
            // availMem is in bytes, so dividing by 1024 gives kB to match the total.
            long availableMemSize = getAvailableMemory(context) / 1024;

            // Used share of the total, truncated: total 2048000 kB and available 512000 kB give
            // 1536000/2048000 × 100 = 75.
            memoryRate = (int) ((float) (totalMemSize - availableMemSize) / totalMemSize * 100.0f);
        } catch (IOException e) {

        }
        return memoryRate;
    }

    /**
     * 获取当前可用内存，返回数据以字节为单位。
     *
     * @param context 当前上下文
     * @return 当前可用内存。
     */
    private static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        getActivityManager(context).getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * 判断本应用是否处于前台
     *
     * @return 本应用处于前台时返回 true
     */
    public static boolean isTopActivityOwnApp() {
        ActivityManager am = (ActivityManager) GlobalApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is read; with none the app is not in front. Package names are
        // compared without regard to case.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos.isEmpty()) {
            return false;
        }
        String packageName = GlobalApp.getAppContext().getPackageName();
        String topActivityClassName = runningTaskInfos.get(0).topActivity.getPackageName();

        if (packageName.equalsIgnoreCase(topActivityClassName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps the small window at the same relative height after the screen size changes. It assumes
     * GlobalApp already holds the new size, so the new width equals the old height. Example: y=960
     * on a 1080x1920 screen becomes 960/1920=0.5, and 0.5x1080 puts it at y=540. x snaps to the
     * left edge or to the new width. When the platform is showing, both windows are removed
     * instead of moved, so the next showSmallWindow builds fresh params.
     */
    public static void toggleSmallWindowSide() {
        if (null != smallWindowParams && null != smallWindowView && null != windowManager) {
            Log.d("bin", "old smallWindowParams.x=" + smallWindowParams.x + "    smallWindowParams.y=" + smallWindowParams.y);
            int screenWidth = GlobalApp.screenWidth;
            int screenHeight = GlobalApp.screenHeight;

            float x = (smallWindowParams.y + 0.0f) / screenWidth;

            // Any x other than 0 snaps to the new right edge. A window left in the middle of the
            // screen therefore ends up on the right.
            if (smallWindowParams.x != 0) {
                smallWindowParams.x = screenWidth;
            } else {
                smallWindowParams.x = 0;
            }
            smallWindowParams.y = (int) (x * screenHeight);

            // After this branch both isDefaultIconShown and isSmallWindowShown return false, while
            // smallWindowParams keeps the values just computed.
            if (null != defaultIconView) {
                windowManager.removeView(defaultIconView);
                defaultIconView = null;
                windowManager.removeView(smallWindowView);
                smallWindowView = null;
            } else {
                windowManager.updateViewLayout(smallWindowView, smallWindowParams);
            }
            Log.d("bin", "new smallWindowParams.x=" + smallWindowParams.x + "    smallWindowParams.y=" + smallWindowParams.y + "   x=" + x);
        }
    }

    /**
     * Returns 0 with no platform window, so callers get the point (0, 0) instead of an exception.
     */
    public static float getDefaultIconStayPointX() {
        if (defaultIconView == null) {
            return 0;
        } else {
            return defaultIconView.getDefaultIconStayPointX();
        }
    }

    public static float getDefaultIconStayPointY() {
        if (defaultIconView == null) {
            return 0;
        } else {
            return defaultIconView.getDefaultIconStayPointY();
        }
    }

    public static void hideDefaultIconArrow() {
        if (defaultIconView != null) {
            defaultIconView.hideArrow();
        }
    }

    public static void setSmallWindowTouchEnable(boolean enable) {
        if (smallWindowView != null) {
            smallWindowView.setIsTouchEnable(enable);
        }
    }

    /**
     * The panel is hidden even when no small window exists.
     */
    public static void dismissSmallWindow(Context context) {
        if (smallWindowView != null) {
            smallWindowView.resetWindow();
        }
        hidePanel(context);
    }

    public static void launchDefaultIconJet() {
        if (defaultIconView != null) {
            defaultIconView.launchJet();
        }
    }

    /**
     * The platform window is removed on both paths. With bIsAtTop, message 1 arrives only when the
     * drop animation ends; otherwise it is sent at once.
     */
    public static void showDropOrNotify(Context context, Handler handler, boolean bIsAtTop) {
        hideDefaultIcon(context);

        if (bIsAtTop) {
            createDropWindow(context, handler);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * topActivityName and handler take effect only when the panel is built. While a panel is
     * shown, later calls with other values change nothing.
     */
    public static void showPanel(Context context, String topActivityName, Handler handler) {
        windowManager = getWindowManager(context);
        if (panelView == null) {
            panelView = new ProcessToastView(context, topActivityName, handler);
            panelParams = new WindowManager.LayoutParams();
            panelParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            panelParams.format = PixelFormat.RGBA_8888;
            panelParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            panelParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            panelParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            panelView.setParams(panelParams);
            windowManager.addView(panelView, panelParams);
        }
    }

    public static void hidePanel(Context context) {
        if (panelView != null) {
            panelView.clearAnimation();
            windowManager.removeView(panelView);
            panelView = null;
        }
    }

    /**
     * Full screen. With only NOT_TOUCH_MODAL set, this window can take focus, unlike the small
     * window and panel.
     */
    public static void showFanLayout(Context context, int isLeftModel) {
        windowManager = getWindowManager(context);
        if (fanLayout == null) {
            inflateFanLayout(context, isLeftModel);

            fanLayoutParams = new WindowManager.LayoutParams();
            fanLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            fanLayoutParams.format = PixelFormat.RGBA_8888;
            fanLayoutParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            fanLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            fanLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            fanLayoutParams.x = 0;
            fanLayoutParams.y = 0;

            windowManager.addView(fanLayout, fanLayoutParams);
        }
    }

    /**
     * isLeftModel 0 selects right mode, and any other value selects left mode. Both paths log the
     * shared sliding count plus a side-specific one.
     */
    private static void inflateFanLayout(Context context, int isLeftModel) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the size comes from fanLayoutParams when the view is added.
        fanLayout = (FanLayout) inflater.inflate(R.layout.fan_layout, null);
        if (isLeftModel == 0) {
            fanLayout.setLeftMode(false);
            EventLogger.logEvent("Event_QuickCenter", "QC_Setting_Count", "QC_sliding_count");
            EventLogger.logEvent("Event_QuickCenter", "QC_Setting_Count", "QC_sliding_count_right");
        } else {
            EventLogger.logEvent("Event_QuickCenter", "QC_Setting_Count", "QC_sliding_count");
            EventLogger.logEvent("Event_QuickCenter", "QC_Setting_Count", "QC_sliding_count_left");
            fanLayout.setLeftMode(true);
        }
    }

    /**
     * Also removes the mini bar, so the two leave together.
     */
    public static void hideFanLayout(Context context) {
        if (fanLayout != null) {
            hideMiniBar(context);
            windowManager.removeView(fanLayout);
            fanLayout = null;
        }
    }

    /**
     * Reads the stored position and adjustment. A position value that matches no TriggerArea falls
     * back to bottom right through findTriggerArea.
     */
    public static void showTriggerAreas(Context context) {
        int nPos = AppPreferences.getQuickCenterPosition();
        int nAdj = AppPreferences.getTriggerAreaAdjustment();
        TriggerArea eArea = findTriggerArea(nPos);
        addTriggerAreas(context, eArea, nAdj);
    }

    /**
     * The trigger area is created only in portrait. In landscape nothing is added, and
     * isTriggerAreaShown stays false. Positions other than the four handled cases leave gravity
     * at its default. For the bottom areas, the extra view is added before the main one, and both
     * share one params object, so they are laid out with the same gravity and flags.
     */
    public static void addTriggerAreas(Context context, TriggerArea area, int adj) {
        if (triggerAreaView == null &&
                (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
            windowManager = getWindowManager(context);
            triggerAreaParams = new WindowManager.LayoutParams();
            triggerAreaParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            triggerAreaParams.windowAnimations = android.R.style.Animation_Translucent;
            triggerAreaParams.format = PixelFormat.RGBA_8888;
            triggerAreaParams.flags =
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            triggerAreaParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            triggerAreaParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            switch (area) {
                case TriggerAreaBottomRight:
                    triggerAreaParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                case TriggerAreaBottomLeft:
                    triggerAreaParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case TriggerAreaMiddleRight:
                    triggerAreaParams.gravity = Gravity.RIGHT;
                    break;
                case TriggerAreaMiddleLeft:
                    triggerAreaParams.gravity = Gravity.LEFT;
                    break;
            }

            triggerAreaView = new DraggableQuickView(context, area, adj);
            triggerAreaView.initMainArea();
            if (area == TriggerArea.TriggerAreaBottomRight ||
                    area == TriggerArea.TriggerAreaBottomLeft) {
                triggerAreaExtraView = new DraggableQuickView(context, area, adj);
                triggerAreaExtraView.initExtraArea();
                windowManager.addView(triggerAreaExtraView, triggerAreaParams);
            }
            windowManager.addView(triggerAreaView, triggerAreaParams);
        }
    }

    /**
     * Each view is checked on its own, because the extra view exists only for the two bottom
     * positions.
     */
    public static void hideTriggerAreas(Context context) {
        if (triggerAreaView != null) {
            triggerAreaView.clearAnimation();
            windowManager.removeView(triggerAreaView);
            triggerAreaView = null;
        }
        if (triggerAreaExtraView != null) {
            triggerAreaExtraView.clearAnimation();
            windowManager.removeView(triggerAreaExtraView);
            triggerAreaExtraView = null;
        }
    }

    public static void showRightTriggerAreas(Context context) {
        int nPos = AppPreferences.getQuickCenterPosition();
        int nAdj = AppPreferences.getTriggerAreaAdjustment();
        TriggerArea eArea = findTriggerArea(nPos);
        addRightTriggerAreas(context, eArea, nAdj);
    }


    /**
     * Differs from addTriggerAreas: there is no portrait check, NOT_TOUCHABLE passes every touch
     * to the window below, and both views are set display-only. It uses its own view and params
     * fields, so this set and the touch set can be on screen together.
     */
    public static void addRightTriggerAreas(Context context, TriggerArea area, int adj) {
        windowManager = getWindowManager(context);
        if (triggerAreaRightView == null){
            triggerAreaRightParams = new WindowManager.LayoutParams();
            triggerAreaRightParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            triggerAreaRightParams.windowAnimations = android.R.style.Animation_Translucent;
            triggerAreaRightParams.format = PixelFormat.RGBA_8888;
            triggerAreaRightParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            triggerAreaRightParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            triggerAreaRightParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            switch (area) {
                case TriggerAreaBottomRight:
                    triggerAreaRightParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                case TriggerAreaBottomLeft:
                    triggerAreaRightParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case TriggerAreaMiddleRight:
                    triggerAreaRightParams.gravity = Gravity.RIGHT;
                    break;
                case TriggerAreaMiddleLeft:
                    triggerAreaRightParams.gravity = Gravity.LEFT;
                    break;
            }

            triggerAreaRightView = new DraggableQuickView(context, area, adj);
            triggerAreaRightView.initMainArea();
            triggerAreaRightView.setDisplayOnly();

            if (area == TriggerArea.TriggerAreaBottomRight ||
                    area == TriggerArea.TriggerAreaBottomLeft) {
                triggerAreaRightExtraView = new DraggableQuickView(context, area, adj);
                triggerAreaRightExtraView.initExtraArea();
                triggerAreaRightExtraView.setDisplayOnly();
                windowManager.addView(triggerAreaRightExtraView, triggerAreaRightParams);
            }
            windowManager.addView(triggerAreaRightView, triggerAreaRightParams);
        }
    }
    /**
     * Same pattern as hideTriggerAreas, applied to the display-only pair.
     */
    public static void hideRightTriggerAreas(Context context) {
        if (triggerAreaRightView != null) {
            triggerAreaRightView.clearAnimation();
            windowManager.removeView(triggerAreaRightView);
            triggerAreaRightView = null;
        }
        if (triggerAreaRightExtraView != null) {
            triggerAreaRightExtraView.clearAnimation();
            windowManager.removeView(triggerAreaRightExtraView);
            triggerAreaRightExtraView = null;
        }
    }

    /**
     * Linear scan of the enum for the first constant whose getValue equals nValue. With no match
     * it returns TriggerAreaBottomRight instead of null, so callers can switch on the result.
     */
    private static TriggerArea findTriggerArea(int nValue) {
        for (TriggerArea eArea : TriggerArea.values()) {
            if (nValue == eArea.getValue())
                return eArea;
        }
        return TriggerArea.TriggerAreaBottomRight;
    }

    public static void showMiniBar(Context context) {
        windowManager = getWindowManager(context);
        if (miniBarView == null) {
            miniBarView = new AdBannerView(context);
            miniBarParams = new WindowManager.LayoutParams();
            miniBarParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            miniBarParams.format = PixelFormat.RGBA_8888;
            miniBarParams.gravity = Gravity.LEFT | Gravity.TOP;
            miniBarParams.x = 0;
            // 100 dp converted for the device, e.g. density 3.0 gives y = 300 px from the top.
            miniBarParams.y = dpToPx(context, 100);
            miniBarParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            miniBarParams.windowAnimations = android.R.style.Animation_Toast;
            miniBarParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            miniBarParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;

            windowManager.addView(miniBarView, miniBarParams);
        }
    }

    /**
     * The cast truncates toward zero: 100 dp at density 1.5 gives 150, and 7 dp at 1.5 gives 10
     * instead of 10.5.
     */
    private static int dpToPx(Context context, int nDp) {
        float scale = context.getResources().getDisplayMetrics().density;
        int nPx = (int) (nDp * scale);
        return nPx;
    }

    public static void hideMiniBar(Context context) {
        if (miniBarView != null) {
            miniBarView.clearAnimation();
            windowManager.removeView(miniBarView);
            miniBarView = null;
        }
    }

    /**
     * All arguments take effect only when the view is built. NOT_TOUCHABLE lets touches pass
     * through, and Animation_Toast gives toast-style enter and exit.
     */
    public static void showQuickLaunch(Context context, int nType, String strName, String strIcon, int nFreq, int nMin) {
        windowManager = getWindowManager(context);
        if (quickLaunchView == null) {
            quickLaunchView = new GameTipToast(context, nType, strName, strIcon, nFreq, nMin);
            quickLaunchParams = new WindowManager.LayoutParams();
            quickLaunchParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            quickLaunchParams.format = PixelFormat.RGBA_8888;
            quickLaunchParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            quickLaunchParams.windowAnimations = android.R.style.Animation_Toast;
            quickLaunchParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            quickLaunchParams.height = FrameLayout.LayoutParams.MATCH_PARENT;

            windowManager.addView(quickLaunchView, quickLaunchParams);
        }
    }

    public static void hideQuickLaunch(Context context) {
        if (quickLaunchView != null) {
            quickLaunchView.clearAnimation();
            windowManager.removeView(quickLaunchView);
            quickLaunchView = null;
        }
    }

    public static boolean isTriggerAreaShown() {
        return triggerAreaView != null;
    }

    /**
     * Full-screen window that ignores touches. The drop view removes it itself through
     * removeDropWindow when its last animation ends, so callers need not hide it.
     */
    public static void createDropWindow(Context context, Handler handler) {
        windowManager = getWindowManager(context);
        if (dropView == null) {
            dropView = new FloatWindowDropView(context, handler);
            dropParams = new WindowManager.LayoutParams();
            dropParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            dropParams.format = PixelFormat.RGBA_8888;
            dropParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            dropParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            dropParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            dropParams.x = 0;
            dropParams.y = 0;

            windowManager.addView(dropView, dropParams);
        }
    }

    public static void removeDropWindow(Context context) {
        if (dropView != null) {
            dropView.clearAnimation();
            windowManager.removeView(dropView);
            dropView = null;
        }
    }

    /**
     * Full-screen window that passes touches through; tips and handler are fixed when it is built.
     */
    public static void showNotification(Context context, Handler handler, String tips) {
        windowManager = getWindowManager(context);
        if (notificationView == null) {
            notificationView = new DoctorToastView(context, handler, tips);
            notificationParams = new WindowManager.LayoutParams();
            notificationParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            notificationParams.format = PixelFormat.RGBA_8888;
            notificationParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            notificationParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            notificationParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            notificationParams.x = 0;
            notificationParams.y = 0;

            windowManager.addView(notificationView, notificationParams);
        }
    }

    public static void hideNotification(Context context) {
        if (notificationView != null) {
            notificationView.clearAnimation();
            windowManager.removeView(notificationView);
            notificationView = null;
        }
    }

    /**
     * Full-screen window with only NOT_TOUCH_MODAL set, so it takes both touches and focus.
     */
    public static void showFanWindow(Context context, FanShapeController fanShapeController) {
        windowManager = getWindowManager(context);
        if (fanWindowView == null) {
            fanWindowView = new FanAddPopupView(context, fanShapeController);
            fanWindowParams = new WindowManager.LayoutParams();
            fanWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            fanWindowParams.format = PixelFormat.RGBA_8888;
            fanWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            fanWindowParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            fanWindowParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            fanWindowParams.x = 0;
            fanWindowParams.y = 0;

            windowManager.addView(fanWindowView, fanWindowParams);
        }
    }

    public static void hideFanWindow(Context context) {
        if (fanWindowView != null) {
            fanWindowView.clearAnimation();
            windowManager.removeView(fanWindowView);
            fanWindowView = null;
        }
    }

    /**
     * Built the same way as the fan window: full screen, touchable and focusable.
     */
    public static void showFanSetting(Context context) {
        windowManager = getWindowManager(context);
        if (fanSettingView == null) {
            fanSettingView = new FloatOperationTip(context);
            fanSettingParams = new WindowManager.LayoutParams();
            fanSettingParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            fanSettingParams.format = PixelFormat.RGBA_8888;
            fanSettingParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            fanSettingParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            fanSettingParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            fanSettingParams.x = 0;
            fanSettingParams.y = 0;

            windowManager.addView(fanSettingView, fanSettingParams);
        }
    }

    public static void hideFanSetting(Context context) {
        if (fanSettingView != null) {
            fanSettingView.clearAnimation();
            windowManager.removeView(fanSettingView);
            fanSettingView = null;
        }
    }

}
