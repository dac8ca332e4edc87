/*
 * Runs the app's home screen. It builds the toolbar, side drawer, feature tiles and an expandable
 * panel, and it sends tile and icon taps through one onClick switch that records analytics and
 * opens the matching screen. It also starts background work for memory usage, usage time and the
 * photo scan. onCreate posts this activity as a Runnable to handler, so run() sets up update
 * checks and the idle hint later, and a MemoryUsageTask is scheduled five seconds out. The
 * lifecycle callbacks work in pairs: onStart/onStop connect and disconnect the app-indexing
 * client, onPause/onResume stop and rebuild the ProxyManager, and onDestroy releases the boost
 * task and interrupts the time and scan threads.
 */
package com.cydalin.evletro.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AndroidAppUri;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.ConversationActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.cydalin.evletro.Analytics;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.BoostTask;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.ProxyManager;
import com.cydalin.evletro.R;
import com.cydalin.evletro.advanced.AdvancedOptMainActivity;
import com.cydalin.evletro.appslock.AppLockConfig;
import com.cydalin.evletro.appslock.AppLockStatus;
import com.cydalin.evletro.appslock.LockerViewActivity;
import com.cydalin.evletro.config.ConfigParser;
import com.cydalin.evletro.custom.CleanConfirmDialog;
import com.cydalin.evletro.earse.EarseMainAct;
import com.cydalin.evletro.filetransfer.TransferMainActivity;
import com.cydalin.evletro.photomgr.PhotoItem;
import com.cydalin.evletro.photomgr.PhotoLoader;
import com.cydalin.evletro.process.logic.MemoryInfoReader;
import com.cydalin.evletro.process.ui.AppManagerActivity;
import com.cydalin.evletro.process.ui.OptimizeActivity;
import com.cydalin.evletro.savespace.SaveSpaceMainActivity;
import com.cydalin.evletro.setting.SettingActivity;
import com.cydalin.evletro.shareself.ShareTheApkActivity;
import com.cydalin.evletro.util.ActionTracker;
import com.cydalin.evletro.util.CounterStore;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.util.MessageDialog;
import com.cydalin.evletro.util.PreferenceUtils;

