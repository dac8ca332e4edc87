/*
 * Reports this application's own version name and version code, read from the package manager for
 * the package name captured at construction.
 */
package com.evletro.mobile.target.android;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evletro.mobile.target.IDaemonAction;
import com.evletro.mobile.target.struct.IDaemon;
import com.evletro.mobile.target.struct.impl.TDaemon;

public class DaemonManager implements IDaemonAction {

    private PackageManager packageManager = null;
    private String packageName = null;
    
    public DaemonManager(Context context){
    	packageManager = context.getPackageManager();
    	packageName = context.getPackageName();
    }
	
	/**
	 * The version code is converted to its decimal string, so code 12 is stored as "12". If the
	 * package lookup fails, NameNotFoundException reaches the caller.
	 */
	@Override
	public IDaemon getVersionInfo() throws PackageManager.NameNotFoundException {
		
		IDaemon versionInfo = new TDaemon();
		String versionName = packageManager.getPackageInfo(packageName, 0).versionName;
		int versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
		
		versionInfo.setVersionName(versionName);
		versionInfo.setVersionCode(String.valueOf(versionCode));
		
		return versionInfo;
	}

}
