/*
 * List adapter for transfer tasks that puts one shared ad view into the date header of the first
 * item only. A view instance can have just one parent, so getHeaderView moves it into the header
 * at position 0. It empties the ad container of every other header, including recycled ones that
 * used to hold the ad.
 */
package com.cydalin.evletro.main;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.evletro.R;
import com.cydalin.evletro.filetransfer.TransferTask;
import com.cydalin.evletro.filetransfer.TransferTaskAdapter;

import java.util.ArrayList;

/**
 * @ClassName: TransferHeaderAdapter
 * @Description: 重写了TransferTaskAdapter的getHeaderView方法，只在第一个日期头部显示广告。
 * 
 */
public class TransferHeaderAdapter extends TransferTaskAdapter {
	/**
	 * Supplied by the caller and reused for every header; it is never copied per row.
	 */
	private FrameLayout adView;

	public TransferHeaderAdapter(Context context, ArrayList<TransferTask> tasks,
			ImageLoader imageLoader, Handler handler, FrameLayout adView) {
		super(context, tasks, imageLoader, handler);
		this.adView = adView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = null;
		TransferTask task = tasks.get(position);
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(
					R.layout.item_ad_transfer_task_header, parent, false);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			holder.adContainer = (FrameLayout) convertView
					.findViewById(R.id.ad_layout);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
	

		// 只把最新的一个Ad放在里面。
		if (position == 0) {
			// Adding a view that already has a parent throws IllegalStateException, so it is first
			// detached from any other parent.
			if (adView.getParent() != holder.adContainer) {
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}
				holder.adContainer.addView(adView);
			}
		} else {
			// A recycled header may still hold the ad from when it was at position 0.
			holder.adContainer.removeAllViews();
		}

		String text = task.taskDate;
		SpannableString spannableString = new SpannableString(text);
		// Enlarges the first two characters to twice the size; taskDate needs at least two
		// characters or setSpan throws.
		spannableString.setSpan(new RelativeSizeSpan(2f), 0, 2,
				0);
		holder.dateView.setText(spannableString);
		return convertView;
	}

	/**
	 * Adds the ad container to the base holder's date view.
	 */
	public class HeaderViewHolder extends
			TransferTaskAdapter.HeaderViewHolder {
		public FrameLayout adContainer;

	}

}
