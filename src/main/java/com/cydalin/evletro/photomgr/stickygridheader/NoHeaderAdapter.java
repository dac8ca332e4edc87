/*
 * Presents a plain ListAdapter as a StickyHeaderAdapter with zero sections, so StickyGridAdapter
 * lays it out as a flat grid. Data calls go straight to the wrapped adapter. Its change events
 * reach this adapter's own observers through one inner observer, which is attached while at least
 * one outer observer is registered.
 */
package com.cydalin.evletro.photomgr.stickygridheader;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class NoHeaderAdapter extends BaseAdapter implements StickyHeaderAdapter {

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};
	private ListAdapter adapter;
	private int observerCount;

	public NoHeaderAdapter(ListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver dataSetObserver) {
		super.registerDataSetObserver(dataSetObserver);
		// The inner observer goes onto the wrapped adapter only for the first outer observer and
		// comes off when the count returns to zero, so registers and unregisters must be paired.
		if (adapter != null && observerCount++ == 0) {
			adapter.registerDataSetObserver(this.observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
		super.unregisterDataSetObserver(dataSetObserver);
		if (adapter != null && --observerCount == 0) {
			adapter.unregisterDataSetObserver(this.observer);
		}
	}

	@Override
	public int getCount() {
		// A null adapter gives a count of 0 and null items, while getItemId, getView and the other
		// pass-through methods require a non-null adapter.
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public int getCountForSection(int section) {
		// With zero sections, StickyGridAdapter never asks for section counts or headers.
		return 0;
	}

	@Override
	public View getHeaderView(int section, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public Object getItem(int position) {
		return adapter == null ? null : adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public int getSectionCount() {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

}
