/*
 * When the broadcast arrives, removes from the static ProcessSceneActivity.boostList every entry
 * whose package name matches the package in the intent's data URI, ignoring case.
 */
package com.cydalin.evletro.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.ui.ProcessSceneActivity;

import java.util.Iterator;

public class CleanReceiver extends BroadcastReceiver {
	

	@Override
	public void onReceive(Context context, Intent intent) {
		// For a URI such as package:com.example.app, the scheme-specific part is com.example.app.
		String package_name = intent.getData().getSchemeSpecificPart();
		if(ProcessSceneActivity.boostList!=null){  
 			 // Removing through the iterator avoids the ConcurrentModificationException that
 			 // calling remove on the list during the loop would raise; null entries are skipped.
 			 Iterator<ProcessInfo> iterator = ProcessSceneActivity.boostList.iterator();  
			  while(iterator.hasNext()){
				  ProcessInfo info = iterator.next();
				  if(info!=null && info.getPackageName().equalsIgnoreCase(package_name)){
					  iterator.remove();  
				  }
 			  }
		  }
		Log.d("App unInstalled!!!!.", package_name);
	}

}
