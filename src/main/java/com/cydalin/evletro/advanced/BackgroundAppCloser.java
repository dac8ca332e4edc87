/*
 * Puts the apps with two fixed package names into the advanced app list (AppListDao,
 * TYPE_ADVANCED), skipping any that is not installed. This happens only while the need-insert
 * preference is set. The flag is then cleared even if neither app was found, so the seeding runs
 * at most once.
 */
package com.cydalin.evletro.advanced;

import android.content.Context;

import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.AppPreferences;

public class BackgroundAppCloser {

	protected Context context;

	public BackgroundAppCloser(Context context) {
		this.context = context;
	}

	public void closeAutoStartApps() {

		if (AppPreferences.isNeedInsertData()) {
			if (InstalledAppManager.getInstance(context).isPackageInstalled(
					"com.whatsapp")) {
				ProcessInfo whats = InstalledAppManager.getInstance(context)
						.getAppInfo("com.whatsapp");
				AppListDao.getInstance(context).add(whats,
						AppListDao.TYPE_ADVANCED);
			}
			if (InstalledAppManager.getInstance(context).isPackageInstalled(
					"com.facebook.katana")) {
				ProcessInfo facebook = InstalledAppManager.getInstance(context)
						.getAppInfo("com.facebook.katana");
				AppListDao.getInstance(context).add(facebook,
						AppListDao.TYPE_ADVANCED);
			}
			AppPreferences.setNeedInsertData(false);
		}
	}

}
