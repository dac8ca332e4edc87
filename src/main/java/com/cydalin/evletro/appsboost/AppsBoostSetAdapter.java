/*
 * Shows installed apps in a list sorted by app name. Each row has an icon, the app name and a
 * toggle image that adds the app to the game list kept by AppListDao, or removes it. Each row's
 * state comes from the ProcessInfo persistent flag. On a toggle click the change is written to the
 * store first. The flag is flipped and the list redrawn only when that write is a delete or an
 * accepted add. The constructor casts the context to AppsBoostSetActivity, so the adapter must be
 * created by that activity.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppsBoostSetAdapter  extends BaseAdapter {

    private Context context;
    private List<ProcessInfo> apps = new ArrayList<ProcessInfo>();
    private WeakReference<AppsBoostSetActivity> activityRef ;

    /**
     * Uses plain String.compareTo on app names, so the order is case-sensitive: "Zoom" sorts
     * before "apple" because every uppercase letter comes before the lowercase ones.
     */
    Comparator<ProcessInfo> appComparator = new Comparator<ProcessInfo>() {
        @Override
        public int compare(ProcessInfo app1, ProcessInfo app2) {
            return app1.getAppName().compareTo(app2.getAppName());
        }
    };

    public AppsBoostSetAdapter(Context context, List<ProcessInfo> list) {
        this.context = context;
        addSortedApps(list);
        // A context that is not an AppsBoostSetActivity makes this cast throw ClassCastException.
        activityRef = new WeakReference<AppsBoostSetActivity>((AppsBoostSetActivity)context);
    }

    /**
     * Copies the incoming list before sorting, so the caller's list keeps its order. The sorted
     * copy is appended after whatever apps already holds, so each call sorts only its own batch.
     */
    public void addSortedApps(List<ProcessInfo>list){
        List<ProcessInfo> sorted = new ArrayList<>();
        sorted.addAll(list);
        Collections.sort(sorted,appComparator);
        apps.addAll(sorted);
    }

    public void refreshApps(List<ProcessInfo> infos) {
        addSortedApps(infos);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ProcessInfo info = apps.get(position);
        final ItemViewHolder viewHolder;
        // A recycled row without a holder tag is inflated fresh, so the cast below only ever sees
        // rows this adapter tagged.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ItemViewHolder)convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_appsboost_set, parent, false);
            viewHolder = new ItemViewHolder();
            viewHolder.icon=(ImageView)convertView.findViewById(R.id.iv_item_appsboost_set_icon);
            viewHolder.name=(TextView)convertView.findViewById(R.id.tv_item_appsboost_set_name);
            viewHolder.toggle=(ImageView)convertView.findViewById(R.id.iv_item_appsboost_set);
            convertView.setTag(viewHolder);
        }

        // The icon is fetched again on every bind by package name, because recycled rows may have
        // shown another app.
        viewHolder.icon.setImageDrawable(InstalledAppManager
                .getInstance(GlobalApp.getAppContext()).getAppIcon(info.getPackageName()));
        viewHolder.name.setText(info.getAppName());
        // Persistent means the app is already in the game list, so the toggle offers removal;
        // otherwise it offers adding.
        if (info.isPersistent()) {
            viewHolder.toggle.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_common_item_remove));
        } else {
            viewHolder.toggle.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_common_item_add));
        }
        // The listener is replaced on every bind so that a recycled row's toggle acts on the
        // ProcessInfo now at this position.
        viewHolder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.isPersistent()) {
                    AppListDao.getInstance(GlobalApp.getAppContext()).delete(
                            info.getPackageName(), AppListDao.TYPE_GAME);
                } else {
                    // A refused add returns before the flag flips, so the icon keeps showing "add"
                    // and matches the store; the delete branch does not check a result.
                    if (!AppListDao.getInstance(GlobalApp.getAppContext()).add(
                            info, AppListDao.TYPE_GAME)) {
                        return;
                    }
                }
                // The flag is flipped only after the store changed. notifyDataSetChanged then
                // rebinds the rows so the toggle picks up the other drawable.
                info.setPersistent(!info.isPersistent());
                AppsBoostSetAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;

    }

    private class ItemViewHolder {
        ImageView icon;
        TextView name;
        ImageView toggle;
    }
}
