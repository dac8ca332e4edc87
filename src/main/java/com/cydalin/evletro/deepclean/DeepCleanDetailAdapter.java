/*
 * Binds a two-level DeepCleanNode tree to an ExpandableListView. Groups are cleanData's children
 * and child rows are each group's children. Group rows choose their icon, title and extra label by
 * category, and show the selected size or, for privacy groups, a count. Child rows must be
 * CountedNodes whose count picks a name. Each row's check flag shows its CheckState icon and
 * carries its node for itemClickListener from BaseCleanAdapter. Expanding or collapsing a group
 * updates childCount and resizes the list so all visible rows fit.
 */
package com.cydalin.evletro.deepclean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.R;
import com.cydalin.evletro.logging.FileSizeUtil;
import com.cydalin.evletro.deepclean.tree.CheckState;
import com.cydalin.evletro.deepclean.tree.CleanCategory;
import com.cydalin.evletro.deepclean.tree.CountedNode;
import com.cydalin.evletro.deepclean.tree.DeepCleanNode;
import com.cydalin.evletro.deepclean.tree.PrivacyFileNode;
import com.cydalin.evletro.deepclean.tree.PrivacyType;
import com.cydalin.evletro.model.ProcessInfo;
import com.cydalin.evletro.process.logic.AppManager;

public class DeepCleanDetailAdapter extends BaseCleanAdapter {

    private final DeepCleanNode cleanData;
    /**
     * Source of resources, the inflater and every AppManager lookup.
     */
    private final Context context3;
    private final PackageManager packageManager;
    private final ExpandableListView listView;
    /**
     * Number of child rows in currently expanded groups; it starts at 0, so the height math
     * assumes every group starts collapsed.
     */
    int childCount;

    public DeepCleanDetailAdapter(DeepCleanNode cleanData, Context contexts, ExpandableListView listView) {
        super(contexts);
        this.cleanData = cleanData;
        this.context3 = contexts;
        this.packageManager = contexts.getPackageManager();

        this.listView = listView;
    }

    /**
     * Sources other than history and bookmark leave the title and icon unchanged.
     */
    private void bindPrivacyItem(PrivacyFileNode node, ViewHolder holder) {
        if (node.getSource() == PrivacyType.BROWSER_HISTORY) {
            holder.title.setText(context3.getResources().getString(R.string.clean_detail_browsing));
            holder.icon.setImageDrawable(context3.getResources().getDrawable(R.drawable.clean_h_icon));
        } else if (node.getSource() == PrivacyType.BROWSER_BOOKMARK) {
            holder.title.setText(context3.getResources().getString(R.string.clean_detail_bookmark));
            holder.icon.setImageDrawable(context3.getResources().getDrawable(R.drawable.clean_b_icon));
        }
    }

    /**
     * Cache rows treat the node's detail as a package name; when AppManager does not know it, the
     * row keeps the layout's default icon and title. Categories without a case here bind nothing.
     */
    private void bindCleanItem(DeepCleanNode node, ViewHolder holder) {
        switch (node.getType()) {
            case SYSTEM_CACHE:
            case APP_CACHE:
                // SYSTEM_CACHE and APP_CACHE share this lookup, so they look the same in the list.
                ProcessInfo item = AppManager.getInstance(context3).getAppItem(node.getDetail());
                if (item != null) {
                    holder.icon.setImageDrawable(AppManager.getInstance(context3).getAppIcon(item.getPackageName()));
                    holder.title.setText(item.getAppName());
                }
                break;
            case PRIVACY:
                bindPrivacyItem((PrivacyFileNode) node, holder);
                break;
            case UNINSTALL_REMAIN:
                holder.propertyView.setVisibility(View.GONE);
                holder.title.setText(node.getTitle());
                holder.icon.setImageDrawable(context3.getResources().getDrawable(R.drawable.clean_f_icon));
                break;
            case APK_FILE:
                bindApkItem(node, holder);
                break;
            case LARGE_FILE:
                holder.propertyView.setVisibility(View.GONE);
                holder.title.setText(node.getTitle());
                bindFileIcon(node, holder);

                break;
            case THUMBNAIL:
                holder.propertyView.setVisibility(View.GONE);
                holder.title.setText(context3.getResources().getString(R.string.str_thumbnail));
                holder.icon.setImageDrawable(context3.getResources().getDrawable(R.drawable.clean_p_icon));
                break;
            case AD_CACHE:
                holder.propertyView.setVisibility(View.GONE);
                holder.title.setText(node.getTitle());
                holder.icon.setImageDrawable(context3.getResources().getDrawable(R.drawable.clean_f_icon));
                break;

        }
    }

