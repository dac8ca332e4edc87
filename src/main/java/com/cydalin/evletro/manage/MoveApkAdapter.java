/*
 * Lists apps with their size and their location, SD card or phone, and moves an app between the
 * two from a popup menu. getView binds a row and attaches a MoveMenuClickListener whose menu
 * depends on the app's current location. Choosing move starts a MoveApkTask. The task gets a
 * result code from InstalledAppInfoManager in the background. On 0 it reports the move and drops
 * the app from the shared list, then refreshes the rows in either case. sortBySize reorders the
 * same list, largest first, without notifying.
 */
package com.cydalin.evletro.manage;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.control.RequestDispatcher;
import com.cydalin.evletro.daemon.target.android.InstalledAppInfoManager;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.process.info.AppInfo;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MoveApkAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Passed in by the caller and changed in place by sorting and by successful moves.
	 */
	private List<ProcessInfo > apkList;

	private InstalledAppInfoManager apkMover;

	/**
	 * Holds the most recently started move. Each menu choice replaces it.
	 */
	public  MoveApkTask moveTask;

	public MoveApkAdapter(Context context, List<ProcessInfo > list) {
		this.context = context;
		this.apkList = list;

		final RequestDispatcher cmdRunner = new RequestDispatcher(this.context);
		apkMover = new InstalledAppInfoManager(this.context, cmdRunner);
	}

	/**
	 * Sorts in place. The caller must call notifyDataSetChanged for the rows to redraw.
	 */
	public void sortBySize(){
		Collections.sort(apkList, new SizeDescComparator());
	}
	class SizeDescComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			return this.compareBySize((ProcessInfo ) lhs, (ProcessInfo) rhs);
		}
		public int compareBySize(ProcessInfo f1, ProcessInfo f2) {
			// The arguments are swapped to get descending order. For sizes 300 and 100,
			// Long(100).compareTo(300) gives -1, so the 300 item comes first.
			return Long.valueOf(sizeOf(f2)).compareTo(Long.valueOf(sizeOf(f1)));
		}
		// Null, empty or literal "null" count as 0, as getView shows them.
		private long sizeOf(ProcessInfo info) {
			String size = info.getSize();
			return size == null || size.equals("") || size.equals("null") ? 0 : Long.parseLong(size);
		}
	}



	@Override
	public int getCount() {
		return apkList.size();
	}

	@Override
	public Object getItem(int position) {
		return apkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProcessInfo apkInfo = apkList.get(position);
		MoveViewHolder holder = null;

		// A new row is also built when a recycled view has no tag, not only when no view is
		// recycled.
		if (convertView == null || convertView.getTag() == null) {
			// With a null root, the layout attributes of the row's root element are not applied
			// when it is inflated.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_apk_move_list, null);
			holder = new MoveViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
			holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
			holder.actionView = convertView.findViewById(R.id.action);

			convertView.setTag(holder);
		} else {
			holder = (MoveViewHolder) convertView.getTag();
		}

		holder.sizeView.setVisibility(View.VISIBLE);

		// The icon is looked up by package name on every bind, using the app-wide context.
		holder.iconView.setImageDrawable(InstalledAppManager.getInstance(GlobalApp.getAppContext()).getAppIcon(apkInfo.getPackageName()));
		holder.nameView.setText(apkInfo.getAppName());

		String label = apkInfo.getSize();;

		// The size is kept as decimal text. Null, empty or literal "null" show as 0. Any
		// other non-numeric text still makes parseLong throw.
		if(label == null || label.equals("") || label.equals("null")) {
			label = "0";
		}

		holder.sizeView.setText(FileSizeFormatter.formatSize(Long.parseLong(label)));


		// An app on the SD card gets the move-to-phone menu. Any other access type gets the
		// move-to-sdcard menu.
		if(apkInfo.getAccessType() == AppInfo.AccessType.SDCARD){
			holder.stateView.setText(R.string.move_apps_tip_sdcard);
			holder.stateView.setTextColor(context.getResources().getColor(R.color.common_tv_black));
			// A new listener is made on every bind, so it carries the item now shown in this row.
			holder.actionView.setOnClickListener(new MoveMenuClickListener(
					R.menu.menu_moreoverflow_move_apk_to_phone, apkInfo));
		}else{
			holder.stateView.setText(R.string.move_apps_tip_phone);
			holder.stateView.setTextColor(context.getResources().getColor(R.color.common_blue_main));
			holder.actionView.setOnClickListener(new MoveMenuClickListener(
					R.menu.menu_moreoverflow_move_apk_to_sdcard, apkInfo));
		}

		return convertView;
	}


	class MoveApkTask extends AsyncTask<Void, Void, Integer> {
		private ProcessInfo  info;

		public MoveApkTask(ProcessInfo  apk) {
			info = apk;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int state = 0;
			Log.i("dev", "getPathType===" + info.getAccessType());
			// The returned code becomes the task result, and onPostExecute treats 0 as success.
			state = apkMover.positionOf(info.getPackageName());

			Log.i("dev", "Mvoe 状态：" + state);
			return state;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Log.i("dev", "getPathType===" + info.getAccessType());
			String message = String.format(
					context.getResources().getString(R.string.fail_to_move_msg),
					info.getAppName());
			HashMap<String, String> map = new HashMap<String, String>();
			if (result == 0) {
				String successfully = context.getResources().getString(R.string.successfully);
				// The access type still holds the location before the move, so SDCARD here means
				// the app went to phone storage.
				if (info.getAccessType() == AppInfo.AccessType.SDCARD) {
					EventReporter.getInstance().reportSameValueEvent(
							"AppManager", "steward_to_phone");
					map.put("moved_to_sdcard_app_cnt",
							"moved_to_sdcard_app_cnt");
					MobclickAgent.onEvent(context, "app_manager", map);
				} else {
					
					
					
					EventReporter.getInstance().reportSameValueEvent(
							"AppManager", "steward_to_sdcard");
					map.put("move_back_to_phone_from_sdcard_app_cnt",
							"move_back_to_phone_from_sdcard_app_cnt");
					MobclickAgent.onEvent(context, "app_manager", map);
				}
				// Removes the first entry equal to this ProcessInfo, so the moved app drops out of
				// the list.
				apkList.remove(info);
			} else {
				// On a nonzero code the entry stays in the list, and the message text follows the
				// direction of the attempted move.
				if (info.getAccessType()  == AppInfo.AccessType.SDCARD) {
					message = String.format(
							context.getResources().getString(
									R.string.fail_to_phone_move_msg),
							info.getAppName());
				} else {
					message = String.format(
							context.getResources().getString(
									R.string.fail_to_move_msg),
							info.getAppName());
				}
			}
			// Runs for both outcomes, so the list redraws after every move attempt.
			notifyDataSetChanged();
		}
	}

	private class MoveViewHolder {
		ImageView iconView;
		TextView nameView;
		TextView sizeView;
		TextView stateView;
		View actionView;
	}


	/**
	 * Keeps the menu resource and the item chosen at bind time, so a click acts on that item.
	 */
	private class MoveMenuClickListener implements View.OnClickListener {
		private int menuResId;
		private ProcessInfo  apkInfo;

		public MoveMenuClickListener(final int menuResId, ProcessInfo  info) {
			this.menuResId = menuResId;
			this.apkInfo = info;
		}

		@Override
		public void onClick(final View v) {
			final PopupMenu popup = new PopupMenu(context, v);
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					switch (item.getItemId()) {
					// Only the move item starts a task. Other items are consumed with no action.
					case R.id.move:
						moveTask = new MoveApkTask(apkInfo);
						moveTask.execute();
						break;
					}
					return true;
				}
			});

			// Inflate the menu from xml
			popup.inflate(menuResId);
			// Finally show the PopupMenu
			popup.show();
		}
	}
}
