package com.cydalin.evletro.floatwindow.fan;

/**
 * Callback given the position of a fan item being removed.
 */
public interface ItemRemoveListener {
    /**
     * @param removePos Position to remove.
     */
    void onItemRemoved(int removePos);
}
