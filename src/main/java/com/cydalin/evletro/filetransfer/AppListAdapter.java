/*
 * Backs a sticky-header list of ProcessInfo rows split into two groups by isWhitelisted: installed
 * packages and APK files. The list is expected to be ordered so that each group is contiguous. The
 * constructor scans it once to record where each group starts, and those positions drive both the
 * SectionIndexer methods and the section titles. Headers are keyed by the same flag. Each row
 * loads its icon through PackageManager, by package name for installed apps and by parsing the
 * file at the source directory otherwise. A tap toggles the item's hasLauncher flag, which serves
 * as the row's checked state.
 */
package com.cydalin.evletro.filetransfer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.HeaderAdapter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.process.info.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter implements SectionIndexer, HeaderAdapter {


    /**
     * Rows in display order. The constructor stores the caller's list reference, so positions and
     * section starts refer to that list.
     */
    private List<ProcessInfo> apps = new ArrayList<ProcessInfo>();
    /**
     * Header texts are resolved from string resources in the constructor; with the no-argument
     * constructor they stay empty.
     */
    private String headerInstalled = "";
    private String headerApks = "";

    private Context context;
    private LayoutInflater inflater;

    /**
     * Index of the first row of each group, e.g. [0, 2] when the flags run false, false, true. It
     * is null when the list is empty or null.
     */
    private int[] sectionPositions;
    /**
     * One title for each entry of sectionPositions, in the same order.
     */
    private String[] sectionTitles;

    /**
     * Leaves context, inflater and section data unset, with an empty list; only the three-argument
     * constructor fills them in.
     */
    public AppListAdapter() {
    }

    public AppListAdapter(List<ProcessInfo> apps, Context activity, Handler handler) {
        // Views and strings come from the application context supplied by GlobalApp; the inflater
        // stays null if that context is not available.
        this.context = GlobalApp.getAppContext();
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
        this.apps = apps;

        sectionPositions = computeSectionPositions();
        // Must run after computeSectionPositions, because each title is read from the row at a
        // section start.
        sectionTitles = computeSectionTitles();

        headerInstalled = this.context.getString(R.string.process_detail_user_app);
        headerApks = this.context.getString(R.string.apks);

    }

    /**
     * The row's isWhitelisted flag picks the installed-apps or APK text. Recycled header views
     * keep their HeaderViewHolder in the tag, so only the text is reset. The 20-pixel top and
     * bottom padding is applied once, at inflation.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup arg2) {

        ProcessInfo item = apps.get(position);

        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.item_transfer_task_header, arg2, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_date);
            holder.title.setPadding(0, 20, 0, 20);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        if (item.isWhitelisted()){
            holder.title.setText(headerInstalled);
        } else {
            holder.title.setText(headerApks);
        }

        return convertView;
    }

    class HeaderViewHolder {
        TextView title;
    }


    /**
     * Rows that share an id share a header: 0 for whitelisted rows and 1 for the rest. The list
     * shows one header per group only while each group is contiguous.
     */
    @Override
    public long getHeaderId(int position) {
        return apps.get(position).isWhitelisted() ? 0 : 1;
    }




    /**
     * Compute the starting position of each section (installed apps / apks).
     *
     * @return array of section starting positions, or null if there are no apps.
     */
    private int[] computeSectionPositions() {
        ArrayList<Integer> positions = new ArrayList<Integer>();
        int pos = 0;

        if (null != apps && !apps.isEmpty()) {
            Boolean ind = apps.get(0).isWhitelisted();
            positions.add(pos);

            // Records a new start each time the flag differs from the current group's. Flags
            // false, false, true, true give starts [0, 2]. An unsorted run such as true, false,
            // true would give three sections.
            for (int i = 1; i < apps.size(); ++i) {
                if (apps.get(i).isWhitelisted() == !ind) {
                    ind = apps.get(i).isWhitelisted();
                    positions.add(i);
                }
            }
        } else {
            return null;
        }

        int[] sections = new int[positions.size()];
        for (int i = 0; i < positions.size(); ++i) {
            sections[i] = positions.get(i);
        }

        return sections;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    /**
     * Maps a section index to its first row and clamps out-of-range indexes. With starts [0, 2],
     * index 5 gives 2 and index -1 gives 0.
     */
    @Override
    public int getPositionForSection(int arg0) {
        int position = 0;

        if (sectionPositions.length == 0)
            return position;

        if (arg0 >= sectionPositions.length)
            arg0 = sectionPositions.length - 1;
        else if (arg0 < 0)
            arg0 = 0;

        position = sectionPositions[arg0];

        return position;
    }

    /**
     * With starts [0, 2], position 1 stops at i = 1 and returns 0. Position 3 passes every start
     * and returns 1. A negative position returns -1.
     */
    @Override
    public int getSectionForPosition(int arg0) {

        // the section before the first one starting after this position
        for (int i = 0; i < sectionPositions.length; ++i) {
            if (arg0 < sectionPositions[i]) {
                return i - 1;
            }
        }

        // position lies in the last section
        return sectionPositions.length - 1;
    }

    /**
     * Labels each section by the flag of its first row, using fixed English text rather than the
     * string resources used for headers. Returns null when there are no sections.
     */
    public String[] computeSectionTitles() {

        String[] titles = null;
        if (null != sectionPositions && sectionPositions.length > 0) {

            titles = new String[sectionPositions.length];
            for (int i = 0; i < sectionPositions.length; ++i) {
                titles[i] = apps.get(sectionPositions[i]).isWhitelisted() ? "Installed Apps" : "Apks";
            }
        }

        return titles;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    /**
     * Ids are positions, so an id does not stay with its item if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through the AppViewHolder tag, and a view without a tag is inflated
     * afresh. Text, size, icon and check mark are set on every bind, so a recycled view never
     * keeps a previous row's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final AppViewHolder holder;
        final ProcessInfo item = apps.get(position);

        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater
                    .inflate(R.layout.item_transfer_app, arg2, false);
            holder = new AppViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.version = (TextView) convertView
                    .findViewById(R.id.app_version);
            holder.size = (TextView) convertView.findViewById(R.id.app_size);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }

        holder.name.setText(item.getAppName());
        holder.version.setVisibility(View.VISIBLE);
        holder.version.setText(item.getVersion());
        // The size is stored as a decimal string; a null one (APK file missing) shows as 0. A
        // non-numeric value makes parseLong throw NumberFormatException.
        String psize = FileSizeFormatter.formatSize(item.getSize() == null ? 0 : Long.parseLong(item.getSize(), 10));
        holder.size.setText(psize);

        PackageManager packageManager = this.context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Installed apps are looked up by package name, which throws NameNotFoundException
            // when the package is absent. Other items are parsed from the archive file.
            if (item.isWhitelisted()) {
                packageInfo = packageManager.getPackageInfo(item.getPackage(), 0);
            } else {
                packageInfo = this.context.getPackageManager().getPackageArchiveInfo(item.getSourceDir(), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    // getPackageArchiveInfo leaves these paths unset, and loadIcon needs them to
                    // read the icon from the archive file.
                    packageInfo.applicationInfo.sourceDir = item.getSourceDir();
                    packageInfo.applicationInfo.publicSourceDir = item.getSourceDir();
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the lookup fails, only the stack trace is printed and the icon is cleared for this
        // row.
        if (packageInfo != null) {
            Drawable bitmapDrawable = packageInfo.applicationInfo.loadIcon(packageManager);
            // The icon is also stored on the item, so the ProcessInfo carries it once its row has
            // been shown.
            item.setIcon(bitmapDrawable);
            holder.icon.setImageDrawable(bitmapDrawable);
        } else {
            holder.icon.setImageDrawable(null);
        }

        // TransferAppFragment collects the items that have this flag set as the checked ones.
        if (item.hasLauncher()) {
            holder.check.setImageDrawable(this.context.getResources().getDrawable(
                    R.drawable.ico_common_list_item_check_on));
        } else {
            holder.check.setImageDrawable(this.context.getResources().getDrawable(
                    R.drawable.ico_common_list_item_check_off));
        }

        final AppViewHolder viewHolder = holder;
        // A fresh listener is attached on each bind so that it captures this row's item. A tap
        // flips the flag and the mark at once, then notifyDataSetChanged rebinds the visible rows
        // from the flags.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (item.hasLauncher()) {
                    viewHolder.check.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_common_list_item_check_off));
                    item.setLauncher(false);
                } else {
                    viewHolder.check.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_common_list_item_check_on));
                    item.setLauncher(true);
                }
                notifyDataSetChanged();
            }

        });

        return convertView;
    }

    private class AppViewHolder {

        ImageView icon;
        ImageView check;
        TextView name;
        TextView version;
        TextView size;
    }
}