    /**
     * The extra label is shown only for APK rows and says whether the package in the detail is
     * installed. Installed packages use the app icon; otherwise the icon is read from the APK file
     * at the node's path, with a generic icon if that gives null.
     */
    private void bindApkItem(DeepCleanNode node, ViewHolder holder) {
        holder.propertyView.setVisibility(View.VISIBLE);
        Drawable drawable;
        if (node.getDetail() != null && AppManager.getInstance(context3).isPackageInstalled(node.getDetail())) {
            drawable = AppManager.getInstance(context3).getAppIcon(node.getDetail());
            holder.icon.setImageDrawable(drawable);
            holder.propertyView.setText(context3.getResources().getString(R.string.clean_detail_apk_installed));
        } else {
            drawable = AppManager.getInstance(context3).getApkIcon(node.getPath());
            if (drawable != null) {
                holder.icon.setImageDrawable(drawable);
            } else {
                holder.icon.setImageDrawable(context3.getResources().getDrawable(R.drawable.clean_ps_icon));
            }
            holder.propertyView.setText(context3.getResources().getString(R.string.clean_detail_apk_not_installed));
        }
        String name;
        try {
            name = packageManager.getApplicationLabel(packageManager.getApplicationInfo(node.getDetail(), PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // When no installed app has this package name, the raw package name from the detail
            // becomes the title.
            name = node.getDetail();
        }
        holder.title.setText(name);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        DeepCleanNode group = (DeepCleanNode) getGroup(groupPosition);
        return group.getChildren().get(childPosition);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which fits hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows assume CountedNode; any other node type in a group's children throws
        // ClassCastException here.
        CountedNode node = (CountedNode) getChild(groupPosition, childPosition);
        ViewHolder h = null;
        if (convertView != null && convertView.getTag() != null) {
            h = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context3).inflate(R.layout.deep_clean_detail_child_item, null);
            h = new ViewHolder();
            h.icon = (ImageView) convertView.findViewById(R.id.clean_icon);
            h.title = (TextView) convertView.findViewById(R.id.childto);
            h.propertyView = (TextView) convertView.findViewById(R.id.child_property);
            h.sizeView = (TextView) convertView.findViewById(R.id.child_size);
            h.flag = (ImageView) convertView.findViewById(R.id.child_flag);
        }
        h.propertyView.setVisibility(View.GONE);
        h.sizeView.setText(FileSizeUtil.formatSize(node.getTotalSize()));

        int mCount = node.getCount();
        String title = "";

        // a count of -1 means the node's own title is shown instead of a predefined item name
        if (mCount == -1) {
            title = node.getTitle();
        } else {
            // Any other count is an index into R.array.itemname, so it must fall inside the array;
            // for example, a count of 2 shows the array's third name.
            String[] appnames = context3.getResources().getStringArray(R.array.itemname);
            title = appnames[mCount];
        }
        // Icon and title are set only when the detail names an app AppManager knows; otherwise the
        // title computed above is not shown.
        ProcessInfo item = AppManager.getInstance(context3).getAppItem(node.getDetail());
        if (item != null) {
            h.icon.setImageDrawable(AppManager.getInstance(context3).getAppIcon(item.getPackageName()));
            h.title.setText(title);
        }

        CheckState s = node.getState();
        h.flag.setImageDrawable(context3.getResources().getDrawable(s.getIconRes()));
        h.flag.setTag(node);
        h.flag.setOnClickListener(itemClickListener);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        DeepCleanNode group = (DeepCleanNode) getGroup(groupPosition);
        return group.getChildCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cleanData.getChildren().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return cleanData.getChildCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DeepCleanNode res = (DeepCleanNode) getGroup(groupPosition);

        ViewHolder h = null;
        if (convertView != null && convertView.getTag() != null) {
            h = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context3).inflate(R.layout.deep_clean_detail_group_item, null);
            h = new ViewHolder();
            h.icon = (ImageView) convertView.findViewById(R.id.clean_icon);
            h.title = (TextView) convertView.findViewById(R.id.childto);
            h.propertyView = (TextView) convertView.findViewById(R.id.child_property);
            h.sizeView = (TextView) convertView.findViewById(R.id.child_size);
            h.flag = (ImageView) convertView.findViewById(R.id.child_flag);
        }


        // A group normally shows only the size of its selected content. A leaf group shows its
        // total size instead, whatever its selection.
        long selectd = res.getSelectedSize();

        if (res.isLeaf()) {
            selectd = res.getTotalSize();
        }

        // privacy groups show a plain count instead of a file size
        if (res.getType() == CleanCategory.PRIVACY) {
            // A count of 0 leaves the size text empty.
            h.sizeView.setText(selectd > 0 ? String.valueOf(selectd) : "");
        } else {
            h.sizeView.setText(FileSizeUtil.formatSize(selectd));
        }
        // Hidden first because bindCleanItem makes it visible again only for APK_FILE rows.
        h.propertyView.setVisibility(View.GONE);
        bindCleanItem(res, h);
        CheckState s = res.getState();

        h.flag.setImageDrawable(context3.getResources().getDrawable(s.getIconRes()));
        h.flag.setTag(res);
        h.flag.setOnClickListener(itemClickListener);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // then get the group of the item you collapsed
        DeepCleanNode res = (DeepCleanNode) getGroup(groupPosition);

        // Groups with no children change neither childCount nor the list height.
        if (res.getChildCount() > 0) {

            int c = res.getChildCount();
            childCount = childCount - c;
            updateListHeight();
        }

    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        DeepCleanNode res = (DeepCleanNode) getGroup(groupPosition);


        // Adds this group's child count so updateListHeight counts the newly shown rows.
        if (res.getChildCount() > 0) {

            int c = res.getChildCount();
            childCount = childCount + c;
            updateListHeight();

        }

    }

