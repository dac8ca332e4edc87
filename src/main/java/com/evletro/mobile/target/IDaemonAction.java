/*
 * Supplies an IDaemon from getVersionInfo, which can throw PackageManager.NameNotFoundException.
 */
package com.evletro.mobile.target;

import android.content.pm.PackageManager;

import com.evletro.mobile.target.struct.IDaemon;

public interface IDaemonAction extends ITargetAction {
	
	IDaemon getVersionInfo() throws PackageManager.NameNotFoundException;

}
