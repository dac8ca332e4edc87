/*
 * Keeps process-scan state between app sessions and supplies small helpers for fonts, percentages,
 * storage sizes and a holiday notification. A lazily created singleton holds the boost click count
 * and a pending flag. onAppClosed resets the count, re-enables EventReporter reporting and saves
 * the close time under "use_app_interval". handleScanResult then reads that time, the reporter's
 * last report time and the stored percentage from AppPreferences to decide which percentage to
 * return and store. So onAppClosed must run before a later scan for a quick reopen to be seen, and
 * ensureFontExtracted must run before loadTypeface can find the font file.
 */
package com.cydalin.evletro.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;

import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.target.android.StorageProvider;
import com.cydalin.evletro.filebrowser.DataModels;
import com.cydalin.evletro.daemon.DaemonLog;
import com.cydalin.evletro.main.MainActivity2;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;

public class BoostUtils {
	private static String fontAssetPath = "fonts/Roboto-Thin.7z";
	private static String fontFilePath = "/Roboto-Thin.ttf";
	public static BoostUtils instance;
	/**
	 * Number of boost clicks in the current session; handleScanResult branches on zero, one or
	 * more than one, and onAppClosed resets it to 0.
	 */
	public int clickCount=0;
	/**
	 * Set when a quick reopen capped the scan percentage; the first boost click in
	 * handleScanResult reads it and clears it.
	 */
	public boolean pendingBoost;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static BoostUtils getInstance() {
		if (instance == null) {
			instance = new BoostUtils();
		}
		return instance;
	}

	/**
	 * Unpacks the font archive from assets into the files directory only when the .ttf is not
	 * there yet, so calls after the first success do no work.
	 */
	public static void ensureFontExtracted(Context context) {
		String filePath = context.getFilesDir().getPath() + fontFilePath;
		if (!new File(filePath).exists()) {
			AndUn7z.extract7zFromAssets(context, fontAssetPath, context.getFilesDir().getPath());
		}
	}

