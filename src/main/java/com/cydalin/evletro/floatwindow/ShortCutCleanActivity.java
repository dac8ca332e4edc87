/*
 * Runs a one-off boost launched from a home-screen shortcut. The panel is placed next to the
 * shortcut's icon and plays a scale-in, and when that ends the kill is started through
 * ProcessBoostManager with CleanHandler as its callback. Messages to CleanHandler drive the rest:
 * 0 shows a tips panel, 1 fades out and finishes, 2 counts the shown percentage down to zero, and
 * 3 counts it back up to the stored value before fading out. Each counting step re-reads the
 * stored value from AppPreferences.
 */
package com.cydalin.evletro.floatwindow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.process.boost.ProcessBoostManager;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;

import java.lang.ref.WeakReference;

public class ShortCutCleanActivity extends Activity {
	private RelativeLayout cleanRoot, shortcutLayout;
	private ImageView progressIcon, animIcon;
	private LinearLayout percentLayout;
	private TextView percentText;
	private float currentPercent, displayedPercent;
	private Handler handler = new CleanHandler(this);
	String tips;
	private AlphaAnimation fadeOut;
	private Rect sourceBounds;

	/**
	 * When message 0 carries no tips string, the method returns early and super.handleMessage is
	 * skipped.
	 */
	static class CleanHandler extends Handler {
		private final WeakReference<ShortCutCleanActivity> activityRef;

		public CleanHandler(ShortCutCleanActivity activity) {
			activityRef = new WeakReference<ShortCutCleanActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ShortCutCleanActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				activity.tips = msg.getData().getString("tips");
				if (activity.tips != null) {
					activity.showTips();
					break;
				}
				return;
			case 1:
				activity.fadeOutAndFinish();
				break;
			case 2:
				activity.stepDown();
				break;
			case 3:
				activity.stepUp();
				break;
			}
			super.handleMessage(msg);
		}
	}

	private String pageName = "AdvancedAppAddListAct";

	@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_floatwindow_shortcut);
		PushAgent.getInstance(this).onAppStart();
		// This is null when the intent carries no source bounds; the panel then keeps its layout
		// position.
		sourceBounds = getIntent().getSourceBounds();
		cleanRoot = (RelativeLayout) findViewById(R.id.rl_shortcut_bg);
		shortcutLayout = (RelativeLayout) findViewById(R.id.rl_shortcut);
		progressIcon = (ImageView) findViewById(R.id.iv_shortcut_progressbar);
		percentLayout = (LinearLayout) findViewById(R.id.ll_shortcut_percent);
		percentText = (TextView) findViewById(R.id.tv_shortcut_percent);
		animIcon = (ImageView) findViewById(R.id.iv_shortcut_animicon);

		setCurrentPercent(AppPreferences.getProcessPropo());
		displayedPercent = currentPercent;
		percentText.setText(String.valueOf(currentPercent));

		int screenWidth = GlobalApp.screenWidth;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shortcutLayout
				.getLayoutParams();
		// place the panel next to the launcher icon that started it
		if(sourceBounds != null){
			// Example: an icon spanning top 400 to bottom 560 is 160 px tall, so topMargin is 400
			// − 40 = 360. On a 1080 px wide screen, an icon whose right edge is at 1000 in the
			// right half gets a right margin of 80.
			lp.topMargin = sourceBounds.top
					- (sourceBounds.bottom - sourceBounds.top) / 4;
			if (sourceBounds.left < (screenWidth / 2)) {
				lp.leftMargin = sourceBounds.left;
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.rightMargin = screenWidth - sourceBounds.right;
			}
		}
		cleanRoot.updateViewLayout(shortcutLayout, lp);
		EventReporter.getInstance().reportEvent(
				"ShortCut",
				"use",
				"click_shortcut_num");
		// The "person" event is sent only while the flag is set, and the flag is then cleared, so
		// it fires once per install state.
		if (AppPreferences
				.isFlagSet("click_shortcut_person")) {
			EventReporter.getInstance().reportEvent(
					"ShortCut",
					"use",
					"click_shortcut_person");
			AppPreferences.setFlag(false,
					"click_shortcut_person");
		}
		AppPreferences.addIntValue(
				1,
				"click_shortcut_num");

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Scales from half to full size about the horizontal centre and the bottom edge.
		ScaleAnimation breathIn = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1.0f);
		breathIn.setDuration(500);
		breathIn.setFillAfter(true);
		breathIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				progressIcon.startAnimation(AnimationUtils.loadAnimation(
						ShortCutCleanActivity.this, R.anim.shortcut_rotate));
				AnalyticsUtil.recordBoostAllData(ShortCutCleanActivity.this);
				// The kill starts only after the scale-in ends, so the progress rotation and boost
				// begin together.
				ProcessBoostManager.getInstance().startKillWithHandler(8, null,
						null, handler);
			}
		});
		animIcon.startAnimation(breathIn);
	}

	/**
	 * Each message lowers the shown value by 1 and queues the next step at once. A fractional
	 * value passes zero: 2.5 shows 1.5, 0.5 and −0.5 before switching to message 3.
	 */
	protected void stepDown() {
		if (currentPercent != AppPreferences.getProcessPropo()) {
			setCurrentPercent(AppPreferences.getProcessPropo());
		}
		if (displayedPercent > 0) {
			displayedPercent -= 1;
			percentText.setText(String.valueOf(displayedPercent));
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Stops once the displayed value reaches or passes the stored one. Counting from 0 to 45
	 * takes 45 messages.
	 */
	protected void stepUp() {
		if (currentPercent != AppPreferences.getProcessPropo()) {
			setCurrentPercent(AppPreferences.getProcessPropo());
		}
		// Because the test is >=, a fractional target is overshot: a target of 3.5 counted from 0
		// shows 1, 2, 3 and 4 before fading out.
		if (displayedPercent >= currentPercent) {
			fadeOutAndFinish();
		} else {
			displayedPercent += 1;
			percentText.setText(String.valueOf(displayedPercent));
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * The activity finishes only when the fade animation ends.
	 */
	private void fadeOutAndFinish() {
		fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(300);
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
		cleanRoot.startAnimation(fadeOut);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Stops the rotation and passes the tips text and this handler to
	 * FloatWindowManager.showPanel.
	 */
	private void showTips() {
		progressIcon.clearAnimation();
		FloatWindowManager.showPanel(this, tips, handler);
	}

	private void setCurrentPercent(float f) {
		currentPercent = f;
	}
}
