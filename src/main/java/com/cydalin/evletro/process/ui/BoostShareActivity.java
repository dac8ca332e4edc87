/*
 * Shows the result screen after a boost or clean finishes and offers the next feature to open. The
 * caller's class name arrives in the "activityName" extra and picks the tip and headline texts. A
 * "colorValue" extra indexes R.array.colors to set the background. Each open increments a counter
 * in preferences; on the 3rd, 6th and 9th opens a delayed handler message may be scheduled.
 * openNextActivity launches a follow-up screen through ProcessMainActivity.processMainActivity and
 * then finishes this one. Every lifecycle callback is also forwarded to a Facebook
 * UiLifecycleHelper.
 */
package com.cydalin.evletro.process.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.Analytics;
import com.cydalin.evletro.BaseFragmentActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.advanced.AdvancedBoostMainActivity;
import com.cydalin.evletro.custom.CleanConfirmDialog;
import com.cydalin.evletro.daemon.util.SizeFormatUtils;
import com.cydalin.evletro.filemanager.FileReceivedAct;
import com.cydalin.evletro.util.CounterStore;
import com.cydalin.evletro.util.PreferenceUtils;
import com.cydalin.evletro.process.logic.AppManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 一键加速完成之后界面跳转
 */
public class BoostShareActivity extends Activity {
	/**
	 * Assigned in onCreate to the instance being created, and used there as the analytics context.
	 */
	public static BoostShareActivity instance = null;
	UiLifecycleHelper facebookHelper;
	RelativeLayout rootLayout;
	boolean destroyed;
	int screenWidth;
	int screenHeight;
	float screenDensity;

	private ImageView backButton;
	private TextView titleText;
	private TextView tipsText;

	private Button actionButton;
	private LinearLayout firstPanel;
	private LinearLayout secondPanel;
	private FrameLayout adContainer;
	private ImageView facebookIcon; // Facebook
	private ImageView shareIcon;
	private RelativeLayout firstButtonRow;
	private RelativeLayout secondButtonRow;
	/**
	 * Index into R.array.colors; onCreate overwrites it from the intent, keeping 30 when the extra
	 * is absent.
	 */
	int colorValue = 30;
	String activityName = "ProcessMainActivity";
	private TextView headlineText;
	private TextView elapsedText;
	private String pageName = "BoostShareActivity";
	private BaseFragmentActivity previousActivity;
	/**
	 * Read from the static field when this activity is constructed; it is used below for
	 * resources, the install check and as the context for launches.
	 */
	ProcessMainActivity processActivity = ProcessMainActivity.processMainActivity;

	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {

		// Only id 1 builds a dialog; any other id returns null, and both outcomes are logged.
		Dialog dialog = null;
		switch (id) {
	
		case 1:
			// Kept in a field so onPrepareDialog can refill this same dialog's text.
			loadingDialog = new CleanConfirmDialog(BoostShareActivity.this, null, 7);
			dialog = loadingDialog;
			break;
		default:
			break;
		}

		if (dialog != null) {
			Log.i("Dialog", dialog.toString());
		} else {
			Log.i("Dialog", "dialog = null");
		}

		return dialog;
	}
	@Override
	@SuppressWarnings("deprecation")
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before each showing of a managed dialog, so the title, content and reason are
		// applied again every time dialog 1 appears.
		String title = getResources().getString(R.string.fb_share_button);
		String content = getResources().getString(R.string.ad_loading_content);
		String reasonStr = getResources().getString(R.string.ad_loading_reason_str);
		switch (id) {
			
			case 1:
	
				loadingDialog.setContent(BoostShareActivity.this, title, content, reasonStr);
				break;
	
			default:
				break;
		}
	
