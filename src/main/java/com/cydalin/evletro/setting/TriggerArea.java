/*
 * Lists the four positions a trigger area can take, each with the index stored in preferences, a
 * label string resource and a screen side.
 */
package com.cydalin.evletro.setting;

import com.cydalin.evletro.R;

/**
 * 触发区域的信息
 * 
 */
public enum TriggerArea {
    /**
     * Value is the stored index, from 0 to 3. Side is 0 for the two right-hand positions and 1 for
     * the two left-hand ones.
     */
    TriggerAreaBottomRight(0, R.string.fan_setting_show_bottom_right, 0), TriggerAreaBottomLeft(1,
            R.string.fan_setting_show_bottom_left, 1), TriggerAreaMiddleRight(2,
            R.string.fan_setting_show_middle_right, 0), TriggerAreaMiddleLeft(3,
            R.string.fan_setting_show_middle_left, 1);
    private final int value;
    private final int labelResId;
    private final int side;

    private TriggerArea(int value, int labelResId, int side) {
        this.labelResId = labelResId;
        this.value = value;
        this.side = side;
    }

    /**
     * 区域值
     */
    public int getValue() {
        return this.value;
    }

    /**
     * 区域名称资源标识
     */
    public int getLabelResId() {
        return this.labelResId;
    }

    /**
     * 获取界面边
     */
    public int getSide() {
        return side;
    }
}
