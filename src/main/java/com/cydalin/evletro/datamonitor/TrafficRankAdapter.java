/*
 * Adapts a list of AppTraffic entries to list rows showing each app's icon, label and total mobile
 * bytes, split into foreground and background. The adapter keeps the caller's list instance and
 * reads it by position on every call. Each getView call inflates a new row from itme_rank_traffic
 * and fills it from the entry at that position.
 */
package com.cydalin.evletro.datamonitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.R;
import com.cydalin.evletro.datamonitor.model.AppTraffic;

import java.text.DecimalFormat;
import java.util.List;

public class TrafficRankAdapter  extends BaseAdapter{
	private final  Context context;
	private final  List<AppTraffic> items;
	

	public TrafficRankAdapter(Context context, List<AppTraffic> items) {
		
		this.context = context;
		this.items = items;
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
		// Ids are list positions, so an id follows the position rather than the app when the list
		// is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();		
		convertView = LayoutInflater.from(context).inflate(R.layout.itme_rank_traffic,
					null);		
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_app_name);
			holder.totalGprs = (TextView) convertView.findViewById(R.id.tv_all_gprs);
			holder.fgSize = (TextView) convertView.findViewById(R.id.tv_fg_size);
			holder.bgSize = (TextView) convertView.findViewById(R.id.tv_bg_size);
					
			holder.icon.setImageDrawable(items.get(position).getIcon());
			holder.name.setText(items.get(position).getLabel());	
			// Foreground is TXDATA capped at the total, and background is the remainder floored at
			// 0; for example, a total of 3000 with tx 1000 gives fg 1000 and bg 2000.
			float totalGprs  = items.get(position).getGprs();
			float fgSize  = items.get(position).getTxData();
			float bgSize = totalGprs - fgSize ;
			if(fgSize >totalGprs){
				fgSize = totalGprs;
			}
			if(bgSize <0){
				bgSize=0;
			}

			DecimalFormat df = new DecimalFormat("0.00");
			// Values above 1024 are divided by 1024 and shown with two decimals and MB, otherwise
			// as the raw float with KB; for example, 2000 shows as 1.95MB and 512 as 512.0KB.
			if(totalGprs > 1024){
				holder.totalGprs.setText(df.format(totalGprs/1024) + "MB");
			}else {
				holder.totalGprs.setText(totalGprs + "KB");
			}
			if(fgSize > 1024){
				holder.fgSize.setText(df.format(fgSize/1024) +  "MB");
			} else {
				holder.fgSize.setText(fgSize + "KB");
			}
			if(bgSize > 1024){
				holder.bgSize.setText(df.format(bgSize/1024) + "MB");
			}else{
				holder.bgSize.setText(bgSize + "KB");
			}
				
			convertView.setTag(holder);
		return convertView;
	}

	
	/**
	 * Holds the row's five views and is set as the row's tag.
	 */
	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView totalGprs;
		TextView fgSize;
		TextView bgSize;	
	}
	
}
