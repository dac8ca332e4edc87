/*
 * Runs as a started service that watches connectivity broadcasts and measures per-app mobile-data
 * use while Wi-Fi is not enabled. When mobile data connects, the receiver sets the monitoring flag
 * and starts a single background thread. Every 3 seconds that thread takes a fresh per-app KB
 * snapshot and compares it with the previous one, by package name. It records each nonzero
 * difference through TrafficDbHelper and checks the running total against the plan values in
 * SharedPreferences, which can post a one-time warning or exceeded notification. A disconnect
 * broadcast or onDestroy clears the flag, and the loop then ends after its current sleep.
 */
package com.cydalin.evletro.datamonitor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cydalin.evletro.R;
import com.cydalin.evletro.datamonitor.model.AppTraffic;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TrafficService extends Service {

	private WifiManager wifiManager;
	private TrafficReceiver trafficReceiver;
	private ConnectivityManager connectivityManager;
	/**
	 * Written by the receiver on the main thread and read by the worker loop; volatile makes the
	 * worker see the change.
	 */
	private volatile boolean monitoring;
	private AppTrafficCollector appCollector;
	/**
	 * Baseline snapshot for the next diff; the worker thread replaces it after every poll.
	 */
	List<AppTraffic> lastApps = new ArrayList<AppTraffic>();
	List<AppTraffic> currentApps;
	TrafficDbHelper statsRecorder = new TrafficDbHelper(this);
	private SharedPreferences prefs;
	private boolean exceeded = false; // 最大值标志
	private boolean limitEnabled = false;
	private float usedTraffic;
	private float warningValue;
	private int limitReach;
	private float monthPlan;
	private int planStart;
	/**
	 * Both notified flags start true and are set false after the first alert, with nothing in this
	 * class setting them back. Each alert type is therefore shown at most once per service
	 * instance.
	 */
	private boolean limitNotified = true;
	private boolean exceededNotified = true;
	private Context context = this;
	private NotificationCompat.Builder notificationBuilder;
	private Notification notification; 
	private NotificationManager notificationManager;
	int notificationId =  (int) SystemClock.uptimeMillis();
	/**
	 * Static, so isRunning can be asked without an instance and a new receiver event does not
	 * start a second loop while one is alive.
	 */
	private static Thread monitorThread = null;

	@Override
	public IBinder onBind(Intent intent) {

		// Returning null means clients cannot bind; the service works only when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();

	}

	@Override
	public void onDestroy() {
		unregisterReceiver(trafficReceiver);
		// The worker stops at its next loop check, which can be up to 3 seconds later.
		monitoring = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public static boolean isRunning() {
		return monitorThread != null && monitorThread.isAlive();
	}

	private void showNotification() {
		notification = notificationBuilder.build();
		// Assigning the field replaces every flag the builder set, leaving only auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// The fixed id 100 means each new alert replaces the one before it.
		notificationManager.notify(100, notification);
	}

	private void init() {
		// The first baseline is taken before the receiver is registered, so the first poll's diff
		// covers traffic since service start.
		lastApps.addAll(loadAppTraffic()); // 第一次更新流量
		prefs = getSharedPreferences("file_phone_info", MODE_PRIVATE);
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		trafficReceiver = new TrafficReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(trafficReceiver, intentFilter);

		SharedPreferences.Editor initWarning = prefs.edit();
		initWarning.putInt("warning_once_preday", 1);
		initWarning.commit();
	}

	private class TrafficReceiver extends BroadcastReceiver {

		private String action = "";

		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();

			// Wi-Fi state changes are received but need no action; only connectivity changes drive
			// monitoring.
			if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.i("TrafficReceiver", "CONNECTIVITY_ACTION");
				NetworkInfo gprsInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (gprsInfo == null) {
					return;
				}
				State gprsState = gprsInfo.getState();
				// Monitoring counts only mobile traffic, so Wi-Fi must be off or still enabling.
				if (gprsState == State.CONNECTED && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
					Log.i("TrafficReceiver", "State.CONNECTED");
					monitoring = true;

					prefs.edit().putString("network_type", "GPRS").commit();
					// Tells other components that the stored network_type has changed.
					sendBroadcast(new Intent("broadcast_type"));
					if (monitorThread != null && monitorThread.isAlive()) {
						Log.i("TrafficReceiver", "Thread is running");
					} else {
						monitorThread = new Thread(new Runnable() {

									@Override
									public void run() {
										while (monitoring) {
											try {
												// Sleeping before sampling means each pass measures
												// about 3 seconds of traffic since the last
												// snapshot.
												Thread.sleep(3000);

												currentApps = new ArrayList<AppTraffic>();
												currentApps.addAll(loadAppTraffic());

												// 第一步将上次数据入库，在次过程中判断是否需要warning提示；
												for (AppTraffic last : lastApps) {
													for (AppTraffic currentApp : currentApps) {
														// The difference is computed for every pair; it is
														// recorded only for the matching package. Example:
														// last 120 KB and current 150 KB gives an insert of
														// 30.
														long alldata = currentApp.getAllData() - last.getAllData();
														if (last.getPackageName().equals(currentApp.getPackageName()) && alldata != 0) {
															long rxdata = currentApp.getRxData() - last.getRxData();
															long txdata = currentApp.getTxData() - last.getTxData();

															statsRecorder.insertTraffic(alldata, currentApp.getPackageName(), rxdata, txdata, currentApp.getAllData(), currentApp.getSystemFlag());

															// The settings are read again for each recorded
															// change, so edits made elsewhere take effect on the
															// next match.
															limitReach = prefs.getInt("limit_reach", 0);
															warningValue = prefs.getFloat("warning_value", 0);
															monthPlan = Float.valueOf(prefs.getInt("month_plan", 0));
															planStart = prefs.getInt("plan_start", 0);
															limitEnabled = prefs.getBoolean("is_limit", true);
															exceeded = prefs.getBoolean("is_exceeded", true); // 3G数据业务的warning选项
															if (monthPlan > 0) {
																usedTraffic = statsRecorder.getGprsSince(planStart);
																float set_use_mb = usedTraffic / 1024 + prefs.getFloat("set_use", 0);// 总数据（自设定月流量mb+手机统计的gprsmb）
																// Example: warning 800, plan 1000 and a total of
																// 850.4 shows the limit warning. Once limitNotified
																// is false, later matches skip this block.
																if (set_use_mb > warningValue && set_use_mb < monthPlan && exceeded && limitEnabled && limitNotified) {
																	limitNotified = false;// 不允许多次显示；
																	String title = String.format(getString(R.string.dataplan_alarm_limit_notice), limitReach + "%");
																	String msg_set_use = getString(R.string.dataplan_alarm_limit_content_2);/* 最大值 */
																	BigDecimal bd_monthPlan = new BigDecimal(set_use_mb);
																	bd_monthPlan = bd_monthPlan.setScale(2, BigDecimal.ROUND_HALF_UP);
																	// the rounded value is also used by the exceeded check below
																	set_use_mb = bd_monthPlan.floatValue();
																	showWarning(title, String.format(msg_set_use, monthPlan, set_use_mb));
																}
																// After rounding, a total of 999.996 becomes 1000.0,
																// so the exceeded alert can follow the limit warning
																// in the same pass.
																if ((set_use_mb >= monthPlan) && exceeded && exceededNotified) {
																	exceededNotified = false;
																	String msg_title = getString(R.string.dataplan_alarm_exceeded);/* 最大值exceed的warning */
																	String msg_set_use = getString(R.string.dataplan_alarm_limit_content_2);
																	BigDecimal bd_monthPlan = new BigDecimal(set_use_mb);
																	bd_monthPlan = bd_monthPlan.setScale(2, BigDecimal.ROUND_HALF_UP);
																	showWarning(msg_title, String.format(msg_set_use, monthPlan, bd_monthPlan.floatValue()));
																}
															}
														}
													}
												}

												// 第二步：将每次的流量初始化；
												lastApps = currentApps;

											} catch (InterruptedException e) {
												// An interrupt does not end the loop; it ends only
												// when monitoring turns false.
												e.printStackTrace();
											}
										}
									}
								});
						monitorThread.start();
					}

				} else if (gprsState == State.DISCONNECTED && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
					Log.i("TrafficReceiver", "State.DISCONNECTED");
					monitoring = false;
					// The disconnect branch also needs Wi-Fi not enabled, so a switch to Wi-Fi
					// leaves monitoring set.
					prefs.edit().putString("network_type", null).commit();
					sendBroadcast(new Intent("broadcast_type"));
					Log.i("TrafficReceiver", "GPRS>>>>>end");
				}
			}
		}
	}

	private void configureNotification(Intent intent, int resId, String statusbarTips, String title, String richContent) {

		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The request code comes from the notificationId field; FLAG_UPDATE_CURRENT refreshes the
		// extras of an existing matching PendingIntent.
		PendingIntent restartIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The builder field must already exist, which showWarning ensures before postAlert calls
		// here.
		notificationBuilder.setContentIntent(restartIntent);

		notificationBuilder.setSmallIcon(resId);

		notificationBuilder.setTicker(statusbarTips);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(richContent);

		notificationBuilder.setWhen(System.currentTimeMillis());

		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		// DEFAULT_ALL: sound, vibration and lights.
		notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
	}

	/**
	 * 获取app流量数据集合
	 */
	public List<AppTraffic> loadAppTraffic() {

		List<AppTraffic> currAppList = new ArrayList<AppTraffic>();
		// A new collector is built on every call, so the installed-package scan runs again on
		// every 3-second poll and picks up newly installed apps.
		appCollector = new AppTrafficCollector(this);
		currAppList = appCollector.updateTraffic();

		return currAppList;
	}

	private void showWarning(String title, String content) {
		Log.i("TrafficService", "warningNotify" + "----------------------------------");
		Intent intent = new Intent(this, DataPlanActivity.class);
		context = this;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// A fresh builder per alert keeps action buttons from earlier alerts from adding up.
		notificationBuilder = new NotificationCompat.Builder(context);
		postAlert(intent, R.drawable.icon, getString(R.string.dataplan_alarm_title), title, content);
	}

	public void postAlert(Intent intent, int resId, String statusbarTips, String title, String richContent) {
		try {
			Intent settingIntent = new Intent(context, DataMonitorActivity.class);
			// This local id hides the field of the same name; both PendingIntents below share it
			// but wrap different intents, so they stay separate.
			int notificationId = (int) SystemClock.uptimeMillis();
			PendingIntent actiIntent = PendingIntent.getActivity(context, notificationId, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Intent dataUsageIntent = new Intent();
			// From Lollipop on, the data-usage screen is opened by explicit component; older
			// versions use the data roaming settings action instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
				dataUsageIntent.setComponent(cn);
			} else
				dataUsageIntent.setAction("android.settings.DATA_ROAMING_SETTINGS");
			dataUsageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent settingPendingIntent = PendingIntent.getActivity(context, notificationId, dataUsageIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// The content setup runs before the action buttons are added, and showNotification
			// builds only after both steps.
			configureNotification(intent, resId, statusbarTips, title, richContent);
			notificationBuilder.addAction(R.drawable.icon_notice_2, context.getString(R.string.datamonitor_notice_button1), actiIntent);
			notificationBuilder.addAction(R.drawable.icon_notice_3, context.getString(R.string.datamonitor_notice_button2), settingPendingIntent);
			notificationBuilder.setOngoing(false);
			showNotification();
		} catch (Exception e) {
			// Any failure while building or posting is only logged, so the monitoring loop keeps
			// running.
			e.printStackTrace();
		}

	}

}
