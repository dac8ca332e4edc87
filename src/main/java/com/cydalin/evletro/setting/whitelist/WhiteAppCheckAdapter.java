/*
 * Backs a list of running processes in which each row shows the app's icon and name, a user or
 * system tag, and a checkbox image that mirrors the process's frozen flag. Tapping the checkbox
 * flips that flag on the RunningProcess itself, adds or removes the row's position in a shared
 * list, and sends message 1 (checked) or 0 (unchecked) to the supplied handler. Rows are recycled
 * through a view holder kept in each view's tag.
 */
package com.cydalin.evletro.setting.whitelist;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.process.logic.AppManager;

import java.util.ArrayList;
import java.util.List;

public class WhiteAppCheckAdapter extends BaseAdapter {
    private final Context context;
    private Handler handler;
    private List<RunningProcess> apps;
    /**
     * Positions enter this list only through checkbox taps, so rows that are already frozen when
     * first shown are not listed until toggled.
     */
    private final List<Integer> selectedPositions = new ArrayList<Integer>();

    private class CheckHolder {
        ImageView icon;
        TextView nameView;
        TextView typeView;
        ImageView checkView;
    }

    public WhiteAppCheckAdapter(Context context, List<RunningProcess> apps, Handler handler) {
        this.context = context;
        this.apps = apps;
        this.handler = handler;
    }

    public int getCount() {
        return apps.size();
    }

    public Object getItem(int position) {
        return apps.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final RunningProcess app = apps.get(position);
        final CheckHolder holder;
        // A recycled view is reused only if it carries a holder tag; otherwise a fresh row is
        // inflated and its holder attached.
        if (convertView != null && convertView.getTag() != null) {
            holder = (CheckHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.white_app_list_item, parent, false);
            holder = new CheckHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.white_app_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.white_app_name);
            holder.typeView = (TextView) convertView.findViewById(R.id.white_app_process_type);
            TextView summaryView = (TextView) convertView.findViewById(R.id.white_app_summary);
            holder.checkView = (ImageView) convertView.findViewById(R.id.chk_runing_app);
            convertView.setTag(holder);
        }
        holder.icon.setImageDrawable(AppManager.getInstance(GlobalApp.getContext()).getAppIcon(app.getPackageName()));
        holder.nameView.setText(app.getAppName());

        String proccessType = "";
        // Only type 1 is labelled user; any other value, such as 0 or 2, is labelled system.
        if (app.getProcessType() == 1) {
            proccessType = context.getString(R.string.user);
        } else
            proccessType = context.getString(R.string.system);

        holder.typeView.setText(String.format("[%s]", proccessType));//进程类型

        if (app.isFrozen()) {
            holder.checkView.setImageResource(R.drawable.checkbox_on);
        } else {
            holder.checkView.setImageResource(R.drawable.checkbox_off);
        }

        // The listener is replaced on each bind, so a recycled row acts on the app and position it
        // now shows.
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (app.isFrozen()) {// 取消
                    // Boxing the position selects List.remove(Object), which removes the value;
                    // passing a plain int would remove by index instead.
                    selectedPositions.remove(Integer.valueOf(position));
                    app.setFrozen(false);
                    holder.checkView.setImageResource(R.drawable.checkbox_off);
                    handler.sendEmptyMessage(0);
                } else {
                    selectedPositions.add(Integer.valueOf(position));
                    app.setFrozen(true);
                    holder.checkView.setImageResource(R.drawable.checkbox_on);
                    handler.sendEmptyMessage(1);
                }
            }
        });
        return convertView;
    }

    /**
     * Returns the same list the adapter changes, so later taps show up in it.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }
}
