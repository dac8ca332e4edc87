/*
 * Holds one result row of a boost pass: a numeric type, label, package name, summary, tip and
 * timestamp. It is a Serializable bean with plain accessors and no validation.
 */
package com.cydalin.evletro.process.boost;

import java.io.Serializable;

public class BoostItem implements Serializable {

    /**
     * Set to 5 by the app scan and to 3 by the process kill task in this package.
     */
    private int type;

    private String label;

    private String packageName;

    private String summary;

    private String tip;

    /**
     * Neither producer in this package sets it, so it stays 0 unless a caller does.
     */
    private long timestamp;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
