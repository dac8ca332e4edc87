/*
 * Binds a list of RunningProcess entries describing APK files to list rows that show icon, name,
 * version, formatted size and an installed or not-installed state. Each row also gets a button
 * that opens a popup menu. The adapter keeps the caller's list itself, so removals made from the
 * menu change the caller's list too. Choosing the action item passes the entry to deleteApk.
 * Choosing the delete item removes the file, drops the row, refreshes the list and notifies the
 * SizeListener.
 */
package com.cydalin.evletro.manage;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.BoostStatsReporter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.control.RequestDispatcher;
import com.cydalin.evletro.control.RootManager;
import com.cydalin.evletro.logging.FileSizeUtil;
import com.cydalin.evletro.daemon.target.android.InstalledAppInfoManager;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.util.StatsUtil;

import java.io.File;
import java.util.List;

public class ApkAdapter extends BaseAdapter {
    /**
     * This is the caller's list object, not a copy, so removals made in the menu handler are seen
     * by whoever passed it in.
     */
    final List<RunningProcess> items;
    final Context context;
    /**
     * Notified after a row is removed so the owner can refresh its storage summary.
     */
    final SizeListener listener;

    public ApkAdapter(Context context, List<RunningProcess> items, SizeListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        RunningProcess appItem = (RunningProcess) getItem(i);
        ViewHolder mHolder = null;
        View view = convertView;
        if (convertView == null) {
            mHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_apk_manager_list, parent, false);

            mHolder.icon = (ImageView) view.findViewById(R.id.icon);
            mHolder.name = (TextView) view.findViewById(R.id.tv_name);
            mHolder.version = (TextView) view.findViewById(R.id.tv_version);
            mHolder.size = (TextView) view.findViewById(R.id.tv_size);
            mHolder.state = (TextView) view.findViewById(R.id.tv_state);
            mHolder.button = (View) view.findViewById(R.id.button);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        mHolder.icon.setImageDrawable(appItem.getIcon());
        mHolder.name.setText(appItem.getAppName());
        mHolder.version.setText(appItem.getVersion());
        // getSizeText is parsed as a long before formatting; any text that is not a plain integer
        // makes Long.parseLong throw NumberFormatException here.
        mHolder.size.setText(FileSizeUtil.formatSize(Long.parseLong(appItem.getSizeText())));
        if (appItem.isInstalled()) {
            mHolder.state.setTextColor(context.getResources().getColor(R.color.common_blue_main));
            mHolder.state.setText(context.getResources().getString(R.string.clean_detail_apk_installed));
        } else {
            mHolder.state.setTextColor(context.getResources().getColor(R.color.common_tv_gray));
            mHolder.state.setText(context.getResources().getString(R.string.clean_detail_apk_not_installed));
        }
        // A fresh listener is set on every bind so that a recycled row's button refers to its
        // current entry and position, not to the ones it last showed.
        mHolder.button.setOnClickListener(new ItemMenuListener(this, appItem, i));
        return view;
    }

    /**
     * Callback from the adapter to its owner; onFreeSpaceChanged receives the removed entry's
     * parsed size text.
     */
    interface SizeListener {

        void onFreeSpaceChanged(long available);
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView version;
        TextView size;
        TextView state;
        View button;
    }

    /**
     * Captures the entry and its position at bind time; the delete path removes from the shared
     * list at this index, and notifyDataSetChanged rebinds the rows, which renews the captured
     * positions.
     */
    class ItemMenuListener implements View.OnClickListener {

        final ApkAdapter owner;
        final RunningProcess appItem;
        final int position;

        ItemMenuListener(ApkAdapter owner, RunningProcess appItem, int position) {
            this.owner = owner;
            this.appItem = appItem;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The menu is built again on each click and anchored to the clicked button.
            PopupMenu popup = new PopupMenu(owner.context, v);
            popup.setOnMenuItemClickListener(new MenuItemClickListener(this));
            popup.inflate(R.menu.menu_apk_manager_install);
            popup.show();
        }

        class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

            final ItemMenuListener itemMenu;

            MenuItemClickListener(ItemMenuListener itemMenu) {
                this.itemMenu = itemMenu;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int i = item.getItemId();
                // Both branches return true, marking the click as handled; ids other than these
                // two do nothing.
                if (i == R.id.item_action) {
                    itemMenu.owner.deleteApk(itemMenu.appItem);
                } else if (i == R.id.item_delete) {
                    // The row is removed if the file was deleted or was already gone. If the
                    // file could not be deleted, the row stays.
                    File tmp = new File(itemMenu.appItem.getFilePath());
                    if (tmp.exists() && !tmp.delete()) {
                        return true;
                    }
                    // The row is removed by index, then the adapter notifies so the ListView
                    // redraws from the shortened list before the owner updates its summary.
                    itemMenu.owner.items.remove(itemMenu.position);
                    itemMenu.owner.notifyDataSetChanged();
                    itemMenu.owner.listener.onFreeSpaceChanged(Long.parseLong(appItem.getSizeText()));
                    itemMenu.owner.recordDeleteClick();
                }
                return true;
            }
        }
    }

    /**
     * Records the delete click with both BoostStatsReporter and StatsUtil.
     */
    final void recordDeleteClick() {
        BoostStatsReporter.getInstance().reportKeyValue("AppManager", "apk_button_delete_click");
        StatsUtil.putRaw(context, "app_manager", "btn_apk_delete_click_count", "btn_" + "apk_delete_click_count");
    }

    /**
     * A new RequestDispatcher and InstalledAppInfoManager are built on each call. When an su
     * binary is found, installApk is tried first with argument 0, and getFallbackResult runs only
     * if that call returns non-zero; without an su binary, getFallbackResult runs directly.
     */
    final void deleteApk(RunningProcess appItem) {
        RequestDispatcher storageHelper = new RequestDispatcher(context);
        InstalledAppInfoManager appChecker = new InstalledAppInfoManager(context, storageHelper);
        if (RootManager.hasSuBinary()) {
            int result = appChecker.installApk(appItem.getFilePath(), 0);
            if (result != 0) {
                appChecker.getFallbackResult(appItem.getFilePath());
            }
        } else {
            appChecker.getFallbackResult(appItem.getFilePath());
        }
    }
}
