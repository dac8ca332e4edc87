/*
 * Receives broadcasts with an onReceive that does nothing, so every intent it gets is ignored.
 */
package com.cydalin.evletro.daemon.sms.setted;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
