/*
 * Shows and removes one floating photo overlay through the system WindowManager, keeping the
 * manager, the view and its layout params in static fields shared by all calls. showPhotoView
 * builds and adds a view only when none is present. hidePhotoView removes it and clears the
 * reference, so the next show builds a new view but reuses the params made the first time.
 */
package com.cydalin.evletro.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 负责管理PhotoView
 *
 */
public class PhotoWindowManager {
	private static WindowManager windowManager;

	private static FloatWindowPhotoView photoView;

	private static WindowManager.LayoutParams photoWindowParams;

	private static WindowManager getWindowManager(Context context) {
		if (windowManager == null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	public static void showPhotoView(Context context) {
		WindowManager windowMgr = getWindowManager(context);
		int screenWidth = windowMgr.getDefaultDisplay().getWidth();
		int screenHeight = windowMgr.getDefaultDisplay().getHeight();
		if (null == photoView) {
			photoView = new FloatWindowPhotoView(context);
			// Params are built only once, so later shows keep the first screen's size and
			// position.
			if (null == photoWindowParams) {
				photoWindowParams = new WindowManager.LayoutParams();
				photoWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				photoWindowParams.format = PixelFormat.RGBA_8888;
				photoWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				photoWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				photoWindowParams.width = FloatWindowPhotoView.viewWidth;
				photoWindowParams.height = FloatWindowPhotoView.viewHeight;
				// On a 1080x1920 screen, x is 540, and y is 1920/800+10 = 2+10 = 12 with integer
				// division.
				photoWindowParams.x = screenWidth / 2;
				photoWindowParams.y = screenHeight / 800 + 10;
			}
			photoView.setParams(photoWindowParams);
			windowMgr.addView(photoView, photoWindowParams);
		}
	}

	public static void hidePhotoView(Context context) {
		if (photoView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(photoView);
			// Clearing the reference lets isPhotoViewShown report false and lets the next show add
			// a fresh view.
			photoView = null;
		}
	}

	public static boolean isPhotoViewShown() {
		return null != photoView;
	}
}
