/*
 * Lays out a two-level expandable cleaning list in which each group is a category taken from the
 * children of one root CleanItem, and each child row is one of that category's own children.
 * getGroupView and getChildView fill a ViewHolder with a size, a per-type icon and name, and a
 * selection flag. The flag carries the bound item as its tag and uses the click listener supplied
 * by BaseCleanAdapter. Expanding and collapsing groups keeps a running count of visible child
 * rows, and updateListHeight uses that count to set an explicit pixel height on the
 * ExpandableListView.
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
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.deepclean.model.BrowserDataType;
import com.cydalin.evletro.deepclean.model.CleanItem;
import com.cydalin.evletro.deepclean.model.CleanType;
import com.cydalin.evletro.deepclean.model.CountedCleanItem;
import com.cydalin.evletro.deepclean.model.PrivacyChildFile;
import com.cydalin.evletro.deepclean.model.SelectState;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;

public class CleanDetailAdapter extends BaseCleanAdapter {

	/**
	 * Root of the data: its children are the groups, and their children are the child rows.
	 */
	private CleanItem cleanItem;
	private Context context11;
	private PackageManager packageManager;
	/**
	 * Number of child rows in currently expanded groups, starting at 0. Only onGroupExpanded and
	 * onGroupCollapsed change it, and updateListHeight reads it.
	 */
	int childRowCount;
	private ExpandableListView listView;

	public CleanDetailAdapter(CleanItem cleanItem, Context context,
			ExpandableListView listView) {
		super(context);
		this.cleanItem = cleanItem;
		this.context11 = context;
		this.packageManager = context.getPackageManager();
		this.listView = listView;
	}

	@Override
	public int getGroupCount() {
		return cleanItem.getChildCount();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return cleanItem.getChildren().get(groupPosition).getChildCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return cleanItem.getChildren().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// getChildView casts this to CountedCleanItem, so every grandchild of the root must be of
		// that type.
		return cleanItem.getChildren().get(groupPosition).getChildren()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever the data behind a position changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		CleanItem item = (CleanItem) getGroup(groupPosition);
		// A new row is inflated when there is no recyclable view or the view carries no tag;
		// otherwise the tag is cast back to a ViewHolder.
		if (null == convertView || null == convertView.getTag()) {
			convertView = LayoutInflater.from(context11).inflate(
					R.layout.deep_clean_detail_group_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.clean_icon);
			holder.name = (TextView) convertView.findViewById(R.id.childto);
			holder.property = (TextView) convertView
					.findViewById(R.id.child_property);
			holder.size = (TextView) convertView.findViewById(R.id.child_size);
			holder.flag = (ImageView) convertView.findViewById(R.id.child_flag);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A category shows only its selected bytes, while a leaf shows its full size. For example,
		// a category of 10 MB with 4 MB ticked shows 4 MB.
		long size = item.getSelectedSize();
		if (item.isLeaf()) {
			size = item.getSize();
		}
		// Privacy rows show a bare number instead of a byte size, and a blank when the value is 0.
		if (item.getType() == CleanType.PRIVACY) {
			holder.size.setText(size > 0 ? String.valueOf(size) : "");
		} else {
			holder.size.setText(FileSizeFormatter.formatSize(size));
		}
		// The property line is hidden first and only bindApkTag, called next, shows it again. This
		// keeps a row that was reused from an APK row from showing stale text.
		holder.property.setVisibility(View.GONE);
		bindItemTag(item, holder);
		SelectState selected = item.getSelected();
		holder.flag.setImageDrawable(context11.getResources().getDrawable(
				selected.getIconRes()));
		// The item rides on the flag's tag, so the one shared click listener can tell which item
		// to toggle.
		holder.flag.setTag(item);
		holder.flag.setOnClickListener(clickListener);
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private void bindItemTag(CleanItem item, ViewHolder holder) {
		// Types not listed here, such as any type without a case, leave the icon and name from the
		// earlier binding in place.
		switch (item.getType()) {
		case APP_CACHE:
		case SYSTEM_CACHE:
			// The description is used as the lookup key for app info, and the icon is then fetched
			// by that app's package name.
			ProcessInfo appInfo = InstalledAppManager.getInstance(context11)
					.getAppInfo(item.getDescription());
			holder.icon.setImageDrawable(InstalledAppManager.getInstance(
					context11).getAppIcon(appInfo.getPackageName()));
			holder.name.setText(appInfo.getAppName());
			break;
		case PRIVACY:
			bindPrivacyTag((PrivacyChildFile) item, holder);
			break;
		case UNINSTALL_REMAIN:
			holder.property.setVisibility(View.GONE);
			holder.name.setText(item.getName());
			holder.icon.setImageDrawable(context11.getResources().getDrawable(
					R.drawable.clean_f_icon));
			break;
		case APK_FILE:
			bindApkTag(item, holder);
			break;
		case LARGE_FILE:
			holder.property.setVisibility(View.GONE);
			holder.name.setText(item.getName());
			bindMediaIcon(item, holder);
			break;
		case THUMBNAIL:
			holder.property.setVisibility(View.GONE);
			holder.name.setText(context11.getResources().getString(
					R.string.str_thumbnail));
			holder.icon.setImageDrawable(context11.getResources().getDrawable(
					R.drawable.clean_p_icon));
			break;
		case AD_CACHE:
			holder.property.setVisibility(View.GONE);
			holder.name.setText(item.getName());
			holder.icon.setImageDrawable(context11.getResources().getDrawable(
					R.drawable.clean_f_icon));
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void bindPrivacyTag(PrivacyChildFile item, ViewHolder holder) {
		// Any other browser type leaves the name and icon untouched.
		if (item.getBrowserType() == BrowserDataType.BROWSER_HISTORY) {
			holder.name.setText(context11.getResources().getString(
					R.string.clean_detail_browsing));
			holder.icon.setImageDrawable(context11.getResources().getDrawable(
					R.drawable.clean_h_icon));
		} else if (item.getBrowserType() == BrowserDataType.BROWSER_BOOKMARK) {
			holder.name.setText(context11.getResources().getString(
					R.string.clean_detail_bookmark));
			holder.icon.setImageDrawable(context11.getResources().getDrawable(
					R.drawable.clean_b_icon));
		}
	}

	@SuppressWarnings("deprecation")
	private void bindApkTag(CleanItem item, ViewHolder holder) {
		holder.property.setVisibility(View.VISIBLE);
		// The description is treated as a package name. If it is installed, the row gets that
		// app's icon; otherwise the icon is read from the archive at the item's path, and a
		// generic icon is used when none can be read.
		if (item.getDescription() != null
				&& InstalledAppManager.getInstance(context11)
						.isPackageInstalled(item.getDescription())) {
			Drawable icon = InstalledAppManager.getInstance(context11)
					.getAppIcon(item.getDescription());
			holder.icon.setImageDrawable(icon);
			holder.property.setText(context11.getResources().getString(
					R.string.clean_detail_apk_installed));
		} else {
			Drawable icon = InstalledAppManager.getInstance(context11)
					.getArchiveIcon(item.getPath());
			if (icon != null) {
				holder.icon.setImageDrawable(icon);
			} else {
				holder.icon.setImageDrawable(context11.getResources()
						.getDrawable(R.drawable.clean_ps_icon));
			}
			holder.property.setText(context11.getResources().getString(
					R.string.clean_detail_apk_not_installed));
		}
		String name;
		// The label comes from the installed app with that package name. If PackageManager reports
		// it as not found, the raw description is shown instead.
		try {
			name = packageManager.getApplicationLabel(
					packageManager.getApplicationInfo(item.getDescription(),
							PackageManager.GET_META_DATA)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			name = item.getDescription();
		}
		holder.name.setText(name);

	}

	@SuppressWarnings("deprecation")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CountedCleanItem item = (CountedCleanItem) getChild(groupPosition,
				childPosition);
		ViewHolder holder = null;
		if (null == convertView || null == convertView.getTag()) {
			convertView = LayoutInflater.from(context11).inflate(
					R.layout.deep_clean_detail_child_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.clean_icon);
			holder.name = (TextView) convertView.findViewById(R.id.childto);
			holder.property = (TextView) convertView
					.findViewById(R.id.child_property);
			holder.size = (TextView) convertView.findViewById(R.id.child_size);
			holder.flag = (ImageView) convertView.findViewById(R.id.child_flag);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.property.setVisibility(View.GONE);
		holder.size.setText(FileSizeFormatter.formatSize(item.getSize()));
		int count = item.getCount();
		String name;
		// A count of -1 means the item's own name is shown. Any other count is used as an index
		// into the itemname string array, so it must be within that array's bounds.
		if (count == -1) {
			name = item.getName();
		} else {
			name = context11.getResources().getStringArray(R.array.itemname)[count];
		}
		// As for cache groups, the description is resolved to app info and the icon is taken from
		// its package name.
		ProcessInfo appInfo = InstalledAppManager.getInstance(context11)
				.getAppInfo(item.getDescription());
		holder.icon.setImageDrawable(InstalledAppManager.getInstance(context11)
				.getAppIcon(appInfo.getPackageName()));
		holder.name.setText(name);
		SelectState selected = item.getSelected();
		holder.flag.setImageDrawable(context11.getResources().getDrawable(
				selected.getIconRes()));
		holder.flag.setTag(item);
		holder.flag.setOnClickListener(clickListener);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows never take list clicks; selection changes only go through the flag image.
		return false;
	}

	@SuppressWarnings("deprecation")
	private void bindMediaIcon(CleanItem item, ViewHolder holder) {
		// Matching is by case-sensitive suffix, so "song.mp3" gets the music icon while "SONG.MP3"
		// falls through to the generic icon.
		if (item.getName().endsWith(".mp3") || item.getName().endsWith(".wmv")) {
			holder.icon.setImageDrawable(context11.getResources().getDrawable(
					R.drawable.clean_m_icon));
		} else if (item.getName().endsWith(".gz")
				|| item.getName().endsWith(".rar")
				|| item.getName().endsWith(".zip")) {
			holder.icon.setImageDrawable(context11.getResources().getDrawable(
					R.drawable.clean_r_icon));
		} else if (item.getName().endsWith(".mp4")
				|| item.getName().endsWith(".avi")
				|| item.getName().endsWith(".rmvb")) {
			holder.icon.setImageDrawable(context11.getResources().getDrawable(
					R.drawable.clean_v_icon));
		} else if (item.getName().endsWith(".jpg")
				|| item.getName().endsWith(".png")
				|| item.getName().endsWith(".gif")) {
			holder.icon.setImageDrawable(context11.getResources().getDrawable(
					R.drawable.clean_p_icon));
		} else {
			holder.icon.setImageDrawable(context11.getResources().getDrawable(
					R.drawable.clean_ps_icon));
		}
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		CleanItem group = (CleanItem) getGroup(groupPosition);
		// A group without children changes neither the row count nor the height.
		if (group.getChildCount() > 0) {
			childRowCount += group.getChildCount();
			updateListHeight();
		}
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		CleanItem group = (CleanItem) getGroup(groupPosition);
		if (group.getChildCount() > 0) {
			childRowCount -= group.getChildCount();
			updateListHeight();
		}
	}

	@SuppressWarnings("deprecation")
	private void updateListHeight() {
		int groupCount = getGroupCount();
		// Every row is assumed to take the minimum row height. With 3 groups, one expanded group
		// of 4 children and a 60 px dimension, the height is (4 + 3) × 60 = 420 px.
		int rowCount = (int) context11.getResources().getDimension(
				R.dimen.pro_child_list_item_rela_layout_min_height);
		int totalHeight = (childRowCount + groupCount) * rowCount;
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, totalHeight);
		// Replaces the list's layout params with a full-width layout at the computed height.
		listView.setLayoutParams(layoutParams);
	}

	/**
	 * Caches the five views of a row so binding does not repeat findViewById.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView property;
		TextView size;
		ImageView flag;
	}

}