		super.onPrepareDialog(id, dialog);
	}

	CleanConfirmDialog loadingDialog=null;
	Timer refreshTimer = null;
	TimerTask refreshTask = null;
	Handler delayHandler = new BoostShareHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is created with the session callback and receives onCreate with the saved
		// state here; later callbacks are forwarded in onResume, onPause, onStop and onDestroy.
		facebookHelper = new UiLifecycleHelper(this, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boost_share);
		PushAgent.getInstance(this).onAppStart();
		instance = this;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		screenDensity = metrics.density;
		
		// The counter is incremented before the checks below read it back. For example, on the
		// third open it reads 2 and stores 3, so the check matches 3. putInt takes the value first
		// and the key second.
		int openCount= PreferenceUtils.getInt("open_share_activity_count");
		PreferenceUtils.putInt(openCount+1,"open_share_activity_count");
		colorValue = getIntent().getIntExtra("colorValue", 30);
		Log.i("boostlog", "===colorValue" + colorValue);
		activityName = getIntent().getStringExtra("activityName");
		
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		backButton = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.titleText);
		tipsText = (TextView) findViewById(R.id.tipsText);
		
		actionButton = (Button) findViewById(R.id.actionButton);
		firstPanel=(LinearLayout)findViewById(R.id.firstPanel);
		secondPanel=(LinearLayout)findViewById(R.id.secondPanel);
		adContainer = (FrameLayout) findViewById(R.id.browserAD);
		
		facebookIcon = (ImageView) findViewById(R.id.shareWithFacebook);
		shareIcon = (ImageView) findViewById(R.id.shareWithFriends);
		firstButtonRow = (RelativeLayout) findViewById(R.id.actionLayout);
		secondButtonRow = (RelativeLayout) findViewById(R.id.actionBackLayout);

		headlineText = (TextView) findViewById(R.id.actionTitle);
		elapsedText = (TextView) findViewById(R.id.behaviorTips);

		if (!AppManager.getInstance(processActivity).isInstalled(
				"com.facebook.katana")) {
			facebookIcon.setBackgroundResource(R.drawable.btn_facebook_default);
			facebookIcon.setClickable(false);// 不可点击模式
		}
		titleText.setText(getResources().getString(R.string.freeze_title));
		// The chosen array entry is a color string that parseColor turns into the background
		// color.
		int color = Color.parseColor(processActivity.getResources().getStringArray(
				R.array.colors)[colorValue]);
		rootLayout.setBackgroundColor(color);
		// Callers are matched case-insensitively against fully qualified class names. The first
		// two branches fill the tip and headline, and a null tipsToFragment leaves the layout's
		// own tip text. The deep-clean branch only hides the ad container.
		if (activityName.equalsIgnoreCase(ProcessMainActivity.class.getName())) {
			// 一键加速跳过来的
			if (null != processActivity.tipsToFragment) {
				Log.i("tipslog", "------------" + processActivity.tipsToFragment);
				tipsText.setText(processActivity.tipsToFragment);
			}
			headlineText.setText(processActivity.getResources().getText(
					R.string.screen_rate_num));
			elapsedText.setText(processActivity.getResources().getText(
					R.string.elapsed_time));
		} else if (activityName.equalsIgnoreCase(SpaceCleanActivity.class
				.getName())) {
			// SpaceCleanActivity 手机空间清理跳过来的
			previousActivity = SpaceCleanActivity.instance;
			// Formats the size returned by the space-clean activity's getSessionStart() into the
			// clean_boost_result string.
			String tips = String.format(processActivity.getResources().getString(R.string.clean_boost_result), SizeFormatUtils.formatSize(previousActivity.getSessionStart()));
			tipsText.setText(tips);
			headlineText.setText(processActivity.getResources().getText(
					R.string.clean_screen_rate));
			elapsedText.setText(processActivity.getResources().getText(
					R.string.elapsed_time));
		} else if (activityName.equalsIgnoreCase(CleanProfundityActivity.class
				.getName())) {
			// CleanProfundityActivity 深度清理跳过来的
			previousActivity = CleanProfundityActivity.instance;
			adContainer.setVisibility(View.GONE);
		}

		// Each clickable view gets its own BoostShareClickListener instance bound to this
		// activity.
		backButton.setOnClickListener(new BoostShareClickListener(this));

		actionButton.setOnClickListener(new BoostShareClickListener(this));

		facebookIcon.setOnClickListener(new BoostShareClickListener(this));

		shareIcon.setOnClickListener(new BoostShareClickListener(this));

		firstButtonRow.setOnClickListener(new BoostShareClickListener(this));

		secondButtonRow.setOnClickListener(new BoostShareClickListener(this));
		// 如果用户si是第三次/第六次/第九 弹窗 
		if (PreferenceUtils.getInt("open_share_activity_count") == 3 || PreferenceUtils.getInt("open_share_activity_count") == 6 || PreferenceUtils.getInt("open_share_activity_count") == 9) {	
			//如果是用户已经选择了click_rating是不会弹出窗口的
			if(PreferenceUtils.getInt("click_rating_dialog_button")==0){
				delayHandler.sendEmptyMessageDelayed(1, 2000);
			}
			if (PreferenceUtils.getInt("open_share_activity_count") == 9) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("noStarRating", "no_starRating_num");
				MobclickAgent.onEvent(instance, "StarRatingGuide", map);
			}
		}
		
	}

	/**
	 * Step 1 opens the first recommendation for the caller and any other value opens the second. A
	 * boost caller goes to AdvancedBoostMainActivity or SpaceCleanActivity. A space-clean caller
	 * goes to FileReceivedAct or CleanProfundityActivity. Each launch goes through CounterStore
	 * with processActivity as the context and logs a "Recommend" event first.
	 */
	final void openNextActivity(int step) {

		// ProcessMainActivity 一键加速 跳过来的
		if (activityName
				.equalsIgnoreCase(ProcessMainActivity.class.getName())) {
			if (step == 1) {

				// 1.高级加速
				// 按钮事件（打点）
				Analytics.getInstance().logEvent(
						"Recommend",
						"deep_speed_btn");
				CounterStore.startActivity(processActivity,AdvancedBoostMainActivity.class, 0);
			} else {

				// 2.空间清理
				// 按钮事件（打点）
				Analytics.getInstance().logEvent(
						"Recommend",
						"release_btn");
				CounterStore.startActivity(processActivity, SpaceCleanActivity.class, 0);// 来自一键加速跳转到手机空间
			}
		}
		// SpaceCleanActivity 手机空间清理 跳过来的
		else if (activityName.equalsIgnoreCase(SpaceCleanActivity.class.getName())) {
			if (step == 1) {

				// 3.文件传输
				// 按钮事件（打点）
				Analytics.getInstance().logEvent(
						"Recommend",
						"transfer_btn");
				CounterStore.startActivity(processActivity, FileReceivedAct.class, 0);

			} else {

				// 4.深度清理
				// 按钮事件（打点）
				Analytics.getInstance().logEvent(
						"Recommend",
						"deep_clean_btn");
				CounterStore.startActivity(processActivity, CleanProfundityActivity.class, 0);
			}
		}
		// CleanProfundityActivity 深度清理 跳过来的
		else if (activityName.equalsIgnoreCase("CleanProfundityActivity")) {
		}
		// Reached on every path, including when no caller branch matched, so this screen always
		// closes.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The helper is notified and the flag raised before the framework teardown in
		// super.onDestroy.
		facebookHelper.onDestroy();
		destroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The helper and analytics run before super.onResume; onPause uses the same order.
		facebookHelper.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		facebookHelper.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		facebookHelper.onStop();
		super.onStop();
	}

	/**
	 * Initialized at construction, so it already exists when onCreate passes it to the
	 * UiLifecycleHelper.
	 */
	private Session.StatusCallback sessionCallback = new BoostShareSessionCallback(this);
}
