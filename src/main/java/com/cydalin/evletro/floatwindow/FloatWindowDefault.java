/*
 * Runs a floating window view that is added through WindowManager. It shows an edge icon, turns
 * into a rocket-shaped touch icon while dragged, snaps to a screen edge on release, and runs an
 * animated boost when dropped on FloatWindowManager's launcher. onTouchEvent sends drags to
 * dragPanel or dragTouchIcon and releases to an edge snap or to animateBackToEdge. From there the
 * animation listeners chain the boost: move to the launcher, shake, scale up, fly away, then show
 * the result. In landscape a tap opens a side panel whose click starts a quick boost with spinning
 * fan icons. FloatMessageHandler applies delayed and incoming messages, and setParams must supply
 * the window's layout params before any touch, configuration change or message that writes
 * mParams.
 */
package com.cydalin.evletro.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.cydalin.evletro.BoostStatsReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.anim.AnimationEndListener;
import com.cydalin.evletro.anim.SimpleAnimatorListener;
import com.cydalin.evletro.floatwindow.fan.FanAnimators;
import com.cydalin.evletro.share.ProcessCleaner;
import com.cydalin.evletro.util.AppConfig;
import com.cydalin.evletro.util.DeviceUtil;
import com.cydalin.evletro.util.StatsUtil;
import com.cydalin.evletro.welcome;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * 悬浮窗布局包含默认状态和点击状态的布局。
 * FloatWindow View
 */
@SuppressLint("NewApi") public class FloatWindowDefault extends LinearLayout implements ValueAnimator.AnimatorUpdateListener {

