/*
 * Acts as a scanner whose only clean-up work is deleting: it reports scan type 1 and supplies an
 * empty cache-path table. When a result root is passed to onItemFound, it deletes the selected
 * entries of each category synchronously on the calling thread. CleanScanner2 calls it this way
 * from its worker thread after filtering the scan result.
 */
package com.cydalin.evletro.deepclean;

import android.content.Context;

import com.cydalin.evletro.daemon.target.android.FileManager;
import com.cydalin.evletro.daemon.target.android.InstalledAppInfoManager;
import com.cydalin.evletro.deepclean.model.CleanItem;
import com.cydalin.evletro.deepclean.model.SelectState;
import com.cydalin.evletro.util.AppPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class CleanExecutor extends CleanScanner {

	public CleanExecutor(Context context, ScanListener listener) {
		super(context, listener);
	}

	@Override
	protected int getScanType() {
		return 1;
	}

	@Override
	protected HashMap<String, List<Object>> loadCachePaths(Context context) {
		// An empty map means no cache paths are loaded for this scanner.
		return new HashMap<String, List<Object>>();
	}
	
	
	@Override
	public void onItemFound(CleanItem item) {
		// Only the root's direct children, the categories, are walked; the root itself is not
		// examined.
		deleteItems(item.getChildren());
	}

	private void deleteItems(List<CleanItem> items) {
		FileManager fm = new FileManager();
		for (CleanItem item : items) {
			// Once a category has any selected size, only its children marked YES are deleted.
			if (item.getSelectedSize() == 0) {
				continue;
			}
			switch (item.getType()) {
			case SYSTEM_CACHE: {
				InstalledAppInfoManager installedAppInfoManager = new InstalledAppInfoManager(
						context.getApplicationContext(), null);
				// System cache is not removed file by file. It is handed to
				// InstalledAppInfoManager.size() without consulting child selection.
				installedAppInfoManager.size();
				break;
			}
			case UNINSTALL_REMAIN:
				for (CleanItem file : item.getChildren()) {
					if (file.getSelected() != SelectState.YES) {
						continue;
					}
					new File(file.getPath()).delete();
				}
				break;
			case APK_FILE:
				// APK deletion is gated by the same preference that CleanScanner2 checks when
				// filtering and when reporting.
				if (AppPreferences.isUnusedApkEnable()) {
					for (CleanItem file : item.getChildren()) {
						if (file.getSelected() != SelectState.YES) {
							continue;
						}
						new File(file.getPath()).delete();
					}
				}
				break;
			case AD_CACHE: {
				for (CleanItem file : item.getChildren()) {
					if (file.getSelected() != SelectState.YES) {
						continue;
					}
					// Ad cache entries are removed through FileManager.deleteFolder, whereas the
					// two cases above use File.delete, which fails on a non-empty directory.
					fm.deleteFolder(new File(file.getPath()));
				}
				break;
			}

			}
		}
	}

}
