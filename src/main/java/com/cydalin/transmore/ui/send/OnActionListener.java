/*
 * Single no-argument callback, invoked when an action is triggered.
 */
package com.cydalin.transmore.ui.send;

public interface OnActionListener {
    void onAction();
}