	/**
	 * Loads the extracted font, returning Typeface.DEFAULT if creation throws (for example when
	 * ensureFontExtracted has not run) or yields null.
	 */
	public static Typeface loadTypeface(Context context) {
		Typeface tf = null;
		try {
			String filePath = context.getFilesDir().getPath() + fontFilePath;
			tf = Typeface.createFromFile(filePath);
			if (tf != null) {
				return tf;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("test", ".ttf not found");
		}
		return Typeface.DEFAULT;
	}

	/**
	 * Returns completed/total as a whole-number percent string, or null when either argument is
	 * zero. Rounding uses NumberFormat's default half-even mode: 1 of 3 gives 33.33, so "33"; 2 of
	 * 3 gives 66.67, so "67". English grouping adds commas from 1000 up, so 12 of 1 gives "1,200".
	 */
	public static String formatPercent(long completed, long total) {
		String result = null;
		if (completed != 0 && total != 0) {
			NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
			numberFormat.setMaximumFractionDigits(0);
			result = numberFormat.format((float) completed / (float) total * 100);
		}
		return result;
	}

	/**
	 * Ends a session. It clears the loading flag and the click count and resets the reporter
	 * switches, with reporting re-enabled so the next handleScanResult takes its first-scan
	 * branch.
	 */
	public void onAppClosed() {
		GlobalApp.loadingFlag = false;
		getInstance().setClickCount(0);
		EventReporter.getInstance().setReportEnabled(true);
		EventReporter.getInstance().setUploadEnabled(true);
		EventReporter.getInstance().setDebugMode(false);
		EventReporter.getInstance().setTrackingEnabled(false);
		EventReporter.getInstance().setCrashEnabled(false);
		
		long nowTime = System.currentTimeMillis();
		// Session length in milliseconds since the reporter's last report time; dividing by 1000
		// sends whole seconds, so 90500 ms is reported as 90.
		long duration = (nowTime - EventReporter.getInstance().getLastReportTime());
		EventReporter.getInstance().reportUseDuration("use_app_duration", duration/1000);
		
		// The close time saved here is what handleScanResult compares against the next session's
		// report time.
		AppPreferences.setLongValue(nowTime, "use_app_interval");
		DaemonLog.verbose("\u5173\u95ed\u65f6\u7684\u65f6\u95f4\uff1a"+nowTime);
		
	}

	/***** show christmas ******/
	public static void showChristmasNotification(Context context) {
		String text = context.getString(R.string.merry_christmas);
		NotificationManager nm = (NotificationManager) context .getSystemService(Context.NOTIFICATION_SERVICE);
		// Auto-cancel removes the notification once it is tapped. The tap opens MainActivity2 in a
		// new task, clearing activities above it, with from_notification set.
		Notification n = new Notification(R.drawable.icon, text, System.currentTimeMillis());
		n.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(GlobalApp.getAppContext(), MainActivity2.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("from_notification", true);
		PendingIntent pIntent = PendingIntent.getActivity( GlobalApp.getAppContext(), 0, intent, 0);
		n.setLatestEventInfo(context.getApplicationContext(),context.getString(R.string.merry_christmas), text, pIntent);
		// The fixed id means a second call replaces the earlier notification instead of adding
		// another.
		nm.notify(1101123, n);
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public void setPendingBoost(boolean pendingBoost) {
		this.pendingBoost = pendingBoost;
	}
	
	
	/** Total storage minus the used storage from getBaseUsage. */
	public static long computeUseDuration(Context context){
		// Storage is read once here and again inside getBaseUsage, each time through a new
		// StorageProvider.
		long baseUsage=getBaseUsage(context);
		// StorageEntry carries the internal / external volume totals in modified / checksum and
		// the data partition's total in date.
		DataModels.StorageEntry storage = new StorageProvider(context).getStorageEntry();
		// With modified 64000, checksum 0 and a base usage of 20000, this gives 44000. If the sum
		// does not exceed the base usage, the date field minus the base usage is used instead.
		long availRomStorage = (storage.modified + storage.checksum) - baseUsage;
		if(availRomStorage<=0){
			availRomStorage=storage.date - baseUsage;
		}
		return availRomStorage;
	}

	/** Used storage, falling back to the overall used size when the parts sum to zero. */
	public static long getBaseUsage(Context context){
		// Used = total minus free: the free bytes sit in created / size (volumes) and id (data).
		DataModels.StorageEntry storage = new StorageProvider(context).getStorageEntry();
		// For example, modified 64000, created 40000, checksum 0 and size 0 give 24000. A sum of
		// zero or less switches to date minus id.
		long initUsedStorage = (storage.modified - storage.created) + (storage.checksum - storage.size);
		if(initUsedStorage<=0){
			initUsedStorage = storage.date - storage.id;
		}
		return initUsedStorage;
	}
	
	/**
	 * Converts formatPercent's string to an int, passing completed+total as the divisor: completed
	 * 30 and total 70 format 30 of 100 as "30" and return 30. When completed or completed+total is
	 * zero, formatPercent returns null and this returns 0.
	 */
	public static int parsePercent(long completed, long total){
		String d=formatPercent(completed, completed+total);
		if(d==null){
			return 0;
		}
		// Strips grouping commas so that a value such as "1,200" parses as 1200.
		d = d.replaceAll(",", "");
		int result = new Integer(d);
		return result;
	}
	
	
	
	/** Adjusts the scanned process percentage depending on first scan, reopen interval and boost clicks. */
	public static String handleScanResult(String processP){
				// onAppClosed re-enables reporting, and the first scan disables it, so this
				// branch runs on the first scan after a close. processP must parse as an integer.
				if(EventReporter.getInstance().getReportEnabled()){
					DaemonLog.verbose("\u9996\u6b21\u542f\u52a8\u626b\u63cf\uff0c\u5f00\u59cb\u7edf\u8ba1..."+processP);
					DaemonLog.verbose("\u95f4\u9694\u591a\u5c11\uff1a"+(EventReporter.getInstance().getLastReportTime()-AppPreferences.getLongValue("use_app_interval"))/1000);
					// Counts as a quick reopen when a close time has been saved and the last
					// report time is at most 30 seconds after it. A close at 100 s and a report at
					// 120 s give 20, which takes this branch.
					if(AppPreferences.getLongValue("use_app_interval")!=0&&((EventReporter.getInstance().getLastReportTime()-AppPreferences.getLongValue("use_app_interval"))/1000)<=30){
						DaemonLog.verbose("\u4e24\u5206\u949f\u5185\u91cd\u65b0\u6253\u5f00...");
		  				
						// A stored percentage of zero skips the comparison. If the new scan is at
						// or above the stored value, for example stored 40 and scan 55, the stored
						// 40 is returned and pendingBoost is set so the next first boost click
						// returns it again.
						if(AppPreferences.getProcessPropo()!=0&&new Integer(processP)>=AppPreferences.getProcessPropo()){
							  DaemonLog.verbose("\u4e24\u5206\u949f\u5185\u91cd\u65b0\u6253\u5f00...\uff0c\u5e76\u4e14\u5927"+processP);
							  
							  processP = String.valueOf(AppPreferences.getProcessPropo()); 
							  DaemonLog.verbose("\u4e24\u5206\u949f\u5185\u91cd\u65b0\u6253\u5f00...\uff0c\u865a\u62df\u540e"+processP);
							  AppPreferences.setProcessPropo(processP);
							  getInstance().setPendingBoost(true);
						}else{
							  AppPreferences.setProcessPropo(processP);
							  DaemonLog.verbose("\u975e\u4e24\u5206\u949f\u5185\u91cd\u65b0\u6253\u5f00..."+processP);
						}
						// Clearing the flag here, and in the other branch, routes later scans to
						// the else branch below until onAppClosed re-enables it.
						EventReporter.getInstance().setReportEnabled(false);
						
						
					}else{
						AppPreferences.setProcessPropo(processP);
						// Only the slow-reopen path reports the scanned value as process_status.
						EventReporter.getInstance().reportPhoneStatus("process_status", processP);
						EventReporter.getInstance().setReportEnabled(false);
					}
					
				}else{
					
					DaemonLog.verbose("\u975e\u9996\u6b21\u626b\u63cf"+processP);
					if(getInstance().getClickCount()>0){
						DaemonLog.verbose("\u5df2\u7ecf\u70b9\u51fb\u8fc7\u4e00\u952e\u52a0\u901f"+processP);
						if(getInstance().getClickCount()==1){
							// On the first click, a scan at or above the stored value is lowered.
							// It becomes the stored value if a quick reopen left pendingBoost set,
							// or else the scan minus 5: stored 40 and scan 50 return and store 45.
							if(AppPreferences.getProcessPropo()!=0&&new Integer(processP)>=AppPreferences.getProcessPropo()){
								DaemonLog.verbose("\u7b2c\u4e00\u6b21\u70b9\u51fb\u4e00\u952e\u52a0\u901f\uff0c\u5e76\u4e14\u5927"+processP);
								if(getInstance().pendingBoost){
									DaemonLog.verbose("2\u5206\u949f\u5185\uff0c\u7b2c\u4e00\u6b21\u70b9\u51fb\u4e00\u952e\u52a0\u901f\uff0c\u5e76\u4e14\u5927"+processP);
									processP = String.valueOf(AppPreferences.getProcessPropo());
									getInstance().setPendingBoost(false);
								}else{
									processP = String.valueOf(new Integer(processP)-5);
								}
								
								AppPreferences.setProcessPropo(processP);
								DaemonLog.verbose("\u7b2c\u4e00\u6b21\u70b9\u51fb\u4e00\u952e\u52a0\u901f\uff0c\u5e76\u4e14\u5927\uff0c\u865a\u62df\u540e"+processP);
							}else{
								DaemonLog.verbose("\u7b2c\u4e00\u6b21\u70b9\u51fb\u4e00\u952e\u52a0\u901f\uff0c\u5e76\u4e14\u5c0f"+processP);
								AppPreferences.setProcessPropo(processP);
							}
						}else if(getInstance().getClickCount()>1){
							// After more clicks, a scan at or above the stored value returns the
							// stored value and leaves it unchanged; a lower scan replaces it.
							if(AppPreferences.getProcessPropo()!=0&&new Integer(processP)>=AppPreferences.getProcessPropo()){
								  DaemonLog.verbose("\u975e\u7b2c\u4e00\u6b21\u70b9\u51fb\u4e00\u952e\u52a0\u901f\uff0c\u5e76\u4e14\u5927"+processP);
								  processP = String.valueOf(AppPreferences.getProcessPropo()); 
								  DaemonLog.verbose("\u975e\u7b2c\u4e00\u6b21\u70b9\u51fb\u4e00\u952e\u52a0\u901f\uff0c\u5e76\u4e14\u5927\uff0c\u865a\u62df\u540e"+processP);
							}else{
								AppPreferences.setProcessPropo(processP);
								DaemonLog.verbose("\u975e\u7b2c\u4e00\u6b21\u70b9\u51fb\u4e00\u952e\u52a0\u901f\uff0c\u5e76\u4e14\u5c0f"+processP);
							}
						}
						
					}else{
						DaemonLog.verbose("\u4e0d\u662f\u7b2c\u4e00\u6b21\u626b\u63cf\uff0c\u4e5f\u6ca1\u70b9\u51fb\u4e00\u952e\u52a0\u901f\uff08\u53ef\u80fd\u4f7f\u7528\u4e86\u60ac\u6d6e\u7a97\u52a0\u901f\uff09");
						// With no clicks the stored percentage is returned, whatever the scan
						// gave.
						processP = String.valueOf(AppPreferences.getProcessPropo());
					}
				}
				return processP;
	}
	
}
