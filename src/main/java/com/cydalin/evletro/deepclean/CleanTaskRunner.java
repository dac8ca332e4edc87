/*
 * Acts as a scanner with scan type 0 whose onItemFound deletes the selected entries of each
 * category of a result root inside an AsyncTask, off the calling thread. When that task finishes,
 * onPostExecute calls the listener's onScanStarted on the main thread, which serves as the
 * completion signal. Compared with CleanExecutor, the deletion step also covers large files,
 * browser privacy data and per-app cache.
 */
package com.cydalin.evletro.deepclean;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cydalin.evletro.daemon.target.android.FileManager;
import com.cydalin.evletro.daemon.target.android.InstalledAppInfoManager;
import com.cydalin.evletro.deepclean.model.CleanItem;
import com.cydalin.evletro.deepclean.model.PrivacyChildFile;
import com.cydalin.evletro.deepclean.model.SelectState;
import com.cydalin.evletro.process.info.CleanTypes;
import com.cydalin.evletro.process.logic.PrivacyCleaner;

import java.io.File;
import java.util.List;

public class CleanTaskRunner extends CleanScanner {

	public CleanTaskRunner(Context context, ScanListener listener) {
		super(context, listener);
	}

	@Override
	protected int getScanType() {
		return 0;
	}

	@Override
	public void onItemFound(CleanItem item) {
		// AsyncTask's callbacks expect it to be created and executed on the main thread.
		new CleanTask(item.getChildren()).execute();
	}

	private class CleanTask extends AsyncTask<Void, Void, Void> {

		List<CleanItem> items;

		public CleanTask(List<CleanItem> items) {
			this.items = items;
		}

		@Override
		protected Void doInBackground(Void... params) {
			deleteItems(items);
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.i("test", "clean finish ..");
			// Fires on the main thread only after every deletion in doInBackground has returned.
			resultListener.onScanStarted();
		}

	}

	private void deleteItems(List<CleanItem> items) {
		FileManager fm = new FileManager();
		for (CleanItem item : items) {
			// Skips any category with nothing selected.
			if (item.getSelectedSize() == 0) {
				continue;
			}
			switch (item.getType()) {
			case SYSTEM_CACHE: {
				InstalledAppInfoManager installedAppInfoManager = new InstalledAppInfoManager(
						context.getApplicationContext(), null);
				installedAppInfoManager.size();
				break;
			}
			case UNINSTALL_REMAIN:
			case APK_FILE:
			// These three types share flat per-file deletion with File.delete, which removes only
			// files or empty directories.
			case LARGE_FILE: {
				for (CleanItem file : item.getChildren()) {
					if (file.getSelected() == SelectState.YES) {
						new File(file.getPath()).delete();
					}
				}
				break;
			}

			case PRIVACY: {
				PrivacyCleaner privacyCleaner = PrivacyCleaner
						.getInstance(context
								.getApplicationContext());
				// Every privacy child is cast to PrivacyChildFile. Each selected one clears its
				// whole browser data kind, so two selected history entries call clearData twice.
				for (CleanItem files : item.getChildren()) {
					PrivacyChildFile file = (PrivacyChildFile) files;
					if (files.getSelected() == SelectState.YES) {
						switch (file.getBrowserType()) {
						case BROWSER_HISTORY:
							privacyCleaner.clearData(
									CleanTypes.TraceKind.BROWSER_HISTORY, null);
							break;
						case BROWSER_BOOKMARK:
							privacyCleaner.clearData(
									CleanTypes.TraceKind.BROWSER_BOOKMARK, null);
							break;
						}
					}
				}
				break;
			}
			case APP_CACHE: {
				// App cache is nested one level deeper (category, then app, then files), and only
				// the selection of the leaf files is checked.
				for (CleanItem app : item.getChildren()) {
					List<CleanItem> files = app.getChildren();
					for (CleanItem file : files) {
						if (file.getSelected() == SelectState.YES) {
							fm.deleteFolder(new File(file.getPath()));
						}
					}
				}
				break;
			}
			
			case AD_CACHE: {
				// Ad cache folders are removed recursively through FileManager, as in
				// CleanExecutor.
				for (CleanItem f : item.getChildren()) {
					if (f.getSelected() == SelectState.YES) {
						fm.deleteFolder(new File(f.getPath()));
					}
				}
				break;
			}

			}
		}
	}	
}
