/*
 * Carries the fields of one installed app through the IInstalledAppInfo interface. Every accessor
 * is an override, each getter returns what its setter last stored, and no setter converts or
 * checks its value. Version code and version name stay strings, isSystem defaults to false, size
 * defaults to 0, and the string fields default to null.
 */
package com.evletro.mobile.target.struct.impl;

import com.evletro.mobile.target.struct.IInstalledAppInfo;

public class TInstalledAppInfo implements IInstalledAppInfo{
	private String appName ;
	private boolean isSystem;
	private String packageName;
	private String versionCode;
	private String sourceDir;
	private String versionName;
	private String iconPath;
	private long size;
	
	@Override
	public String getAppName() {
		return appName;
	}
	@Override
	public String getIconPath() {
		return iconPath;
	}
	@Override
	public boolean getIsSystem() {
		return isSystem;
	}
	@Override
	public String getPackageName() {
		return packageName;
	}
	@Override
	public String getVersionCode() {
		return versionCode;
	}
	@Override
	public String getVersionName() {
		return versionName;
	}
	@Override
	public void setAppname(String appName) {
		this.appName = appName;
	}
	@Override
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	@Override
	public void setIsSystem(boolean isSystem) {
		this.isSystem = isSystem;
	}
	@Override
	public void setPackagename(String packageName) {
		this.packageName = packageName;
	}
	@Override
	public void setVersioncode(String versionCode) {
		this.versionCode = versionCode;
	}
	@Override
	public void setVersionname(String versionName) {
		this.versionName = versionName;
	}
	@Override
	public String getSourceDir() {
		
		return sourceDir;
	}
	@Override
	public void setSourceDir(String sourceDir) {
		this.sourceDir = sourceDir;
	}
	@Override
	public long getSize() {
		return size;
	}
	@Override
	public void setSize(long size) {
		this.size = size;
	}

}
