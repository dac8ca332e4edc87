/*
 * Handles two broadcast actions, compared without regard to case: one reports startup statistics
 * through EventReporter, and the other shows a Christmas notification through BoostUtils. Any
 * other action, including a null one, is ignored.
 */
package com.cydalin.evletro.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.util.BoostUtils;

public class AlarmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.evletro.updatedata".equalsIgnoreCase(action)) {
			Log.d("bin", "com.evletro.updatedata");
			EventReporter.getInstance().reportStartupStats(context);
		} else if ("com.evletro.christmas".equalsIgnoreCase(action)) {
			BoostUtils.showChristmasNotification(context);
		}
	}
}