    static class ViewHolder {

        ImageView icon, flag;
        TextView title;
        TextView propertyView;
        TextView sizeView;

    }

    /**
     * Icons are chosen by title suffix with case-sensitive endsWith, so "photo.JPG" gets the
     * default icon, not the picture icon.
     */
    private void bindFileIcon(DeepCleanNode node, ViewHolder h) {
        if (node.getTitle().endsWith(".mp3") || node.getTitle().endsWith(".wmv")) {
            h.icon.setImageDrawable(context3.getResources().getDrawable(R.drawable.clean_m_icon));
        } else if (node.getTitle().endsWith(".gz") || node.getTitle().endsWith(".rar") || node.getTitle().endsWith(".zip")) {
            h.icon.setImageDrawable(context3.getResources().getDrawable(R.drawable.clean_r_icon));
        } else if (node.getTitle().endsWith(".mp4") || node.getTitle().endsWith(".avi") || node.getTitle().endsWith(".rmvb")) {
            h.icon.setImageDrawable(context3.getResources().getDrawable(R.drawable.clean_v_icon));
        } else if (node.getTitle().endsWith(".jpg") || node.getTitle().endsWith(".png") || node.getTitle().endsWith(".gif")) {
            h.icon.setImageDrawable(context3.getResources().getDrawable(R.drawable.clean_p_icon));
        } else {
            h.icon.setImageDrawable(context3.getResources().getDrawable(R.drawable.clean_ps_icon));
        }
    }

    // resizes the list so that every visible group and child row fits without scrolling
    private void updateListHeight() {
        // Group and child rows are assumed to share one height; with a 60px dimension, 3 groups
        // and one expanded group of 4 children, the height is 60 × 7 = 420. The dimension is cut
        // to an int before multiplying.
        int height = (int) context3.getResources().getDimension(R.dimen.pro_child_list_item_rela_layout_min_height) * (childCount + getGroupCount());
        // New AbsListView layout params replace whatever the list had, at full parent width.
        android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);

        listView.setLayoutParams(params);
    }

}
