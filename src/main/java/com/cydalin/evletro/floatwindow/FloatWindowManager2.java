/*
 * Adds one floating small window over other apps through the system WindowManager and removes it
 * again, keeping the view, its layout params and the WindowManager in static fields shared by all
 * callers. showWindow adds a view only when none is held, and hideWindow removes it and clears the
 * field, which is what isShowing reports.
 */
package com.cydalin.evletro.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 窗口添加，移除管理
 */
public class FloatWindowManager2 {
    /**
     * Looked up from the first context passed to getWindowManager and reused for every later call.
     */
    private static WindowManager windowManager;

    /**
     * Built only on the first show and kept across hideWindow, so later shows reuse this object
     * and its values instead of recomputing the position.
     */
    private static WindowManager.LayoutParams layoutParams;


    private static PhotoSmallWindowView floatView;
    /**
     * 添加小窗口到屏幕上
     */
    public static void showWindow(Context context) {
        // 屏幕宽度
        WindowManager manager = getWindowManager(context);
        int screenWidth = manager.getDefaultDisplay().getWidth();
        int screenHeight =  manager.getDefaultDisplay().getHeight();
        if (floatView == null) {
            floatView = new PhotoSmallWindowView(context);
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.width = PhotoSmallWindowView.smallWindowWidth;
                layoutParams.height = PhotoSmallWindowView.smallWindowHeight;

                layoutParams.x = screenWidth / 2;
                // Integer division: a 1280-pixel-high screen gives 1 + 10 = 11.
                layoutParams.y = ( screenHeight/800 )+ 10;
            }
            floatView.setParams(layoutParams);
            manager.addView(floatView, layoutParams);
        }
    }
    /**
     * 将小窗口从屏幕上移除
     */
    public static void hideWindow(Context context) {
        if (floatView != null) {
            WindowManager manager = getWindowManager(context);
            manager.removeView(floatView);
            floatView = null;
        }
    }
    /**
     * 判断小窗口是否在屏幕上显示
     * @return true/ false
     */
    public static boolean isShowing(){
        return floatView != null;
    }

    /**
     * 获取window管理器
     */
    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }
}
