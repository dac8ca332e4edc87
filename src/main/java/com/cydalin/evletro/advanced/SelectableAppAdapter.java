/*
 * Lists apps with a check image on each row. Selection is stored in each ProcessInfo's isSystem
 * flag and mirrored as row positions in selectedPositions. Each tap flips the flag, swaps the
 * image, and sends handler message 1 on select or 0 on deselect, so the owner can track the count.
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
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;

import java.util.ArrayList;
import java.util.List;

public class SelectableAppAdapter extends BaseAdapter {

	private List<ProcessInfo> apps;
	/**
	 * Holds Integer positions in tap order. Re-selecting a position only after deselecting it
	 * keeps each position in the list once.
	 */
	private List<Integer> selectedPositions = new ArrayList<Integer>();
	private Context context;
	private Handler handler;

	public SelectableAppAdapter(Context context, List<ProcessInfo> apps,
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

	public List<Integer> getSelectedPositions() {
		return selectedPositions;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final SelectableAppHolder holder;
		final ProcessInfo info = apps.get(position);
		if ((view != null) && (view.getTag() != null)) {
			holder = (SelectableAppHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.advanced_white_app_list_item, viewGroup, false);
			holder = new SelectableAppHolder();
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
		// The image is set from the flag on each bind, so recycled rows show their own app's
		// state.
		if (info.isSystem()) {
			holder.check.setImageResource(R.drawable.explorer_blue_selected);
		} else {
			holder.check.setImageResource(R.drawable.explorer_white_unselected);
		}
		holder.check.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.isSystem()) {
					// Integer.valueOf makes this remove(Object): for position 3 it removes the
					// entry 3, not the fourth element.
					selectedPositions.remove(Integer.valueOf(position));
					info.setSystem(false);
					holder.check
							.setImageResource(R.drawable.explorer_white_unselected);
					handler.sendEmptyMessage(0);
				} else {
					selectedPositions.add(position);
					info.setSystem(true);
					holder.check
							.setImageResource(R.drawable.explorer_blue_selected);
					handler.sendEmptyMessage(1);
				}

			}
		});
		switch (info.getStartupType()) {
		case BACK:
			holder.summary.setText(context
					.getString(R.string.advanced_boost_back));
			break;
		case BOOT:
			holder.summary.setText(context
					.getString(R.string.advanced_boost_start));
			break;
		// BOOT_BACK shows both labels joined by a comma.
		case BOOT_BACK:
			holder.summary.setText(context
					.getString(R.string.advanced_boost_back)
					+ ","
					+ context.getString(R.string.advanced_boost_start));
			break;
		default:
			break;
		}
		return view;
	}

	private class SelectableAppHolder {
		ImageView icon;
		TextView name;
		TextView summary;
		ImageView check;
	}
}
