/*
 * Lists APK files found on storage and lets the user install or delete each one from a popup menu
 * on its row. getView binds a row from the ProcessInfo list and wires the row button to that menu.
 * Install goes through installApk. Delete removes the file, drops the entry from the list in
 * place, refreshes the rows and then calls the listener. The list is the object the caller passed
 * in, so the caller sees every removal.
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

import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.control.RequestDispatcher;
import com.cydalin.evletro.daemon.cmd.RootManager;
import com.cydalin.evletro.daemon.target.android.InstalledAppInfoManager;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.util.AnalyticsUtil;

import java.io.File;
import java.util.List;

/**
 * Adapter over the fragment's own list. Deleting here removes from that list. Each ProcessInfo
 * holds the file path in version and the file size as decimal text in size.
 */
public class ApkListAdapter extends BaseAdapter {
	private Context context;
	private List<ProcessInfo> apks;
	/**
	 * Called after each delete. ApkManagerFragment implements it to refresh its count and
	 * free-space labels.
	 */
	private OnSizeChangedListener listener;

	public ApkListAdapter(Context context, List<ProcessInfo> apks, OnSizeChangedListener listener) {
		this.context = context;
		this.apks = apks;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return apks.size();
	}

	@Override
	public Object getItem(int position) {
		return apks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows are not told apart by id; every row reports 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ProcessInfo apk = (ProcessInfo) getItem(position);
		ApkViewHolder holder;
		// A recycled row carries its ApkViewHolder as its tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			holder = new ApkViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_apk_manager_list, parent, false);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.versionView = (TextView) convertView
					.findViewById(R.id.tv_version);
			holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.actionButton = convertView.findViewById(R.id.button);

			convertView.setTag(holder);
		} else {
			holder = (ApkViewHolder) convertView.getTag();
		}

		holder.iconView.setImageDrawable(apk.getIcon());
		holder.nameView.setText(apk.getAppName());
		// This label shows the source directory. The file path used for install and delete is read
		// from the version field.
		holder.versionView.setText(apk.getSourceDir());
		// The size must be decimal digits, or parseLong throws NumberFormatException.
		holder.sizeView.setText(FileSizeFormatter.formatSize(Long.parseLong(apk
				.getSize())));

		// Whitelisted entries are shown as installed in blue, and all others as not installed in
		// gray.
		if (apk.isWhitelisted()) {
			holder.stateView.setTextColor(context.getResources().getColor(
					R.color.common_blue_main));
			holder.stateView.setText(context.getResources().getString(
					R.string.clean_detail_apk_installed));
		} else {
			holder.stateView.setTextColor(context.getResources().getColor(
					R.color.common_tv_gray));
			holder.stateView.setText(context.getResources().getString(
					R.string.clean_detail_apk_not_installed));
		}

		// The listener is replaced on every bind, so a recycled row's menu acts on the item now
		// shown at this position, not the row's earlier item.
		holder.actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				PopupMenu menu = new PopupMenu(ApkListAdapter.this.context, v);
				menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.item_action:
							installApk(apk);
							break;
						case R.id.item_delete:
							// The file is deleted only if it exists. The entry is removed from the
							// list either way.
							File f = new File(apk.getVersion());
							if (f.exists()) {
								f.delete();
							}
							// The list shrinks before the listener runs, so a count the listener
							// takes already excludes this entry.
							apks.remove(position);
							notifyDataSetChanged();
							// Passes the deleted file's size, parsed from its decimal text.
							// Non-digit text throws here just as it does when the row is bound.
							listener.onSizeChanged(Long.parseLong(apk
									.getSize()));
							reportDeleteClick();
							break;
						default:
							break;
						}

						return true;
					}
				});

				// The menu resource supplies the item_action and item_delete ids that the switch
				// above handles.
				menu.inflate(R.menu.menu_apk_manager_install);
				menu.show();
				
			}
		});

		return convertView;
	}

	private void installApk(ProcessInfo apk) {
		RequestDispatcher cm = new RequestDispatcher(context);
		InstalledAppInfoManager target = new InstalledAppInfoManager(context,
				cm);

		// Try a silent shell install when root is available, fall back to the installer intent
		boolean result = false;
		if (RootManager.hasSu()) {
			// A shell result of 0 counts as success. Any other code, or a device without su,
			// leaves result false, so the installer intent runs.
			result = (target.installWithShell(apk.getVersion(),
					0) == 0) ? true
					: false;
		}
		if (!result) {
			target.installWithIntent(apk.getVersion());
		}
	}

	/**
	 * Sends one delete click to each of the two event reporters, using fixed event names.
	 */
	private void reportDeleteClick() {
		EventReporter.getInstance().reportSameValueEvent("AppManager",
				"apk_button_delete_click");

		AnalyticsUtil.recordEventWithMap(context, "app_manager",
				"btn_apk_delete_click_count", "btn_apk_delete_click_count");
	}

	/**
	 * Implemented by the owner of the list so it can react once an entry and its file are gone.
	 */
	interface OnSizeChangedListener {
		public void onSizeChanged(long size);
	}

	/**
	 * Caches a row's child views so rebinding skips findViewById.
	 */
	class ApkViewHolder {
		ImageView iconView;
		TextView nameView;
		TextView versionView;
		TextView sizeView;
		TextView stateView;
		View actionButton;
	}
}
