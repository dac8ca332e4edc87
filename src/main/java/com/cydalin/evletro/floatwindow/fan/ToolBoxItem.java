/*
 * Lists the seventeen quick tools the fan can show; each constant holds a stored name, a title
 * string resource, two icon drawables and a toggle flag. The name is the key that ToolBoxAdapter
 * saves in FanPreferences and matches back with equals, so it must stay unique and unchanged, or
 * saved entries stop resolving. Declaration order also matters, because ToolBoxAdapter seeds a
 * first-run list with the first eight values().
 */
package com.cydalin.evletro.floatwindow.fan;

import com.cydalin.evletro.R;

public enum ToolBoxItem
{
    // 一键优化
    ToolBoxItemSqeedUp(0, "ToolBoxItemSqeedUp",
            R.string.quick_boost,
            R.drawable.fan_quick_show_speedup,
            R.drawable.fan_quick_choose_speedup,false),
    // 闪光灯
    ToolBoxItemFlashLight(1, "ToolBoxItemFlashLight",
            R.string.quick_flashlight,
            R.drawable.fan_quick_show_flashlight,
            R.drawable.fan_quick_choose_flashlight,true),
    // 亮度
    ToolBoxItemLuminosity(2, "ToolBoxItemLuminosity",
            R.string.quick_brightness,
            R.drawable.fan_quick_show_brightness,
            R.drawable.fan_quick_choose_brightness,true),
    // 震动
    ToolBoxItemVibrate(3, "ToolBoxItemVibrate",
            R.string.quick_vibrate,
            R.drawable.fan_quick_show_vibrate,
            R.drawable.fan_quick_choose_vibrate,true),
    // 摄像头
    ToolBoxItemCamera(4, "ToolBoxItemCamera",
            R.string.quick_camera,
            R.drawable.fan_quick_show_camera,
            R.drawable.fan_quick_choose_camera,false),
    // 设置
    ToolBoxItemSetting(5, "ToolBoxItemSetting",
            R.string.quick_setting,
            R.drawable.fan_quick_show_setting,
            R.drawable.fan_quick_choose_setting,false),
    // 移动网络
    ToolBoxItem3G(6, "ToolBoxItem3G",
            R.string.quick_mobiledata,
            R.drawable.fan_quick_show_3g,
            R.drawable.fan_quick_choose_3g,true),
    // WLAN
    ToolBoxItemWIFI(7, "ToolBoxItemWIFI",
            R.string.quick_wifi,
            R.drawable.fan_quick_show_wifi,
            R.drawable.fan_quick_choose_wifi,true),
    // 二维码
    ToolBoxItemQRCode(8, "ToolBoxItemQRCode",
            R.string.quick_qrcode,
            R.drawable.fan_quick_show_qrcode,
            R.drawable.fan_quick_choose_qrcode,false),
    // 快速中心
    ToolBoxItemGoSetting(9, "ToolBoxItemGoSetting",
            R.string.quick_center_setting,
            R.drawable.fan_quick_show_logo,
            R.drawable.fan_quick_choose_logo,false),
    // 旋转开关
    ToolBoxItemRotate(10, "ToolBoxItemRotate",
            R.string.quick_rotate,
            R.drawable.fan_quick_show_rotate,
            R.drawable.fan_quick_choose_rotate,true),
    // GPS开关
    ToolBoxItemGPS(11, "ToolBoxItemGPS",
            R.string.quick_gps,
            R.drawable.fan_quick_show_gps,
            R.drawable.fan_quick_choose_gps,true),
    // 蓝牙
    ToolBoxItemBluetooth(12,"ToolBoxItemBluetooth",
            R.string.quick_bluetooth,
            R.drawable.fan_quick_show_bluetooth,
            R.drawable.fan_quick_choose_bluetooth,true),
    // 闹钟
    ToolBoxItemTime(13,"ToolBoxItemTime",
            R.string.quick_alarm,
            R.drawable.fan_quick_show_time,
            R.drawable.fan_quick_choose_time,false),
    // 铃声模式
    ToolBoxItemRing(14,"ToolBoxItemRing",
            R.string.quick_ringtone,
            R.drawable.fan_quick_show_ring,
            R.drawable.fan_quick_choose_ring,true),
    // 飞行模式
    ToolBoxItemFly(15,"ToolBoxItemFly",
            R.string.quick_airplanemode,
            R.drawable.fan_quick_show_fly,
            R.drawable.fan_quick_choose_fly,true),
    // 计算器
    ToolBoxItemCalculator(16, "ToolBoxItemCalculator",
            R.string.quick_calculator,
            R.drawable.fan_quick_show_calculator,
            R.drawable.fan_quick_choose_calculator,false);

    
    private final int index;
    /**
     * Equal to the constant's identifier in every entry; saved lists depend on this string, not on
     * the Java constant name.
     */
    private final String name;
    /**
     * Drawn as the fan item's background by ToolBoxAdapter.bindItemView.
     */
    private final int showIconRes;
    private final int chooseIconRes;
    private final boolean toggleable;
    /**
     * String resource id for the tool's label, exposed by getTitleRes.
     */
    private final int titleRes;

    /**
     * Arguments arrive as index, name, title, shown icon, chosen icon and toggle flag, the order
     * each constant lists them; the string and drawable ids are all plain ints, so moving an
     * argument would mix them up with no compile error.
     */
    private ToolBoxItem(int index, String name, int titleRes, int showIconId, int chooseIconId, boolean toggle)
    {
        this.index = index;
        this.name = name;
        this.showIconRes = showIconId;
        this.chooseIconRes = chooseIconId;
        this.toggleable = toggle;
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * If a name stops matching the value in saved lists, ToolBoxAdapter.findItem returns null for
     * those entries and they draw no icon.
     */
    public String getName() {
        return name;
    }

    public int getShowIconRes() {
        return showIconRes;
    }

    public int getChooseIconRes() {
        return chooseIconRes;
    }
}
