/*
 * Holds two strings, a version code and a version name, through plain getters and setters; both
 * start null and nothing here checks or converts them.
 */
package com.evletro.mobile.target.struct.impl;

import com.evletro.mobile.target.struct.IDaemon;

public class TDaemon implements IDaemon
{
	private String versionCode;
	private String versionName;
	
	public String getVersionCode() 
	{
		return this.versionCode;
	}

	public String getVersionName() 
	{
		return this.versionName;
	}

	public void setVersionCode(String versionCode) 
	{
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) 
	{
		this.versionName = versionName;
	}

}
