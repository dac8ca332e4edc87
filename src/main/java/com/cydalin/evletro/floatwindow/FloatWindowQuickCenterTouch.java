/*
 * An edge touch strip that opens the quick-center fan window when a gesture on it travels far
 * enough or flicks fast enough, and otherwise removes the edge touch views. Every event feeds a
 * VelocityTracker that is created on demand. On up the tracker's speed is read and the tracker
 * recycled, then the distance travelled since down is tested first against screen-size limits,
 * then against the system touch slop combined with a speed of 600 px/s. A successful gesture also
 * reports two sliding counters and resumes the quick center through FloatWindowManager, and a
 * configuration change removes the touch views too.
 */
package com.cydalin.evletro.floatwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.cydalin.evletro.BoostStatsReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.setting.TriggerArea;

import java.lang.reflect.Field;

public class FloatWindowQuickCenterTouch extends LinearLayout {

    private float downRawX = 0;

    private float downRawY = 0;

    private float upRawX = 0;

    private float upRawY = 0;

    private int statusBarHeight;
    private Context context;

    private VelocityTracker velocityTracker;
    private int touchSlop;
    /**
     * Supplies the flag passed to showFanWindow, identifying which trigger area opened the fan.
     */
    private TriggerArea quickSettings;

    public FloatWindowQuickCenterTouch(Context context, TriggerArea quickSettings) {
        super(context);
        this.context = context;
        this.quickSettings = quickSettings;
        // The touch slop is the smallest movement, in pixels, that the system treats as a drag
        // rather than a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getStatusBarHeight() {
        // Cached per instance; a reflection failure is printed and the method returns 0.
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

    @TargetApi(8)
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A rotation or other configuration change removes the left touch views before the default
        // handling runs.
        FloatWindowManager.removeLeftTouchViews(getContext());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The tracker is created lazily and recycled on up, so each gesture starts with a fresh
        // one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker
                    .obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                // Down Y and up Y are both raw screen coordinates, so distanceY is the actual
                // vertical move. For example, down and up both at raw 1000 give distanceY 0.
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker vtracker = velocityTracker;
                vtracker
                        .computeCurrentVelocity(1000);
                float xV = Math.abs(vtracker.getXVelocity());
                float yV = Math.abs(vtracker.getYVelocity());
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                upRawX = event.getRawX();
                upRawY = event.getRawY();
                float distanceX = Math.abs(downRawX - upRawX);
                float distanceY = Math.abs(downRawY - upRawY);

                // Both axes are measured against screenHeight: x must travel more than a fifth of
                // it and y more than a sixth, so a 1920 px screen needs 384 px or 320 px.
                if (distanceX > GlobalApp.screenHeight / 5 || distanceY > GlobalApp.screenHeight / 6) {
                    FloatWindowManager.showFanWindow(context,quickSettings.getFlag());
                    BoostStatsReporter.getInstance().reportQuickCenterSetting("quick_center_setting_sliding_count_bottom");
                    BoostStatsReporter.getInstance().reportQuickCenterSetting("quick_center_setting_sliding_count");

                    BoostStatsReporter.getInstance().toggleQuickCenterSetting(context,"quick_center_setting_sliding_count_bottom");
                    BoostStatsReporter.getInstance().toggleQuickCenterSetting(context,"quick_center_setting_sliding_count");
                    FloatWindowManager.onQuickCenterResume(context);
                } else if ((distanceX > touchSlop || distanceY > touchSlop ) && (xV > 600 || yV > 600)) {
                    FloatWindowManager.showFanWindow(context,quickSettings.getFlag());
                    BoostStatsReporter.getInstance().reportQuickCenterSetting("quick_center_setting_sliding_count_bottom");
                    BoostStatsReporter.getInstance().reportQuickCenterSetting("quick_center_setting_sliding_count");

                    BoostStatsReporter.getInstance().toggleQuickCenterSetting(context,"quick_center_setting_sliding_count_bottom");
                    BoostStatsReporter.getInstance().toggleQuickCenterSetting(context,"quick_center_setting_sliding_count");
                    FloatWindowManager.onQuickCenterResume(context);
                }else {
                    // Short, slow gestures and taps remove the touch views instead of opening the
                    // fan.
                    FloatWindowManager.removeLeftTouchViews(getContext());
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