import app.util2.FileUtils2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Acts as the click listener for every tile and icon registered in onCreate, and as the Runnable
 * that handler runs after onCreate to finish setup.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, Runnable {

	private LinearLayout feedbackLayout;
	private LinearLayout settingsLayout;
	private LinearLayout nearbyShareLayout;
	private LinearLayout updateLayout;
	private LinearLayout rateLayout;
	private LinearLayout appLockLayout;
	private LinearLayout optimizeLayout;
	LinearLayout scanningLayout;
	private TextView scanningText;
	LinearLayout loadingLayout;
	private LinearLayout expandedLayout;
	private LinearLayout collapsedLayout;
	private LinearLayout eraseLayout;
	private LinearLayout mobileProsLayout;
	private TextView statusText;

	private ImageView expandArrow;
	ImageView speedUpButton;
	ProgressBar progressBar;

	private ImageView eraseIcon;
	private ImageView dataProtectIcon;
	private ImageView mobileProsIcon;
	private ImageView appLockIcon;
	RelativeLayout rootLayout;

	private ImageView appManagerIcon;
	private ImageView transferIcon;
	private ImageView advanceOptimizeIcon;
	private ImageView moreIcon;

	private Dialog confirmDialog;

	long lastUseTime;
	long currentUseTime;

	/**
	 * Page name passed to Umeng's page start in onResume and page end in onPause.
	 */
	private String pageName = "MainActivity";

	int expandState = 0;
	/**
	 * True while the expanded panel is shown; onCreate starts in that state and each tap on the
	 * expand arrow flips it.
	 */
	private Boolean expanded = true;

	String statusValue = "0";

	public float rate = 1.0F;

	/**
	 * Hides the group at once, then starts a rotation from 0 to 180 degrees about a pivot at the
	 * group's right edge and vertical middle, lasting mill milliseconds. The linear interpolator
	 * keeps the angle proportional to time, e.g. 90 degrees at 350 ms of 700. AnimationEndListener
	 * gets this activity so it can react when the rotation ends.
	 */
	public void collapseGroup(final ViewGroup layout, int mill) {
		layout.setVisibility(View.INVISIBLE);

		Animation collapse = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
				0.5f);
		collapse.setDuration(mill);
		collapse.setInterpolator(new LinearInterpolator());
		collapse.setAnimationListener(new AnimationEndListener(this));
		layout.startAnimation(collapse);
	}

	/**
	 * Mirror of collapseGroup: the group is made visible first, then rotated from -180 back to 0
	 * degrees about the same right-edge pivot, so it ends in its resting position.
	 */
	public void expandGroup(final ViewGroup layout, int mill) {
		layout.setVisibility(View.VISIBLE);
		Animation expand = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
				0.5f);
		expand.setDuration(mill);
		expand.setInterpolator(new LinearInterpolator());
		expand.setAnimationListener(new AnimationEndListener(this));
		layout.startAnimation(expand);
	}

	/**
	 * Photo-scan thread set by startScan; onDestroy interrupts it and drops the reference.
	 */
	Thread scanThread = null;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle sees the item first, so the navigation icon opens and closes the
		// drawer; home is then consumed without any other action.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_get_qrcode: {
			// 扫码
			HashMap<String, String> hMap = new HashMap<String, String>();
			// Every tap sends a count event. The per-person event below goes out only while its
			// preference flag reads true, and the flag is then cleared so it is reported once.
			hMap.put("functionsButtonClickNum", "btn_scan_QR_click_num");
			MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap);

			if (PreferenceUtils.getBoolean("btn_scan_QR_click_person")) {
				HashMap<String, String> hMap1 = new HashMap<String, String>();
				hMap1.put("functionsButtonClickPerson", "btn_scan_QR_click_person");
				MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap1);
				PreferenceUtils.putBoolean(false, "btn_scan_QR_click_person");
			}
			
			EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_scan_QR_click");
			EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_scan_QR_click");
			
			// The QR scan runs on its own thread with this activity passed in.
			new ScanThread(this).start();
			break;
		}
		default: {
			break;
		}
		}

		// Returns false even after starting a scan, so the menu item is not marked as consumed.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Facebook log
		facebookHelper = new UiLifecycleHelper(this, sessionCallback);

		// The Facebook helper follows the activity lifecycle through the same calls: onCreate
		// here, then onResume, onPause and onDestroy below.
		facebookHelper.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// mToolbar is read right after this call, so initToolBar has to come first; menu clicks on
		// the toolbar go to onMenuItemClick.
		initToolBar(this, 0);
		mToolbar.setLogo(R.drawable.icon);
		setSupportActionBar(this.mToolbar);
		mToolbar.setNavigationIcon(R.drawable.sidebar_ic);
		mToolbar.setOnMenuItemClickListener(this);
		textSwitcher = (TextSwitcher) findViewById(R.id.number_free);
		textSwitcher.setFactory(textSwitcherFactory);
		Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
		Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
		textSwitcher.setInAnimation(in);
		// The duration is set after the animation is handed to the switcher. The switcher keeps
		// the same Animation object, so each number change still takes 30 ms.
		in.setDuration(30);
		textSwitcher.setOutAnimation(out);
		out.setDuration(30);

		ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(mi);
		// Scaled by 1024 before being compared with availMem, which ActivityManager reports in
		// bytes.
		long totalMem = MemoryInfoReader.getInstance(this).getTotalMemory() * 1024L;

		// Percentage of memory in use. Multiplying by 100 before dividing keeps whole percents
		// with integer math: a total of 2,048,000,000 bytes with 512,000,000 available gives
		// 1,536,000,000 * 100 / 2,048,000,000 = 75.
		long initialTarget = (totalMem - mi.availMem) * 100 / totalMem;

		MemoryUsageTask timer = new MemoryUsageTask(this, initialTarget);
		// A daemon Timer, so its thread does not keep the process alive; MemoryUsageTask runs
		// once, five seconds from now, starting from that percentage.
		Timer timerTask = new Timer(true);
		timerTask.schedule(timer, 5 * 1000);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// No Toolbar is passed to the toggle; taps on the toolbar's navigation icon go to
		// ToolbarNavListener, set just below.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.drawable.sidebar_ic, R.drawable.sidebar_ic);
		drawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.setToolbarNavigationClickListener(new ToolbarNavListener(this));

		eraseLayout = (LinearLayout) findViewById(R.id.layout_privacy_erase);
		mobileProsLayout = (LinearLayout) findViewById(R.id.layout_mobile_pros);
		nearbyShareLayout = (LinearLayout) findViewById(R.id.layout_nearby_share);
		updateLayout = (LinearLayout) findViewById(R.id.layout_check_update);
		rateLayout = (LinearLayout) findViewById(R.id.layout_give_5_scores);
		settingsLayout = (LinearLayout) findViewById(R.id.layout_settings);
		feedbackLayout = (LinearLayout) findViewById(R.id.layout_feedback);
		appLockLayout = (LinearLayout) findViewById(R.id.layout_app_lock);
		optimizeLayout = (LinearLayout) findViewById(R.id.layout_main_optimize);
		expandedLayout = (LinearLayout) findViewById(R.id.main_expended_panel);
		collapsedLayout = (LinearLayout) findViewById(R.id.main_collapsed_panel);

		speedUpButton = (ImageView) findViewById(R.id.speed_up_icon);

		appManagerIcon = (ImageView) findViewById(R.id.app_manager_icon);
		transferIcon = (ImageView) findViewById(R.id.file_transfer_icon);
		advanceOptimizeIcon = (ImageView) findViewById(R.id.advanced_opt_icon);
		moreIcon = (ImageView) findViewById(R.id.more_function_icon);

		expandArrow = (ImageView) findViewById(R.id.expand_arrow);

		appLockIcon = (ImageView) findViewById(R.id.app_lock_icon);
		eraseIcon = (ImageView) findViewById(R.id.privacy_erase_icon);
		dataProtectIcon = (ImageView) findViewById(R.id.data_protect_icon);
		mobileProsIcon = (ImageView) findViewById(R.id.mobile_pros_icon);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

		statusText = (TextView) findViewById(R.id.status_text);

		// All these views share onClick, which switches on the view id; moreIcon's listener is
		// replaced later in run().
		appLockLayout.setOnClickListener(this);
		eraseLayout.setOnClickListener(this);
		mobileProsLayout.setOnClickListener(this);
		nearbyShareLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		rateLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		speedUpButton.setOnClickListener(this);

		appManagerIcon.setOnClickListener(this);
		transferIcon.setOnClickListener(this);
		advanceOptimizeIcon.setOnClickListener(this);
		moreIcon.setOnClickListener(this);

		expandArrow.setOnClickListener(this);

		eraseIcon.setOnClickListener(this);
		dataProtectIcon.setOnClickListener(this);
		mobileProsIcon.setOnClickListener(this);
		appLockIcon.setOnClickListener(this);

		scanningLayout = (LinearLayout) findViewById(R.id.scanning_layout);
		scanningText = (TextView) findViewById(R.id.scanning_text);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

		GlobalApp.addActivity(this);
		AppsFlyerLib.a(getApplicationContext(),"appsflyer_opened_evletro", "");
		
		// Queues run() on handler instead of calling it here, so update setup and the status hint
		// wait until the handler reaches it.
		handler.post(this);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			// The app-indexing client is built only on this branch; onStart and onStop test the
			// same version check before they use it.
			appIndexClient = new GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API).build();
			// The referrer is treated as either a web URL or an android-app URI. For an
			// android-app URI the referring package decides whether the deep link host is read. A
			// null referrer, or any other kind, is ignored.
			String referrerName = getIntent().getStringExtra(Intent.EXTRA_REFERRER_NAME);
			if (referrerName != null) {
				if (referrerName.startsWith("http://") || referrerName.startsWith("https://")) {
					// from web
					Uri referrer = Uri.parse(referrerName);
					String host = referrer.getHost();
				} else if (referrerName.startsWith("android-app://")) {
					Uri referrer = Uri.parse(referrerName);
					AndroidAppUri androidAppUri = AndroidAppUri.newAndroidAppUri(referrer);
					String referringApp = androidAppUri.getPackageName();
					if ("com.google.android.googlequicksearchbox".equals(referringApp)) {
						// from Google Search or Assistant
						Uri deepLink = androidAppUri.getDeepLinkUri();
						String host = deepLink.getHost();
					} else if ("com.google.appcrawler".equals(referringApp)) {
						// from Google crawler
					}
				}
			}
		}

		// Starts with the expanded panel visible and the collapsed one gone, matching expanded =
		// true, so the first arrow tap collapses.
		expandedLayout.setVisibility(View.VISIBLE);
		collapsedLayout.setVisibility(View.GONE);
		expanded = true;
		expandGroup(optimizeLayout, 700);
		expandState = 0;

		// Message 1 is queued after run() was posted to the same handler, so the handler takes it
		// after run() in queue order.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
		// Time tracking and the photo scan each start on their own thread; onDestroy interrupts
		// both.
		startTimeTracking();

		startScan();
	}

	/**
	 * Built by the field initializer during construction, so it already exists when onCreate posts
	 * to it.
	 */
	Handler handler = new MainHandler(this);

	@Override
	public void onClick(View v) {
		// A fresh Intent is made for each tap; the open* helpers set its target class and action,
		// so callers only pass it in.
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.privacy_erase_icon: {
			openPrivacyErase(intent);
			break;
		}
		case R.id.data_protect_icon: {
			openDataProtect(intent);
			break;
		}
		case R.id.mobile_pros_icon: {

			openMobilePros(intent);
			break;
		}
		case R.id.app_lock_icon: {
			openAppLock(intent);
			break;
		}
		case R.id.advanced_opt_icon: {
			// Records the AppsFlyer, Umeng count, one-time per-person and EventLogger events
			// before opening the advanced optimizer.
			AppsFlyerLib.a(getApplicationContext(), "appsflyer_main_advanceoptimize", "");

			HashMap<String, String> hMap = new HashMap<String, String>();
			hMap.put("functionsButtonClickNum", "main_advanceoptimize_click_num");
			MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap);

			if (PreferenceUtils.getBoolean("main_advanceoptimize_click_person")) {
				HashMap<String, String> hMap1 = new HashMap<String, String>();
				hMap1.put("functionsButtonClickPerson", "main_advanceoptimize_click_person");
				MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap1);
				PreferenceUtils.putBoolean(false, "main_advanceoptimize_click_person");
			}
			
			EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_advanceoptimize_click");
			EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_advanceoptimize_click");
			
			intent.setClass(this, AdvancedOptMainActivity.class);
			startActivity(intent);

			break;
		}
		case R.id.layout_privacy_erase: {
			openPrivacyErase(intent);
			EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_privacy_erase_click");
			EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_privacy_erase_click");
			break;
		}
		case R.id.layout_app_lock: {
			openAppLock(intent);
			EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_appslock_click");
			EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_appslock_click");
			break;
		}
		case R.id.layout_nearby_share:{

			HashMap<String, String> hMap = new HashMap<String, String>();
			hMap.put("functionsButtonClickNum", "btn_nearbyshare_click_num");
			MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap);

			if (PreferenceUtils.getBoolean("btn_nearbyshare_click_person")) {
				HashMap<String, String> hMap1 = new HashMap<String, String>();
				hMap1.put("functionsButtonClickPerson", "btn_nearbyshare_click_person");
				MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap1);
				PreferenceUtils.putBoolean(false, "btn_nearbyshare_click_person");
			}
			
			EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_nearbyshare_click");
			EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_nearbyshare_click");
			
			intent.setClass(MainActivity.this,ShareTheApkActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.layout_mobile_pros:{
			// The class is set here and set again to the same target inside openMobilePros.
			intent.setClass(this, MvpMobileExpertActivity.class);
			openMobilePros(intent);
			break;
		}
		case R.id.layout_settings: {

			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.layout_feedback: {
			HashMap<String, String> hMap = new HashMap<String, String>();
			hMap.put("feedback", "feedback_click_num");
			MobclickAgent.onEvent(this, "StarRatingGuide", hMap);

			intent.setClass(this, ConversationActivity.class);
			// NEW_TASK starts the feedback conversation in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		case R.id.layout_check_update: {
			// updateRequested marks this check as started by the user before the update request
			// goes out.
			updateRequested = true;
			UmengUpdateAgent.update(getApplicationContext());
			break;
		}
		case R.id.layout_give_5_scores: {
			// Any failure to start the store page, such as no app able to handle the link, is
			// caught, so the tap does nothing instead of crashing.
			try {
				final String appPackageName = "com.cydalin.evletro";
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception anfe) {
			}
			break;
		}

		case R.id.speed_up_icon: {

			// The condition reduces to boostClicked && !isBoosting && !isOptimizing. With
			// boostClicked false, the first tap always passes. A later tap is dropped when nothing
			// is running, and it goes through while GlobalApp reports a boost or an optimize in
			// progress.
			if (boostClicked && (!boostClicked || !GlobalApp.isBoosting && !GlobalApp.isOptimizing)) {
				break;

			} else {
				boostClicked = true;// ignore repeated clicks unless a boost is still running
			}
			AppsFlyerLib.a(getApplicationContext(), "appsflyer_main_optimize", "");
			// Both preference ints are written as 1 on every accepted tap; the counter store goes
			// up by one per tap.
			PreferenceUtils.putInt(1, "MainSpeedUp");
			PreferenceUtils.putInt(1, "click_speed_person");

			CounterStore store = CounterStore.getInstance();
			store.setCount(store.count + 1);
			HashMap<String, String> hMap = new HashMap<String, String>();
			hMap.put("functionsButtonClickNum", "btn_boost_click_num");
			MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap);

			if (PreferenceUtils.getBoolean("btn_boost_click_person")) {
				HashMap<String, String> hMap1 = new HashMap<String, String>();
				hMap1.put("functionsButtonClickPerson", "btn_boost_click_person");
				MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap1);
				PreferenceUtils.putBoolean(false, "btn_boost_click_person");
			}
			
			ActionTracker.trackBoost(this);
			EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_boost_click");
			EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_boost_click");
			
			Analytics.getInstance().trackEvent("APPBoost", "one_click_boost");

			if (PreferenceUtils.getBoolean("one_click_boost_person")) {
				Analytics.getInstance().trackEvent("APPBoost", "one_click_boost_person");
				PreferenceUtils.putBoolean(false, "one_click_boost_person");
			}
			
			// A stored 0 means there was no earlier boost, so the first tap only saves the time.
			// Later taps report whole minutes since the previous tap and store the new time, e.g.
			// 150,000 ms apart gives 150 / 60 = 2 minutes after truncation.
			if(PreferenceUtils.getLong("one_boost_interval") == 0){
				PreferenceUtils.putLong(System.currentTimeMillis(), "one_boost_interval");
			}else{
				long startTime = PreferenceUtils.getLong("one_boost_interval");
				long endTime = System.currentTimeMillis();
				PreferenceUtils.putLong(endTime, "one_boost_interval");
				Analytics.getInstance().trackValue("one_boost_interval", (endTime-startTime)/1000L/60L);
			}
			
			intent.setClass(this, OptimizeActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.expand_arrow: {
			// The outgoing panel collapses while the other one expands over the same 700 ms, and
			// the arrow icon is swapped to match the new state.
			if (expanded == true) {

				collapseGroup(expandedLayout, 700);
				expandGroup(collapsedLayout, 700);
				expandArrow.setImageResource(R.drawable.top_bar_expand_arrow_up_ic);
				expanded = false;
			} else {
				collapseGroup(collapsedLayout, 700);
				expandGroup(expandedLayout, 700);
				expandArrow.setImageResource(R.drawable.top_bar_expand_arrow_ic);
				expanded = true;
			}
			break;
		}
		case R.id.app_manager_icon: {
			AppsFlyerLib.a(getApplicationContext(), "appsflyer_main_appmanager", "");
			Analytics.getInstance().trackEvent("AppManager", "app_manager_click_num");

			HashMap<String, String> hMap = new HashMap<String, String>();
			hMap.put("functionsButtonClickNum", "btn_app_manager_click_num");
			MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap);

			if (PreferenceUtils.getBoolean("btn_app_manager_click_person")) {
				HashMap<String, String> hMap1 = new HashMap<String, String>();
				hMap1.put("functionsButtonClickPerson", "btn_app_manager_click_person");
				MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap1);
				PreferenceUtils.putBoolean(false, "btn_app_manager_click_person");
			}
			
			EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_app_manager_click");
			EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_app_manager_click");
			
			intent.setClass(this, AppManagerActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.file_transfer_icon: {
			// Starts the transfer screen first, then records the same count and one-time
			// per-person events as the other tiles.
			intent.setClass(this, TransferMainActivity.class);
			startActivity(intent);

			AppsFlyerLib.a(getApplicationContext(), "appsflyer_main_filetransfer", "");

			HashMap<String, String> hMap = new HashMap<String, String>();
			hMap.put("functionsButtonClickNum", "btn_file_transfer_click_num");
			MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap);

			if (PreferenceUtils.getBoolean("btn_file_transfer_click_person")) {
				HashMap<String, String> hMap1 = new HashMap<String, String>();
				hMap1.put("functionsButtonClickPerson", "btn_file_transfer_click_person");
				MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap1);
				PreferenceUtils.putBoolean(false, "btn_file_transfer_click_person");
			}
			
			EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_file_transfer_click");
			EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_file_transfer_click");

			break;
		}

		case R.id.btn_ok: {
			// OK and Cancel only log the survey answer and dismiss when confirmDialog has been
			// set; otherwise the tap does nothing.
			if (confirmDialog != null) {
				EventLogger.logCount("Event_DataProtection", "DP_Survey_Count", "DP_confirm");
				EventLogger.logPerson("Event_DataProtection", "DP_Survey_Person", "DP_confirm");
				
				confirmDialog.dismiss();
			}
			break;
		}

		case R.id.btn_cancel: {
			if (confirmDialog != null) {
				EventLogger.logCount("Event_DataProtection", "DP_Survey_Count", "DP_cancel");
				EventLogger.logPerson("Event_DataProtection", "DP_Survey_Person", "DP_cancel");
				
				confirmDialog.dismiss();
			}
			break;
		}

		default:
			break;
		}
	}

	public void openDataProtect(Intent intent) {
		// Opens the same lock screen as openAppLock but with an extra flag marking entry from data
		// protection. An existing lock leads to the unlock action, no lock to the set-lock action.
		AppLockConfig config = new AppLockConfig(this);
		EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_dataprotect_click");
		EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_dataprotect_click");
		intent.setClass(this, LockerViewActivity.class);
		intent.putExtra(LockerViewActivity.EXTRA_LOCK_CONFIG, config);
		intent.putExtra(LockerViewActivity.EXTRA_FROM_DATA_PROTECT, true);
		AppLockStatus status = new AppLockStatus(this);
		if (status.isLockSet()) {
			intent.setAction(LockerViewActivity.ACTION_UNLOCK);
		} else {
			intent.setAction(LockerViewActivity.ACTION_SET_LOCK);
		}
		startActivity(intent);
	}

	public void openPrivacyErase(Intent intent) {
		// Uses the same interval tracking as the boost button, under its own key: 0 means first
		// use, and each later use reports the minutes since the last one.
		if(PreferenceUtils.getLong("erase_interval") == 0){
			PreferenceUtils.putLong(System.currentTimeMillis(), "erase_interval");
		}else{
			long startTime = PreferenceUtils.getLong("erase_interval");
			long endTime = System.currentTimeMillis();
			PreferenceUtils.putLong(endTime, "erase_interval");
			Analytics.getInstance().trackValue("erase_interval", (endTime-startTime)/1000L/60L);
		}
		
		AppsFlyerLib.a(getApplicationContext(), "appsflyer_main_earse", "");
		Analytics.getInstance().trackEvent("Erase", "erase_click");

		HashMap<String, String> hMap = new HashMap<String, String>();
		hMap.put("functionsButtonClickNum", "btn_privacy_erase_click_num");
		MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap);

		if (PreferenceUtils.getBoolean("btn_privacy_erase_click_person")) {
			HashMap<String, String> hMap1 = new HashMap<String, String>();
			hMap1.put("functionsButtonClickPerson", "btn_privacy_erase_click_person");
			MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap1);
			PreferenceUtils.putBoolean(false, "btn_privacy_erase_click_person");
		}
		intent.setClass(this, EarseMainAct.class);
		startActivity(intent);
	}

	public void openAppLock(Intent intent) {

		// Passes the lock config to LockerViewActivity. If a lock is already set the screen opens
		// in unlock mode; otherwise it opens in set-lock mode, so first use asks for a new lock.
		AppLockConfig config = new AppLockConfig(this);
		intent.setClass(this, LockerViewActivity.class);
		intent.putExtra(LockerViewActivity.EXTRA_LOCK_CONFIG, config);
		AppLockStatus status = new AppLockStatus(this);
		if (status.isLockSet()) {
			intent.setAction(LockerViewActivity.ACTION_UNLOCK);
		} else {
			intent.setAction(LockerViewActivity.ACTION_SET_LOCK);
		}
		startActivity(intent);
	}

	public void openSaveSpace(Intent intent) {

		// Records an open event through ActionTracker with its person and count keys, then opens
		// the save-space screen.
		AppsFlyerLib.a(getApplicationContext(), "appsflyer_main_savespace", "");
		ActionTracker.trackFunctionOpen(this, "SaveSpace", "openSaveSpace", "open_save_space_person", "open_save_space_num");

		intent.setClass(this, SaveSpaceMainActivity.class);
		startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog built here is also stored in customDialog, because onPrepareDialog and
		// showUpdateDialog call methods on that field, not on the returned object. Id 1 passes 7
		// to CleanConfirmDialog, id 2 passes 1, and any other id returns null.
		CleanConfirmDialog dialog = null;
		switch (id) {
		case 1:
			customDialog = new CleanConfirmDialog(this, null, 7);
			dialog = customDialog;
			break;
		case 2:
			customDialog = new CleanConfirmDialog(this, null, 1);
			dialog = customDialog;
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
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Only id 1 is filled in here, with the virus warning text; id 2 gets its content from
		// showUpdateDialog after showDialog returns.
		String title = getResources().getString(R.string.tip);
		String content = getResources().getString(R.string.virus_result_warning);
		String btn = getResources().getString(R.string.ok);
		switch (id) {
		case 1:
			customDialog.showMessage(this, title, content, btn);
			break;
		default:
			break;
		}

		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Assigned in onCreateDialog; null until the first showDialog call for id 1 or 2.
	 */
	CleanConfirmDialog customDialog = null;
	/**
	 * Released and cleared in onDestroy when set.
	 */
	BoostTask boostTask;

	@Override
	protected void onStart() {
		super.onStart();
		// App Indexing api
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			// Describes this screen as a schema.org Thing pointing at appIndexUri and reports a
			// view action for it through the client; onStop ends the view with the same URI.
			Thing object = new Thing.Builder().setType("http://schema.org/Thing").setName(getString(R.string.app_name))
					.setDescription(getString(R.string.description)).setUrl(appIndexUri).build();

			Action viewAction = new Action.Builder("http://schema.org/ViewAction")
					.setObject(object)
					.build();
			appIndexClient.connect();
			AppIndex.AppIndexApi.action(appIndexClient, viewAction);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// App Indexing api
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			// Null-checked because the client exists only when the version branch in onCreate was
			// taken.
			if (appIndexClient != null) {
				AppIndex.AppIndexApi.viewEnd(appIndexClient, this, appIndexUri);
				appIndexClient.disconnect();
			}
		}
	}

	private GoogleApiClient appIndexClient;
	/**
	 * One fixed URI, shared by the view start in onStart and the view end in onStop so both name
	 * the same page.
	 */
	static final Uri appIndexUri = Uri.parse("android-app://com.cydalin.evletro/http/vendor.example/app");

	@Override
	protected void onPause() {
		super.onPause();
		facebookHelper.onPause();
		// The monitor is stopped and dropped on every pause, so onResume builds a new one.
		if (wifiMonitor != null) {
			wifiMonitor.stop();
			wifiMonitor = null;
		}

		// Facebook app events and Umeng page timing are closed here and reopened in onResume, so
		// each visible period is measured once.
		AppEventsLogger.deactivateApp(this);

		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A boost started less than 30 seconds ago hides the scan area, disables the boost button
		// and shows the loading view; HideTimerTask runs 5 seconds later on a daemon timer.
		// Math.abs also accepts a boostTime slightly ahead of the clock. For example, a boost
		// 20,000 ms ago passes and one 40,000 ms ago does not.
		if (GlobalApp.isBoosting && Math.abs(System.currentTimeMillis() - GlobalApp.boostTime) < 30000L) {

			scanningLayout.setVisibility(View.GONE);
			speedUpButton.setClickable(false);
			loadingLayout.setVisibility(View.VISIBLE);
			HideTimerTask hideTask = new HideTimerTask(this);
			Timer timerTask = new Timer(true);
			timerTask.schedule(hideTask, 5000L);
		}
		facebookHelper.onResume();

		// Created on each resume after onPause stopped and cleared it. The null check keeps a
		// second monitor from being created while one exists.
		if (wifiMonitor == null) {
			wifiMonitor = new ProxyManager(this);
			wifiMonitor.start();
		}
		// onWifiReady is called only when Wi-Fi is enabled, the new monitor is not running yet,
		// and the launching intent does not carry isrunning set to true.
		if (isWifiConnected() && wifiMonitor != null && (!wifiMonitor.isRunning())) {
			if (!getIntent().getBooleanExtra("isrunning", false)) {
				onWifiReady();
			}
		}

		// A new update-check thread starts on every resume.
		startUpdateCheck();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
		// The boost task is released first. wifiMonitor is usually null here, since onPause has
		// already stopped and cleared it.
		if (boostTask != null) {
			boostTask.release();
			boostTask = null;
		}
		if (wifiMonitor != null) {
			wifiMonitor.stop();
		}
		facebookHelper.onDestroy();

		// interrupt only sets the thread's interrupt flag; the tracking and scan threads stop
		// early only if their code checks it or is blocked in an interruptible call.
		if (timeThread != null) {
			timeThread.interrupt();
			timeThread = null;
		}
		
		if(scanThread!=null){
			scanThread.interrupt();
			scanThread = null;
		}
	}

	private boolean isWifiConnected() {
		// Returns true when the WifiManager is available and Wi-Fi is switched on; it does not
		// check whether a network is connected.
		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
		return (wm != null && wm.isWifiEnabled());
	}

	ProxyManager wifiMonitor;
	TextSwitcher textSwitcher;
	DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Makes the views that textSwitcher swaps in each time the displayed number changes.
	 */
	private ViewSwitcher.ViewFactory textSwitcherFactory = new MainViewFactory(this);

	private boolean isDestroyed;
	/**
	 * A boxed Boolean used with && and ! in onClick; unboxing does not fail because it starts as
	 * false and is only ever set to true here.
	 */
	private Boolean boostClicked = false;

	private void onWifiReady() {

	}

	public void configUmengUpdate(Activity activity) {
		// Automatic popups are off, so UpdateListener gets the result and decides which dialog to
		// show. Checks run on any network and request full packages rather than deltas.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.setUpdateListener(new UpdateListener(MainActivity.this, activity));
	}

	/**
	 * Shows the update dialog, built on the custom confirm dialog.
	 *
	 * @param url
	 *            update text; semicolons become line breaks
	 * @param updateResponse
	 *            Update info from UM
	 */
	final void showUpdateDialog(String url, UpdateResponse updateResponse, Activity activity) {
		// showDialog(2) has to come first: on its first call it runs onCreateDialog, which assigns
		// the customDialog used below, as long as activity is this instance.
		activity.showDialog(2);
		UpdateCancelListener cancelListener = new UpdateCancelListener(MainActivity.this);
		UpdateConfirmListener confirmListener = new UpdateConfirmListener(MainActivity.this, updateResponse);

		// Semicolons separate lines in the update text: "Fixes;Speed" shows as two lines.
		String warning = url.replace(";", "\n");

		// Shown as not cancelable; confirmListener is passed twice and cancelListener once.
		customDialog.showConfirm(this, getResources().getString(R.string.tip), warning, false,
				getResources().getString(R.string.update), getResources().getString(R.string.ignore), confirmListener,
				cancelListener, confirmListener);

	}

	private void showUpdateTip(UpdateResponse updateResponse) {
		// The tip dialog carries an UpdateTipListener that holds the response. It is shown only if
		// the activity is not finishing, because showing a window for a finishing activity can
		// fail.
		MessageDialog messageDialog = new MessageDialog(this, false, 2);

		messageDialog.setMessage(getString(R.string.ui_update_available));
		messageDialog.setListener(new UpdateTipListener(MainActivity.this, updateResponse));
		if (!isFinishing()) {
			messageDialog.show();
		}
	}

	private void startUpdateCheck() {
		// Each call starts a separate thread that runs UpdateCheckThread with this activity.
		new Thread(new UpdateCheckThread(this)).start();
	}

	@Override
	public void run() {
		// Reached once per onCreate through the handler queue. It turns analytics on and registers
		// the update listener before checking whether an update check is due.
		Analytics.getInstance().setEnabled(true);

		configUmengUpdate(this);

		Log.d("hh", "System.currentTimeMillis() = " + System.currentTimeMillis() + ", SharedUtil.getUmengUpdateTipTime() = "+PreferenceUtils.getUmengUpdateTipTime()+", ---- == "+(System.currentTimeMillis()-PreferenceUtils.getUmengUpdateTipTime()));

		int days = PreferenceUtils.getUpdateIntervalDays();
		// days * 24L moves the math to long so it cannot overflow int: 3 days is 259,200,000 ms.
		// Once updateChecked is set here, later runs skip the check while the flag stays true, and
		// the tip time is reset so the next interval counts from now.
		if (System.currentTimeMillis() - PreferenceUtils.getUmengUpdateTipTime() >= days * 24L * 60 * 60 * 1000
				&& !GlobalApp.updateChecked) {
			UmengUpdateAgent.update(getApplicationContext());
			GlobalApp.updateChecked = true;
			PreferenceUtils.setUmengUpdateTipTime(System.currentTimeMillis());
		}
		PreferenceUtils.setAppLaunched(true);

		// One-time event: sent while the flag reads true, then the flag is cleared.
		if (PreferenceUtils.getBoolean("justToOrPcTo")) {
			HashMap<String, String> hMap = new HashMap<String, String>();
			hMap.put("justToOrPcTo", "just_to_user_num");
			MobclickAgent.onEvent(this, "ProductsUsingTheBasicData", hMap);
			PreferenceUtils.putBoolean(false, "justToOrPcTo");
		}

		// give user dynamic hint when idle in main page
		statusText.setText(getResources().getString(R.string.protection_that_optimizing_it_s_not_enough));
		// Replaces the onClick listener set on moreIcon in onCreate; run() comes after onCreate,
		// so ImageClickListener is the one left in effect.
		moreIcon.setImageResource(R.drawable.tool_more_ic);
		moreIcon.setOnClickListener(new ImageClickListener(this));

	}

	/**
	 * Time of the last back press that showed the exit toast; 0 before any press.
	 */
	private long lastBackPress = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back is consumed on key down. A press more than 2000 ms after the last one shows the
		// exit toast; a press within 2000 ms saves the counters and exits. For example, presses at
		// 10,000 and 11,500 ms exit, while presses at 10,000 and 12,500 ms show the toast again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - lastBackPress > 2000) {
				Toast.makeText(getApplicationContext(), getString(R.string.exit), Toast.LENGTH_SHORT).show();
				lastBackPress = System.currentTimeMillis();
			} else {
				CounterStore.getInstance().save();
				GlobalApp.exitApp();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);

	}

	public void openMobilePros(Intent intent) {
		intent.setClass(MainActivity.this, MvpMobileExpertActivity.class);

		//统计功能入口点击次数
		HashMap<String, String> hMap = new HashMap<String, String>();
		// Counts every entry tap; the per-person event goes out only while its flag is true, then
		// the flag is cleared.
		hMap.put("functionsButtonClickNum", "main_mobilepros_click_num");
		MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap);

		if (PreferenceUtils.getBoolean("main_mobilepros_click_person")) {
			//统计功能入口点击人数
			HashMap<String, String> hMap1 = new HashMap<String, String>();
			hMap1.put("functionsButtonClickPerson", "main_mobilepros_click_person");
			MobclickAgent.onEvent(this, "BasisFunctionsUsed", hMap1);
			PreferenceUtils.putBoolean(false, "main_mobilepros_click_person");
		}
		
		EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_mobilepros_click");
		EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_mobilepros_click");
		
		startActivity(intent);
	}

	public void downloadConfig(String url) {

		String path = "";
		File file = null;
		String fileName = "";

		// The URL is mapped to a local file name by substring, with speedup checked first. Any old
		// copy is deleted, so a failed download leaves no stale file behind.
		if (url.contains("speedup")) {
			fileName = "speed_up_config.xml";
		} else if (url.contains("config_appManage")) {
			fileName = "app_mgr_config.xml";
		}

		path = getApplicationContext().getFilesDir() + File.separator + fileName;
		file = new File(path);

		if (file.exists()) {
			file.delete();
		}

		URL configUrl;
		BufferedReader in = null;
		BufferedWriter out = null;
		try {
			configUrl = new URL(url);
			in = new BufferedReader(new InputStreamReader(configUrl.openStream()));
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			String result;
			// Copies the response line by line; newLine writes the platform separator, so the
			// original line endings are not kept.
			while ((result = in.readLine()) != null) {
				out.write(result);
				out.newLine();
			}
			in.close();
			out.close();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			// On a read or write error the partial file is closed and deleted, and out is set to
			// null so finally does not close it again. A malformed URL only logs; no file is left,
			// since the old one was deleted above.
			e2.printStackTrace();
			FileUtils2.closeQuietly(out);
			out = null;
			file.delete();
		} finally {
			// The finally block closes the streams after both success and failure; closing a
			// reader that was already closed in the try has no effect.
			FileUtils2.closeQuietly(in);
			FileUtils2.closeQuietly(out);
		}
	}

	// load config files
	public void loadConfigs(ArrayList<String> urls) {

		for (String url : urls) {

			// The URL is rewritten before download, and the rewritten form is what gets stored in
			// GlobalApp.
			url = url.replace("api.vendor.example/resource", "resource.vendor.example");

			// Downloads on the calling thread, so this blocks until each file is fetched; the
			// parsing below reads the file it wrote.
			downloadConfig(url);

			ConfigParser parser;
			if (url.contains("speedup")) {
				parser = new ConfigParser();
				// The URL is recorded even if parsing fails. If the download failed, only a
				// FileNotFoundException is logged and the previous GlobalApp config stays in
				// place.
				GlobalApp.speedUpConfigUrl = url;
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(getApplicationContext().getFilesDir() + File.separator + "speed_up_config.xml");
					parser.parse(fis);
					GlobalApp.speedUpConfig = parser.getResult();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					FileUtils2.closeQuietly(fis);
				}

			} else if (url.contains("config_appManage")) {
				parser = new ConfigParser();
				GlobalApp.appManagerConfigUrl = url;
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(
							getApplicationContext().getFilesDir() + File.separator + "app_mgr_config.xml");
					parser.parse(fis);
					GlobalApp.appManagerConfig = parser.getResult();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					FileUtils2.closeQuietly(fis);
				}
			}
		}
	}

	Thread timeThread = null;

	private void startTimeTracking() {
		// The stored last-use time and the current time, both epoch milliseconds, go to
		// TimeTrackThread; the thread is kept so onDestroy can interrupt it.
		long lastTime = PreferenceUtils.getLastUseTime();
		long currTime = new Date().getTime();
		timeThread = new Thread(new TimeTrackThread(MainActivity.this, lastTime, currTime));
		timeThread.start();
	}

	public void loadImages(final ContentResolver cr) {
		// Newest photos first; a SQL LIKE filter keeps only paths containing /DCIM/.
		String order = MediaStore.Images.Media.DATE_TAKEN + " desc";
		String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.ORIENTATION,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_ID};
		Cursor cursor = null;
		try {
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Images.Media.DATA + " like '%/DCIM/%'", null,
					order);
			List<String> filePaths = new ArrayList<String>();
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						String path = cursor
								.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						int orientation = cursor.getInt(cursor
								.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
						long dateTaken = cursor.getLong(cursor
								.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

						long size = 0;
						String s = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.SIZE));
						// SIZE is read as text, so a null or empty value becomes 0; anything else
						// is parsed as a long, e.g. "204800" gives 204800.
						if (!TextUtils.isEmpty(s)) {
							size = Long.valueOf(s);
						}

						PhotoItem item = new PhotoItem(id , path, size, orientation, dateTaken);

						// Each row is appended to the shared GlobalApp.cameraPhotos, which is why
						// startScan clears it first to avoid duplicates.
						GlobalApp.cameraPhotos.add(item);
						filePaths.add(item.filePath);
					} while (cursor.moveToNext());
				}
			}

		} catch (SQLiteException e) {
			// Query errors are only logged; the finally block closes the cursor in every case.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void loadPhotos(PhotoLoader loader){
		// load() fills the loader before getPhotos is read; the results are appended to
		// GlobalApp.loadedPhotos, not swapped in.
		loader.load();

		List<PhotoItem> photos = loader.getPhotos();
		GlobalApp.loadedPhotos.addAll(photos);

	}

	private void startScan() {
		// The thread is created first but started only after the shared photo lists and cache are
		// reset, so the scan begins from an empty state.
		scanThread = new Thread(new ScanLoaderThread(MainActivity.this));
		GlobalApp.cameraPhotos.clear();
		GlobalApp.loadedPhotos.clear();
		GlobalApp.photoCache = null;
		scanThread.start();
	}

	/**
	 * Created in onCreate and passed the resume, pause and destroy callbacks.
	 */
	private UiLifecycleHelper facebookHelper;

	// Handles Facebook session state changes
	private Session.StatusCallback sessionCallback = new SessionCallback(this);

	/**
	 * Set to true when the user taps the check-update row, just before the update request is made.
	 */
	boolean updateRequested = false;

}
