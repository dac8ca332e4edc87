/*
 * Callback through which a computed size is reported per package name.
 */
package com.cydalin.evletro.process.ui;

public interface AppSizeListener {
    void reportAppSize(String packageName, long size);
}
