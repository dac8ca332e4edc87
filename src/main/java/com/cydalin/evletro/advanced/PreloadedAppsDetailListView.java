/*
 * Keeps a floating header pinned over an expandable list that shows the group at the top of the
 * screen. Both onScroll and onLayout map the first visible row to a group and child and call
 * updateHeader. updateHeader switches on the adapter's header state to configure the header, move
 * it and set its alpha. The header is measured and laid out by this view itself and drawn over the
 * rows in dispatchDraw while headerVisible is true. Whether that flag flips, and whether a message
 * goes to PreloadedAppsMainActivity.instance's handler, depends on the visibility of that
 * activity's view.
 */
package com.cydalin.evletro.advanced;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class PreloadedAppsDetailListView extends ExpandableListView implements
AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {
	/**
	 * This view is never a real child of the list; it is null until setHeaderView runs, and every
	 * method that uses it checks for that.
	 */
	private View headerView;
	private int headerWidth;
	private int headerHeight;
	public boolean headerVisible;
	
	/**
	 * This holds the same object given to setAdapter, kept with its concrete type so that
	 * getHeaderState and configureHeader can be called.
	 */
	private PreloadedAppsDetailAdapter adapter;
	
	/**
	 * It starts at -1 so that the first layout with an adapter always counts as a state change and
	 * positions the header at the top.
	 */
	private int lastState = -1;
	
	public PreloadedAppsDetailListView(Context context) {
		super(context);
		registerListeners();
	}
	
	public PreloadedAppsDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerListeners();
	}
	
	public PreloadedAppsDetailListView(Context context, AttributeSet attrs,
								  int defStyle) {
		super(context, attrs, defStyle);
		registerListeners();
	}
	
	private void registerListeners() {
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}
	
	public void setHeaderView(View headerView) {
		// Attach header view
		this.headerView = headerView;
		// measureChild reads the layout params, so they have to be in place before the measure
		// pass that requestLayout triggers.
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		if (this.headerView != null) {
			// Disable fading edge
			setFadingEdgeLength(0);
		}
		requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// The header is measured with the list's own specs, so its width follows the list
			// under MATCH_PARENT.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		long packedPosition = this.getExpandableListPosition(this
				.getFirstVisiblePosition());
		int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
		int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
		// Without an adapter, state falls back to lastState, so the check below cannot pass and
		// the header is left where it is.
		int state = adapter != null ? adapter.getHeaderState(groupPosition, childPosition) : lastState;
		if ( headerView != null && adapter != null
				&& state != lastState) {
			lastState = state;
			headerView.layout(0, 0, headerWidth, headerHeight);
			}
		updateHeader(groupPosition, childPosition);
	}
	
	public void updateHeader(int groupPosition, int childPosition) {
		if (headerView == null || adapter == null) {
			return;
		}
		
		// The adapter is cast to call getGroupCount. With no groups there is no state to show, so
		// the header and flag are left unchanged.
		if (((ExpandableListAdapter) adapter).getGroupCount() == 0) {
			return;
		}

		int state = adapter.getHeaderState(groupPosition, childPosition);
		
		// 0: no header, 1: header pinned at top, 2: header pushed up by the next group
		switch (state) {
		case 0:
			// The what=2 message goes out only while the activity's view is VISIBLE, and what=1
			// only while it is GONE, so one message is sent per change of state.
			if (PreloadedAppsMainActivity.instance.view.getVisibility() == View.VISIBLE) {
				Message msg2 = new Message();
				msg2.what = 2;
				PreloadedAppsMainActivity.instance.handler.sendMessage(msg2);
				headerVisible = false;
			}
			break;
		case 1:
			adapter.configureHeader(headerView, groupPosition, childPosition,
					255);
			if (headerView.getTop() != 0) {
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
			if (PreloadedAppsMainActivity.instance.view.getVisibility() == View.GONE) {
				Message msg1 = new Message();
				msg1.what = 1;
				PreloadedAppsMainActivity.instance.handler.sendMessage(msg1);
				headerVisible = true;
			}
			break;
		case 2:
			View firstView = getChildAt(0);
			int bottom = firstView.getBottom();
			int itemHeight = headerView.getHeight();
			int y;
			int alpha;
			// The header is pushed up only when the top row's bottom edge is above the header's
			// height; otherwise it sits at 0 and stays fully opaque.
			if (bottom < itemHeight) {
				y = (bottom - itemHeight);
				// For example, with itemHeight 80 and bottom 20, y is -60 and alpha is 255*20/80 =
				// 63, using integer division.
				alpha = 255 * (itemHeight + y) / itemHeight;
			} else {
				y = 0;
				alpha = 255;
			}
			adapter.configureHeader(headerView, groupPosition, childPosition,
					alpha);
			// The header is laid out again only when its top actually changes, which avoids
			// redundant layout calls on every scroll.
			if (headerView.getTop() != y) {
				headerView.layout(0, y, headerWidth, y + headerHeight);
			}
			if (PreloadedAppsMainActivity.instance.view.getVisibility() == View.GONE) {
				Message msg = new Message();
				msg.what = 1;
				PreloadedAppsMainActivity.instance.handler.sendMessage(msg);
				headerVisible = true;
			}
			break;
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		Log.i("event", "---CleanDetailListView dispatchDraw---");
		super.dispatchDraw(canvas);
		// Painting after super.dispatchDraw puts the header on top of the visible rows.
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.i("event", "---CleanDetailListView dispatchTouchEvent---");
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		
		Log.i("event", "---CleanDetailListView onScroll---");
		long packedPosition = this.getExpandableListPosition(firstVisibleItem);
		int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
		int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
		// Unlike the layout path, this uses the firstVisibleItem passed in by the scroll callback.
		updateHeader(groupPosition, childPosition);
		
		
		Log.i("llc", "===" + firstVisibleItem + ";" + visibleItemCount + ";"
				+ totalItemCount);
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
								int groupPosition, long id) {
		// Returning true consumes every group click, so the list never expands or collapses a
		// group on tap.
		return true;
	}
	
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Any adapter other than a PreloadedAppsDetailAdapter makes this cast throw
		// ClassCastException.
		this.adapter = (PreloadedAppsDetailAdapter)adapter;
	}
	
}
