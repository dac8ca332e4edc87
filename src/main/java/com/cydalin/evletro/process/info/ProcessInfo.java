/*
 * Extends AppInfo's app details with running-process data, such as memory and process names and
 * pids. It also adds per-app flags for kill selection, whitelisting, locking, restriction and auto
 * start. Several flags (locked, selected, recommended, dirty, killed, ignored) are public fields
 * that callers change directly, while the rest go through accessors. getName, getPackage and
 * getSystemFlag give other names for the inherited appName, packageName and flags.
 */
package com.cydalin.evletro.process.info;

import android.content.pm.ApplicationInfo;

import java.io.Serializable;
import java.util.List;

public class ProcessInfo extends AppInfo implements Serializable {
	
	public static enum StartupType { 
	  BOOT,
	  BACK,
	  BOOT_BACK
	};
	
	/**
	 * Stored exactly as passed to setMemory, with no conversion in this class.
	 */
	private double memory;
	/**
	 * Process names and pids have only setters here and are read back only in toString.
	 */
	private List<String> processNames;
	private List<Integer> pids;
	private int processType;
	/**
	 * The field is package-private, so same-package code can read it even though only a setter is
	 * public.
	 */
	ApplicationInfo appInfo;
	private boolean system;
	private boolean persistent;
	/**
	 * Starts false, so each process must be marked for kill explicitly.
	 */
	private boolean selectedForKill = false;
	protected List<String> nameList;
	private boolean whitelisted;
	private StartupType startupType;
	private boolean restricted;
	private boolean autoStart;
	/**
	 * Exposed both as a public field and through isLocked and setLocked, which read and write the
	 * same value.
	 */
	public boolean locked = false;
	/**
	 * The row's selection flag in the app lists.
	 */
	public boolean selected = false;
	private boolean launcher = false;
	public boolean recommended = false;
	private int versionCode;
	private long installTime;
	
	
	public boolean isLocked() {
    return locked;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public void setAppInfo( ApplicationInfo appInfo ) {
		this.appInfo = appInfo;
	}
	
	
	public boolean isAutoStart() {
		return autoStart;
	}


	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}


	public boolean isRestricted() {
		return restricted;
	}


	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}


	public StartupType getStartupType() {
    return startupType;
  }

  public void setStartupType(StartupType startupType) {
    this.startupType = startupType;
  }

  public List<String> getNameList() {
    return nameList;
  }

  public void setNameList(List<String> pns) {
    nameList = pns;
  }

	
	/**
	 * Returns a Boolean autoboxed from a primitive, so the result is never null.
	 */
	public Boolean isWhitelisted() {
	  return whitelisted;
	}
	
	public void setWhitelisted( boolean whitelist ) {
	  whitelisted = whitelist;
	}

  public boolean isSystem() {
        return system;
  }

  public void setSystem(boolean system) {
        this.system = system;
  }

  public boolean isPersistent() {
        return persistent;
  }
    
  public void setPersistent(boolean persistent) {
        this.persistent = persistent;
  }

  public double getMemory() {
        return memory;
  }

  public void setMemory(double memory) {
        this.memory = memory;
  }

  public void setProcessNames(List<String> processName) {
        this.processNames = processName;
  }

  public void setPids(List<Integer> pid) {
        this.pids = pid;
  }

  public boolean hasLauncher() {
        return launcher;
  }

  public void setLauncher(boolean hasLauncher) {
        this.launcher = hasLauncher;
  }

  public int getProcessType() {
        return processType;
  }

  public void setProcessType(int processType) {
        this.processType = processType;
  }

  @Override
  public String toString() {
        // Null lists or names are printed as the text "null" by string concatenation.
        return "ProcessInfo [appName=" + appName + ", memory="
                        + memory + ", packageName=" + packageName
                        + ", processName=" + processNames + ", pid="
                        + pids + ", processType=" + processType + "]";
  }
  
  public boolean isSelectedForKill(){
    return selectedForKill;
  }
  
  public void setSelectedForKill(boolean selected){
    selectedForKill = selected;
  }
  
  /**
   * Returns false for a null or empty name and true for any name of one or more characters.
   */
  public boolean hasPackageName() {
    if( packageName == null ) return false;
    return packageName.length() > 0;
  }
  
  public String getPackage() {
    return packageName;
  }
  
  /**
   * The app's display name, as shown in lists and sorted on.
   */
  public String getName() {
    return appName;
  }

  public int getVersionCode() {
    return versionCode;
  }

  public void setVersionCode(int versionCode) {
    this.versionCode = versionCode;
  }

  public long getInstallTime() {
    return installTime;
  }

  public void setInstallTime(long installTime) {
    this.installTime = installTime;
  }

  /**
   * The app category kept in flags: 1 user app, 2 system app, 3 game.
   */
  public int getSystemFlag() {
    return flags;
  }

  /**
   * Public state flags, all false at construction, that callers set directly.
   */
  public boolean dirty = false;
  public boolean killed = false;
  public boolean ignored = false;
}
