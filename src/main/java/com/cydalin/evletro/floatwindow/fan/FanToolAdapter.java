/*
 * Feeds the add popup's grid with every ToolBoxItem, marking those whose names are in the chosen
 * list. Tapping a row adds or removes its name in that list, which is the popup's own toolList, so
 * confirm saves the edited list as is. The speed-up item cannot be toggled.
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

import java.util.List;

public class FanToolAdapter extends BaseAdapter {

	private ToolBoxItem[] toolItems;
	private List<String> chosenItems;
	private Context context;

	public FanToolAdapter(Context context, List<String> chosenItems) {
		this.context = context;
		// Kept by reference; the click handler below edits the caller's list directly.
		this.chosenItems = chosenItems;
		// Every tool is listed, whether chosen or not.
		toolItems = ToolBoxItem.values();
	}

	@Override
	public int getCount() {
		return toolItems.length;
	}

	@Override
	public Object getItem(int position) {
		return toolItems[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ToolBoxItem item = toolItems[position];
		final ToolViewHolder holder;
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fan_add, parent, false);
			holder = new ToolViewHolder();
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_fan);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_item_fan_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_fan_name);
			holder.checkedView = (ImageView) convertView.findViewById(R.id.iv_item_fan_choosed);
			convertView.setTag(holder);
		} else {
			holder = (ToolViewHolder) convertView.getTag();
		}

		// Shown when the tool's name is in the chosen list.
		holder.checkedView.setVisibility(chosenItems.contains(item.getName()) ? View.VISIBLE : View.GONE);

		holder.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on ToolBoxItemSqeedUp are ignored, so its chosen state never changes here.
				if (!item.equals(ToolBoxItem.ToolBoxItemSqeedUp)) {
					if (chosenItems.contains(item.getName())) {
						chosenItems.remove(item.getName());
					} else {
						chosenItems.add(item.getName());
					}
					notifyDataSetChanged();
				}
			}
		});

		// Each row uses the item's choose icon over the same gray background.
		holder.iconView.setImageDrawable(context.getResources().getDrawable(item.getChooseIconRes()));
		holder.iconView.setBackgroundResource(R.drawable.fan_quick_show_state_gray);
		holder.nameView.setText(item.getTitleRes());
		return convertView;
	}
	
	class ToolViewHolder{
		RelativeLayout rootLayout;
		ImageView iconView;
		TextView nameView;
		ImageView checkedView;
	}

}
