/*
 * Contract for one installed app's details, with size as a long and the system flag as a boolean.
 * Several setter names differ in case from their getters, such as setAppname for getAppName and
 * setVersioncode for getVersionCode.
 */
package com.evletro.mobile.target.struct;

public interface IInstalledAppInfo extends ITarget {
	public String getPackageName() ;
	public String getVersionCode() ;
	public String getVersionName() ;
	public String getAppName();
	public String getSourceDir();
	public void setSourceDir(String sourceDir);
	public void setAppname(String appname);
	public void setPackagename(String packagename);
	public void setVersioncode(String versioncode);
	public void setVersionname(String versionname);
	public long getSize();
	public void setSize(long size);
	public boolean getIsSystem();
	public void setIsSystem(boolean isSystem);
	public String getIconPath();
	public void setIconPath(String iconPath);
	
}
