/*
 * Shows a draggable ball in its own WindowManager window and takes it through dragging, snapping
 * to a screen edge, landscape side panels and a boost sequence. Touches reach onTouchEvent, which
 * moves the window through the shared layoutParams (supplied by setParams before use). On release
 * it opens a panel, snaps to an edge, or, when dropped at the bottom, starts the chain
 * animateToCenter, shake, tap, rocket. Delayed steps and boost results travel through FloatHandler
 * by message code; it restores window flags, fades the icon, ends the touch lock and snaps back.
 * The left or right side saved in AppPreferences is read and written by many methods and decides
 * which panel, drawable and edge is used.
 */
package com.cydalin.evletro.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.anim.AnimationEndListener;
import com.cydalin.evletro.anim.SimpleAnimatorListener;
import com.cydalin.evletro.floatwindow.fan.FanAnimations;
import com.cydalin.evletro.process.boost.ProcessBoostManager;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.DeviceUtil;
import com.cydalin.evletro.welcome;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * The view itself is the update listener for the move-to-stay-point animator started in
 * animateToCenter; the later animators use their own anonymous listeners.
 */
@SuppressLint("NewApi")
public class FloatWindowView extends LinearLayout implements ValueAnimator.AnimatorUpdateListener {
    /**
     * 记录上一次按下的x
     */
    private float downX;

    /**
     * 记录上一次按下的y
     */
    private float downY;
    /**
     * 记录上一次按下的downRawX
     */
    private float downRawX;
    /**
     * Raw point of the last ACTION_UP, with Y reduced by the status bar height like downRawY, so
     * that release minus down gives the gesture's movement.
     */
    private float releaseRawX;

    /**
     * 记录上一次按下的downRawY
     */
    private float downRawY;
    private float releaseRawY;

    /**
     * Window position at release from which animateToCenter interpolates; ACTION_UP sets it before
     * the animator starts.
     */
    private float iconX;
    private float iconY;
    /**
     * Static, so shared by every instance; it lets setTouchMode vibrate once on entering touch
     * mode rather than on each call.
     */
    private static boolean IS_TOUCH_MODE = false;

    /**
     * Last y written by onAnimationUpdate; the shake swings around it and the rocket flies upward
     * from it.
     */
    private float savedIconY;
    /**
     * 是否touch事件被拦截
     */
    private boolean mIsTouchEnable = true;
    /**
     * Shared with the WindowManager and must be supplied through setParams before any touch, snap
     * or animation, because those methods write x, y and flags here and then call updateViewLayout
     * with it.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * Static cache of the status bar height in pixels; zero means not yet read or the lookup
     * failed, and getStatusBarHeight then tries again.
     */
    private static int statusBarHeightCache;
    private ImageView iconView;
    /**
     * Current ValueAnimator; each step of the boost chain replaces it with a new one.
     */
    private ValueAnimator animator;
    private ImageView touchIconView;
    private Context context;
    private boolean isDragging;
    /**
     * Captured once at construction from GlobalApp and never reassigned here, so the rotation code
     * derives positions from these fixed values.
     */
    private int screenHeight = GlobalApp.screenHeight;
    private int screenWidth = GlobalApp.screenWidth;
    /**
     * Created in playRocketAnimation and released in resetWindow.
     */
    private SoundPool soundPool;
    /**
     * Most recent raw touch point with Y shifted by the status bar height; it equals the down
     * point until a move changes it, which the portrait tap test relies on.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * tipReady, boostFinished and tipShown together let the handler show the boost notification
     * once, whichever of messages 0 and 1 arrives second; resetWindow clears them.
     */
    private boolean tipReady;
    private String tipText;
    private boolean boostFinished;
    private boolean tipShown;
    /**
     * Whether the last shake started a real kill; passed to showDropOrNotify after the rocket.
     */
    private boolean boostRequested;
    /**
     * True from a drag release until handler message 7, about 800 ms later; while it is set, every
     * touch action returns false.
     */
    private boolean mIsTouchAnimationRunning;
    /**
     * Start time of the last real boost from the shake; another shake within 30 s posts a fixed
     * tip instead.
     */
    private long lastBoostTime;
    private RelativeLayout leftPanel;
    private RelativeLayout panelBubble;
    private TextView tipTextView;
    /**
     * Fan rotation set, built on the first startFanSpin and reused; repeated panel clicks cancel
     * it.
     */
    AnimatorSet set;
    private boolean mIsFanRotating = false;
    private ImageView spinLeftIcon;
    private ImageView spinRightIcon;
    //右边的自定义悬浮面板
    private RelativeLayout rightLandscapePanel;
    private RelativeLayout rightPanelBubble;
    private TextView rightTipTextView;
    private ImageView rightSpinLeftIcon;
    private ImageView rightSpinRightIcon;
    private boolean mIsSpinLeft = true;
    /**
     * Time of the last panel click that started a boost; zero means none yet.
     */
    private long clickTime = 0;
    /**
     * Time of ACTION_DOWN, used to limit landscape taps to under 1000 ms.
     */
    private long downTime = 0;
    /**
     * Target for this view's delayed UI steps and for boost results from ProcessBoostManager.
     */
    private Handler mHandler = new FloatHandler(this);

