/*
 * List adapter for the white list page. Each row shows an app's icon, its name, a user or system
 * type, and either its memory use or a fixed text. A delete button moves the app back to the
 * candidate list, removes it from the database and tells the activity through its handler to
 * refresh the count.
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
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;

import java.util.List;

/**
 * @ClassName: WhiteListAdapter
 * @Description: 白名单列表Adapter
 */
public class WhiteListAdapter extends BaseAdapter {

	private Context context;
	private List<ProcessInfo> items;
	private Handler handler;

	public WhiteListAdapter(Context context, List<ProcessInfo> items,
			Handler handler) {
		this.context = context;
		this.items = items;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		final ProcessInfo info = items.get(position);
		// A recycled view without a holder tag is inflated anew, so every returned row has a
		// ViewHolder.
		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.white_app_list_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) view
					.findViewById(R.id.white_app_icon);
			holder.name = (TextView) view
					.findViewById(R.id.white_app_name);
			holder.processType = (TextView) view
					.findViewById(R.id.white_app_process_type);
			holder.summary = (TextView) view
					.findViewById(R.id.white_app_summary);// 消耗内存
			holder.deleteButton = (ImageView) view
					.findViewById(R.id.chk_runing_app);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.icon.setImageDrawable(InstalledAppManager.getInstance(
				GlobalApp.getAppContext()).getAppIcon(info.getPackageName()));
		holder.name.setText(info.getAppName());
		String processType = "";
		// Type 1 is labelled user; any other value, including 0, is labelled system.
		if (info.getProcessType() == 1) {
			processType = context.getString(R.string.user);
		} else {
			processType = context.getString(R.string.system);
		}
		holder.processType.setText(String.format("[%s]", processType));
		holder.deleteButton.setImageResource(R.drawable.white_app_delete);
		// Rows selected for kill show their memory, for example 120MB, and all other rows show the
		// fixed text.
		if (info.isSelectedForKill()) {
			holder.summary.setText(info.getMemory() + "MB");
		} else {
			holder.summary.setText(context.getString(R.string.clear_white_list_memory));
		}
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The app goes back to the candidates before leaving the white list, so the picker
				// can offer it again.
				WhiteListAct.toAddApps.add(info);
				//从数据库中移除
				AppListDao.getInstance(GlobalApp.getAppContext()).delete(info.getPackageName(), AppListDao.TYPE_WHITE_LIST);
				// Removes by the position bound when the row was drawn, from the same list object
				// the activity passed in as items, so the count drops by one. Message 0 then
				// updates the tip and the empty view.
				WhiteListAct.whiteApps.remove(position);
				notifyDataSetChanged();
				handler.sendEmptyMessage(0);
			}
		});

		return view;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
		TextView processType;
		TextView summary;
		ImageView deleteButton;
	}

}
