/*
 * A touch strip at a screen edge that opens the fan layout when swiped. It holds a single
 * transparent child View, sized by showBottomBar or showRightBar and scaled by adjustment.
 * settings decides which strip initMainArea uses and which side the fan opens on. Touches are
 * tracked from ACTION_DOWN to ACTION_UP with a VelocityTracker: a long enough or fast enough swipe
 * opens the fan layout and mini bar and reports the slide, and anything else hides the trigger
 * areas.
 */
package com.cydalin.evletro.floatwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.setting.TriggerArea;

public class DraggableQuickView extends LinearLayout{

    private Context context;
    /**
     * Shared by both show methods, which overwrite width and height before scaling, so earlier
     * values are not carried over.
     */
    private LayoutParams layoutParams;

    private VelocityTracker velocityTracker;
    private int touchSlop; // 如果拖动的距离超过该距离，并且速度大于某个值，就认为是滑动

    /**
     * Raw screen coordinates from ACTION_DOWN, compared with those from ACTION_UP.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    private View view;
    /**
     * Cached by getStatusBarHeight; 0 means it has not been found yet.
     */
    private int statusBarHeight;

    private TriggerArea settings;

    /**
     * Size factor; applyScale turns it into (adjustment + 10) / 40.
     */
    private int adjustment;

    public DraggableQuickView(Context context, TriggerArea settings, int adjustment){
        super(context);
        this.context = context;
        this.settings = settings;

        this.adjustment = adjustment;

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // The only child: an empty view whose size sets the touch area.
        view = new View(context);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        view.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    public void applyScale(LayoutParams viewparam){
        float scale;
        // Examples: adjustment 30 gives 1.0, 10 gives 0.5 and 0 gives 0.25. Width and height are
        // ints, so the product is truncated; for example, width 180 at scale 0.5 becomes 90.
        scale = (adjustment + 10) / 40f;
        Log.i("test", "scale = " + scale + "   adjustment " + adjustment);
        viewparam.width *= scale;
        viewparam.height *= scale;
    }

    public void showBottomBar(){
        layoutParams.height = getResources().getInteger(R.dimen.quick_view_bottom_height);
        // Width is a sixth of the screen width; for example, 1080 px gives 180 px before scaling.
        layoutParams.width = GlobalApp.screenWidth / 6;
        applyScale(layoutParams);
        view.setLayoutParams(layoutParams);
        // Only one of showBottomBar and showRightBar may run per instance, because both add the
        // same child view, and adding a view that already has a parent throws
        // IllegalStateException.
        addView(view);
        Log.i("test", GlobalApp.screenWidth + ":" +  GlobalApp.screenHeight);
    }

    public void showRightBar() {
        layoutParams.height = getResources().getInteger(R.dimen.quick_view_right_height);
        layoutParams.width = getResources().getInteger(R.dimen.quick_view_right_width);
        applyScale(layoutParams);
        view.setLayoutParams(layoutParams);
        addView(view);
    }

    public void setBlueBackground() {
        view.setBackgroundColor(getResources().getColor(R.color.blue));
    }

    /**
     * The main strip runs along the bottom edge for the bottom areas and along the side edge for
     * the middle ones.
     */
    public void initMainArea() {
        if (settings == TriggerArea.TriggerAreaBottomRight || settings == TriggerArea.TriggerAreaBottomLeft) {
            showBottomBar();
        } else {
            showRightBar();
        }
    }

    /**
     * The extra strip of a bottom area runs up the side edge from the same corner.
     */
    public void initExtraArea() {
        showRightBar();
    }

    /**
     * The display-only copy (the setting preview) is drawn blue; its window takes no touches.
     */
    public void setDisplayOnly() {
        setBlueBackground();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, including DOWN, is fed to the tracker so the velocity read at UP covers the
        // whole gesture.
        obtainVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY(); // 获取手指按下时的纵坐标
                break;
            case MotionEvent.ACTION_UP:
                VelocityTracker tracker = velocityTracker;
                // Units of 1000 give velocities in pixels per second, the unit of the 600
                // threshold below.
                tracker.computeCurrentVelocity(1000); // 触摸时显示的是像素点，所以毫秒之间暂时为1000
                float velocityX = Math.abs(tracker.getXVelocity());
                float velocityY = Math.abs(tracker.getYVelocity());
                if(velocityTracker != null){
                    // Recycled at every UP so the next gesture starts with a new tracker from
                    // obtainVelocityTracker.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                upX = event.getRawX();
                upY = event.getRawY();
                float distanceX = Math.abs(downX - upX);
                float distnaceY = Math.abs(downY - upY);

                // Opens when the X travel exceeds a fifth of the screen height, the Y travel
                // exceeds a sixth of it, or either travel passes touchSlop while either speed
                // exceeds 600 px/s. Example with a screen height of 1920: 384 px across or 320 px
                // up opens it at any speed, while a 50 px flick at 800 px/s opens it only if 50
                // exceeds touchSlop.
                if(distanceX > GlobalApp.screenHeight / 5 || distnaceY > GlobalApp.screenHeight / 6 || ((distanceX > touchSlop || distnaceY > touchSlop) && (velocityX > 600 || velocityY > 600))){
                    // Opens on the side given by settings; the slide is then both reported and
                    // saved under two counter names.
                    FloatWindowManager.showFanLayout(context, settings.getSide());

                    EventReporter.getInstance().reportQuickCenterSetting("quick_center_setting_sliding_count_bottom");
                    EventReporter.getInstance().reportQuickCenterSetting("quick_center_setting_sliding_count");

                    EventReporter.getInstance().saveQuickCenterSetting(context, "quick_center_setting_sliding_count_bottom");
                    EventReporter.getInstance().saveQuickCenterSetting(context, "quick_center_setting_sliding_count");

                    FloatWindowManager.showMiniBar(context);
                }else{
                    // A short, slow touch closes the trigger areas instead.
                    FloatWindowManager.hideTriggerAreas(getContext());
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick(){
        return super.performClick();
    }

    /**
     * 创建一个VelocityTracker对象，使用addMovement(MotionEvent)将event加入到当前对象中。使用getXVelocity()和getYVelocity()计算轨迹的速度。
     * @param event
     */
    private void obtainVelocityTracker(MotionEvent event){
        if(velocityTracker == null){
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * 获取status栏的高度
     */
    public int getStatusBarHeight(){
        // Read once through reflection on the platform's internal dimen class. If that fails, the
        // value stays 0 and the lookup is retried on the next call.
        if(statusBarHeight == 0){
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                int x = (Integer) c.getField("status_bar_height").get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Any configuration change, such as a rotation, hides the trigger areas before the
        // superclass handles it.
        FloatWindowManager.hideTriggerAreas(getContext());
        super.onConfigurationChanged(newConfig);
    }
}
