/*
 * Variant of CacheScanner that loads no package filters. Its clean deletes on the caller's thread.
 * Residual groups, and APK groups while enabled, have each child path removed with File.delete,
 * whatever the child's own check state. SYSTEM_CACHE only builds an InstalledAppInfoManager and
 * calls getCount. Groups with no selected size are skipped.
 */
package com.cydalin.evletro.deepclean;

import android.content.Context;

import com.cydalin.evletro.daemon.target.android.FileManager;
import com.cydalin.evletro.daemon.target.android.InstalledAppInfoManager;
import com.cydalin.evletro.deepclean.tree.DeepCleanNode;
import com.cydalin.evletro.util.AppConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class FileCacheCleaner extends CacheScanner {

	public FileCacheCleaner(Context context, ScanListener listener) {
		super(context, listener);
	}

	@Override
	protected HashMap<String, List<Object>> loadPackageFilters(Context context) {
		return new HashMap<String, List<Object>>();
	}

	@Override
	public void clean(DeepCleanNode cleanResult) {
		cleanFiles(cleanResult.getChildren());
	}

	private void cleanFiles(List<DeepCleanNode> items) {
		FileManager fm = new FileManager();
		// Holding the list's lock makes any other code that synchronizes on the same list wait
		// until cleaning ends.
		synchronized (items) {
			for (DeepCleanNode item : items) {
				if (item.getSelectedSize() == 0)
					continue;
				switch (item.getType()) {
				case UNINSTALL_REMAIN:
					for (DeepCleanNode f : item.getChildren()) {
						// File.delete removes a directory only when it is empty, so residual
						// folders with contents stay.
						new File(f.getPath()).delete();
					}
					break;
				case APK_FILE:
					if(AppConfig.isUnusedApkEnable()){
						for (DeepCleanNode f : item.getChildren()) {
							new File(f.getPath()).delete();
						}
					}
					break;
				case SYSTEM_CACHE:
					InstalledAppInfoManager manager = new InstalledAppInfoManager(
							context.getApplicationContext(), null);
					manager.getCount();
					break;
				default:
				}
			}
		}
	}

	@Override
	protected int getScanType() {
		return 1;
	}
}
