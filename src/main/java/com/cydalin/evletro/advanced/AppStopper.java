/*
 * Seeds the advanced app list in AppListDatabase with two fixed packages, each only if installed,
 * behind an AppConfig flag that is then cleared so the seeding runs once.
 */
package com.cydalin.evletro.advanced;

import android.content.Context;

import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.database.AppListDatabase;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.util.AppConfig;

public class AppStopper {
	protected Context context;
	
	public AppStopper(Context context) {
		this.context = context;
	}
	
	// Adds the default apps to the advanced list once, if they are installed
	public void stopAutoStartApps() {
		if(AppConfig.isNeedInsertData()){
			if(AppManager.getInstance(context).isPackageInstalled("com.whatsapp")){
				RunningProcess info = AppManager.getInstance(context).getAppItem("com.whatsapp");
				AppListDatabase.getInstance(context).insertApp(info,AppListDatabase.TYPE_ADVANCED);
			}
			
			if(AppManager.getInstance(context).isPackageInstalled("com.facebook.katana")){
				RunningProcess info = AppManager.getInstance(context).getAppItem("com.facebook.katana");
				AppListDatabase.getInstance(context).insertApp(info,AppListDatabase.TYPE_ADVANCED);
			}

		   // Cleared even when neither package is installed, so apps installed later are not added
		   // by this method.
		   AppConfig.setNeedInsertData(false);
		}
	}
}
