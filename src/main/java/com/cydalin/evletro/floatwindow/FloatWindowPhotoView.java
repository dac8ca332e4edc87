/*
 * A small draggable floating window that shows the photo layout, follows the finger across the
 * screen and opens the picture activity when tapped. The constructor inflates the layout and
 * stores its declared size in the shared static width and height. setParams must supply the window
 * layout parameters before the first move, because updatePosition writes into them and hands them
 * to the WindowManager. onTouchEvent records where the finger sits inside the view on down, moves
 * the window on every move, and on up tells a tap from a drag by the total travel since down.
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

import com.cydalin.evletro.R;
import com.cydalin.evletro.photomgr.SaveSpacePicturesActivity;
import com.cydalin.evletro.util.AppConfig;

import java.lang.reflect.Field;
import java.util.HashMap;

public class FloatWindowPhotoView extends LinearLayout {

    /**
     * 记录小悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录小悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * 记录系统状态栏的高度
     */
    private static int statusBarHeight;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * 小悬浮窗的布尔值
     */
    private boolean clickable = true;

    /**
     * 按到小悬浮窗的事件，以及小悬浮窗当前的横坐标和纵坐标
     */
    private float rawX, rawY, touchOffsetX, touchOffsetY, downRawX, downRawY;
    /**
     * Kept so the tap handler can build the activity intent and start it.
     */
    private Context context;
    /**
     * downTime comes from the down event and eventTime from a move event; hasElapsed compares them
     * against 300 ms.
     */
    private long downTime, eventTime;
    /**
     * Every move sets this to true and up resets it, so within one gesture only the first
     * qualifying move runs the elapsed-time check.
     */
    private boolean longPressed = false;

    public FloatWindowPhotoView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.photo_window_small, this);
        View view = findViewById(R.id.small_window_layout);
        // These are the sizes declared in the layout, not measured sizes, so a match_parent or
        // wrap_content entry yields its negative constant; being static, the last constructed
        // instance sets them for all.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updatePosition() {
        // Subtracting the touch offset keeps the grabbed point under the finger: a finger 20 px
        // into the view at raw x 300 gives x 280.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(FloatWindowPhotoView.this, layoutParams);
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // The result is cached in a static field, so the lookup runs once per process unless it
        // failed; a failure is only printed and the method returns 0.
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = event.getDownTime();
                // getX and getY are relative to this view, so they are the finger's offset from
                // the window's corner, used by updatePosition.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                // The down point is kept apart from rawX and rawY because moves overwrite those,
                // while up needs the total travel since down.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rawX = event.getRawX();
                rawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY() ;
                // Both axes must travel at least 10 px before the gesture stops being clickable,
                // so a purely horizontal drag leaves clickable true.
                if (clickable && Math.abs(rawX - downRawX) >= 10 && Math.abs(rawY - downRawY) >= 10) {
                    if (!longPressed) {
                        eventTime = event.getEventTime();
                        longPressed = this.hasElapsed(downTime, eventTime, 300);
                    }
                    clickable = false;
                }
                // The window follows the finger on every move, whether or not the 10 px threshold
                // has been passed.
                updatePosition();
                longPressed = true;
                break;
            case MotionEvent.ACTION_UP:
                int disX = (int) (event.getRawX() - downRawX);
                int disY = (int) (event.getRawY() - downRawY);
                // Both axes under 5 px count as a tap. For example, a 200 px horizontal drag
                // with 2 px of vertical travel does not open the activity.
                if (Math.abs(disX) < 5 && Math.abs(disY) < 5) {

                    HashMap<String, String> map_tamp = new HashMap<String, String>();
                    map_tamp.put("floatwindow_used", "floatwindow_album_click_num");

                    // While the AppConfig flag is set, the key recorded for this tap changes, and
                    // the flag is then cleared so later taps keep the click-count key.
                    if (AppConfig.getBooleanByKey("floatwindow_album_click_person") == true) {
                        map_tamp.put("floatwindow_used", "floatwindow_album_click_person");
                        AppConfig.setBooleanByKey(false, "floatwindow_album_click_person");
                    }
                    Intent intent = new Intent(context, SaveSpacePicturesActivity.class);
                    // Starting an activity from a non-activity context requires NEW_TASK;
                    // SINGLE_TOP reuses the activity when it is already on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);

                }
                // Resetting here arms the next gesture as clickable, with the elapsed-time check
                // active again.
                longPressed = false;
                clickable = true;
                break;
        }
        // performClick runs for every event, moves included, and returning true keeps the rest of
        // the gesture coming to this view.
        performClick();
        return true;
    }


    /**
     * Must be called before the first move event; the same object is changed and passed back to
     * the WindowManager on each move.
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    /**
     * True when at least timeInterval ms separate the two times, e.g. down at 1000 and move at
     * 1300 gives true for 300.
     */
    private boolean hasElapsed(long earlierTime, long laterTime, long timeInterval) {
        return laterTime - earlierTime >= timeInterval;
    }
}
