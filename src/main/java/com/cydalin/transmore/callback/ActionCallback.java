package com.cydalin.transmore.callback;

/**
 * 确认或者取消操作回调
 */

public interface ActionCallback {
    /**
     * 确认
     */
    void onConfirm();

    /**
     * 取消
     */
    void onCancel();
}
