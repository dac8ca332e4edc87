/*
 * Feeds a list view of apps, one row per ProcessInfo, each showing an icon, a name, a bracketed
 * user or system label and a tappable checkbox. The checkbox shows the item's isSystem flag and
 * flips it when tapped. Each tap also records the row position in selectedPositions and tells the
 * owning screen through the handler: message 1 after checking, 0 after unchecking. The list passed
 * in is used directly, so changes to it show after the next redraw.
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
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;

import java.util.ArrayList;
import java.util.List;

public class WhiteAppAdapter extends BaseAdapter {
    private Context context;
    private List<ProcessInfo> apps;
    private Handler handler;

    public WhiteAppAdapter(Context context, List<ProcessInfo> list, Handler handler) {
        this.context = context;
        this.apps = list;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Starts empty, so a row shown checked because of its initial flag is absent until tapped, and
     * unchecking such a row removes nothing.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so callers see later taps.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parentView) {
        final ProcessInfo info = apps.get(position);
        final ViewHolder holder;
        // A recycled row without a holder tag is inflated afresh, so the else branch only reads
        // tags this method set.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(context).inflate(R.layout.white_app_list_item, parentView, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.white_app_icon);
            holder.name = (TextView) view.findViewById(R.id.white_app_name);
            holder.type = (TextView) view.findViewById(R.id.white_app_process_type);
            holder.summary = (TextView) view.findViewById(R.id.white_app_summary);
            holder.checkBox = (ImageView) view.findViewById(R.id.chk_runing_app);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.icon.setImageDrawable(InstalledAppManager.getInstance(GlobalApp.getAppContext()).getAppIcon(info.getPackageName()));
        holder.name.setText(info.getAppName());
        // Process type 1 reads as the user label and any other value, e.g. 0 or 2, reads as
        // system; the label is shown as "[label]".
        String processType = info.getProcessType() == 1 ? context.getString(R.string.user) : context.getString(R.string.system);
        holder.type.setText(String.format("[%s]", processType));
        // The checkbox image follows the item's isSystem flag, not selectedPositions.
        if (info.isSystem()) {
            holder.checkBox.setImageResource(R.drawable.checkbox_on);
        } else {
            holder.checkBox.setImageResource(R.drawable.checkbox_off);
        }
        // A new listener is set on every bind, so a recycled row always acts on its current
        // position and item.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.isSystem()) {
                    // Boxed so the value is removed, not an index: for position 3 this drops the
                    // entry 3 instead of the fourth element.
                    selectedPositions.remove((Integer.valueOf(position)));
                    info.setSystem(false);
                    holder.checkBox.setImageResource(R.drawable.checkbox_off);
                    handler.sendEmptyMessage(0);
                } else {
                    selectedPositions.add(position);
                    info.setSystem(true);
                    holder.checkBox.setImageResource(R.drawable.checkbox_on);
                    handler.sendEmptyMessage(1);
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView type;
        TextView summary;
        ImageView checkBox;
    }
}
