/*
 * Lists RunningProcess entries, each with a delete image. Tapping it adds the process to
 * AdvancedAppListAct.whiteApps, deletes its package from the database's TYPE_ADVANCED list, and
 * removes the entry at the row's position from AdvancedAppListAct.whiteDbApps. It then refreshes
 * the list and sends message 0 through the Handler. Rows are recycled through a holder stored in
 * the view tag.
 */
package com.cydalin.evletro.advanced;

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
import com.cydalin.evletro.database.AppListDatabase;
import com.cydalin.evletro.process.logic.AppManager;

import java.util.List;

public class WhiteAppListAdapter extends BaseAdapter{
	private final Context context;
	private List<RunningProcess> apps;
	private Handler handler;

	public WhiteAppListAdapter(Context context, List<RunningProcess> apps,Handler handler) {
		super();
		this.context = context;
		this.apps = apps;
		this.handler = handler;
	}

	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item id is 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RunningProcess process = apps.get(position);
		WhiteAppHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.advanced_white_app_list_item, parent,false);

			holder = new WhiteAppHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.white_app_icon);
			holder.name = (TextView) convertView.findViewById(R.id.white_app_name);
			holder.summary = (TextView) convertView.findViewById(R.id.white_app_summary);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.chk_runing_app);
			convertView.setTag(holder);
		} else {
			holder = (WhiteAppHolder) convertView.getTag();
		}

		holder.icon.setImageDrawable(AppManager.getInstance(GlobalApp.getContext()).getAppIcon(process.getPackageName()));
		holder.name.setText(process.getAppName());
		// Every row shows the same delete image, so no per-item state needs resetting on recycle.
		holder.checkBox.setImageResource(R.drawable.white_app_delete);

		switch(process.getStartType()) {
		case BACK:
			holder.summary.setText(context.getString(R.string.advanced_boost_back));
			break;
		case BOOT:
			holder.summary.setText(context.getString(R.string.advanced_boost_start));
			break;
		case BOOT_BACK:
			// BOOT_BACK joins both labels with a comma; other start types leave the summary
			// untouched.
			holder.summary.setText(context.getString(R.string.advanced_boost_back) + ","
					+ context.getString(R.string.advanced_boost_start));
			break;
		default:
			break;
		}

		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The process is added to whiteApps before the database delete and the list
				// removal, so it is carried over even though it leaves the database list.
				AdvancedAppListAct.whiteApps.add(process);
				AppListDatabase.getInstance(GlobalApp.getContext()).deleteApp(process.getPackageName(), AppListDatabase.TYPE_ADVANCED);
				// position is an int, so this is remove(int). It drops the element at the index
				// captured when the row was bound; for example, removing index 1 from three
				// entries moves the old index 2 to index 1.
				AdvancedAppListAct.whiteDbApps.remove(position);
				// The refresh rebinds the rows, replacing each click listener with one that
				// captures the row's current position.
				notifyDataSetChanged();
				handler.sendEmptyMessage(0);
			}
		});

		return convertView;
	}

	private class WhiteAppHolder {
		ImageView icon;
		TextView name;
		TextView summary;
		ImageView checkBox;
	}
}
