/*
 * Serializable description of an app process: display name, package and process names, icon, uid,
 * version, description, flags, a memory size and an access type. RunningProcess extends it, which
 * is why most fields are protected. Every method is a plain getter or setter with no validation,
 * so null or empty names pass straight through.
 */
package com.cydalin.evletro.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 进程实体
 * 
 * 
 */
public class ProcessInfo implements Serializable {

    /**
     * Access kinds an entry can be tagged with through setAccessType; the field stays null until
     * set.
     */
    public enum AccessType {
        CALL_PHONE,
        SDCARD
    }
    protected String appName;
    protected String packageName;
    protected String processName;
    /**
     * Transient, so the icon is skipped by Java serialization and comes back null after
     * deserializing; set it again with setIcon.
     */
    protected transient Drawable icon;
    protected int uid;
    protected String versionName;
    protected String description;
    protected int flags;
    /**
     * Private unlike its neighbours, so subclasses reach it only through the accessor pair.
     */
    private AccessType accessType;
    
    protected long memorySize;

    public Drawable getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getProcessName() {
        return processName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public String getPackageName() {
        return this.packageName;
    }
    
    public AccessType getAccessType() {
        return accessType;
    }

    public int getUid() {
        return uid;
    }

    public String getDescription() {
        return this.description;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getFlags() {
        return flags;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }
    
    public void setAccessType(AccessType accessType) {
        this.accessType = accessType;
    }
}
