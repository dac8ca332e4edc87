/*
 * Binds a list of ProcessInfo records to rows that show the icon, name, version, a formatted size
 * and a checkbox that mirrors each record's launcher flag. The adapter reads and reorders the
 * caller's own list, so the three sort methods change that list in place and the view has to be
 * refreshed afterwards to show the new order. Tapping a row looks the package up through the
 * PackageManager. For a system app while RootManager.hasSu() is false, the tap shows dialog 4 on
 * the hosting Activity; otherwise it flips both the checkbox and the record's launcher flag.
 */
package com.cydalin.evletro.process.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.cmd.RootManager;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.AppManagerUtil;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InstalledAppAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; the sort methods reorder it in place and never call
     * notifyDataSetChanged.
     */
    private List<ProcessInfo> apps;
    /**
     * Used to inflate rows, and on a click it is cast to Activity to show the dialog, so it must
     * be an Activity whenever system apps can be tapped.
     */
    private Context context;

    public InstalledAppAdapter(Context context, List<ProcessInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    /**
     * Orders by install time with the largest value first, through DateComparator.
     */
    public void sortBySize() {
        Collections.sort(apps, new DateComparator());
    }

    /**
     * Sorts by size through SizeComparator, smallest first; a null size counts as 0, and any row
     * whose size is not numeric makes the sort throw NumberFormatException.
     */
    public void sortByName() {
        Collections.sort(apps, new SizeComparator());
    }

    /**
     * Orders by name through NameComparator's case-sensitive String.compareTo.
     */
    public void sortBySize2() {
        Collections.sort(apps, new NameComparator());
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ProcessInfo app = apps.get(position);

        AppHolder holder;
        // A view without a tag holder is inflated fresh; otherwise its cached child views are
        // reused.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_installed_app, viewGroup, false);
            holder = new AppHolder();
            holder.icon = (ImageView) view.findViewById(R.id.app_icon);
            holder.nameView = (TextView) view.findViewById(R.id.app_name);
            holder.versionView = (TextView) view.findViewById(R.id.app_ver);
            holder.sizeView = (TextView) view.findViewById(R.id.app_size);
            holder.checkBox = (CheckBox) view.findViewById(R.id.check);
            view.setTag(holder);
        } else {
            holder = (AppHolder) view.getTag();
        }

        holder.icon.setImageDrawable(InstalledAppManager.getInstance(GlobalApp.getAppContext()).getAppIcon(app.getPackageName()));
        holder.nameView.setText(app.getName());
        holder.versionView.setText(app.getVersion());

        // The size is a byte count held as a string: 1572864 gives 1.5MB, 2560 gives 2KB because
        // integer division drops the remainder, and 512 gives 512B. A null size shows 0B, and a
        // non-numeric size throws NumberFormatException.
        DecimalFormat df = new DecimalFormat("#.0");
        String sizeString = "0B";
        if (app.getSize() != null) {
            long sizeLong = Long.parseLong(app.getSize());
            if (sizeLong / 1024d / 1024d >= 1) {
                sizeString = df.format(sizeLong / 1024d / 1024d) + "MB";
            } else if (sizeLong / 1024 >= 1) {
                sizeString = sizeLong / 1024 + "KB";
            } else {
                sizeString = sizeLong + "B";
            }
        }
        holder.sizeView.setText(sizeString);
        // The checkbox shows the record's launcher flag; the adapter keeps no selection of its
        // own.
        holder.checkBox.setChecked(app.hasLauncher());

        // A final copy so the click listener can toggle this row's checkbox.
        final AppHolder selectedHolder = holder;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The record is read at the bound position when the click happens, so it is
                // whichever item sits at that index at that moment.
                String packageName = apps.get(position).getPackageName();

                PackageInfo pInfo = null;
                PackageManager pManager = GlobalApp.getAppContext().getPackageManager();
                try {
                    pInfo = pManager.getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (null != pInfo) {

                    // System apps can only be changed while su is available; without su, dialog id
                    // 4 is shown through the Activity's managed-dialog API instead.
                    if (AppManagerUtil.isSystemApp(pInfo.applicationInfo.flags) && !RootManager.hasSu()) {
                        ((Activity) context).showDialog(4);
                    } else {
                        // The checkbox and the flag are flipped together so the row keeps matching
                        // the record.
                        selectedHolder.checkBox.toggle();
                        boolean isChecked = apps.get(position).hasLauncher();
                        Log.d("TAG_here", "--- " + position + " : " + !isChecked);
                        apps.get(position).setLauncher(!isChecked);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Caches the row's child views in the view's tag, so findViewById runs only when a row is
     * inflated.
     */
    private class AppHolder {
        ImageView icon;
        TextView nameView;
        TextView versionView;
        TextView sizeView;
        CheckBox checkBox;
    }

    // newest first
    class DateComparator implements Comparator {
        @Override
        public int compare(Object firstObject, Object secondObject) {
            ProcessInfo f1 = (ProcessInfo) firstObject;
            ProcessInfo f2 = (ProcessInfo) secondObject;
            return compareDates(f1, f2);
        }

        /**
         * The operands are reversed, so install times 200 and 100 sort as 200 then 100.
         */
        public int compareDates(ProcessInfo f1, ProcessInfo f2) {
            return Long.valueOf(f2.getInstallTime()).compareTo(Long.valueOf(f1.getInstallTime()));
        }
    }

    class SizeComparator implements Comparator {
        @Override
        public int compare(Object firstObject, Object secondObject) {
            ProcessInfo f1 = (ProcessInfo) firstObject;
            ProcessInfo f2 = (ProcessInfo) secondObject;
            return compareSizes(f1, f2);
        }

        public int compareSizes(ProcessInfo f1, ProcessInfo f2) {
            // Ascending by size. The sizes are parsed from strings, so a non-numeric size throws.
            return Long.valueOf(sizeOf(f1)).compareTo(Long.valueOf(sizeOf(f2)));
        }

        // A null size (APK file missing) counts as 0, as getView shows it.
        private long sizeOf(ProcessInfo info) {
            return info.getSize() == null ? 0 : Long.parseLong(info.getSize());
        }
    }

    class NameComparator implements Comparator {

        @Override
        public int compare(Object firstObject, Object secondObject) {
            ProcessInfo f1 = (ProcessInfo) firstObject;
            ProcessInfo f2 = (ProcessInfo) secondObject;
            return compareNames(f1, f2);
        }

        /**
         * The comparison is case-sensitive: "Zoo" sorts before "apple" because uppercase code
         * units are lower. A null name on either side throws NullPointerException.
         */
        public int compareNames(ProcessInfo f1, ProcessInfo f2) {
            return f1.getName().compareTo(f2.getName());
        }
    }
}
