/*
 * Extends ProcessInfo with the state of a running app: a double memory figure kept apart from the
 * inherited long memorySize, process type, pids and process names, start type, module list,
 * ApplicationInfo, and status flags such as frozen, killed, ignored and systemApp. Three public
 * fields hold list-view state directly. Getters and setters do no checks, and the lists are stored
 * by reference as passed.
 */
package com.cydalin.evletro.model;

import android.content.pm.ApplicationInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 进程实体
 * 
 * 
 */
public class RunningProcess extends ProcessInfo implements Serializable {

    /**
     * Start kinds; startType stays null until setStartType is called.
     */
    public enum StartType { BOOT ,BACK ,BOOT_BACK};

    /**
     * Both default to false, so a fresh entry counts as neither ignored nor killed.
     */
    private boolean ignored = false;
    private boolean killed = false;

    private double memory;
    private int processType;
    private boolean frozen;
    private boolean autoStart;
    private boolean hidden;
    private boolean locked;
    private boolean silent;
    private List<String> processNames;
    private List<Integer> pids;
    private boolean systemApp;
    private StartType startType;

    protected List<String> modules;
    /**
     * Package-private with no getter here, so only code in this package can read it directly.
     */
    ApplicationInfo applicationInfo;

    //进程是否已展开
  	public boolean expanded = false;
  	//标记进程是否已占用
  	public boolean pinned = false;
  	//标记是否显示为高亮显示
  	public boolean highlighted = false;

    public void setApplicationInfo(ApplicationInfo info) {
        this.applicationInfo = info;
    }
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    //apk是否被kill了
    public void setKilled(boolean killed) {
        this.killed = killed;
    }
    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public double getMemory() {
        return memory;
    }

    /**
     * Returns the same inherited packageName as getPackageName.
     */
    public String getAppPackage() {
        return this.packageName;
    }

    public int getProcessType() {
        return processType;
    }

    public List<String> getModules() {
        return modules;
    }

    public StartType getStartType() {
        return startType;
    }

    /**
     * True only for a non-null, non-empty name: null and "" both give false.
     */
    public boolean hasPackageName() {
        return (this.packageName != null && this.packageName.length() > 0) ? true
                : false;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Returns a Boolean autoboxed from the primitive field, so it is never null.
     */
    public Boolean getSilent() {
        return silent;
    }

    public boolean isKilled() {
        return killed;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    /**
     * Labels follow the parent class name, and the processName and pid slots print the
     * processNames and pids lists, e.g. "[com.a, com.a:remote]" and "[1234, 1250]"; unset names
     * and lists print "null".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ProcessInfo [appName=");
        builder.append(appName);
        builder.append(", memory=");
        builder.append(memory);
        builder.append(", packageName=");
        builder.append(packageName);
        builder.append(", processName=");
        builder.append(processNames);
        builder.append(", pid=");
        builder.append(pids);
        builder.append(", processType=");
        builder.append(processType);
        builder.append("]");
        return builder.toString();
    }

    public void setStartType(StartType startType) {
        this.startType = startType;
    }
    public void setProcessNames(List<String> processNames) {
        this.processNames = processNames;
    }
    public void setModules(List<String> modules) {
        this.modules = modules;
    }
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }
    public void setProcessType(int processType) {
        this.processType = processType;
    }
    public void setMemory(double memory) {
        this.memory = memory;
    }
    public void setPids(List<Integer> pids) {
        this.pids = pids;
    }

}
