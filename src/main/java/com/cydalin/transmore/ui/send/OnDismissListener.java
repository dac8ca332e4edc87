/*
 * Single no-argument callback, invoked to signal that something was dismissed.
 */
package com.cydalin.transmore.ui.send;

public interface OnDismissListener {
    void onDismiss();
}