    /**
     * Inflates the layout and finds both landscape panels, whose clicks share onPanelClick; the
     * final step picks the ball drawable for the saved icon style and queues its fade message.
     */
    public FloatWindowView(Context context) {
        super(context);
        this.context = context;
        // 初始化windowManager，窗口管理器
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.view_floatwindow_default, this);
        iconView = (ImageView) findViewById(R.id.iv_floatwindow_default);
        touchIconView = (ImageView) findViewById(R.id.iv_floatwindow_touch);

        // Left landscape panel with its bubble, done tip and two fan icons; used when the saved
        // side is left.
        leftPanel = (RelativeLayout) findViewById(R.id.rl_landscape_super_doctor);
        panelBubble = (RelativeLayout) findViewById(R.id.rl_floatwindow_boost_buble);
        tipTextView = (TextView) findViewById(R.id.tv_boost_done_tip);

        spinLeftIcon = (ImageView) leftPanel.findViewById(R.id.ic_spin_left);
        spinRightIcon = (ImageView) leftPanel.findViewById(R.id.ic_spin_right);
        leftPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPanelClick();
            }
        });


        // Right-side counterpart of the left panel, used when the saved side is right.
        rightLandscapePanel = (RelativeLayout) findViewById(R.id.rl_landscape_super_doctor_right);
        rightPanelBubble = (RelativeLayout) findViewById(R.id.rl_floatwindow_boost_buble_right);
        rightTipTextView = (TextView) findViewById(R.id.tv_boost_done_tip_right);
        rightSpinLeftIcon = (ImageView) rightLandscapePanel.findViewById(R.id.ic_spin_left_right);
        rightSpinRightIcon = (ImageView) rightLandscapePanel.findViewById(R.id.ic_spin_right_right);
        rightLandscapePanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPanelClick();
            }
        });


        boolean usePercenty = AppPreferences.isFwSettingIconType();
        setDefaultIconType(usePercenty);

    }

    /**
     * A click starts a boost only if none was started by a click in the last 30 s: it spins the
     * fans and asks ProcessBoostManager to kill with mHandler as the result target. A click inside
     * the window stops the fans, shows the done tip on the saved side and snaps back after 500 ms
     * through message 8. Example: clicks at 0 s, 20 s and 45 s give a boost, a tip, then a boost
     * again, since 45 000 - 0 > 30 000.
     */
    private void onPanelClick(){
        long curTime = System.currentTimeMillis();
        AnalyticsUtil.recordBoostAllData(context);
        if(clickTime == 0 || curTime - clickTime > 30000) {
            startFanSpin();
            clickTime = System.currentTimeMillis();
            ProcessBoostManager.getInstance().startKillWithHandler(8, null, null,
                    mHandler);
        } else {
            // set is non-null here, because clickTime only becomes non-zero after startFanSpin has
            // built it.
            if(AppPreferences.isFwDefaultIconPosition()){
                set.cancel();
                rightPanelBubble.setVisibility(GONE);
                rightTipTextView.setVisibility(VISIBLE);
            }else{
                set.cancel();
                panelBubble.setVisibility(GONE);
                tipTextView.setVisibility(VISIBLE);
            }
            mHandler.sendEmptyMessageDelayed(8, 500);
        }

        //landscape_Quick_Center_Panel
        EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_boost");
        EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_boost");
    }

    /**
     * The two fans turn in opposite directions, 15 000 degrees in 30 000 ms with a linear curve,
     * i.e. 500 degrees per second. The set is built once for the side saved at that moment and
     * reused later, so the side saved at the first call decides which pair of icons spins.
     */
    public void startFanSpin() {
        mIsFanRotating = false;
        mIsSpinLeft = false;

        if (set == null) {
            if(AppPreferences.isFwDefaultIconPosition()) {
                AnimatorSet animatorBuilderLeft = FanAnimations.createRotationAnimator(
                        this.rightSpinLeftIcon, 0F, 15000F);
                AnimatorSet animatorBuilderRight = FanAnimations.createRotationAnimator(
                        this.rightSpinRightIcon, 0F, -15000F);

                set = new AnimatorSet();
                set.playTogether(animatorBuilderLeft, animatorBuilderRight);
                set.setDuration(30000);
                set.setInterpolator(new LinearInterpolator());
            }else {
                AnimatorSet animatorBuilderLeft = FanAnimations.createRotationAnimator(
                        this.spinLeftIcon, 0F, 15000F);
                AnimatorSet animatorBuilderRight = FanAnimations.createRotationAnimator(
                        this.spinRightIcon, 0F, -15000F);

                set = new AnimatorSet();
                set.playTogether(animatorBuilderLeft, animatorBuilderRight);
                set.setDuration(30000);
                set.setInterpolator(new LinearInterpolator());
            }
        }

        set.start();

    }

    /**
     * Landscape end of a boost, reached through handler message 0: stops the fans if they were
     * started, swaps the bubble for the done tip on the saved side, and after 500 ms message 8
     * calls snapToEdge to close the panel.
     */
    public void showBoostDone() {
        if(AppPreferences.isFwDefaultIconPosition()){
            if (set != null) set.cancel();
            rightPanelBubble.setVisibility(GONE);
            rightTipTextView.setVisibility(VISIBLE);
            mHandler.sendEmptyMessageDelayed(8, 500);
        }else {
            if (set != null) set.cancel();
            panelBubble.setVisibility(GONE);
            tipTextView.setVisibility(VISIBLE);
            mHandler.sendEmptyMessageDelayed(8, 500);
        }
    }

    /**
     * Closes the panel on the saved side, restores the ball drawable and pins the window to
     * whichever half its current x lies in, saving that side. Example: width 1080 and x 700 gives
     * x = 1080 minus the icon width and saves right; x 540 is not greater than 540, so it goes
     * left.
     */
    public void snapToEdge() {

        if(AppPreferences.isFwDefaultIconPosition()){
            rightLandscapePanel.setVisibility(View.GONE);
        }else {
            leftPanel.setVisibility(View.GONE);
        }
        setDefaultIconType(AppPreferences.isFwSettingIconType());

        if (layoutParams.x > screenWidth / 2) {
            layoutParams.x = screenWidth - iconView.getWidth();
            AppPreferences.setFwDefaultIconPosition(true);
        } else {
            layoutParams.x = 0;
            AppPreferences.setFwDefaultIconPosition(false);
        }
        // This puts the window's top, not its centre, at half of the height left under the status
        // bar.
        layoutParams.y = (screenHeight - getStatusBarHeight()) / 2;
        iconView.clearAnimation();
        windowManager.updateViewLayout(this, layoutParams);
        iconView.setVisibility(View.VISIBLE);
        touchIconView.setVisibility(View.GONE);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each action is ignored while touch is disabled or a settle animation runs. Raw Y values
        // are reduced by the status bar height so they match layoutParams.y. On release the cases
        // are checked in order: a drop at the bottom starts the boost chain, a tap opens the side
        // panel in landscape or the app in portrait, and anything else is a drag that settles to
        // an edge.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("llc", "---MotionEvent.ACTION_DOWN---" + "mIsTouchEnable = " + mIsTouchEnable);
                if (!mIsTouchEnable || mIsTouchAnimationRunning) {
                    return false;
                }
                // Press time and raw down point are kept to tell a tap from a drag at ACTION_UP;
                // lastTouch starts equal to the down point so a gesture without moves compares
                // equal.
                downTime = Calendar.getInstance().getTimeInMillis();
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY() - getStatusBarHeight();

                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsTouchEnable || mIsTouchAnimationRunning) {
                    return false;
                }
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY() - getStatusBarHeight();
                // Orientation is read from the configuration at each event, so the landscape and
                // portrait rules are chosen per event.
                if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape the icon follows the finger only while neither side panel is
                    // open.
                    if(leftPanel.getVisibility() != VISIBLE && rightLandscapePanel.getVisibility() != VISIBLE) {
                        followTouchLandscape();
                    }
                } else{
                    // Portrait ignores moves that have not left the exact down point, so the icon
                    // swap in followTouch happens only on a real move.
                    if (downRawX != lastTouchX || downRawY != lastTouchY) {
                        followTouch();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                if (!mIsTouchEnable || mIsTouchAnimationRunning) {
                    return false;
                }
                // Cleared so the first move of the next gesture repeats the one-time setup in
                // followTouch or followTouchLandscape.
                isDragging = false;
                releaseRawX = event.getRawX();
                releaseRawY = event.getRawY() - getStatusBarHeight();
                // Press length and movement on each axis, measured from the down point in the same
                // shifted coordinates.
                long longPressTime = Calendar.getInstance().getTimeInMillis() - downTime;
                float moveX = releaseRawX - downRawX;
                float moveY = releaseRawY - downRawY;

                //处于横屏
                if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    // Window position with the ball centred on the finger, the start point if
                    // animateToCenter runs.
                    iconX = (int) (releaseRawX - iconView.getWidth() / 2);
                    iconY = (int) (releaseRawY - iconView.getHeight() / 2);

                    //在底部，移除，否则就跟随手势
                    boolean isAtBottom = FloatWindowManager.isSmallWindowAtBottom(context);
                    if(isAtBottom) {
                        // Touch stays off through the whole boost chain until resetWindow turns it
                        // back on.
                        mIsTouchEnable = false;
                        animateToCenter();
                    } else{
                        //只是点击一下


                        if (longPressTime < 1000 && Math.abs(moveX)<15 && Math.abs(moveY)<15) {
                            // A landscape tap is a press under 1000 ms that moved less than 15 px
                            // on each axis; 400 ms with a 10 px drift still counts.
                            iconView.setVisibility(View.GONE);
                            touchIconView.setVisibility(GONE);
                            //获取悬浮球显示的位置
                            if(AppPreferences.isFwDefaultIconPosition()){
                                // The window goes to the saved edge at mid-height and that side's
                                // panel opens showing its bubble rather than the done tip.
                                layoutParams.x = screenWidth - iconView.getWidth();
                                layoutParams.y = (screenHeight - getStatusBarHeight()) / 2;
                                rightPanelBubble.setVisibility(View.VISIBLE);
                                rightTipTextView.setVisibility(GONE);
                                rightLandscapePanel.setVisibility(View.VISIBLE);
                            }else {
                                layoutParams.x = 0;
                                layoutParams.y = (screenHeight - getStatusBarHeight()) / 2;
                                panelBubble.setVisibility(View.VISIBLE);
                                tipTextView.setVisibility(GONE);
                                leftPanel.setVisibility(View.VISIBLE);
                            }
                            windowManager.updateViewLayout(this, layoutParams);

                        } else {

                            // A drag while a panel is open leaves the window where it is; only a
                            // free ball settles to an edge.
                            if(leftPanel.getVisibility() != VISIBLE && rightLandscapePanel.getVisibility() != VISIBLE) {
                                settleAfterDragLandscape(releaseRawX, releaseRawY);
                            }

                            Log.i("llc","---MotionEvent.ACTION_UP ACTION_UPACTION_UP---");
                            // The move count is reported on every drag, the per-person event once,
                            // guarded by a preference flag that is then cleared.
                            EventReporter.getInstance().reportEvent("NewFloatWindow", "use", "float_move_num");
                            if (AppPreferences.isFlagSet("float_move_person")) {
                                EventReporter.getInstance().reportEvent("NewFloatWindow", "use", "float_move_person");
                                AppPreferences.setFlag(false, "float_move_person");
                            }
                        }
                    }
                }else{
                    // In portrait the touch icon sits above the finger, centred across and 1.2
                    // icon heights up, then clamped so its y is never greater than the stay
                    // point's y, the same rule followTouch uses while moving.
                    iconX = (int) (releaseRawX - getTouchIconWidth() / 2);
                    iconY = (int) (releaseRawY - getTouchIconHeight() * 1.2);
                    if (iconY > FloatWindowManager.getDefaultIconStayPointY()) {
                        iconY = FloatWindowManager.getDefaultIconStayPointY();
                    }

                    //在底部，移除，否则就跟随手势
                    boolean isAtBottom = FloatWindowManager.isSmallWindowAtBottom(context);
                    if(isAtBottom) {
                        mIsTouchEnable = false;
                        animateToCenter();
                    } else{
                        //只是点击一下
                        if (downRawX == lastTouchX && downRawY == lastTouchY) {
                            // Nothing opens when the app's own activity is already on top;
                            // otherwise all activities finish and the welcome screen starts in a
                            // new task, which startActivity requires when called with the
                            // application context.
                            if(!FloatWindowManager.isTopActivityOwnApp()) {

                                //跳转到首页面
                                GlobalApp.finishAllActivities();
                                Intent toWelcome = new Intent(GlobalApp.getAppContext(), welcome.class);
                                toWelcome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                GlobalApp.getAppContext().startActivity(toWelcome);

                                //---floatwindow_use---点击打开SuperDoctor
                                EventReporter.getInstance().reportOpenAndClose("float_open_num");
                                //---floatwindow_active_report---新增点击悬浮窗的人
                                if (AppPreferences.isFlagSet("float_open_person")) {
                                    EventReporter.getInstance().reportOpenAndClose("float_open_person");
                                    AppPreferences.setFlag(false,"float_open_person");
                                }
                               }
                        } else {

                            // Portrait drag release: settle to the edge on the side of the release
                            // point.
                            settleAfterDragPortrait(releaseRawX, releaseRawY);

                            Log.i("llc","---MotionEvent.ACTION_UP ACTION_UPACTION_UP---");
                            EventReporter.getInstance().reportEvent("NewFloatWindow", "use", "float_move_num");
                            if (AppPreferences.isFlagSet("float_move_person")) {
                                EventReporter.getInstance().reportEvent("NewFloatWindow", "use", "float_move_person");
                                AppPreferences.setFlag(false, "float_move_person");
                            }
                        }
                    }
                }

                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Reads the platform's internal status_bar_height dimension id by reflection and converts it
     * to pixels, caching the result in the static field. Any exception is printed and 0 is
     * returned, so callers subtract nothing, and the lookup runs again on the next call.
     */
    public int getStatusBarHeight() {
        if (statusBarHeightCache == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeightCache = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeightCache;
    }

    /**
     * Must be called before the view handles touches or messages; the same object is then passed
     * to every updateViewLayout.
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    /**
     * Returns the shared object itself, so changes a caller makes also move this window at the
     * next update.
     */
    public WindowManager.LayoutParams getmParams() {
        return layoutParams;
    }

    /*抬起时，左右面板变化，含动画移动*/
    private void settleAfterDragLandscape(float rawX, float rawY) {
        if (FloatWindowManager.isSmallWindowShown()) {
            mIsTouchAnimationRunning = true;
            touchIconView.setVisibility(View.GONE);
            if (rawX > screenWidth/2) {
                layoutParams.x = screenWidth - iconView.getWidth();
                AppPreferences.setFwDefaultIconPosition(true);
            } else {
                layoutParams.x = 0;
                AppPreferences.setFwDefaultIconPosition(false);
            }
            boolean usePercenty = AppPreferences.isFwSettingIconType();
            setDefaultIconType(usePercenty);
            iconView.clearAnimation();
            // Assigning replaces all flags, dropping NOT_FOCUSABLE and NOT_TOUCH_MODAL until
            // message 6 sets them again.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            windowManager.updateViewLayout(this, layoutParams);
            mHandler.sendEmptyMessageDelayed(6, 500);
            FloatWindowManager.hideDefaultIcon(getContext());

        }
    }

    /*抬起时，左右面板变化，含动画移动*/
    private void settleAfterDragPortrait(float rawX, float rawY) {
        if (FloatWindowManager.isSmallWindowShown()) {
            mIsTouchAnimationRunning = true;
            touchIconView.setVisibility(View.GONE);
            if (rawX > screenWidth/2) {
                layoutParams.x = screenWidth - iconView.getWidth();
                AppPreferences.setFwDefaultIconPosition(true);
            } else {
                layoutParams.x = 0 - getTouchIconWidth();
                AppPreferences.setFwDefaultIconPosition(false);
            }
            boolean usePercenty = AppPreferences.isFwSettingIconType();
            setDefaultIconType(usePercenty);
            iconView.clearAnimation();
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            windowManager.updateViewLayout(this, layoutParams);
            mHandler.sendEmptyMessageDelayed(6, 500);
            FloatWindowManager.hideDefaultIcon(getContext());

        }
    }

    /**
     * In both branches the touch icon replaces the ball once, with iconView's tag set to the touch
     * drawable id as a marker so later calls skip the swap. Entering touch mode vibrates only on
     * the change from off, tracked by the static IS_TOUCH_MODE; leaving it clears the flag and
     * cancels vibration.
     */
    public void setTouchMode(boolean isTouchMode) {
        if (isTouchMode) {
            if (getIconResId(iconView) != R.drawable.ic_floatwindow_touch) {
                iconView.setVisibility(GONE);
                touchIconView.setVisibility(VISIBLE);
                iconView.setTag(R.drawable.ic_floatwindow_touch);
            }
            if (!IS_TOUCH_MODE) {
                IS_TOUCH_MODE = true;
                DeviceUtil.vibrate2(context, -1);
            }
        } else {
            IS_TOUCH_MODE = false;
            if (getIconResId(iconView) != R.drawable.ic_floatwindow_touch) {
                iconView.setVisibility(GONE);
                touchIconView.setVisibility(VISIBLE);
                iconView.setTag(R.drawable.ic_floatwindow_touch);
            }
            DeviceUtil.cancelVibration(context);
        }
    }

    /**
     * A drop at the bottom starts the boost chain: a 300 ms ease-in-out move from iconX and iconY
     * to the stay point, whose frames onAnimationUpdate applies; ShakeAnimatorListener starts the
     * shake when it ends.
     */
    private void animateToCenter() {
        touchIconView.clearAnimation();
        FloatWindowManager.hideDefaultIconArrow();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.addUpdateListener(this);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new ShakeAnimatorListener());
        animator.cancel();
        animator.start();
    }

    /**
     * Linear blend from the release position to the stay point by the animated fraction; the x
     * target is the stay x minus half the touch icon width so the icon centres on it. Example:
     * iconX 100, target 500, fraction 0.25 gives x = 100 + 400 * 0.25 = 200. The y reached is kept
     * in savedIconY for the shake and rocket.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float factor = (Float) valueAnimator.getAnimatedValue();
        float deltaX = (FloatWindowManager.getDefaultIconStayPointX() - getTouchIconWidth() / 2) - iconX;
        layoutParams.x = (int) (iconX + (deltaX * factor));
        deltaX = (FloatWindowManager.getDefaultIconStayPointY()) - iconY;
        layoutParams.y = (int) (iconY + (deltaX * factor));
        savedIconY = layoutParams.y;
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Landscape drag: the window is centred on the finger using the ball's own size, with no
     * clamping; isDragging is set on the first move.
     */
    private void followTouchLandscape() {
        if (FloatWindowManager.isSmallWindowShown()) {
            if (!isDragging) {
                if(getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    iconView.setVisibility(View.GONE);
                    touchIconView.setVisibility(View.VISIBLE);
                    isDragging = true;
                }else{
                    isDragging = true;
                }
            }
            layoutParams.x = (int) (lastTouchX - iconView.getWidth() / 2);
            layoutParams.y = (int) (lastTouchY - iconView.getHeight() / 2);
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * Portrait drag: on the first move the ball is replaced by the touch icon, then the window
     * follows the finger with the icon above it. Each move also makes sure FloatWindowManager's
     * default icon is shown and calls updateSmallWindowIcon after the window moves.
     */
    private void followTouch() {
        if (FloatWindowManager.isSmallWindowShown()) {
            if (!isDragging) {
                iconView.setVisibility(View.GONE);
                touchIconView.setVisibility(View.VISIBLE);
                isDragging = true;
            }
            layoutParams.x = (int) (this.lastTouchX - getTouchIconWidth() / 2);
            // Example: finger y 800 and an icon 100 px high give y = 680, so the icon's bottom is
            // 20 px above the finger.
            layoutParams.y = (int) (this.lastTouchY - getTouchIconHeight() * 1.2);
            //下面的图标只有竖屏时有
            if(getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                if (layoutParams.y > FloatWindowManager.getDefaultIconStayPointY()) {
                    layoutParams.y = (int) FloatWindowManager.getDefaultIconStayPointY();
                }
            }
            if (!FloatWindowManager.isDefaultIconShown()) {
                FloatWindowManager.showDefaultIcon(getContext());
            }
            windowManager.updateViewLayout(this, layoutParams);
            FloatWindowManager.updateSmallWindowIcon(context);

        }
    }



    /**
     * Plays the sound once at normal rate at the music stream's current level as a fraction of its
     * maximum; level 6 of 15 gives 0.4 on both channels.
     */
    public void playSound(int soundID) {
        AudioManager mgr = (AudioManager) GlobalApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCur = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = streamVolumeCur / streamVolumeMax;
        soundPool.play(soundID, volume, volume, 1, 0, 1f);
    }

    /**
     * Returns the drawable id stored as the view's tag, or -1 when no tag was set.
     */
    private int getIconResId(ImageView icon) {
        if (icon.getTag() == null) {
            return -1;
        } else {
            return (Integer) icon.getTag();
        }
    }

    /**
     * Pixel size of the touch drawable's bitmap, used in place of the view's measured size; the
     * drawable must be a BitmapDrawable or the cast throws.
     */
    private int getTouchIconHeight() {
        return ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_floatwindow_touch)).getBitmap().getHeight();
    }

    private int getTouchIconWidth() {
        return ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_floatwindow_touch)).getBitmap().getWidth();
    }

    /**
     * Handler message 2 ends the boost chain: releases the rocket's SoundPool, re-enables touch,
     * clears the tip state and shows the ball again. The window goes back to where it was at the
     * last ACTION_DOWN, snaps to the nearer edge with that side saved, and gets back its usual
     * flags and wrap-content size after the rocket made it untouchable. Usage counters and
     * analytics follow.
     */
    public void resetWindow() {
        if (soundPool != null) {
            soundPool.autoPause();
            soundPool.release();
        }
        mIsTouchEnable = true;
        tipShown = false;
        tipReady = false;
        boostFinished = false;
        iconView.setVisibility(View.VISIBLE);
        touchIconView.clearAnimation();
        touchIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_floatwindow_touch));
        touchIconView.setVisibility(View.GONE);
        // Raw down point minus the touch offset inside the view is the window's own top-left at
        // the moment of the press.
        layoutParams.x = (int) (this.downRawX - downX);
        layoutParams.y = (int) (this.downRawY - downY);
        if (layoutParams.x > screenWidth/2) {
            layoutParams.x = screenWidth - iconView.getWidth();
            AppPreferences.setFwDefaultIconPosition(true);
        } else {
            AppPreferences.setFwDefaultIconPosition(false);
            layoutParams.x = 0;
        }

        boolean usePercenty = AppPreferences.isFwSettingIconType();
        setDefaultIconType(usePercenty);

        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // updateViewLayout throws IllegalArgumentException when the view is not attached to the
        // window manager; that case is logged and the counters below still run.
        try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch (IllegalArgumentException e) {
            Log.w("EvleTro", "IllegalArgumentException");
        }

        //---floatwindow_use---悬浮窗使用次数
        AppPreferences.addIntValue(1, "float_speed_num");
        AppPreferences.addIntValue(1, "floatwindow_boost_count");
        EventReporter.getInstance().reportEvent("NewFloatWindow", "use", "float_speed_num");
        if (AppPreferences.isFlagSet("float_speed_persons")) {
            EventReporter.getInstance().reportEvent("NewFloatWindow", "use", "float_speed_persons");
            AppPreferences.setFlag(false, "float_speed_persons");
        }

        AnalyticsUtil.recordEvent(context, "floatwindow",
                "floatwindow_used", "floatwindow_used_count");
        AnalyticsUtil.recordEventOnce(context, "floatwindow",
                "floatwindow_used", "floatwindow_used_person");
    }

    /**
     * ACTION_UP at the bottom clears this and resetWindow sets it again; callers can also set it
     * directly.
     */
    public void setIsTouchEnable(boolean isTouchEnable) {
        mIsTouchEnable = isTouchEnable;
    }

    /**
     * Holds the view only weakly, so pending delayed messages do not keep it alive, and messages
     * arriving after it is collected are dropped. Codes: 0 tip or landscape done, 1 boost
     * finished, 2 reset, 5 icon fade, 6 restore after drag, 7 touch unlock, 8 snap back.
     */
    static class FloatHandler extends Handler {

        private final WeakReference<FloatWindowView> activityRef;

        public FloatHandler(FloatWindowView floatWindowView) {
            activityRef = new WeakReference<FloatWindowView>(floatWindowView);
        }

        @Override
        public void handleMessage(Message msg) {
            FloatWindowView floatWindowView = activityRef.get();

            if (floatWindowView == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    //横屏情况下的UI变化
                    if(floatWindowView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        floatWindowView.showBoostDone();
                    }else {
                        // The tip is stored, and the notification appears once both message 0 with
                        // a tip and message 1 have arrived, in either order; tipShown limits it to
                        // once.
                        floatWindowView.tipText = msg.getData().getString("tips");
                        if (floatWindowView.tipText != null) {
                            floatWindowView.tipReady = true;
                            if (floatWindowView.boostFinished && !floatWindowView.tipShown) {
                                FloatWindowManager.showNotification(floatWindowView.context, this, floatWindowView.tipText);
                                floatWindowView.tipShown = true;
                            }
                        } else {
                            return;
                        }
                    }

                    break;
                case 1:
                        floatWindowView.boostFinished = true;
                        if (floatWindowView.tipReady && !floatWindowView.tipShown) {
                            FloatWindowManager.showNotification(floatWindowView.context, this, floatWindowView.tipText);
                            floatWindowView.tipShown = true;
                        }

                    break;
                case 2:
                    floatWindowView.resetWindow();
                    break;
                case 5:
                    // Five seconds after setDefaultIconType the ball switches to the alpha version
                    // of its drawable. In landscape on the left it is also placed at x = 0 and y =
                    // half the stored width minus half its height, e.g. 1080 / 2 - 50 = 490 for a
                    // 100 px icon.
                    if (AppPreferences.isFwSettingIconType()) {
                        if (AppPreferences.isFwDefaultIconPosition()) {
                            floatWindowView.iconView.setImageDrawable(floatWindowView.context.getResources().getDrawable(
                                    R.drawable.ic_floatwindow_default_right_alpha));
                        } else {
                            floatWindowView.iconView.setImageDrawable(floatWindowView.context.getResources().getDrawable(
                                    R.drawable.ic_floatwindow_default_left_alpha));
                            if (floatWindowView.getContext().getResources()
                                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                floatWindowView.layoutParams.x = 0;
                                floatWindowView.layoutParams.y = floatWindowView.screenWidth / 2 - floatWindowView.iconView.getHeight() / 2;
                                try {
                                    floatWindowView.windowManager.updateViewLayout(floatWindowView, floatWindowView.layoutParams);
                                } catch (IllegalArgumentException e) {
                                    Log.w("EvleTro", "IllegalArgumentException");
                                }
                            }
                        }
                    } else {
                        floatWindowView.iconView.setImageDrawable(floatWindowView.context.getResources().getDrawable(
                                R.drawable.ic_floatwindow_default_m_alpha));
                    }
                    break;
                // Second step of a drag settle: the usual flags come back, the ball shows and
                // message 7 is queued 300 ms later. In landscape the ball gets its side's alpha
                // drawable; in portrait a left-side window moves from its off-screen x to 0.
                case 6:
                    if (floatWindowView.getContext().getResources()
                            .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        floatWindowView.iconView.setImageDrawable(floatWindowView.context.getResources()
                                .getDrawable(
                                        AppPreferences.isFwDefaultIconPosition() ?
                                                R.drawable.ic_floatwindow_default_right_alpha : R.drawable.ic_floatwindow_default_left_alpha));
                        floatWindowView.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        floatWindowView.windowManager.updateViewLayout(floatWindowView, floatWindowView.layoutParams);
                        floatWindowView.iconView.setVisibility(View.VISIBLE);
                        sendEmptyMessageDelayed(7, 300);

                    }else {
                        if (!AppPreferences.isFwDefaultIconPosition()) {
                            floatWindowView.layoutParams.x = 0;
                        }
                        floatWindowView.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        floatWindowView.windowManager.updateViewLayout(floatWindowView, floatWindowView.layoutParams);
                        floatWindowView.iconView.setVisibility(View.VISIBLE);
                        sendEmptyMessageDelayed(7, 300);
                    }
                    break;
                case 7:
                    // Ends the touch lock set at drag release.
                    floatWindowView.mIsTouchAnimationRunning = false;
                    break;
                case 8:
                    // Delayed snap back after a panel has shown its done tip.
                    floatWindowView.snapToEdge();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Attached to the shake: when the shake starts it either begins a real boost or, within 30 s
     * of the last one, posts a fixed zero-memory tip; when it ends it launches the jet and the tap
     * animation.
     */
    class BoostAnimatorListener extends SimpleAnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);

            AnalyticsUtil.recordBoostAllData(context);

            if (lastBoostTime == 0) {
                lastBoostTime = System.currentTimeMillis();
                ProcessBoostManager.getInstance().startKillWithHandler(8, null, null,
                        mHandler);
                boostRequested = true;
            } else {
                long time = System.currentTimeMillis();
                // Example: a previous boost at t and this shake at t + 20 s sends the zero tip
                // instead of killing again.
                if (time - lastBoostTime > 30000) {
                    lastBoostTime = System.currentTimeMillis();
                    ProcessBoostManager.getInstance().startKillWithHandler(8, null, null,
                            mHandler);
                    boostRequested = true;
                } else {

                    //跟功能无关，只是固定显示0
                    boostRequested = false;
                    tipText = context.getString(R.string.memory_zero_tip);
                    // obtainMessage() leaves what at 0, so the tip reaches handler case 0 like a
                    // boost result; arg1 is not read by this handler.
                    Message msg = mHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("tips", tipText);
                    msg.setData(data);
                    msg.arg1 = 0;
                    mHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            FloatWindowManager.launchDefaultIconJet();
            playTapAnimation();
        }
    }

    /**
     * After the move to the stay point, shakes the window vertically for 1000 ms.
     * CycleInterpolator(2) turns the fraction into sin(4πt), so y swings between savedIconY + 50
     * and savedIconY - 50 twice and ends back at savedIconY.
     */
    class ShakeAnimatorListener extends SimpleAnimatorListener {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            touchIconView.clearAnimation();
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(1000);
            animator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator va) {
                    float fraction = (Float) va.getAnimatedValue();
                    layoutParams.y = (int) (savedIconY + 50 * fraction);
                    windowManager.updateViewLayout(FloatWindowView.this, layoutParams);
                }
            });
            animator.setInterpolator(new CycleInterpolator(2));
            animator.addListener(new BoostAnimatorListener());
            animator.cancel();
            animator.start();
        }
    }

    /**
     * Switches the touch icon to its upward image and grows it from half to full size around its
     * centre in 100 ms, keeping the final scale; the rocket starts when this scale ends.
     */
    public void playTapAnimation() {
        touchIconView.clearAnimation();
        touchIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_floatwindow_touch_upward));
        ScaleAnimation sa = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(100);
        sa.setFillAfter(true);
        sa.setAnimationListener(new AnimationEndListener(){
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                playRocketAnimation();
            }
        });
        touchIconView.setAnimation(sa);
    }

    /**
     * Loads the rocket sound into a new SoundPool and plays it when loading succeeds (status 0),
     * while the window flies up for 700 ms on an accelerating curve. y runs from savedIconY to
     * minus (bitmap height + status bar height): with savedIconY 1200, height 100 and bar 60,
     * fraction 0.5 gives 1200 - 0.5 * 1360 = 520 and fraction 1 gives -160, fully above the top.
     */
    public void playRocketAnimation() {
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        final int soundID = soundPool.load(GlobalApp.getAppContext(), R.raw.rocket, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool sp, int sampleId, int status) {
                if (status == 0) {
                    playSound(soundID);
                }
            }
        });
        final int bitmapHeight = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_floatwindow_touch_upward))
                .getBitmap().getHeight();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(700);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                float fraction = (Float) va.getAnimatedValue();
                layoutParams.y = (int) (savedIconY - fraction * (savedIconY + bitmapHeight + getStatusBarHeight()));
                if(layoutParams.y <= 0){
                    // Once y reaches the top the window may leave the screen and lets touches pass
                    // through; resetWindow restores the usual flags.
                    layoutParams.flags =WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

                }
                windowManager.updateViewLayout(FloatWindowView.this, layoutParams);
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new DelayedRestartListener());
        animator.cancel();
        animator.start();
    }

    /**
     * Half a second after the rocket ends, hands over to FloatWindowManager.showDropOrNotify with
     * mHandler and whether a real boost was started.
     */
    class DelayedRestartListener extends SimpleAnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // new Handler() binds to the thread running this listener, and the delayed callback
            // runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatWindowManager.showDropOrNotify(context, mHandler, boostRequested);
                }
            }, 500);
        }
    }

    /**
     * 横竖屏切换的逻辑处理
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Landscape: the ball moves to its saved edge with that side's alpha drawable and is
        // centred vertically on the shorter stored dimension, e.g. 1080 x 1920 gives y = 540 minus
        // half the icon height. Portrait: both panels close, the ball shows and y becomes a third
        // of the stored width, e.g. 360; x is kept.
        super.onConfigurationChanged(newConfig);
        if ((newConfig.orientation) == Configuration.ORIENTATION_LANDSCAPE){
            if(AppPreferences.isFwDefaultIconPosition()) {
                layoutParams.x = screenWidth - iconView.getWidth();
                iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_floatwindow_default_right_alpha));
                }else {
                layoutParams.x = 0;
                iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_floatwindow_default_left_alpha));
            }
            layoutParams.y = Math.min(screenWidth, screenHeight) / 2 - iconView.getHeight() / 2;
            windowManager.updateViewLayout(this, layoutParams);
        }else {
            iconView.setVisibility(VISIBLE);
            leftPanel.setVisibility(GONE);
            rightLandscapePanel.setVisibility(GONE);
            layoutParams.y = screenWidth / 3;
            windowManager.updateViewLayout(this, layoutParams);
        }

    }

    /**
     * 设置悬浮球的两种图标
     */
    public void setDefaultIconType(boolean usePercenty){
        // The percentage style picks the left or right drawable by the saved side; the other style
        // uses one shared drawable. Each call also queues message 5, which swaps in the alpha
        // drawable 5 s later, so calls in quick succession queue one message each.
        if(usePercenty) {
            iconView.setImageDrawable(AppPreferences.isFwDefaultIconPosition() ?
                    context.getResources().getDrawable(R.drawable.ic_floatwindow_default_right) :
                    context.getResources().getDrawable(R.drawable.ic_floatwindow_default_left));
        }else{
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_floatwindow_default_m));
        }
        mHandler.sendEmptyMessageDelayed(5, 5000);
    }
}
