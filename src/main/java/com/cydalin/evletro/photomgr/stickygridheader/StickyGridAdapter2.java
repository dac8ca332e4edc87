/*
 * Wraps a HeaderListAdapter as a StickyHeaderAdapter by grouping its items into sections, one per
 * distinct header id. Item calls go straight to the delegate, while section calls read the Section
 * array built by buildSections. The array is built in the constructor and rebuilt whenever the
 * delegate reports a change, after which this adapter passes the same notification on to its own
 * observers.
 */
package com.cydalin.evletro.photomgr.stickygridheader;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickyGridAdapter2 extends BaseAdapter implements
		StickyHeaderAdapter {
	private Section[] sections;
	private HeaderListAdapter delegate;

	/**
	 * Holds the delegate position of the first item with one header id and how many items share
	 * that id.
	 */
	private class Section {
		private int count;
		private int position;

		public Section(int index) {
			position = index;
			count = 0;
		}

		public int getCount3() {
			return count;
		}

		public int getPosition() {
			return position;
		}

		public void increment() {
			count++;
		}
	}

	public StickyGridAdapter2(HeaderListAdapter adapter) {
		super();
		delegate = adapter;
		// Registered before the first build, so every later change in the delegate rebuilds the
		// sections.
		delegate.registerDataSetObserver(new DelegateObserver());
		sections = buildSections(adapter);
	}

	private final class DelegateObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // Rebuilding before notifying lets observers of this adapter see the new section
            // counts at once.
            sections = buildSections(delegate);
             notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            sections = buildSections(delegate);
            notifyDataSetInvalidated();

        }

    }

	@Override
	public int getCount() {
		return this.delegate.getCount();
	}

	@Override
	public int getCountForSection(int section) {
		return sections[section].getCount3();
	}

	@Override
	public View getHeaderView(int section, View convertView, ViewGroup parent) {
		// The delegate draws headers from an item position, so the section's first item stands for
		// the whole section.
		return this.delegate.getHeaderView(sections[section].getPosition(),
				convertView, parent);
	}

	@Override
	public Object getItem(int i) {
		return this.delegate.getItem(i);
	}

	@Override
	public long getItemId(int i) {
		return this.delegate.getItemId(i);
	}

	@Override
	public int getItemViewType(int i) {
		return this.delegate.getItemViewType(i);
	}

	@Override
	public int getSectionCount() {
		return this.sections.length;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		return this.delegate.getView(i, view, viewgroup);
	}

	@Override
	public int getViewTypeCount() {
		return this.delegate.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return this.delegate.hasStableIds();
	}

	// one section per distinct header id, starting at its first item
	protected Section[] buildSections(HeaderListAdapter adapter) {
		// Sections keep the order in which each header id first appears, and counts include every
		// item with that id wherever it sits; ids A, A, B, A give A at position 0 with count 3 and
		// B at position 2 with count 1.
		Map<String, Section> map = new HashMap<String, Section>();
		List<Section> list = new ArrayList<Section>();
		for (int i = 0; i < adapter.getCount(); i++) {
			String id = adapter.getHeaderId(i);
			Section section = map.get(id);
			if (section == null) {
				section = new Section(i);
				list.add(section);
			}
			section.increment();
			map.put(id, section);
		}
		return list.toArray(new Section[list.size()]);
	}

}
