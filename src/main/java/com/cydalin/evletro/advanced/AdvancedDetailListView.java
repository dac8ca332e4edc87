/*
 * Pins a header view over the top of an expandable list and redraws it for whichever group is
 * first on screen. Each scroll callback and each layout pass turns the first visible flat position
 * into a group/child pair and passes it to updateHeader. updateHeader asks the adapter for a
 * header state, then fills, places and fades the header to match. The header is not a list row: it
 * is measured in onMeasure, laid out by hand and painted in dispatchDraw only while headerVisible
 * is true. That flag changes together with messages posted to AdvancedBoostMainActivity.instance's
 * handler, and onScroll also copies the scroll counters onto that activity.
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

public class AdvancedDetailListView extends ExpandableListView implements
AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {
	/**
	 * This view is not added as a list child here; it is measured, placed and drawn by hand, and
	 * stays null until setHeaderView runs.
	 */
	private View headerView;
	private int headerWidth;
	private int headerHeight;
	/**
	 * This flag is set only at the moment a message goes to the activity's handler, and
	 * dispatchDraw reads it to decide whether to paint the header.
	 */
	public boolean headerVisible;
	
	private AdvancedDetailAdapter adapter;
	
	/**
	 * The state seen by the last layout pass. It starts at -1 so that the first pass with an
	 * adapter differs from the states 0 to 2 and lays the header out.
	 */
	private int lastState = -1;
	
	public AdvancedDetailListView(Context context) {
		super(context);
		registerListeners();
	}
	
	public AdvancedDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerListeners();
	}
	
	public AdvancedDetailListView(Context context, AttributeSet attrs,
								  int defStyle) {
		super(context, attrs, defStyle);
		registerListeners();
	}
	
	/**
	 * The view listens to its own scroll and group clicks, so every constructor has to call this.
	 */
	private void registerListeners() {
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}
	
	public void setHeaderView(View headerView) {
		// Attach header view
		this.headerView = headerView;
		// measureChild in onMeasure reads these params, so they must be set before the next
		// measure, which requestLayout below schedules.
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
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The child position is -1 when the first visible row is a group row.
		long packedPosition = this.getExpandableListPosition(this
				.getFirstVisiblePosition());
		int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
		int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
		if (adapter != null) {
			int state = adapter.getHeaderState(groupPosition, childPosition);
			// The header is reset to the top only when the state changes between passes;
			// updateHeader then shifts it again when the state is 2.
			if ( headerView != null && adapter != null
					&& state != lastState) {
				lastState = state;
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
		}
		updateHeader(groupPosition, childPosition);
	}
	
	public void updateHeader(int groupPosition, int childPosition) {
		if (headerView == null || adapter == null) {
			return;
		}
		
		if (((ExpandableListAdapter) adapter).getGroupCount() == 0) {
			return;
		}

		int state = adapter.getHeaderState(groupPosition, childPosition);
		
		// 0: no header, 1: header pinned at top, 2: header pushed up by the next group
		switch (state) {
		case 0:
			// A message is sent only when statusView is in the opposite state. Repeated scrolls
			// within one state send nothing further, and headerVisible changes only together with
			// a message.
			if (AdvancedBoostMainActivity.instance.statusView.getVisibility() == View.VISIBLE) {
				Message msg2 = new Message();
				msg2.what = 2;
				AdvancedBoostMainActivity.instance.handler.sendMessage(msg2);
				headerVisible = false;
			}
			break;
		case 1:
			adapter.configureHeader(headerView, groupPosition, childPosition,
					255);
			if (headerView.getTop() != 0) {
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
			if (AdvancedBoostMainActivity.instance.statusView.getVisibility() == View.GONE) {
				Message msg1 = new Message();
				msg1.what = 1;
				AdvancedBoostMainActivity.instance.handler.sendMessage(msg1);
				headerVisible = true;
			}
			break;
		case 2:
			// In state 2, the bottom edge of the top row decides how far the header is pushed up.
			View firstView = getChildAt(0);
			int bottom = firstView.getBottom();
			int itemHeight = headerView.getHeight();
			int y;
			int alpha;
			// For example, with itemHeight 100 and bottom 40, y is -60 and alpha is 255*40/100 =
			// 102. As bottom nears 0, the header slides fully out of view and fades toward 0.
			if (bottom < itemHeight) {
				y = (bottom - itemHeight);
				alpha = 255 * (itemHeight + y) / itemHeight;
			} else {
				y = 0;
				alpha = 255;
			}
			adapter.configureHeader(headerView, groupPosition, childPosition,
					alpha);
			if (headerView.getTop() != y) {
				headerView.layout(0, y, headerWidth, y + headerHeight);
			}
			if (AdvancedBoostMainActivity.instance.statusView.getVisibility() == View.GONE) {
				Message msg = new Message();
				msg.what = 1;
				AdvancedBoostMainActivity.instance.handler.sendMessage(msg);
				headerVisible = true;
			}
			break;
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		Log.i("event", "---CleanDetailListView dispatchDraw---");
		super.dispatchDraw(canvas);
		// The header is drawn after the rows so it paints over them, using the bounds set by the
		// last layout call.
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
		// This assumes AdvancedBoostMainActivity.instance is set whenever the list scrolls.
		AdvancedBoostMainActivity.instance.firstVisibleItem = firstVisibleItem;
		AdvancedBoostMainActivity.instance.visibleItemCount = visibleItemCount;
		AdvancedBoostMainActivity.instance.totalItemCount = totalItemCount;
		updateHeader(groupPosition, childPosition);
		
		
		Log.i("llc", "===" + firstVisibleItem + ";" + visibleItemCount + ";"
				+ totalItemCount);
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
								int groupPosition, long id) {
		// Returning true consumes the click, so tapping a group row never expands or collapses it.
		return true;
	}
	
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must be an AdvancedDetailAdapter, or the cast throws ClassCastException;
		// updateHeader does nothing while this is null.
		this.adapter = (AdvancedDetailAdapter)adapter;
	}
	
}
