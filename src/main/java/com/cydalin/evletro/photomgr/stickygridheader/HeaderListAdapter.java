package com.cydalin.evletro.photomgr.stickygridheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * ListAdapter whose items are grouped under headers; items with the same
 * header id share one header view.
 */
public interface HeaderListAdapter extends ListAdapter {

	/**
	 * Items with equal ids, compared by equals, must be adjacent.
	 */
	public abstract String getHeaderId(int position);

	public abstract View getHeaderView(int position, View convertView,
			ViewGroup parent);
}
