/*
 * Installed-app operations: list apps all at once or in pages through an ICutListener, install
 * from an APK path, uninstall by package name, look up one app, get counts, and register an icon
 * URI for a package.
 */
package com.evletro.mobile.target;

import android.content.pm.PackageInfo;

import com.evletro.mobile.target.struct.IInstalledAppInfo;

public interface IInstalledAppInfoAction extends ITargetAction {

	public IInstalledAppInfo[] getInstalledAppInfo(boolean mandatory);
	public void getInstalledAppInfo(boolean mandatory,ICutListener withListener);
	public boolean Install(String apkPath);
    public boolean UnInstall(String pkgName);
    public IInstalledAppInfo getAppInfo(String pkgName);
    public IAppCount getCount();
    
    /**
     * true: 允许安装非市场应用
     * false: 禁止安装非市场应用
     */
    public boolean isAllowUnMarketInstall(boolean allowUnMarketInstall);
    
    public String registerIconUri(PackageInfo pkg, IInstalledAppInfo info);
    
	/**
	 * Count of all apps, count of user apps, and the total size of user apps as a long.
	 */
	public interface IAppCount {
		public int getAllCount();
		public int getUserCount();
		public long getUserSize();
	}
}
