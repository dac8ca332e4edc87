/*
 * Shows RunningProcess rows, each with a tap-to-toggle selection image. The selection lives in
 * each process's frozen flag and is mirrored in a list of positions. Each toggle flips the flag
 * and the image, then notifies the owning screen through the Handler: message 1 for selected, 0
 * for deselected. Rows are recycled through a holder in the view tag, and the image is set from
 * the flag on every bind.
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
import com.cydalin.evletro.process.logic.AppManager;

import java.util.ArrayList;
import java.util.List;

public class SelectableAppListAdapter extends BaseAdapter {
	private final Context context;
	private List<RunningProcess> apps;
	/**
	 * Positions are stored as Integer objects so removal goes by value.
	 */
	private final List<Integer> selectedPositions = new ArrayList<Integer>();
	private Handler handler;

	public SelectableAppListAdapter(Context context, List<RunningProcess> apps,Handler handler) {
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
		SelectableAppHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.advanced_white_app_list_item, parent,false);

			holder = new SelectableAppHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.white_app_icon);
			holder.name = (TextView) convertView.findViewById(R.id.white_app_name);
			holder.summary = (TextView) convertView.findViewById(R.id.white_app_summary);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.chk_runing_app);
			convertView.setTag(holder);
		} else {
			holder = (SelectableAppHolder) convertView.getTag();
		}

		holder.icon.setImageDrawable(AppManager.getInstance(GlobalApp.getContext()).getAppIcon(process.getPackageName()));
		holder.name.setText(process.getAppName());

		// Set from the flag on every bind so a recycled row does not show the previous item's
		// state.
		if(process.isFrozen()){
			holder.checkBox.setImageResource(R.drawable.explorer_blue_selected);
		}else{
			holder.checkBox.setImageResource(R.drawable.explorer_white_unselected);
		}

		// Final copy so the anonymous listener can reach this row's views.
		final SelectableAppHolder holder2 = holder;
		holder.checkBox.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(process.isFrozen()){
					// Integer.valueOf makes this remove(Object), deleting the matching value;
					// remove(int) would delete by index.
					selectedPositions.remove(Integer.valueOf(position));
					process.setFrozen(false);
					holder2.checkBox.setImageResource(R.drawable.explorer_white_unselected);
					handler.sendEmptyMessage(0);
				}else{
					selectedPositions.add(Integer.valueOf(position));
					process.setFrozen(true);
					holder2.checkBox.setImageResource(R.drawable.explorer_blue_selected);
					handler.sendEmptyMessage(1);
				}
			}
		});

		switch(process.getStartType()) {
		case BACK:
			holder.summary.setText(context.getString(R.string.advanced_boost_back));
			break;
		case BOOT:
			holder.summary.setText(context.getString(R.string.advanced_boost_start));
			break;
		case BOOT_BACK:
			// BOOT_BACK joins both labels with a comma, e.g. back text, then start text.
			holder.summary.setText(context.getString(R.string.advanced_boost_back) + ","
					+ context.getString(R.string.advanced_boost_start));
			break;
		default:
			break;
		}

		return convertView;
	}

	private class SelectableAppHolder {
		ImageView icon;
		TextView name;
		TextView summary;
		ImageView checkBox;
	}

	/**
	 * Returns the live list, so callers see later toggles and can change it.
	 */
	public List<Integer> getSelectedPositions() {
		return selectedPositions;
	}
}
