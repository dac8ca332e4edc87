/*
 * Contract carrying an app version code and version name, both as strings.
 */
package com.evletro.mobile.target.struct;

public interface IDaemon extends ITarget{
	public String getVersionCode();
	public void setVersionCode(String versionCode);
	public String getVersionName() ;
	public void setVersionName(String versionName);
}
