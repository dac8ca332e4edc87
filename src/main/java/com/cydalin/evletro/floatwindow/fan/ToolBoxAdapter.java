/*
 * Supplies the quick-tools fan with its items: an ordered list of ToolBoxItem names, loaded from
 * FanPreferences or seeded with the first eight enum constants when nothing is saved. Drawing maps
 * each stored name back to its constant for the icon and lets QuickToolPanel show the tool's
 * current state, while removeItemAt passes a tap to QuickToolPanel.onItemClick and usually
 * refreshes the whole shape. Edits rewrite the stored list through saveToolBox. Wi-Fi and
 * Bluetooth receivers are registered in onShapeClosed and unregistered in onShapeOpened, and each
 * refreshes the shape only if its tool is in the list.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.cydalin.evletro.floatwindow.FloatWindowManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 快捷工具的Adapter
 */

public class ToolBoxAdapter extends FanShapeController
{
    private FanPreferences settings;
    private QuickToolPanel itemHandler;
    private BroadcastReceiver bluetoothReceiver;
    private BroadcastReceiver wifiReceiver;
    private IntentFilter intentFilter;
    boolean registered;
    
    // 存储的工具列表
    private List<String> items;
    private final int maxItems = 9;

    public ToolBoxAdapter(Context context)
    {
        super(context);
        items = new LinkedList<String>();
        registered = false;
        settings = new FanPreferences(context);
        itemHandler = new QuickToolPanel(context);
        List<String> tools = settings.getToolBox();
        if (tools.size() > 0) {
            items.addAll(tools);
        } else {
            items.addAll(defaultItems(context));
            settings.saveToolBox(items);
        }
        Log.i("ToolBoxAdapter", items.toString());
    }

    @Override
    void bindItemView(FanShapeItemView view, int position) {
        // 获取位置对应的工具项
        ToolBoxItem item = findItem(items.get(position));
        // A stored name that matches no constant gives null, and that item's view is left unbound.
        if(item != null) {
            view.iconView.setBackgroundResource(item.getShowIconRes());
            // 处理状态切换的来客中心快捷工具
            itemHandler.refreshItemState(view, item);
        }
    }

    /**
     * Linear scan of ToolBoxItem.values() comparing getName() with equals; a null or unknown name
     * yields null.
     */
    private ToolBoxItem findItem(String inningName) {
        ToolBoxItem inning = null;
        for(ToolBoxItem e: ToolBoxItem.values()) {
                if(e.getName().equals(inningName)) {
                    inning = e;
                    break;
                }
        }
        return inning;
    }

    @Override
    void removeItemAt(int position) {
        ToolBoxItem item = findItem(items.get(position));
        // Relies on the shape view's child at position being the view bound to the item at that
        // index.
        FanShapeItemView view = (FanShapeItemView) shapeView.getChildAt(position);
        itemHandler.onItemClick(view, item);
        // 亮度、蓝牙、WiFi和加速以外的工具点击后刷新
        if (item != ToolBoxItem.ToolBoxItemLuminosity // 亮度
                && item != ToolBoxItem.ToolBoxItemBluetooth // 蓝牙
                && item != ToolBoxItem.ToolBoxItemWIFI // WiFi
                && item != ToolBoxItem.ToolBoxItemSqeedUp) {
            // A null item differs from all four constants, so it also triggers the refresh.
            shapeView.refreshItems();
        }
    }

    @Override
    int getItemCount() {
        return items.size();
    }

    @Override
    void moveItem(int startPosition, int endPosition) {
        // Moving 3 to 1 in [A, B, C, D] removes D to give [A, B, C], then inserts it at 1 for [A,
        // D, B, C].
        String item = items.get(startPosition);
        items.remove(startPosition);
        items.add(endPosition, item);
        settings.saveToolBox(items);
    }

    @Override
    void selectItem(int position) {
        items.remove(position);
        settings.saveToolBox(items);
    }

    @Override
    void setData(List<String> newItems) {
        items.clear();
        items.addAll(newItems);
        settings.saveToolBox(items);
    }

    @Override
    List<String> getData() {
        // Returns the live list; changes made by a caller bypass saveToolBox.
        return items;
    }

    @Override
    void refreshShape() {
        FloatWindowManager.showFanWindow(context, this);
    }

    private List<String> defaultItems(Context ctx) {
        List<String> items = new LinkedList<String>();
        ToolBoxItem[] allItems = ToolBoxItem.values();
        // Takes the first eight constants in declaration order, ToolBoxItemSqeedUp through
        // ToolBoxItemWIFI, so reordering the enum changes which tools a first run gets.
        for(int i = 0; i < 8 && i < allItems.length; i++) {
            items.add(allItems[i].getName());
        }
        return items;
    }

    @Override
    void onShapeOpened() {
        // 取消注册
        if(registered) {
            context.unregisterReceiver(bluetoothReceiver);
            context.unregisterReceiver(wifiReceiver);
        }
    }

    @Override
    void onShapeClosed() {
        try{
            // If registration throws SecurityException, registered stays false, so the next open
            // skips unregistering.
            registerReceivers();
            registered = true;
        }catch(SecurityException e){
            e.printStackTrace();
        }
    }

    private void registerReceivers(){
        // Each receiver gets its own new IntentFilter, so the Wi-Fi receiver hears only the Wi-Fi
        // state action and the Bluetooth receiver only its two actions.
        intentFilter = new IntentFilter();
        // wifi状态变化广播
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // WiFi状态变化
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)){
                    if(items.contains(ToolBoxItem.ToolBoxItemWIFI.getName())) {
                        // 刷新
                        shapeView.refreshItems();
                    }
                }
            }
        }; 
        context.registerReceiver(wifiReceiver, intentFilter);
        // 广播蓝牙状态变化
        intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // 蓝牙连接状态改变
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        bluetoothReceiver = new BroadcastReceiver() { 
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // 蓝牙状态变化
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                        || "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                    if(items.contains(ToolBoxItem.ToolBoxItemBluetooth.getName())) {
                        // 刷新
                        shapeView.refreshItems();
                    }
                }
            }
        };
        context.registerReceiver(bluetoothReceiver, intentFilter);
    }
}
