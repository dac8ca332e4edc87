/*
 * Serializable value object for one row of a boost or clean result list. type selects the icon in
 * OptDetailAdapter, label is used as a header row's title, name and size are the row's display
 * text, and packageName is used to look up the app icon.
 */
package com.cydalin.evletro.share;

import java.io.Serializable;

public class BoostItem implements Serializable{

    private int type;
    private String label;
    private String packageName;
    private String name;
    private String size;

    public void setType(int type) {
        this.type = type;
    }

    public void setMemory(long memory) {
    }

    public String getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setName(String name) {
        this.name = name;
    }
}
