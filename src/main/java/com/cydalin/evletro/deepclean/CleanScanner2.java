/*
 * Drives a scan-then-delete pass on its own thread and reports progress to the UI through a
 * Handler. startScan first posts a "0" progress message per category, then runs
 * CleanExecutor.scan(). While that scan runs, onItemScanned turns each found entry into a
 * BoostItem and posts its formatted size. The result is then filtered down to the deletable
 * categories and handed back to CleanExecutor.onItemFound for deletion, after which message 9 is
 * posted unless the scan was cancelled. cleanItems and cleanResult are written on the worker
 * thread and read through getItems and getTotalSize.
 */
package com.cydalin.evletro.deepclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.deepclean.model.CleanItem;
import com.cydalin.evletro.process.boost.BoostItem;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.AppPreferences;

import java.util.ArrayList;

public class CleanScanner2 implements CleanScanner.ScanListener {

	/**
	 * Each category binds a title string, a BoostItem type, a Handler message code and a Bundle
	 * key. For example, Ad posts messages with what 3 under the key "ad_cache".
	 */
	enum CleanCategory {
		Cache(R.string.clean_cache, 0, 5,
				"app_cache"), Apk(R.string.clean_useless_apk,
				2, 7, "apk_junk"), 
				Empty(R.string.clean_residual_files,
				1, 6, "uninstall_remain_junk"), 
				Ad(R.string.clean_ad_cache,
				4, 3, "ad_cache");

		private final int categoryType;
		private final int titleRes;
		private final int messageWhat;
		private final String dataKey;

		CleanCategory(int titleRes, int categoryType, int messageWhat,
				String dataKey) {
			this.titleRes = titleRes;
			this.categoryType = categoryType;
			this.messageWhat = messageWhat;
			this.dataKey = dataKey;
		}
	}

	private CleanExecutor scanner;
	/**
	 * Filled by the listener callbacks on the worker thread and returned as-is by getItems.
	 */
	private ArrayList<BoostItem> cleanItems = new ArrayList<BoostItem>();
	private Context context;
	private Handler handler;
	/**
	 * Stays null until the first scan has been filtered, so getTotalSize returns 0 before then.
	 */
	private CleanItem cleanResult;

	public CleanScanner2(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		scanner = new CleanExecutor(context, this);
	}

	public void startScan() {
		new Thread() {

			@Override
			public void run() {
				// Cleared first so that a repeated scan does not add its items on top of the
				// previous run's items.
				cleanItems.clear();
				scanCategories();

				CleanItem result = scanner.scan();
				// The filtered root is stored before the cancellation check, so getTotalSize
				// reflects the scan even when deletion is skipped.
				cleanResult = filterCleanable(result);
				if (scanner.isCancelled()) {
					return;
				}
				// Deletion runs here on the worker thread, immediately after scanning, with no
				// confirmation step in between.
				scanner.onItemFound(cleanResult);
				if (scanner.isCancelled()) {
					return;
				}
				handler.sendEmptyMessage(9);
			}
		}.start();
	}

	private void scanCategories() {
		for (CleanCategory category : CleanCategory.values()) {
			// Apk is skipped while unused-APK cleaning is disabled, matching the checks in
			// filterCleanable and onItemScanned.
			if (category == CleanCategory.Apk && !AppPreferences.isUnusedApkEnable()) {
				continue;
			}
			notifyProgress(category, "0");
		}
	}

	public long getTotalSize() {
		return null != cleanResult ? cleanResult.getSize() : 0;
	}

	public ArrayList<BoostItem> getItems() {
		return this.cleanItems;
	}

	public void cancel() {
		if (scanner != null) {
			scanner.cancel();
		}
	}

	private CleanItem filterCleanable(CleanItem result) {
		// Builds a new root that holds the same category objects, but only for system cache,
		// leftovers, ad cache and, when enabled, APKs. Every other type is dropped, so
		// CleanExecutor never sees it.
		CleanItem filterResult = new CleanItem();
		for (CleanItem item : result.getChildren()) {
			switch (item.getType()) {
			case SYSTEM_CACHE:
			case UNINSTALL_REMAIN:
			case AD_CACHE:
				filterResult.addChild(item);
				break;			
			case APK_FILE:
				if (AppPreferences.isUnusedApkEnable()) {
					filterResult.addChild(item);
				}
				break;
			default:
				break;
			}
		}
		return filterResult;
	}

	@Override
	public void onItemScanned(String dir, CleanItem item) {
		switch (item.getType()) {
		case SYSTEM_CACHE:
			// The description is treated as a package name. When it cannot be resolved, the stack
			// trace is printed and the entry produces neither a BoostItem nor a progress message.
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = null;
			try {
				ai = pm.getApplicationInfo(item.getDescription(), 0);
				String name = pm.getApplicationLabel(ai).toString();
				addItem(item.getDescription(), name, item, CleanCategory.Cache);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case UNINSTALL_REMAIN:
			addItem("", item.getName(), item, CleanCategory.Empty);
			break;
		case AD_CACHE:
			addItem("", item.getName(), item, CleanCategory.Ad);
			break;
		case APK_FILE:
			if(AppPreferences.isUnusedApkEnable()){
				// Prefers the package name read from the archive at dir and falls back to the
				// item's name. Entries left with an empty name are skipped.
				PackageInfo pkgInfo = InstalledAppManager.getInstance(context).getArchiveInfo(dir);
				String pkgName = item.getName();
				if( null != pkgInfo){
					pkgName = pkgInfo.packageName;
				}
				if (!TextUtils.isEmpty(pkgName)) {
					addItem(pkgName, pkgName, item, CleanCategory.Apk);
				}
			}
			break;
		}
	}

	private void addItem(String packageName, String name,
			CleanItem item, CleanCategory category) {
		BoostItem item2 = new BoostItem();
		item2.setLabel(context.getString(category.titleRes));
		item2.setType(category.categoryType);
		// The raw byte size goes into the timestamp field and the formatted size into the tip.
		item2.setTimestamp(item.getSize());
		item2.setTip(FileSizeFormatter.formatSize(item.getSize()));
		item2.setSummary(name);
		item2.setPackageName(packageName);
		// Each added item also posts progress. For example, a 2048-byte ad entry sends what 3 with
		// "ad_cache" set to formatSize(2048).
		notifyProgress(category, item2.getTip());
		cleanItems.add(item2);
	}

	private void notifyProgress(CleanCategory category, String progress) {
		Bundle bundle = new Bundle();
		Message mm = Message.obtain();
		mm.what = category.messageWhat;
		bundle.putString(category.dataKey, progress);
		mm.setData(bundle);
		handler.sendMessage(mm);
	}

	@Override
	public void onScanStarted() {
	}
}
