/*
 * Floating small window that the user drags around the screen and taps to open
 * SaveSpacePicturesActivity. onTouchEvent records the touch-down point and moves the window on
 * each move event through updatePosition. On release, it counts travel under 5 px on both axes as
 * a tap, which logs analytics events and starts the activity. setParams must hand over the
 * window's LayoutParams before the first move, because updatePosition writes into that object.
 */
package com.cydalin.evletro.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.R;
import com.cydalin.evletro.photomgr.SaveSpacePicturesActivity;
import com.cydalin.evletro.util.AppPreferences;

import java.lang.reflect.Field;
import java.util.HashMap;

public class PhotoSmallWindowView extends LinearLayout {
    /**
     * Static and copied from the layout's declared size, so every construction overwrites it for
     * all users. A non-fixed size would store the negative WRAP_CONTENT or MATCH_PARENT constants.
     */
    public static int smallWindowWidth;
    public static int smallWindowHeight;

    private static int statusBarHeight;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private float rawX;
    private float rawY;
    private float downRawX;
    private float downRawY;
    /**
     * Touch point inside the view at touch-down. It is subtracted while moving, so the window
     * keeps the same spot under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    private long downTime;
    private long eventTime;

    private Context context;
    /**
     * Per-gesture state; both values return to their start values on ACTION_UP.
     */
    private boolean firstMove = true;
    private boolean isDragging = false;

    public PhotoSmallWindowView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.photo_window_small, this);
        View smallWindow = findViewById(R.id.small_window_layout);
        smallWindowWidth = smallWindow.getLayoutParams().width;
        smallWindowHeight = smallWindow.getLayoutParams().height;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = event.getDownTime();

                // getX and getY are relative to the view, while getRawX and getRawY are screen
                // coordinates.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rawX = event.getRawX();
                rawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指移动的时候更新小悬浮窗的位置
                rawX = event.getRawX();
                rawY = event.getRawY();

                // The hold check runs at most once per gesture, on the first move that has
                // travelled at least 10 px on both axes. A move only 5 px sideways never triggers
                // it.
                if (firstMove && Math.abs(rawX - downRawX) >= 10 && Math.abs(rawY - downRawY) >= 10) {
                    if (!isDragging) {
                        eventTime = event.getEventTime();
                        isDragging = isHoldTimeReached(downTime, eventTime, 300);
                    }
                    firstMove = false;
                }
                // The window follows every move event, including moves under 10 px.
                updatePosition();
                isDragging = true;
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs both axes under 5 px of travel. A 200 px horizontal move with 3
                // px vertical movement does not count as a click.
                Boolean isClick = Math.abs((int) (event.getRawX() - downRawX)) < 5 && Math.abs((int) (event.getRawY() - downRawY)) < 5;

                if (isClick) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("floatwindow_used", "floatwindow_album_click_num");
                    MobclickAgent.onEvent(context, "floatwindow", map);
                    // The per-person event is sent only while its stored flag is set, and the flag
                    // is then cleared. It goes out once until something sets the flag again.
                    if (AppPreferences.isFlagSet("floatwindow_album_click_person")) {
                        HashMap<String, String> map1 = new HashMap<String, String>();
                        map1.put("floatwindow_used", "floatwindow_album_click_person");
                        MobclickAgent.onEvent(context, "floatwindow", map1);
                        AppPreferences.setFlag(false, "floatwindow_album_click_person");
                    }
                    Intent intent = new Intent(context, SaveSpacePicturesActivity.class);
                    // NEW_TASK is required when starting an activity from a non-Activity context.
                    // SINGLE_TOP reuses the activity if it is already on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
                isDragging = false;
                firstMove = true;
                break;
            default:
                break;
        }
        // Called for every event, including moves. Returning true claims the gesture, so this view
        // also receives the following move and up events.
        performClick();
        return true;
    }

    /**
     * Inclusive: exactly 300 ms counts as reached.
     */
    private boolean isHoldTimeReached(long downTime, long eventTime, long holdTime) {
        return eventTime - downTime >= holdTime;
    }

    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    private void updatePosition() {
        // A finger at raw (500, 800) that went down at (40, 30) inside the view puts the window
        // origin at (460, 770).
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private int getStatusBarHeight() {
        // 0 means not yet resolved, so a failed lookup is tried again on the next call. A success
        // is cached in the static field for all instances.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
}
