/*
 * Launch screen that waits for stored policy consent, then after a two-second delay gathers device
 * figures, updates launch counters and routes to the next screen. onCreate shows the consent
 * dialog when needed, connects a DaemonBinderProxy, runs UsageManager and CacheDbHelper setup on a
 * worker thread and passes the background image to FestivalManager. run() is posted to a
 * main-thread Handler, either at once or after the user agrees. It reads the proxy's readiness and
 * connection type, disconnects it, picks the main, Wi-Fi, USB or scanner screen, makes sure a
 * protocol UUID is stored and finishes the activity.
 */
package com.cydalin.evletro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cydalin.evletro.appslock.AppLockPrefs;
import com.cydalin.evletro.appslock.AppsLockService;
import com.cydalin.evletro.connection.ConnectionState;
import com.cydalin.evletro.logging.Logger;
import com.cydalin.evletro.logging.StorageUtils;
import com.cydalin.evletro.model.ProcessInfo;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.filescan.CacheDbHelper;
import com.cydalin.evletro.main.MainActivity2;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.process.logic.ProcessManager;
import com.cydalin.evletro.process.ui.GuideActivity;
import com.cydalin.evletro.promotion.festival.FestivalManager;
import com.cydalin.evletro.protocol.ProtocolPreferences;
import com.cydalin.evletro.util.AppConfig;
import com.cydalin.evletro.util.RootUtils;
import com.cydalin.evletro.util.StatsUtil;
import com.cydalin.evletro.util.UsageManager;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class welcome extends BaseActivity implements Runnable {

	private Context context;

	/**
	 * Created in onCreate and read in run(), which executes at least two seconds later, after
	 * connect() has been called.
	 */
	private DaemonBinderProxy connectionManager;

	private void startActivityOfClass(Class activityClass) {
		Intent it = new Intent(this, activityClass);
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and removes the
		// activities above it, instead of stacking a new copy.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.layout_welcome);
		GlobalApp.addActivity(this);

		// Stamps now as the last report time. When the float-window flag is off and a
		// use_app_interval value is stored, it reports the elapsed minutes, so a stored value
		// 180000 ms before now gives 3. Setting the flag makes later launches skip this while the
		// flag stays on.
		BoostStatsReporter.getInstance().setLastReportTime(System.currentTimeMillis());
		if(BoostStatsReporter.getInstance().getFloatWindowOn() == false && AppConfig.getLongValue("use_app_interval") != 0){
			BoostStatsReporter.getInstance().reportUseDuration("use_app_interval", (BoostStatsReporter.getInstance().getLastReportTime()-AppConfig.getLongValue("use_app_interval"))/1000/60);
			BoostStatsReporter.getInstance().setFloatWindowOn(true);
		}

		final SharedPreferences prefs = getSharedPreferences("policy", MODE_PRIVATE);
		boolean agree = prefs.getBoolean("agree", false);
		// Consent is asked until AGREE is pressed; the button labelled CANCEL sits in the positive
		// slot, disconnects the proxy and finishes the screen.
		if (!agree) {
			android.app.AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title)
					.setMessage(R.string.main_content)
					.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							connectionManager.disconnect();
							finish();
						}
					})
					.setNegativeButton("AGREE", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Consent is saved before run() is scheduled, so the dialog does not
							// appear on the next launch.
							prefs.edit().putBoolean("agree", true).apply();
							new Handler().postDelayed(welcome.this, 2000);
						}
					}).create();
			dialog.show();
			TextView textView = (TextView) dialog.findViewById(android.R.id.message);
			// Makes links in the policy text tappable.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else {
			new Handler().postDelayed(this, 2000);
		}

		// The dialog buttons and run() use the proxy only after onCreate returns, so creating it
		// after they are set up still works.
		connectionManager = new DaemonBinderProxy(this);
		connectionManager.connect();

		// These calls run off the main thread, and run() does not wait for them.
		new Thread() {

			@Override
			public void run() {
				UsageManager.extractFonts(mContext);
                CacheDbHelper.copyCleanDbIfNeeded(mContext);
			}
		}.start();
        final ImageView welcomebg = (ImageView) findViewById(R.id.welcome_bg);
        welcomebg.setVisibility(View.VISIBLE);
        FestivalManager.getInstance(mContext).showWelcomeAd(welcomebg);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	boolean versionChanged;
	@Override
	public void run() {
		// Runs on the main thread through the Handler created in onCreate, and starts crash
		// reporting first.
		Crashlytics.start(this);
        // One-time snapshot of root status and of RAM and storage capacity labels; clearing the
        // BasicInformation flag makes later launches skip it.
        if (AppConfig.getBooleanByKey("BasicInformation")) {
            String rootPath = RootUtils.findSuBinary();
            String ramCapacity = StatsUtil.sizeLabel("ramCapacity",
                    ProcessManager.getInstance(context).getTotalMemory());
            long spatialCapacitySize = 0;
            List<String> diskPaths = StorageUtils.getVolumeNames(context);
            for (String path : diskPaths) {
                if (null != path) {
                    spatialCapacitySize += StorageUtils.getTotalBytes(path);
                }
            }
            String spatialCapacity = StatsUtil.sizeLabel("spatialCapacity", spatialCapacitySize);
            HashMap<String, String> map = new HashMap<String, String>();
            // A found su binary counts as root.
            if (rootPath != null) {
                map.put("whetheRoot", "is_root");
            } else {
                map.put("whetheRoot", "not_root");
            }
            map.put("ramCapacity", ramCapacity);
            map.put("spatialCapacity", spatialCapacity);
            AppConfig.setBooleanByKey(false, "BasicInformation");
        }

		long space2 = ProcessManager.getInstance(GlobalApp.getContext()).getAvailableMemory();
		long allSpace = ProcessManager.getInstance(GlobalApp.getContext()).getTotalMemory();
		// Used memory as a percentage of the total.
		String memoryState = UsageManager.formatPercent(allSpace - space2, allSpace);
		// Both sums start at 1, so the percentage below never divides by zero when no volume is
		// listed; 25 free of 100 bytes gives 26*100/101 = 25.
		long spaceFreeSize = 1;
		long spaceTotalSize = 1;
		List<String> diskPaths = StorageUtils.getVolumeNames(context);
		for (String path : diskPaths) {
			if (null != path) {
				spaceTotalSize += StorageUtils.getTotalBytes(path);
				spaceFreeSize += StorageUtils.getAvailableBytes(path);
			}
		}
		String spatialState = StatsUtil.sizeLabel("spatialState", spaceFreeSize * 100 / spaceTotalSize);
		Log.i("llc", spaceTotalSize + "---spaceFreeSize---==" + spaceFreeSize);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memoryState", memoryState);
		map.put("spatialState", spatialState);
		List<RunningProcess> list = AppManager.getInstance(context).getUserApps();
		GlobalApp.setDeviceList(list);
		List<RunningProcess> filterList = AppManager.getInstance(context).filterByTypes(list, 1, 3);
		String appSize = "";
		String namesSrc = "";
		if(filterList != null) {
			appSize = String.valueOf(filterList.size());

			// Puts a ';' before each name, so two apps A and B give ";A;B".
			for(int i=0; i<filterList.size(); i++){
				namesSrc = namesSrc + ";"+ filterList.get(i).getAppName();
			}
		}
		map.put("appNum", namesSrc);
		map.put("appName", appSize);
		ProcessInfo info = AppManager.getInstance(this).getAppItem(getPackageName());
		versionChanged = false;
		int versionCode = 0;
		try {
			// A missing package leaves versionCode at 0.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A new version code resets the launch count to 1. Otherwise the count goes up by one, a
		// stored 0 counting as the first launch, so a stored 4 becomes 5.
		if(versionCode != AppConfig.getIntByKey("app_version_code")){
			versionChanged = true;
			AppConfig.setIntByKey(versionCode, "app_version_code");
			AppConfig.setIntByKey(1, "open_app_count");
		}
		else{
			int count = 1;
			if(AppConfig.getIntByKey("open_app_count") !=0)
				count = AppConfig.getIntByKey("open_app_count")+1;
			AppConfig.setIntByKey(count, "open_app_count");
		}

		final AppLockPrefs appLockPrefs = new AppLockPrefs(this);
		boolean hasPassword = appLockPrefs.hasPassword();
		// Starts the app-lock service only when no lock password is set and the service is not
		// already running.
		if(hasPassword == false &&  AppsLockService.isRunning(context) == false){

			Intent lockservice = new Intent(GlobalApp.getContext(), AppsLockService.class);
			startService(lockservice);
		}

		// Readiness and connection type are read before disconnect(), so routing uses what the
		// proxy held while connected.
		boolean hasConnect = connectionManager.isReady();
		ConnectionState.ConnectionType mode = connectionManager.getState();
		connectionManager.disconnect();

		Logger.warn("ConnectionMode: " + mode.toString());
		versionChanged = false;
		if (!versionChanged) {
			// Phone boost comes first. Otherwise, device Wi-Fi enabled with a ready proxy in WiFi
			// mode opens AndroidDaemonWifi, a ready USB connection opens usbconnect, and anything
			// else opens WifiScanner.
			if (AppConfig.isPhoneBoostEnable()) {
				startActivityOfClass(MainActivity2.class);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				boolean wifi_on = wm != null && wm.isWifiEnabled();
				if (wifi_on && hasConnect && mode == ConnectionState.ConnectionType.WiFi) {
					startActivityOfClass(AndroidDaemonWifi.class);
				} else if (hasConnect && mode == ConnectionState.ConnectionType.USB) {
					startActivityOfClass(usbconnect.class);
				} else {
					startActivityOfClass(WifiScanner.class);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}

		}
		else{

			startActivityOfClass(GuideActivity.class);
		}

		// A protocol UUID is generated only while the stored value is empty, and is reused after
		// that.
		if ("".equals(ProtocolPreferences.getProtocolUUID(welcome.this))) {
			String uuid = UUID.randomUUID().toString();
			ProtocolPreferences.setProtocolUUID(welcome.this, uuid);
		}
		// Finishing removes the launch screen, so Back does not return to it.
		finish();
	}

}
