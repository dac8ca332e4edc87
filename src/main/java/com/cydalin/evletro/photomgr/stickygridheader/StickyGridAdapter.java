/*
 * Flattens a sectioned StickyHeaderAdapter into grid cells for StickyGridHeadersGridView. Each
 * section gets a header row of numColumns cells: one header followed by header spacers. Its items
 * come next, then spacer cells that fill its last row to numColumns. getPositionInfo maps a grid
 * position to a wrapped item index or a negative type code, and getItem, getItemId,
 * getItemViewType, isEnabled and getView branch on it. The count is cached and invalidated by the
 * observer and setNumColumns. Spacers copy the height of the last header or item view that getView
 * returned, so they depend on the order in which getView is called.
 */
package com.cydalin.evletro.photomgr.stickygridheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public class StickyGridAdapter extends BaseAdapter {

	/**
	 * type is the wrapped adapter's flat item index when it is zero or more.
	 */
	protected class PositionInfo {
		protected PositionInfo(int x, int i) {
			super();
			this.type = x;
			this.section = i;
		}

		// item position, or -1 = spacer, -2 = header, -3 = header spacer
		protected int type;

		// section index
		protected int section;
	}

	protected class HeaderContainer extends FrameLayout {

		private int headerId;
		
		public HeaderContainer(Context context) {
			super(context);
		}

		public int getHeaderId() {
			return headerId;
		}

		public void setHeaderId(int headerId) {
			this.headerId = headerId;
		}

		@Override
		protected LayoutParams generateDefaultLayoutParams() {
			return new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The header stored as the tag must be set before measuring; getView sets it. The
			// header is measured at the grid's full width with an unspecified height, and the
			// container takes that height.
			View header = (View) getTag();
			ViewGroup.LayoutParams params = header.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
				header.setLayoutParams(params);
			}
			if (header.getVisibility() != View.GONE) {
				int headerHeightSpec = ViewGroup.getChildMeasureSpec(
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						0, params.height);
				int headerWidthSpec = ViewGroup.getChildMeasureSpec(
						MeasureSpec.makeMeasureSpec(gridView.getWidth(),
								MeasureSpec.EXACTLY),
						0, params.width);
				header.measure(headerWidthSpec, headerHeightSpec);
			}
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					header.getMeasuredHeight());
		}
	}

	protected class SpacerView extends View {

		private View measureTarget;

		public SpacerView(Context context) {
			super(context);
		}

		public void setMeasureTarget(View measureTarget) {
			this.measureTarget = measureTarget;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The height is forced to the target's measured height so that every cell in a row
			// lines up; getSpacerView sets the target before use.
			super.onMeasure(
					widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(measureTarget.getMeasuredHeight(),MeasureSpec.EXACTLY));
		}
	}

	private boolean countValid;
	private int cachedCount;
	private final Context context;

	/**
	 * These are the measure targets for header spacers and item spacers respectively.
	 */
	private View lastHeaderView;
	private View lastItemView;
	private final StickyHeaderAdapter adapter;

	private int numColumns;

	private StickyGridHeadersGridView gridView;

	/**
	 * onChanged recounts at once, while onInvalidated only marks the cache stale for the next
	 * getCount.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateCount();
		}

		@Override
		public void onInvalidated() {
			countValid = false;
		}
	};

	public StickyGridAdapter(Context context, StickyGridHeadersGridView gridView,
			StickyHeaderAdapter adapter) {
		this.countValid = false;
		this.numColumns = 1;
		this.context = context;
		this.adapter = adapter;
		this.gridView = gridView;
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Header and spacer cells are disabled, so not every position is enabled.
		return false;
	}

	@Override
	public int getCount() {
		if (countValid) {
			return cachedCount;
		}
		cachedCount = 0;
		int sectionCount = adapter.getSectionCount();
		if (sectionCount == 0) {
			cachedCount = adapter.getCount();
			countValid = true;
			return cachedCount;
		}
		for (int i = 0; i < sectionCount; i++) {
			// Each section adds its items, its end padding and one header row of numColumns cells.
			cachedCount += adapter.getCountForSection(i)
					+ getColumnPadding(i) + numColumns;
		}
		countValid = true;
		return cachedCount;
	}

	@Override
	public Object getItem(int position) {
		PositionInfo info = getPositionInfo(position);
		return info.type < 0 ? null
				: adapter.getItem(info.type);
	}

	@Override
	public long getItemId(int position) {
		PositionInfo info = getPositionInfo(position);
		// Header, spacer and header spacer get the fixed ids -1, -2 and -3; items keep the wrapped
		// adapter's ids.
		return info.type == -2 ? -1 : (info.type == -1 ? -2
				: (info.type == -3 ? -3 : adapter.getItemId(info.type)));
	}

	@Override
	public int getItemViewType(int position) {
		PositionInfo info = getPositionInfo(position);
		// The types are spacer 0, header 1 and header spacer 2, with item types shifted up by 3 to
		// match getViewTypeCount. An item type of -1 stays -1, so those views are not recycled.
		return (info.type == -2 ? 1 :
				(info.type == -1 ? 0 :
					(info.type == -3 ? 2 : (adapter.getItemViewType(info.type) != -1 ? adapter.getItemViewType(info.type) + 3 : -1)
						)
					)
				);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PositionInfo info = getPositionInfo(position);
		View rst;
		// The previous header is detached and the new one attached to the grid and stored as the
		// tag. forceLayout makes the container measure again around the new header.
		if (info.type == -2) {
			HeaderContainer container = getHeaderContainer(info.section,
					convertView, parent);
			View current = (View) container.getTag();
			View header = adapter.getHeaderView(info.section, current, parent);
			gridView.detachHeader(current);
			container.setTag(header);
			gridView.attachHeader(header);
			lastHeaderView = container;
			container.forceLayout();
			rst = container;
		} else if (info.type == -3) {
			// Measured against the container returned for this row's header cell just before.
			rst = getSpacerView(convertView, parent, lastHeaderView);
			rst.forceLayout();
		} else if (info.type == -1) {
			rst = getSpacerView(convertView, parent, lastItemView);
		} else {
			rst = adapter.getView(info.type, convertView, parent);
			lastItemView = rst;
		}
		return rst;
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount() + 3;
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		PositionInfo info = getPositionInfo(position);
		return info.type < 0 ? false : adapter
				.isEnabled(info.type);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		// Outer observers also go straight onto the wrapped adapter, so they hear its changes
		// directly.
		adapter.registerDataSetObserver(observer);
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		// Padding and header row size both depend on the column count, so the cached count is
		// stale.
		countValid = false;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		adapter.unregisterDataSetObserver(observer);
	}

	private SpacerView getSpacerView(View convertView, ViewGroup parent,
			View measureTarget) {
		// Relies on view-type recycling to pass only a SpacerView, or null, here.
		SpacerView res = (SpacerView) convertView;
		if (res == null) {
			res = new SpacerView(context);
		}
		res.setMeasureTarget(measureTarget);
		return res;
	}

	private HeaderContainer getHeaderContainer(int position, View convertView,
			ViewGroup parent) {
		HeaderContainer res = (HeaderContainer) convertView;
		if (res == null) {
			res = new HeaderContainer(context);
		}
		return res;
	}

	private int getColumnPadding(int section) {
		if (numColumns != 0) {
			int rem = adapter.getCountForSection(section) % numColumns;
			// For example, 4 items in 3 columns leave a remainder of 1, so the padding is 2; 6
			// items need none.
			return rem != 0 ? (numColumns - rem) : 0;
		}
		return 0;
	}

	/**
	 * Returns the section index of the position.
	 */
	protected long getHeaderId2(int position) {
		PositionInfo info = getPositionInfo(position);
		return info.section;
	}

	protected View getHeaderView(int position, View convertView,
			ViewGroup parent) {
		// Returns null when the wrapped adapter has no sections.
		return adapter.getSectionCount() == 0 ? null : adapter.getHeaderView(
				getPositionInfo(position).section, convertView, parent);
	}

	/**
	 * Item(type < 0):(-1)spacer, (-2)head, (-3)header spacer
	 * @param positionInt
	 * @return
	 */
	protected PositionInfo getPositionInfo(int positionInt) {
		int i, x, sectionCount;
		sectionCount = adapter.getSectionCount();
		// With no sections positions map one to one, and any position at or beyond the item count
		// is a spacer.
		if (sectionCount == 0) {
			return positionInt >= adapter.getCount() ?
					new PositionInfo(-1, 0) : new PositionInfo(positionInt, 0);
		}
		// positionInt: position left from the start of the current section; position: item index in the wrapped adapter
		int position = positionInt;
		for (i = 0; i < sectionCount; i++) {
			int count = adapter.getCountForSection(i);
			// A remaining offset of 0 is the first cell of section i: its header.
			if (positionInt == 0) {
				return new PositionInfo(-2, i);
			}
			/**
			 * Item(type < 0):(-1)spacer, (-2)head, (-3)header spacer
			 */
			x = positionInt - numColumns;
			// Offsets 1 through numColumns-1 fall in the header row, so they are header spacers.
			if (x < 0) {
				return new PositionInfo(-3, i);
			}
			position = position - numColumns;
			// For example, 3 columns and 4 items in section 0 give cells 3 to 6 as items 0 to 3;
			// position 5 maps to item 2.
			if (x < count) {
				return new PositionInfo(position, i);
			}
			int pad = getColumnPadding(i);
			position = position - pad;
			// This moves past the section's items and padding; in that example, position 9 leaves
			// offset 0 and becomes section 1's header. Meanwhile position keeps counting flat
			// items across sections.
			positionInt = x - (count + pad);
			if(positionInt < 0){
				return new PositionInfo(-1, i);
			}
		}
		// A position past every section is a spacer whose section index equals the section count.
		return new PositionInfo(-1, i);
	}

	/**
	 * Fills the cache eagerly, with the same total that getCount computes.
	 */
	protected void updateCount() {
		int sectionCount;
		cachedCount = 0;
		sectionCount = adapter.getSectionCount();
		if (sectionCount == 0) {
			cachedCount = adapter.getCount();
			countValid = true;
			return;
		}
		for (int i = 0; i < sectionCount; i++) {
			// Same total as getCount, including column padding.
			cachedCount += adapter.getCountForSection(i)
					+ getColumnPadding(i) + numColumns;
		}
		countValid = true;
	}

}
