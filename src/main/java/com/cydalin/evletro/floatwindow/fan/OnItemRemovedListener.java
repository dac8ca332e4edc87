/*
 * Single-method callback that receives the int index of an item that was removed.
 */
package com.cydalin.evletro.floatwindow.fan;

public interface OnItemRemovedListener {
    void onItemRemoved(int index);
}
