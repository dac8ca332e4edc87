/*
 * Serializable holder for one installed app's details, filled through setters and read through
 * getters. Subclasses such as ProcessInfo read the protected fields directly.
 */
package com.cydalin.evletro.process.info;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppInfo implements Serializable {

	/**
	 * Kind of access an app is tagged with. It is held in accessType, which stays null until set.
	 */
	public enum AccessType {
		CALL_PHONE, SDCARD
	};

	/**
	 * The field is transient, so the icon is not serialized and reads back as null after
	 * deserialization.
	 */
	protected transient Drawable icon;
	protected String appName;
	protected String packageName;
	protected String sourceDir;
	protected int count;
	protected String version;
	/**
	 * Size is held here as a String, unlike the long size in SizedItem.
	 */
	protected String size;
	protected String label;
	/**
	 * Raw flags integer, which ProcessInfo hands out again as its system flag.
	 */
	protected int flags;
	private AccessType accessType;

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSourceDir() {
		return sourceDir;
	}

	public void setSourceDir(String sourceDir) {
		this.sourceDir = sourceDir;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public AccessType getAccessType() {
		return accessType;
	}

	public void setAccessType(AccessType accessType) {
		this.accessType = accessType;
	}

}
