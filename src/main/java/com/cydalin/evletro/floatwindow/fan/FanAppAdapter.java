/*
 * Feeds the add popup's grid with installed apps, one row per ProcessInfo, showing icon, name and
 * a checkmark. Tapping a row flips that ProcessInfo's selected flag and redraws; the popup later
 * reads those flags to learn what was picked.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.evletro.R;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;

import java.util.List;

public class FanAppAdapter extends BaseAdapter {

	private ProcessInfo[] items = new ProcessInfo[] {};
	private List<ProcessInfo> data;
	private Context context;

	public FanAppAdapter(List<ProcessInfo> data, Context context) {
		this.data = data;
		this.context = context;
	}

	/**
	 * Swaps the backing list without notifying; the caller must call notifyDataSetChanged
	 * afterwards, as the popup does.
	 */
	public void setItems(List<ProcessInfo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProcessInfo info = data.get(position);
		final AppViewHolder holder;
		
		// A recycled row is reused only when it carries a holder tag; otherwise a fresh row is
		// inflated.
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fan_add, parent, false);
			holder = new AppViewHolder();
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_fan);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_item_fan_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_fan_name);
			holder.checkedView = (ImageView) convertView.findViewById(R.id.iv_item_fan_choosed);
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		// The checkmark mirrors the flag on each bind, so recycled rows never show a stale check.
		holder.checkedView.setVisibility(info.selected ? View.VISIBLE : View.GONE);

		holder.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag on the shared ProcessInfo, then redraws the grid so the checkmark
				// follows.
				info.selected = !info.selected;
				notifyDataSetChanged();
			}
		});

		// The icon is looked up by package name on every bind rather than kept in the holder.
		holder.iconView.setImageDrawable(InstalledAppManager.getInstance(context).getAppIcon(info.getPackageName()));
		holder.nameView.setText(info.getAppName());
		return convertView;
	}
	
	class AppViewHolder {
		RelativeLayout rootLayout;
		ImageView iconView;
		TextView nameView;
		ImageView checkedView;
	}

}
