/*
 * Backs an expandable list with the activity's group and child data, stored as maps under the keys
 * "g" and "c". Group header taps flip an expand state kept in a map of its own. Child rows show an
 * app's icon, name, size and an action label. The label, or the confirm button of the row's detail
 * dialog, calls stopAppAndMonitor. That method sends message 4 to the activity's static handler
 * and opens the system app-details screen. It then starts a thread that polls the foreground task
 * and, once settings is in front, sends message 3 with the group position one second later.
 */
package com.cydalin.evletro.advanced;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.AppPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreloadedAppsAdapter extends BaseExpandableListAdapter {

	PreloadedAppsMainActivity activity;
	/**
	 * Both fields are volatile because the UI thread writes them and the watcher thread reads them
	 * in its loop.
	 */
	volatile boolean isWatching;
	private volatile int watchGeneration;
	private ExpandableListView listView;
	/**
	 * Maps a group position to 1 when expanded or 0 when collapsed; a missing key counts as 0.
	 */
	private HashMap<Integer, Integer> groupExpandStates = new HashMap<Integer, Integer>();
	private Handler handler;

	public PreloadedAppsAdapter(PreloadedAppsMainActivity activity,
			Handler handler, ExpandableListView listView) {
		this.activity = activity;
		this.listView = listView;
		this.handler = handler;
	}

	@Override
	public int getGroupCount() {
		if (activity != null && activity.getGroupData() != null) {
			return activity.getGroupData().size();
		}
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) activity.getChildData().get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object is the string form of the map's "g" value.
		return ((Map) activity.getGroupData().get(groupPosition)).get("g")
				.toString();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((Map) ((List) activity.getChildData().get(groupPosition))
				.get(childPosition)).get("c").toString();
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
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isLastChild,
			View view, ViewGroup viewGroup) {
		Object gname = ((Map) activity.getGroupData().get(groupPosition))
				.get("g");
		PreloadedHolder holder;
		if (view != null && view.getTag() != null) {
			holder = (PreloadedHolder) view.getTag();
		} else {
			view = LayoutInflater.from(activity).inflate(
					R.layout.preloaded_detail_listview_header, null);
			holder = new PreloadedHolder();
			holder.icon = (ImageView) view.findViewById(R.id.groupIcon);
			holder.name = (TextView) view.findViewById(R.id.groupto);
			view.setTag(holder);
		}
		// isLastChild carries the list's expanded flag here (the second argument of the override),
		// so the arrow shows expansion.
		if (isLastChild) {
			holder.icon.setImageResource(R.drawable.ico_xia);
		} else {
			holder.icon.setImageResource(R.drawable.ico_you);
		}
		holder.name.setText(gname.toString());
		Log.i("llc", "getGroupClickStatus(groupPosition)==="
				+ getGroupState(groupPosition));
		// The header handles its own clicks. Example: first tap, state is absent (0), set to 1,
		// group expanded and scrolled to; second tap, state 1, set to 0, group collapsed.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (getGroupState(groupPosition) == 0) {
					setGroupState(groupPosition, 1);
					// Expands only when there is group data.
					if(activity.getGroupData().size() > 0) {
						listView.expandGroup(groupPosition);
						listView.setSelectedGroup(groupPosition);
					}
				} else if (getGroupState(groupPosition) == 1) {
					setGroupState(groupPosition, 0);
					listView.collapseGroup(groupPosition);
				}
			}
		});
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View view, ViewGroup viewGroup) {
		final ProcessInfo info = (ProcessInfo) ((Map) ((List) activity
				.getChildData().get(groupPosition)).get(childPosition))
				.get("c");
		PreloadedHolder holder;
		if (view != null && view.getTag() != null) {
			holder = (PreloadedHolder) view.getTag();
		} else {
			view = LayoutInflater.from(activity).inflate(
					R.layout.preloaded_detail_listview_childs_item, null);
			holder = new PreloadedHolder();
			holder.icon = (ImageView) view.findViewById(R.id.preloaded_icon);
			holder.name = (TextView) view.findViewById(R.id.childto);
			holder.info = (TextView) view.findViewById(R.id.child_property);
			holder.flag = (TextView) view.findViewById(R.id.child_flag);
			view.setTag(holder);
		}
		holder.icon.setImageDrawable(InstalledAppManager.getInstance(activity)
				.getAppIcon(info.getPackageName()));
		holder.name.setText(info.getAppName());
		// A size that cannot be parsed is shown as 0 bytes instead of failing the bind.
		long size = 0;
		try {
			size = Long.parseLong(info.getSize());
		} catch (NumberFormatException exception) {
			exception.printStackTrace();
		}
		holder.info.setText(FileSizeFormatter.formatSize(size));
		// Group 0 rows are labelled disable and all others restore, but both labels lead to the
		// same stopAppAndMonitor call.
		if (groupPosition == 0) {
			holder.flag.setText(R.string.disable);
		} else {
			holder.flag.setText(R.string.restore);
		}
		holder.flag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				stopAppAndMonitor(groupPosition, info);

			}
		});
		// A row tap records a detail-click event, plus a one-time person event guarded by a
		// preference flag, then opens a confirm dialog for the app.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventReporter.getInstance().reportPreloadedApp(
						"preloaded_click_app_detail", "click_app_detail_num");
				if (AppPreferences
						.isFlagSet("click_app_detail_person")) {
					EventReporter
							.getInstance()
							.reportPreloadedApp(
									"preloaded_click_app_detail",
									"click_app_detail_person");
					AppPreferences
							.setFlag(false,
									"click_app_detail_person");
				}
				final AlertDialog dialog = new AlertDialog.Builder(activity)
						.create();
				// The dialog is shown first so its window exists before its content is replaced by
				// the custom layout.
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.preloaded_item_dialog);
				ImageView logo = (ImageView) window
						.findViewById(R.id.preloaded_app_logo);
				TextView name = (TextView) window
						.findViewById(R.id.preloaded_app_name);
				TextView infos = (TextView) window
						.findViewById(R.id.preloaded_app_info);
				TextView prompt = (TextView) window
						.findViewById(R.id.dialog_prompt);
				TextView size = (TextView) window
						.findViewById(R.id.preloaded_app_size);
				Button sbtn = (Button) window
						.findViewById(R.id.preloaded_dialog_submit);
				Button cbtn = (Button) window
						.findViewById(R.id.preloaded_dialog_cancel);
				logo.setImageDrawable(InstalledAppManager.getInstance(activity)
						.getAppIcon(info.getPackageName()));
				name.setText(info.getAppName());
				infos.setText(info.getPackageName());
				long appSize = 0;
				try {
					appSize = Long.parseLong(info.getSize());
				} catch (NumberFormatException exception) {
					exception.printStackTrace();
				}
				size.setText(FileSizeFormatter.formatSize(appSize));

				// Confirming does the same as the row's label, then closes the dialog.
				sbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stopAppAndMonitor(groupPosition, info);
						dialog.cancel();
					}
				});
				cbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			}
		});
		return view;
	}

	private void stopAppAndMonitor(final int groupPosition, ProcessInfo info) {

		// Clearing the flag and advancing the generation end any watcher still running from an earlier tap.
		isWatching = false;
		// The watcher captures this number and stops as soon as a newer tap advances it, so only
		// the latest watcher posts message 3.
		final int generation = ++watchGeneration;
		Message msg = new Message();
		msg.what = 4;
		PreloadedAppsMainActivity.instance.handler.sendMessage(msg);
		openAppSettings(info.getPackageName());
		// Set after openAppSettings returns, and openAppSettings catches its own errors, so the
		// watcher starts even if the settings screen could not open.
		isWatching = true;
		new Thread(new Runnable() {
			public void run() {
				long curTime = System.currentTimeMillis();
				ActivityManager am = (ActivityManager) GlobalApp
						.getAppContext().getSystemService(
								Context.ACTIVITY_SERVICE);
				// poll until the settings screen is in front; give up after 5s back in this app, or once another app is in front
				while (isWatching && generation == watchGeneration) {
					// Reads only the top task on each pass and busy-loops until one of the three
					// branches below clears isWatching.
					ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
					String topAct = info.topActivity.getPackageName();
					if (topAct.equalsIgnoreCase("com.android.settings")) {
						isWatching = false;
						Message msg = new Message();
						msg.what = 3;
						msg.arg1 = groupPosition;
						// Sent one second later on the adapter's handler, with the tapped group's
						// position in arg1.
						handler.sendMessageDelayed(msg, 1000);
					} else if (topAct
							.equalsIgnoreCase(GlobalApp.getAppContext().getPackageName())) {
						// Example: if this app is still in front after 5001 ms, watching stops
						// without posting.
						if (System.currentTimeMillis() - curTime > 5000) {
							isWatching = false;
						}
					} else {
						// The user left for another app (home or a third app): stop watching.
						isWatching = false;
					}
				}
			}
		}).start();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public void setGroupState(int groupPosition, int state) {
		groupExpandStates.put(groupPosition, state);
	}

	/**
	 * Returns 0 for groups never tapped, so the first tap always expands.
	 */
	public int getGroupState(int groupPosition) {
		int isExpand = 0;
		if (groupExpandStates.containsKey(groupPosition)) {
			isExpand = groupExpandStates.get(groupPosition);
		}
		return isExpand;
	}

	private class PreloadedHolder {
		ImageView icon;
		TextView name;
		TextView info;
		TextView flag;
	}

	/**
	 * API 9 and later use the app-details settings action with a package: URI. Older builds target
	 * the settings component by class name and pass the package in two extras. Any exception, such
	 * as no activity to handle the intent, is printed and swallowed.
	 */
	public void openAppSettings(String targetPackage) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				activity.startActivity(new Intent(
						android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.parse("package:" + targetPackage)));
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				intent.putExtra("com.android.settings.ApplicationPkgName",
						targetPackage);
				intent.putExtra("pkg", targetPackage);
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
