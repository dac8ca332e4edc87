/*
 * Binds each boosted app in a given list to a grid cell showing its icon, its name and a badge.
 * Long-pressing the icon turns the badge into an enabled delete button, and a plain tap on the
 * icon turns it back. Tapping the enabled button removes the app from the list and updates the
 * host activity's count. It also moves the package from the game table to the black-list table
 * through AppListDao and redraws the grid. The list is held by reference, so removals also change
 * the caller's list.
 */
package com.cydalin.evletro.appsboost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppsBoostAdapter extends BaseAdapter {

    private Context context;

    private List<ProcessInfo> items;

    /**
     * Held weakly so the adapter does not keep the activity alive; the delete handler dereferences
     * it to push the new count.
     */
    private WeakReference<AppsBoostMainActivity> activityRef;

    /**
     * 用于缓存Adapter中ViewHolder类使用到的View
     */
    private class ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView setView;//删除按钮
    }

    /**
     * 构造方法 用于初始化数据
     *
     * @param context 宿主AppsBoostMainActivity
     * @param items   加速列表中的应用
     */
    public AppsBoostAdapter(Context context, List<ProcessInfo> items) {
        this.context = context;
        this.items = items;
        // The cast requires context to be an AppsBoostMainActivity; any other Context throws
        // ClassCastException here.
        activityRef = new WeakReference<AppsBoostMainActivity>((AppsBoostMainActivity) context);
    }

    /**
     * 获取数据的条目数
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 获取指定位置条目的数据
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * 获取指定位置条目的ID
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    /**
     * 构造每一个条目视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ProcessInfo info = items.get(position);
        // A recycled view that carries no holder tag is treated as if none were passed and
        // inflated afresh.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_appsboost_main, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_item_appsboost_main_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_appsboost_main_name);
            holder.setView = (ImageView) convertView.findViewById(R.id.iv_item_appsboost_main_set);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.iconView.setImageDrawable(InstalledAppManager.getInstance(GlobalApp.getAppContext()).getAppIcon(info.getPackageName()));
        // The badge is reset to the disabled boosted state on every bind, because a recycled cell
        // may still show the delete state left by a long press on a different app.
        holder.setView.setImageResource(R.drawable.ic_appsboost_boosted);
        holder.nameView.setText(info.getAppName());
        holder.setView.setVisibility(View.VISIBLE);
        holder.setView.setEnabled(false);
        // The delete mode lives only in the badge's enabled flag: a long press enables it, a tap
        // on the icon while enabled disables it, and a disabled badge does not deliver clicks to
        // its listener.
        holder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.setView.setImageResource(R.drawable.ic_appsboost_delete);
                holder.setView.setEnabled(true);
                return true;
            }
        });
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.setView.isEnabled()) {
                    holder.setView.setEnabled(false);
                    holder.setView.setImageResource(R.drawable.ic_appsboost_boosted);
                }
            }
        });

        // Listeners are re-created on each bind and capture this row's info, so a removal targets
        // the app currently shown in the cell.
        holder.setView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setPersistent(false);
                // Removing from items changes the caller's list itself; the count is then pushed
                // as the new size, e.g. 5 apps become 4.
                items.remove(info);
                activityRef.get().setAddCount(items.size());
                // The package leaves the game table first and is then recorded in the black-list
                // table when the info is not marked persistent.
                AppListDao.getInstance(GlobalApp.getAppContext()).delete(info.getPackageName(), AppListDao.TYPE_GAME);
                if (!info.isPersistent()) {
                    AppListDao.getInstance(GlobalApp.getAppContext()).add(info, AppListDao.TYPE_BLACK_LIST);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
