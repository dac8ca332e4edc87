/*
 * Lists the apps already in the advanced list, each with a delete image. Tapping the image moves
 * the app out: it is added to AdvancedAppListAct.whiteList, its TYPE_ADVANCED database row is
 * deleted by package name, and it is removed by index from AdvancedAppListAct.whiteDbList. The
 * list is then redrawn and handler message 0 is sent.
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
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;

import java.util.List;

public class WhiteAppAdapter extends BaseAdapter {

	private List<ProcessInfo> apps;
	private Context context;
	private Handler handler;

	public WhiteAppAdapter(Context context, List<ProcessInfo> apps,
			Handler hander) {
		this.context = context;
		this.apps = apps;
		this.handler = hander;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final WhiteAppHolder holder;
		final ProcessInfo info = apps.get(position);
		if ((view != null) && (view.getTag() != null)) {
			holder = (WhiteAppHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.advanced_white_app_list_item, viewGroup, false);
			holder = new WhiteAppHolder();
			holder.icon = (ImageView) view.findViewById(R.id.white_app_icon);
			holder.name = (TextView) view.findViewById(R.id.white_app_name);
			holder.summary = (TextView) view
					.findViewById(R.id.white_app_summary);
			holder.check = (ImageView) view.findViewById(R.id.chk_runing_app);
			view.setTag(holder);
		}
		holder.icon.setImageDrawable(InstalledAppManager.getInstance(
				GlobalApp.getAppContext()).getAppIcon(info.getPackageName()));
		holder.name.setText(info.getAppName());
		// Every row shows the delete image; no selection state is kept here.
		holder.check.setImageResource(R.drawable.white_app_delete);
		switch (info.getStartupType()) {
		case BACK:
			holder.summary.setText(context
					.getString(R.string.advanced_boost_back));
			break;
		case BOOT:
			holder.summary.setText(context
					.getString(R.string.advanced_boost_start));
			break;
		case BOOT_BACK:
			holder.summary.setText(context
					.getString(R.string.advanced_boost_back)
					+ ","
					+ context.getString(R.string.advanced_boost_start));
			break;
		default:
			break;
		}
		holder.check.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdvancedAppListAct.whiteList.add(info);
				AppListDao.getInstance(GlobalApp.getAppContext()).delete(
						info.getPackageName(), AppListDao.TYPE_ADVANCED);
				// Removes by index using the position captured when the row was bound.
				// notifyDataSetChanged then rebinds the rows, so later rows pick up their new
				// positions.
				AdvancedAppListAct.whiteDbList.remove(position);
				notifyDataSetChanged();
				handler.sendEmptyMessage(0);
			}
		});
		return view;
	}

	private class WhiteAppHolder {
		ImageView icon;
		TextView name;
		TextView summary;
		ImageView check;
	}
}