	/**
	 * Inflates the layout into this LinearLayout and looks up both the left and right landscape
	 * panels, each with a bubble, a tip text and two fan icons. Both panel clicks go to
	 * onBoostClick. Finally it applies the configured icon type, which also queues the fade
	 * message.
	 */
	public FloatWindowDefault(Context context) {
		super(context);
		mContext = context;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_floatwindow_default, this);
		mDefaultIcon = (ImageView) findViewById(R.id.iv_floatwindow_default);
		mTouchIcon = (ImageView) findViewById(R.id.iv_floatwindow_touch);
		mLeftSuperDoctorPanel = (RelativeLayout) findViewById(R.id.rl_landscape_super_doctor);
		mLeftBoostBubble = (RelativeLayout) findViewById(R.id.rl_floatwindow_boost_buble);
		mLeftBoostTipText = (TextView) findViewById(R.id.tv_boost_done_tip);
		mLeftSpinLeftIcon = (ImageView) mLeftSuperDoctorPanel.findViewById(R.id.ic_spin_left);
		mLeftSpinRightIcon = (ImageView) mLeftSuperDoctorPanel.findViewById(R.id.ic_spin_right);
		mLeftSuperDoctorPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBoostClick();
			}
		});

		mRightSuperDoctorPanel = (RelativeLayout) findViewById(R.id.rl_landscape_super_doctor_right);
		mRightBoostBubble = (RelativeLayout) findViewById(R.id.rl_floatwindow_boost_buble_right);
		mRightBoostTipText = (TextView) findViewById(R.id.tv_boost_done_tip_right);
		mRightSpinLeftIcon = (ImageView) mRightSuperDoctorPanel.findViewById(R.id.ic_spin_left_right);
		mRightSpinRightIcon = (ImageView) mRightSuperDoctorPanel.findViewById(R.id.ic_spin_right_right);
		mRightSuperDoctorPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBoostClick();
			}
		});
		// True selects the left/right side drawables in setDefaultIconType; false selects the
		// single middle drawable.
		boolean fwDefaultIconType = AppConfig.isFwSettingIconType();
		setDefaultIconType(fwDefaultIconType);
	}

	private final Context mContext;
	private final WindowManager mWindowManager;
	private final RelativeLayout mLeftSuperDoctorPanel;
	private final RelativeLayout mLeftBoostBubble;
	/**
	 * Built lazily by startSpinAnimation and reused afterwards; null until the first panel boost
	 * or spin.
	 */
	AnimatorSet mSpinAnimator;
	/**
	 * Holds whichever ValueAnimator ran last: the move to the launcher, the shake or the rocket
	 * flight; each start replaces the reference.
	 */
	private ValueAnimator mAnimator;
	/**
	 * Created anew in every launchRocket and released in resetAfterBoost.
	 */
	private SoundPool mSoundPool;
	/**
	 * Window params shared with WindowManager; every position or flag change is written here and
	 * then pushed with updateViewLayout.
	 */
	private WindowManager.LayoutParams mParams;
	/**
	 * 悬浮窗默认布局中的图标。
	 */
	private final ImageView mDefaultIcon;
	/**
	 * 拖动时显示的图标。
	 */
	private final ImageView mTouchIcon;
	/**
	 * 手指点击坐标落在整个屏幕中的x坐标。
	 */
	private float mTouchDownRawX;
	/**
	 * 手指点击坐标落在整个屏幕中的y坐标。
	 */
	private float mTouchDownRawY;
	/**
	 * 手指点击坐标落在悬浮窗中的x坐标。
	 */
	private float mTouchDownX;
	/**
	 * 手指点击坐标落在悬浮窗中的y坐标。
	 */
	private float mTouchDownY;

	/**
	 * Release point in screen coordinates, with the status bar height subtracted from Y like the
	 * down point.
	 */
	private float mTouchUpRawX;
	private float mTouchUpRawY;
	/**
	 * 记录悬浮窗图标的左侧坐标。
	 */
	private float mIconLeftX;
	/**
	 * 记录悬浮窗图标的顶部坐标。
	 */
	private float mIconTopY;

	/**
	 * Latest finger position during a gesture, status-bar-corrected; it equals the down point
	 * until a move changes it, which is how portrait code recognises a tap.
	 */
	private float mDraggingMovedRawX;
	private float mDraggingMovedRawY;

	/**
	 * 是否启用触摸事件。
	 */
	private boolean mIsTouchEnable = true;
	/**
	 * Captured once from GlobalApp; landscape code uses it as the vertical extent, e.g. centring Y
	 * at mWidth / 2.
	 */
	private final int mWidth = GlobalApp.screenWidth;

	/**
	 * Screen width in landscape orientation.
	 */
	private final int mLandscapeWidth = GlobalApp.screenHeight;
	/**
	 * Whether the touch icon has replaced the default icon during the current drag.
	 */
	private boolean mIsTouchIconShow = false;
	/**
	 * Right-edge counterparts of the landscape panel views; a true
	 * AppConfig.getFwDefaultIconPosition() selects these over the left set.
	 */
	private final RelativeLayout mRightSuperDoctorPanel;
	private final RelativeLayout mRightBoostBubble;

	private final ImageView mLeftSpinLeftIcon;
	private final ImageView mLeftSpinRightIcon;
	private final ImageView mRightSpinLeftIcon;
	private final ImageView mRightSpinRightIcon;
	private final TextView mLeftBoostTipText;
	private final TextView mRightBoostTipText;

	public WindowManager.LayoutParams getmParams() {
		return mParams;
	}

	/**
	 * Shared by all instances; 0 means not yet resolved, so a failed lookup is retried on every
	 * call.
	 */
	private static int sCachedStatusbarHeight = 0;
	/**
	 * Static so the vibration start is tracked across instances; setRocketMode vibrates only when
	 * this goes from false to true.
	 */
	private static boolean sRocketMode = false;

	/**
	 * Reads the status_bar_height id from the internal dimen class by reflection and converts it
	 * with this view's resources. If any exception occurs it logs and returns the cached 0, so
	 * touch Y values are then not shifted.
	 */
	public int getStatusBarHeight() {
		if (sCachedStatusbarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				sCachedStatusbarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sCachedStatusbarHeight;
	}

	/**
	 * Boost tip text, set either by BoostAnimatorListener or from the "tips" bundle of message 0.
	 */
	private String text;
	/**
	 * These three flags gate FloatWindowManager.showBoostTip. The tip shows once both the text
	 * (message 0) and the sound (message 1) are ready, in either order. mTextShown blocks a second
	 * show until resetAfterBoost clears all three.
	 */
	private boolean mTextReady = false;
	private boolean mSoundLoaded = false;
	private boolean mTextShown = false;
	/**
	 * Keeps only a weak reference to this view, so pending delayed messages do not keep it
	 * reachable; once it is collected, handleMessage drops them.
	 */
	private final Handler mHandler = new FloatMessageHandler(this);
	/**
	 * True when the current rocket boost started cleaning, false when it fell within
	 * BOOST_THRESHOLD of the previous one; passed to showBoostResult.
	 */
	private boolean mNewBoost = false;
	/**
	 * Set while the icon moves to an edge; touch is refused until message 7 clears it, 300 ms
	 * after message 6.
	 */
	private boolean mIsInAnimation = false;
	/**
	 * Start time of the last rocket boost that cleaned; 0 means none yet.
	 */
	private long mLastBoostStartTime = 0;
	/**
	 * Time of the last landscape panel boost that cleaned; clicks within BOOST_THRESHOLD of it
	 * only show the done tip.
	 */
	private long mLastQuickBoostTime = 0;
	/**
	 * On ACTION_UP, a landscape tap must end less than 1000 ms after this.
	 */
	private long mTouchDownTimeInMillis = 0;
	/**
	 * Window Vertical
	 */
	private float mSaveYnow;
	/**
	 * Places the window for the new orientation. In landscape it goes to the stored side with the
	 * faded side drawable, centred on the short side; the right edge X is the landscape width
	 * minus the icon width. In portrait it shows the icon, hides the left panel and sets Y to a
	 * third of the long side, keeping X.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (AppConfig.getFwDefaultIconPosition()) {
				// Right
				mParams.x = mLandscapeWidth - mDefaultIcon.getWidth();
				mDefaultIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_floatwindow_default_right_alpha));
			} else {
				// Left
				mParams.x = 0;
				mDefaultIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_floatwindow_default_left_alpha));
			}
			// Example: a screen width of 1080 and an icon 120 px tall give Y = 540 − 60 = 480.
			mParams.y = (mWidth / 2) - (mDefaultIcon.getHeight() / 2);
			mWindowManager.updateViewLayout(this, mParams);
		} else {
			mDefaultIcon.setVisibility(VISIBLE);
			mLeftSuperDoctorPanel.setVisibility(GONE);
			// Example: a screen height of 1920 gives Y = 640.
			mParams.y = mLandscapeWidth / 3;
			mWindowManager.updateViewLayout(this, mParams);
		}
	}

	/**
	 * Measures the drawable's bitmap rather than the view, so the size is known even while
	 * mTouchIcon is hidden; the cast requires a bitmap drawable.
	 */
	private int getTouchIconWidth() {
		BitmapDrawable background = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_floatwindow_touch);
		return background.getBitmap().getWidth();
	}

	/**
	 * Height counterpart, used for the 1.2-height offset that puts the rocket above the finger.
	 */
	private int getTouchIconHeight() {
		BitmapDrawable background = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_floatwindow_touch);
		return background.getBitmap().getHeight();
	}

	/**
	 * Runs the view's message codes on the handler's thread. Codes 2, 6, 7 and 8 call back into
	 * the view, 0 and 1 gate the boost tip, and 5 swaps in faded drawables.
	 */
	static class FloatMessageHandler extends Handler {

		public FloatMessageHandler(FloatWindowDefault floatWindowDefault) {
			mFloatWindowRef = new WeakReference<>(floatWindowDefault);
		}

		private final WeakReference<FloatWindowDefault> mFloatWindowRef;

		@Override
		public void handleMessage(Message msg) {
			FloatWindowDefault floatWindowDefault = mFloatWindowRef.get();
			if (null == floatWindowDefault) {
				return;
			}
			switch (msg.what) {
			case 0: {
				// 加速完成，弹出提示窗。
				if (floatWindowDefault.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// In landscape the result is shown as the panel's done text rather than a tip
					// window, and the bundle is not read.
					floatWindowDefault.showBoostDoneTip();
				} else {
					Bundle data = msg.getData();
					floatWindowDefault.text = data.getString("tips");
					// A message without a "tips" string is dropped and does not mark the text as
					// ready.
					if (floatWindowDefault.text == null) {
						return;
					}
					floatWindowDefault.mTextReady = true;
					if (floatWindowDefault.mSoundLoaded && !floatWindowDefault.mTextShown) {
						FloatWindowManager.showBoostTip(floatWindowDefault.mContext, this, floatWindowDefault.text);
						floatWindowDefault.mTextShown = true;
					}
				}
			}
				break;
			case 1: {
				// 音效加载完毕
				floatWindowDefault.mSoundLoaded = true;
				// Mirror of case 0: whichever of text and sound arrives second shows the tip.
				if (floatWindowDefault.mTextReady && !floatWindowDefault.mTextShown) {
					FloatWindowManager.showBoostTip(floatWindowDefault.mContext, this, floatWindowDefault.text);
					floatWindowDefault.mTextShown = true;
				}
			}
				break;
			case 2: {
				// Ends a rocket boost: releases the sound, re-enables touch and returns the icon
				// to an edge.
				floatWindowDefault.resetAfterBoost();
			}
				break;
			case 5: {
				// 5秒后会进入半透明状态。
				boolean fwDefaultIconType = AppConfig.isFwSettingIconType();
				// Fires five seconds after setDefaultIconType and swaps in the _alpha variant of
				// the drawable chosen there.
				if (fwDefaultIconType) {
					// 头像模式
					if (AppConfig.getFwDefaultIconPosition()) {
						// Right
						floatWindowDefault.mDefaultIcon.setImageDrawable(floatWindowDefault.mContext.getResources().getDrawable(R.drawable.ic_floatwindow_default_right_alpha));
					} else {
						// Left
						floatWindowDefault.mDefaultIcon.setImageDrawable(floatWindowDefault.mContext.getResources().getDrawable(R.drawable.ic_floatwindow_default_left_alpha));
						// Only the left side re-centres the window in landscape; the right side
						// only changes the drawable.
						if (floatWindowDefault.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							floatWindowDefault.mParams.x = 0;
							floatWindowDefault.mParams.y = (floatWindowDefault.mWidth / 2) - (floatWindowDefault.mDefaultIcon.getHeight() / 2);
							try {
								// updateViewLayout throws IllegalArgumentException if the view is
								// no longer attached when the delayed message fires; that case is
								// ignored.
								floatWindowDefault.mWindowManager.updateViewLayout(floatWindowDefault, floatWindowDefault.mParams);
							} catch (IllegalArgumentException e) {
							}
						}
					}
				} else {
					//默认头像模式
					floatWindowDefault.mDefaultIcon.setImageDrawable(floatWindowDefault.mContext.getResources().getDrawable(R.drawable.ic_floatwindow_default_m_alpha));
				}
			}
				break;
			// Second half of an edge snap, 500 ms after snapToEdgePortrait or snapToEdgeLandscape.
			// It restores normal flags and shows the icon, then message 7 unlocks touch 300 ms
			// later.
			case 6: {
				// 火箭贴边
				if (floatWindowDefault.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// 横屏，左右边
					if (AppConfig.getFwDefaultIconPosition()) {
						// Right
						floatWindowDefault.mDefaultIcon.setImageDrawable(floatWindowDefault.mContext.getResources().getDrawable(R.drawable.ic_floatwindow_default_right_alpha));
					} else {
						// Left
						floatWindowDefault.mDefaultIcon.setImageDrawable(floatWindowDefault.mContext.getResources().getDrawable(R.drawable.ic_floatwindow_default_left_alpha));
					}
				} else {
					// In portrait only the left side is corrected: the snap put X at minus the
					// touch icon width, and here it returns to 0; the right side keeps the X the
					// snap set.
					if (!AppConfig.getFwDefaultIconPosition()) {
						// Left
						floatWindowDefault.mParams.x = 0;
					}
				}
				// Replaces the FLAG_LAYOUT_NO_LIMITS set for the snap, so the window is again
				// bounded by the screen, takes no focus and passes outside touches through.
				floatWindowDefault.mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				floatWindowDefault.mWindowManager.updateViewLayout(floatWindowDefault, floatWindowDefault.mParams);
				floatWindowDefault.mDefaultIcon.setVisibility(VISIBLE);
				sendEmptyMessageDelayed(7, 300);
			}
				break;
			case 7: {
				floatWindowDefault.mIsInAnimation = false;
			}
				break;
			// Collapses the landscape panel back to the edge icon; sent 500 ms after the done text
			// appears.
			case 8:
				floatWindowDefault.snapToEdge();
				break;
			default:
				break;
			}//endswitch
			super.handleMessage(msg);
		}
	}

	/**
	 * Shakes the icon on the launcher, then starts the boost.
	 */
	class ShakeAnimatorListener extends SimpleAnimatorListener {
		/**
		 * Once the icon reaches the launcher, this shakes Y around mSaveYnow, the last Y set by
		 * onAnimationUpdate, by up to 50 px for one second. CycleInterpolator(2) gives two full
		 * swings: from Y 800 it moves to 850, then 750, twice, and ends back at 800.
		 */
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			mTouchIcon.clearAnimation();
			mAnimator = ValueAnimator.ofFloat(0, 1f);
			mAnimator.setDuration(1000);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					mParams.y = (int) (mSaveYnow + value * 50);
					mWindowManager.updateViewLayout(FloatWindowDefault.this, mParams);
				}
			});
			mAnimator.setInterpolator(new CycleInterpolator(2));
			mAnimator.addListener(new BoostAnimatorListener());
			mAnimator.cancel();
			mAnimator.start();
		}
	}

	/**
	 * Starts cleaning when the shake begins and, when it ends, hides the launcher and hands off to
	 * the rocket scale-up.
	 */
	class BoostAnimatorListener extends SimpleAnimatorListener {

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			FloatWindowManager.hideLauncher();
			playScaleAnimation();
		}

		@Override
		public void onAnimationStart(Animator animation) {
			super.onAnimationStart(animation);
			StatsUtil.recordBoostAll(mContext);
			// Cleaning starts only if no boost ran before or the last one began more than
			// BOOST_THRESHOLD (30 s) ago. A drop 20 s after the previous boost skips cleaning and
			// posts the zero-memory tip as message 0 instead.
			if (mLastBoostStartTime == 0) {
				mLastBoostStartTime = System.currentTimeMillis();
				ProcessCleaner.getInstance().startKillNotify(8, null, null, mHandler);
				mNewBoost = true;
			} else {
				if (System.currentTimeMillis() - mLastBoostStartTime > BOOST_THRESHOLD) {
					mLastBoostStartTime = System.currentTimeMillis();
					ProcessCleaner.getInstance().startKillNotify(8, null, null, mHandler);
					mNewBoost = true;
				} else {
					mNewBoost = false;
					text = mContext.getString(R.string.memory_zero_tip);
					// Posting through the handler sends this tip through case 0's text and sound
					// gating like any other result.
					Message data = mHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("tips", text);
					data.setData(bundle);
					data.arg1 = 0;
					mHandler.sendMessage(data);
				}
			}
		}
	}

	/**
	 * Duration of the rocket scale animation.
	 */
	private final static int SCALE_DURATION = 100;

	/**
	 * Swaps in the upward rocket drawable and grows it from half to full size around its centre
	 * over SCALE_DURATION ms. fillAfter keeps it at full size, and the end callback launches the
	 * rocket.
	 */
	public void playScaleAnimation() {
		mTouchIcon.clearAnimation();
		mTouchIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_floatwindow_touch_upward));
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(SCALE_DURATION);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setAnimationListener(new AnimationEndListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				launchRocket();
			}
		});
		mTouchIcon.setAnimation(scaleAnimation);
	}

	/**
	 * Fan spin length; BOOST_THRESHOLD is the minimum gap in ms between boosts that clean, used by
	 * both the rocket and the panel path.
	 */
	private static final int SPEND_TIME = 30 * 1000;
	private static final int BOOST_THRESHOLD = 30 * 1000;

	/**
	 * Starts spinning the fan icons of the boost panel.
	 */
	public void startSpinAnimation() {
		// The side is chosen only when the set is first built; later calls restart the same set.
		// The two fans get opposite end values so they turn in opposite directions.
		if (null == mSpinAnimator) {
			boolean fwDefaultIconType = AppConfig.getFwDefaultIconPosition();
			if (fwDefaultIconType) {
				AnimatorSet leftAnimator = FanAnimators.createRotateSet(mRightSpinLeftIcon, 0, 15000);
				AnimatorSet rightAnimator = FanAnimators.createRotateSet(mRightSpinRightIcon, 0, -15000);
				mSpinAnimator = new AnimatorSet();
				mSpinAnimator.playTogether(leftAnimator, rightAnimator);
				mSpinAnimator.setDuration(SPEND_TIME);
				mSpinAnimator.setInterpolator(new LinearInterpolator());
			} else {
				AnimatorSet leftAnimator = FanAnimators.createRotateSet(mLeftSpinLeftIcon, 0, 15000);
				AnimatorSet rightAnimator = FanAnimators.createRotateSet(mLeftSpinRightIcon, 0, -15000);
				mSpinAnimator = new AnimatorSet();
				mSpinAnimator.playTogether(leftAnimator, rightAnimator);
				mSpinAnimator.setDuration(SPEND_TIME);
				mSpinAnimator.setInterpolator(new LinearInterpolator());
			}
		}
		mSpinAnimator.start();
	}

	/**
	 * A click within BOOST_THRESHOLD of the last panel boost skips cleaning: it stops the fans,
	 * swaps the bubble for the done text and queues message 8 to collapse the panel after 500 ms.
	 * Otherwise it spins the fans and starts cleaning with mHandler; when message 0 arrives in
	 * landscape, showBoostDoneTip ends the spin.
	 */
	private void onBoostClick() {
		final long timeMillis = System.currentTimeMillis();
		StatsUtil.recordBoostAll(mContext);
		if (mLastQuickBoostTime != 0 && timeMillis - mLastQuickBoostTime <= BOOST_THRESHOLD) {
			boolean fwDefaultIconType = AppConfig.getFwDefaultIconPosition();
			if (fwDefaultIconType) {
				mSpinAnimator.cancel();
				mRightBoostBubble.setVisibility(View.GONE);
				mRightBoostTipText.setVisibility(View.VISIBLE);
			} else {
				mSpinAnimator.cancel();
				mLeftBoostBubble.setVisibility(View.GONE);
				mLeftBoostTipText.setVisibility(View.VISIBLE);
			}
			mHandler.sendEmptyMessageDelayed(8, 500);
		} else {
			startSpinAnimation();
			mLastQuickBoostTime = System.currentTimeMillis();
			ProcessCleaner.getInstance().startKillNotify(8, null, null, mHandler);
		}
		BoostStatsReporter.getInstance().trackEvent("quick_center_panel_boost");
		BoostStatsReporter.getInstance().reportEvent(mContext, "quick_center_panel_boost");
	}

	/**
	 * Drags the default icon in landscape orientation.
	 */
	private void dragPanel() {
		// In landscape the default icon itself is dragged, centred on the finger. mIsTouchIconShow
		// is still set so the orientation check runs once per drag. Each move shows the launcher
		// if needed and asks FloatWindowManager to refresh the launcher's status.
		if (FloatWindowManager.isFloatWindowShowing()) {
			if (!mIsTouchIconShow) {
				if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
					mDefaultIcon.setVisibility(GONE);
					mTouchIcon.setVisibility(VISIBLE);
					mIsTouchIconShow = true;
				} else {
					mIsTouchIconShow = true;
				}
			}
			// Example: a finger at X 600 with a 120 px wide icon puts the window's left edge at
			// 540.
			mParams.x = (int) (mDraggingMovedRawX - mDefaultIcon.getWidth() / 2);
			mParams.y = (int) (mDraggingMovedRawY - mDefaultIcon.getHeight() / 2);

			if (!FloatWindowManager.isLauncherShowing()) {
				FloatWindowManager.showLauncher(getContext());
			}
			mWindowManager.updateViewLayout(this, mParams);
			FloatWindowManager.updateLauncherStatus(mContext);
		}
	}

	/**
	 * Drag to display rocket.
	 */
	private void dragTouchIcon() {
		// Places the rocket so the finger is at its horizontal centre and 1.2 icon heights below
		// its top. For example, a 100 px tall icon with finger Y 900 gives window Y 780. In
		// portrait Y is capped at the launcher's Y, so the rocket cannot go below it.
		if (FloatWindowManager.isFloatWindowShowing()) {
			if (!mIsTouchIconShow) {
				mDefaultIcon.setVisibility(GONE);
				mTouchIcon.setVisibility(VISIBLE);
				mIsTouchIconShow = true;
			}
			mParams.x = (int) (mDraggingMovedRawX - getTouchIconWidth() / 2);
			mParams.y = (int) (mDraggingMovedRawY - getTouchIconHeight() * 1.2);
			if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				if (mParams.y > FloatWindowManager.getLauncherY()) {
					mParams.y = (int) FloatWindowManager.getLauncherY();
				}
			}
			if (!FloatWindowManager.isLauncherShowing()) {
				FloatWindowManager.showLauncher(getContext());
			}
			mWindowManager.updateViewLayout(this, mParams);
			FloatWindowManager.updateLauncherStatus(mContext);
		}
	}

	/**
	 * Stops the fans if they were built, replaces the bubble with the done text on the stored
	 * side, and queues message 8 to collapse the panel 500 ms later.
	 */
	public void showBoostDoneTip() {
		boolean fwDefaultIconType = AppConfig.getFwDefaultIconPosition();
		if (fwDefaultIconType) {
			if (mSpinAnimator != null) {
				mSpinAnimator.cancel();
			}
			mRightBoostBubble.setVisibility(View.GONE);
			mRightBoostTipText.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(8, 500);
		} else {
			if (mSpinAnimator != null) {
				mSpinAnimator.cancel();
			}
			mLeftBoostBubble.setVisibility(View.GONE);
			mLeftBoostTipText.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(8, 500);
		}
	}
	/**
	 * Hides the panel for the stored side, then picks the side again by comparing X with half the
	 * landscape width and stores it. Example: a landscape width of 1920 and a 120 px icon at X
	 * 1000 go right, to X 1800.
	 */
	public void snapToEdge() {
		boolean fwDefaultIconType = AppConfig.getFwDefaultIconPosition();
		if (fwDefaultIconType) {
			mRightSuperDoctorPanel.setVisibility(GONE);
		} else {
			mLeftSuperDoctorPanel.setVisibility(GONE);
		}
		boolean defaultIconType = AppConfig.isFwSettingIconType();
		setDefaultIconType(defaultIconType);
		if (mParams.x > mLandscapeWidth / 2) {
			// Right
			mParams.x = mLandscapeWidth - mDefaultIcon.getWidth();
			AppConfig.setFwDefaultIconPosition(true);
		} else {
			// Left
			mParams.x = 0;
			AppConfig.setFwDefaultIconPosition(false);
		}
		// Y is the top of the window, at half the short side minus the status bar: (1080 − 60) / 2
		// = 510.
		mParams.y = (mWidth - getStatusBarHeight()) / 2;
		mDefaultIcon.clearAnimation();
		mWindowManager.updateViewLayout(this, mParams);
		mDefaultIcon.setVisibility(VISIBLE);
		mTouchIcon.setVisibility(GONE);
	}

	/**
	 * Plays the launch sound and flies the rocket off the top of the screen.
	 */
	public void launchRocket() {
		// A new pool per launch; the sound plays from the load callback only on status 0, which
		// SoundPool reports on a successful load.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		final int soundId = mSoundPool.load(GlobalApp.getContext(), R.raw.rocket, 1);
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool , int sampleId , int status) {
				if (status == 0) {
					FloatWindowDefault.this.playSound(soundId);
				}
			}
		});
		Drawable drawable = getResources().getDrawable(R.drawable.ic_floatwindow_touch_upward);
		BitmapDrawable background = (BitmapDrawable) drawable;
		// Taken from the upward drawable so the flight goes far enough to lift the whole rocket
		// above the top edge.
		final int touchUpwardIconHeight = background.getBitmap().getHeight();
		mAnimator = ValueAnimator.ofFloat(0, 1f);
		mAnimator.setDuration(700);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				// Y moves from mSaveYnow to −(icon height + status bar height) as the value goes
				// from 0 to 1. With a start of 800, an icon of 150 and a status bar of 60: value
				// 0.5 gives 800 − 1010 × 0.5 = 295, and value 1 gives −210.
				mParams.y = (int) (mSaveYnow - (mSaveYnow + touchUpwardIconHeight + getStatusBarHeight()) * value);
				if (mParams.y <= 0) {
					// Once it reaches the top, NO_LIMITS lets the window leave the screen and
					// NOT_TOUCHABLE passes touches through; these flags stay until resetAfterBoost
					// or message 6 replaces them.
					mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				}
				mWindowManager.updateViewLayout(FloatWindowDefault.this, mParams);
			}
		});
		mAnimator.setInterpolator(new AccelerateInterpolator());
		mAnimator.addListener(new RestoreAnimatorListener());
		mAnimator.cancel();
		mAnimator.start();
	}

	/**
	 * Matches playback to the current music volume, e.g. level 6 of 15 gives 0.4 on both channels,
	 * played once at normal rate.
	 */
	public void playSound(int soundId) {
		AudioManager audioManager = (AudioManager) GlobalApp.getContext().getSystemService(Context.AUDIO_SERVICE);
		float currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = currentVolume / maxVolume;
		mSoundPool.play(soundId, volume, volume, 1, 0, 1.0f);
	}

	/**
	 * After the rocket flight, waits 500 ms and asks FloatWindowManager to show the result,
	 * passing mHandler and whether cleaning ran.
	 */
	class RestoreAnimatorListener extends SimpleAnimatorListener {

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FloatWindowManager.showBoostResult(mContext , mHandler , mNewBoost);
				}
			} , 500);
		}

		@Override
		public void onAnimationStart(Animator animation) {
			super.onAnimationStart(animation);
		}
	}

	/**
	 * A tag holds a drawable id once setRocketMode has set one; -1 means no tag, and a set tag is
	 * unboxed as an Integer.
	 */
	private int getIconTag(ImageView imageView){
		if (imageView.getTag() == null){
			return -1;
		}else {
			return (int) imageView.getTag();
		}
	}

	/**
	 * Switches to the touch icon and starts or stops the vibration.
	 * @param isAccessible
	 *        Whether to start vibrating.
	 */
	public void setRocketMode(boolean isAccessible) {
		// In both branches the tag on mDefaultIcon makes the touch icon appear only once. Only
		// true starts a vibration, and only when sRocketMode goes from false to true. False always
		// clears the mode and cancels vibration.
		if (isAccessible) {
			if (getIconTag(mDefaultIcon) != R.drawable.ic_floatwindow_touch) {
				mDefaultIcon.setVisibility(View.GONE);
				mTouchIcon.setVisibility(View.VISIBLE);
				mDefaultIcon.setTag(R.drawable.ic_floatwindow_touch);
			}

			if (!sRocketMode) {
				sRocketMode = true;
				DeviceUtil.vibrate2(mContext, -1);
			}
		} else {
			sRocketMode = false;
			if (getIconTag(mDefaultIcon) != R.drawable.ic_floatwindow_touch) {
				mDefaultIcon.setVisibility(View.GONE);
				mTouchIcon.setVisibility(View.VISIBLE);
				mDefaultIcon.setTag(R.drawable.ic_floatwindow_touch);
			}
			DeviceUtil.cancelVibration(mContext);
		}
	}

	/**
	 * Set the parameters of the layout.
	 * @param params
	 *        Parameter
	 */
	public void setParams(WindowManager.LayoutParams params) {
		// The same object is kept, so writes to mParams here change that instance and take effect
		// on the next updateViewLayout.
		mParams = params;
	}

	/**
	 * Handles dragging, tapping and launching of the floating window.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every action is refused while touch is disabled or an edge snap is running. Returning
		// false on ACTION_DOWN also keeps the rest of that gesture from being delivered here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i("FloatWindow" , "---MotionEvent.ACTION_DOWN---mIsTouchEnable = " + mIsTouchEnable);

			if (!mIsTouchEnable) {
				return false;
			}
			if (mIsInAnimation) {
				return false;
			}
			// All raw Y values have the status bar height subtracted, so the down, move and up
			// points are comparable.
			mTouchDownTimeInMillis = Calendar.getInstance().getTimeInMillis();
			mTouchDownX = event.getX();
			mTouchDownY = event.getY();

			mTouchDownRawX = event.getRawX();
			mTouchDownRawY = event.getRawY() - getStatusBarHeight();

			// Seeding the moved point with the down point lets portrait code treat an unchanged
			// point as a tap.
			mDraggingMovedRawX = event.getRawX();
			mDraggingMovedRawY = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsTouchEnable) {
				return false;
			}
			if (mIsInAnimation) {
				return false;
			}
			mDraggingMovedRawX = event.getRawX();
			mDraggingMovedRawY = event.getRawY() - getStatusBarHeight();
			if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// While the left panel is open, moves are ignored so the panel is not dragged.
				if(mLeftSuperDoctorPanel.getVisibility() == View.VISIBLE){
					break;
				}
				dragPanel();
			} else {
				// Exact float equality: any movement at all from the down point starts a rocket
				// drag.
				if (!(mTouchDownRawX == mDraggingMovedRawX && mTouchDownRawY == mDraggingMovedRawY)) {
					dragTouchIcon();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mIsTouchEnable) {
				return false;
			}
			if (mIsInAnimation) {
				return false;
			}
			mIsTouchIconShow = false;
			mTouchUpRawX = event.getRawX();
			mTouchUpRawY = event.getRawY() - getStatusBarHeight();
			final long deltaTime = Calendar.getInstance().getTimeInMillis() - mTouchDownTimeInMillis;
			float deltaX = mTouchUpRawX - mTouchDownRawX;
			float deltaY = mTouchUpRawY - mTouchDownRawY;
			// A tap is a release within 15 px of the down point on both axes; in landscape it must
			// also last under 1000 ms.
			final boolean isTap = Math.abs(deltaX) < 15 && Math.abs(deltaY) < 15;
			if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// The icon's top-left is derived from the release point so animateBackToEdge
				// starts from where the icon was drawn.
				mIconLeftX = (int) (mTouchUpRawX - mDefaultIcon.getWidth() / 2);
				mIconTopY = (int) (mTouchUpRawY - mDefaultIcon.getHeight() / 2);
				// A drop on the launcher disables touch until resetAfterBoost and moves the icon
				// onto it.
				if (FloatWindowManager.isReadyToLaunch(mContext)) {
					mIsTouchEnable = false;
					animateBackToEdge();
				} else if (deltaTime < 1000 && isTap) {
					// A landscape tap hides both icons and opens the stored side's panel at the
					// edge, vertically centred and reset to the bubble view.
					mDefaultIcon.setVisibility(View.GONE);
					mTouchIcon.setVisibility(View.GONE);
					if (AppConfig.getFwDefaultIconPosition()) {
						// Right
						mParams.x = mLandscapeWidth - mDefaultIcon.getWidth();
						mParams.y = (mWidth - getStatusBarHeight()) / 2;
						mRightBoostTipText.setVisibility(View.GONE);
						mRightBoostBubble.setVisibility(View.VISIBLE);
						mRightSuperDoctorPanel.setVisibility(View.VISIBLE);
					} else {
						// Left
						mParams.x = 0;
						mParams.y = (mWidth - getStatusBarHeight()) / 2;
						mLeftBoostTipText.setVisibility(View.GONE);
						mLeftBoostBubble.setVisibility(View.VISIBLE);
						mLeftSuperDoctorPanel.setVisibility(View.VISIBLE);
					}
					mWindowManager.updateViewLayout(this, mParams);
				} else {
					// A drag with either panel open does not snap.
					if(mLeftSuperDoctorPanel.getVisibility() != View.VISIBLE && mRightSuperDoctorPanel.getVisibility() != View.VISIBLE) {
						snapToEdgeLandscape(mTouchUpRawX, mTouchUpRawY);
					}
					Log.i("FloatWindow" , "---MotionEvent.ACTION_UP ACTION_UPACTION_UP---");
					// Counts a move; the per-person flag is reported once, then cleared.
					com.cydalin.evletro.BoostStatsReporter.getInstance().sendEvent("NewFloatWindow", "use", "float_move_num");
					boolean hasPerson = AppConfig.getBooleanByKey("float_move_person");
					if (hasPerson) {
						com.cydalin.evletro.BoostStatsReporter.getInstance().sendEvent("NewFloatWindow", "use", "float_move_person");
						AppConfig.setBooleanByKey(false, "float_move_person");
					}
				}

			} else {
				// Uses the same offsets as dragTouchIcon, so the flight to the launcher starts at
				// the rocket's current spot.
				mIconLeftX = (int) (mTouchUpRawX - getTouchIconWidth() / 2);
				double previewTouchUpRawY = mTouchUpRawY - getTouchIconHeight() * 1.2;
				mIconTopY = (int) (previewTouchUpRawY);
				if (mIconTopY > FloatWindowManager.getLauncherY()) {
					mIconTopY = FloatWindowManager.getLauncherY();
				}

				if (FloatWindowManager.isReadyToLaunch(mContext)) {
					mIsTouchEnable = false;
					animateBackToEdge();
				} else {
					// An untouched point is a portrait tap. When the app is not in the foreground,
					// it closes all activities, opens the welcome screen and counts the open; the
					// per-person flag is counted only once.
					if(mTouchDownRawX == mDraggingMovedRawX && mTouchDownRawY == mDraggingMovedRawY) {
						if(!FloatWindowManager.isAppInForeground()){
							GlobalApp.finishAll();
							Intent intent=new Intent(GlobalApp.getContext(),welcome.class);
							intent.setFlags(268435456);
							GlobalApp.getContext().startActivity(intent);
							com.cydalin.evletro.BoostStatsReporter.getInstance().countEvent("float_open_num");
							boolean hasOpenPerson = AppConfig.getBooleanByKey("float_open_person");
							if(hasOpenPerson){
								com.cydalin.evletro.BoostStatsReporter.getInstance().countEvent("float_open_person");
								AppConfig.setBooleanByKey(false, "float_open_person");
							}
						}
					}else {
						// A real portrait drag that missed the launcher sends the window to the
						// nearest side.
						snapToEdgePortrait(mTouchUpRawX , mTouchUpRawY);
						Log.i("FloatWindow" , "---MotionEvent.ACTION_UP ACTION_UPACTION_UP---");
						com.cydalin.evletro.BoostStatsReporter.getInstance().sendEvent("NewFloatWindow", "use", "float_move_num");
						boolean hasPerson = AppConfig.getBooleanByKey("float_move_person");
						if (hasPerson) {
							com.cydalin.evletro.BoostStatsReporter.getInstance().sendEvent("NewFloatWindow", "use", "float_move_person");
							AppConfig.setBooleanByKey(false, "float_move_person");
						}
					}
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Sets the default icon and fades it after five seconds.
	 *
	 * @param isRocketMode
	 *        Whether to use the side icons.
	 */
	public void setDefaultIconType(boolean isRocketMode) {

		if (isRocketMode) {
			if (AppConfig.getFwDefaultIconPosition()) {
				// Right
				mDefaultIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_floatwindow_default_right));
			} else {
				// Left
				mDefaultIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_floatwindow_default_left));
			}
		} else {
			mDefaultIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_floatwindow_default_m));
		}
		// Earlier fade messages are not removed, so each queued message 5 applies the faded
		// drawable again when it fires.
		mHandler.sendEmptyMessageDelayed(5, 5000);
	}

	/**
	 * Set touch events, no response animation.
	 *
	 * @param isEnable
	 *        Is touch event enabled?
	 */
	public void setIsTouchEnable(boolean isEnable) {
		mIsTouchEnable = isEnable;
	}

	/**
	 * @param leftX
	 *        Total distance from left
	 * @param topY
	 *        Total distance from top
	 */
	private void snapToEdgePortrait(float leftX , float topY) {
		// Pushes the window past the portrait edge: X = mWidth on the right, or minus the touch
		// icon width on the left. NO_LIMITS lets it sit off-screen. It also locks touch and
		// removes the launcher, and message 6 later restores the flags, pulls the left side back
		// to 0 and shows the icon.
		if (FloatWindowManager.isFloatWindowShowing()) {
			mIsInAnimation = true;
			mTouchIcon.setVisibility(View.GONE);
			// Example: on a 1080-wide screen a release at X 700, which is over 540, goes right.
			if (leftX > mWidth / 2) {
				// Right
				mParams.x = mWidth;
				AppConfig.setFwDefaultIconPosition(true);
			} else {
				// Left
				mParams.x = 0 - getTouchIconWidth();
				AppConfig.setFwDefaultIconPosition(false);
			}
			boolean defaultIconType = AppConfig.isFwSettingIconType();
			setDefaultIconType(defaultIconType);
			mDefaultIcon.clearAnimation();
			mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			mWindowManager.updateViewLayout(this, mParams);
			mHandler.sendEmptyMessageDelayed(6, 500);
			FloatWindowManager.removeLauncher(getContext());
		}
	}

	/**
	 * @param leftX
	 *        Total distance from left
	 * @param topY
	 *        Total distance from top
	 */
	private void snapToEdgeLandscape(float leftX , float topY) {
		// Landscape counterpart: the icon stays fully on screen, at 0 or at the landscape width
		// minus the icon width, e.g. 1920 − 120 = 1800.
		if (FloatWindowManager.isFloatWindowShowing()) {
			mIsInAnimation = true;
			mTouchIcon.setVisibility(View.GONE);
			if (leftX > mLandscapeWidth / 2) {
				// Right
				mParams.x = mLandscapeWidth - mDefaultIcon.getWidth();
				AppConfig.setFwDefaultIconPosition(true);
			} else {
				// Left
				mParams.x = 0;
				AppConfig.setFwDefaultIconPosition(false);
			}
			boolean defaultIconType = AppConfig.isFwSettingIconType();
			setDefaultIconType(defaultIconType);
			mDefaultIcon.clearAnimation();
			mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			mWindowManager.updateViewLayout(this, mParams);
			mHandler.sendEmptyMessageDelayed(6, 500);
			FloatWindowManager.removeLauncher(getContext());
		}
	}

	/**
	 * Duration of moving the touch icon onto the launcher.
	 */
	private final static int RESTORE_TOUCH_ICON_DURATION = 300;

	/**
	 * Moves the touch icon onto the launcher, then shakes it.
	 */
	private void animateBackToEdge() {
		// This view is the update listener, so onAnimationUpdate moves the window, and
		// ShakeAnimatorListener takes over at the end. mIconLeftX and mIconTopY must be set first,
		// as ACTION_UP does.
		mTouchIcon.clearAnimation();
		FloatWindowManager.onLaunchStart();
		mAnimator = ValueAnimator.ofFloat(0, 1f);
		mAnimator.setDuration(RESTORE_TOUCH_ICON_DURATION);
		mAnimator.addUpdateListener(this);
		mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		mAnimator.addListener(new ShakeAnimatorListener());
		mAnimator.cancel();
		mAnimator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Moves the window linearly from the icon's release position to the launcher, with X
		// shifted by half the touch icon width to centre it. Example: from X 200 toward a launcher
		// at 540 with a 100 px icon (target 490), the halfway point is 345. Y is kept in mSaveYnow
		// for the shake and the flight.
		float value = (Float) animation.getAnimatedValue();
		float edgeX = FloatWindowManager.getLauncherX();
		float edgeY = FloatWindowManager.getLauncherY();
		edgeX = edgeX - getTouchIconWidth() / 2;
		mParams.x = (int) (mIconLeftX + (edgeX - mIconLeftX) * value);
		mParams.y = (int) (mIconTopY + (edgeY - mIconTopY) * value);

		mSaveYnow = mParams.y;
		mWindowManager.updateViewLayout(this, mParams);
	}

	/**
	 * Releases the sound pool, re-enables touch, clears the tip flags and restores the touch
	 * drawable. It then places the window at the edge nearest the original touch-down point and
	 * restores the normal flags and wrap-content size after the flight.
	 */
	public void resetAfterBoost() {
		if(mSoundPool != null){
			mSoundPool.autoPause();
			mSoundPool.release();
		}

		mIsTouchEnable = true;
		mTextShown = false;
		mTextReady = false;
		mSoundLoaded = false;
		mDefaultIcon.setVisibility(View.VISIBLE);
		mTouchIcon.clearAnimation();
		mTouchIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_floatwindow_touch));
		mTouchIcon.setVisibility(View.GONE);
		// Example: a raw down X of 900 at in-view X 40 gives 860, which is over 540 on a 1080
		// screen, so the window goes right at X = mWidth.
		mParams.x = (int) (mTouchDownRawX - mTouchDownX);
		mParams.y = (int) (mTouchDownRawY - mTouchDownY);
		if (mParams.x > mWidth / 2) {
			// Right
			mParams.x = mWidth;
			AppConfig.setFwDefaultIconPosition(true);
		} else {
			// Left
			AppConfig.setFwDefaultIconPosition(false);
			mParams.x = 0;
		}
		boolean defaultIconType = AppConfig.isFwSettingIconType();
		setDefaultIconType(defaultIconType);
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		try {
			// As in message 5, an IllegalArgumentException from a detached view is ignored.
			mWindowManager.updateViewLayout(this, mParams);
		} catch (IllegalArgumentException e) {
		}
		// Counts the boost in local settings and stats; each per-person flag is reported only
		// once, then cleared.
		AppConfig.addIntByKey(1, "float_speed_num");
		AppConfig.addIntByKey(1, "floatwindow_boost_count");
		com.cydalin.evletro.BoostStatsReporter.getInstance().sendEvent("NewFloatWindow", "use", "float_speed_num");
		boolean hasPersons = AppConfig.getBooleanByKey("float_speed_persons");
		if (hasPersons) {
			com.cydalin.evletro.BoostStatsReporter.getInstance().sendEvent("NewFloatWindow", "use", "float_speed_persons");
			AppConfig.setBooleanByKey(false, "float_speed_persons");
		}
		StatsUtil.putValue(mContext , "floatwindow" , "floatwindow_used" , "floatwindow_used_count");
		StatsUtil.putPersonValue(mContext , "floatwindow" , "floatwindow_used" , "floatwindow_used_person");
	}

}
