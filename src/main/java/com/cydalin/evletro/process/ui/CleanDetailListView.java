/*
 * Draws a sticky group header on top of an expandable list and keeps it matched to the group at
 * the top of the viewport. onScroll and onLayout both resolve the first visible flat position into
 * a group and child and pass them to updateHeader. updateHeader uses the adapter's header state to
 * configure the header, set its offset and alpha, and decide whether it is drawn.
 * CleanMainPage.instance and CleanProcessPage.instance are each checked for null and handled on
 * their own, so either page, both or neither may receive handler messages. onScroll also records
 * the scroll counters on CleanMainPage when that page exists.
 */
package com.cydalin.evletro.process.ui;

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

import com.cydalin.evletro.process.ui.page.CleanMainPage;
import com.cydalin.evletro.process.ui.page.CleanProcessPage;

public class CleanDetailListView extends ExpandableListView implements
AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {
	/**
	 * This view is positioned with layout calls from this class and drawn in dispatchDraw; it is
	 * not added to the list's children.
	 */
	private View headerView;
	private int headerWidth;
	private int headerHeight;
	/**
	 * This is flipped only alongside a handler message to one of the pages, and it controls
	 * whether dispatchDraw paints the header.
	 */
	public boolean headerVisible;
	
	private CleanDetailAdapter adapter;

	
	/**
	 * The header state from the previous layout. The initial -1 makes the first layout with an
	 * adapter reset the header to the top.
	 */
	private int lastState = -1;
	
	public CleanDetailListView(Context context) {
		super(context);
		registerListeners();
	}
	
	public CleanDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerListeners();
	}
	
	public CleanDetailListView(Context context, AttributeSet attrs,
								  int defStyle) {
		super(context, attrs, defStyle);
		registerListeners();
	}
	
	/**
	 * All three constructors call this so that scroll and group-click events reach this view.
	 */
	private void registerListeners() {
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}
	
	public void setHeaderView(View headerView) {
		// Attach header view
		this.headerView = headerView;
		// These params are needed by measureChild in onMeasure and must be set before the next
		// measure pass.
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
			// headerWidth and headerHeight are used by every later layout call on the header, so
			// they are refreshed on each measure.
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
		// For a group row, the child position is -1, and getHeaderState receives that value
		// unchanged.
		int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
		int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
		// With no adapter, state is -1, and the adapter check below keeps the header untouched.
		int state = adapter != null ? adapter.getHeaderState(groupPosition, childPosition) : -1;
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
		
		if (((ExpandableListAdapter) adapter).getGroupCount() == 0) {
			return;
		}

		// States: 0 means no header, 1 means pinned at the top, and 2 means pushed up by the next
		// group; each page is then messaged only if its statusView is in the opposite state.
		int state = adapter.getHeaderState(groupPosition, childPosition);
		
		// 0: no header, 1: header pinned at top, 2: header pushed up by the next group
		switch (state) {
		case 0:
			// Both page checks can run in the same call. If both pages exist and both statusViews
			// are VISIBLE, two what=2 messages are sent.
			if(CleanMainPage.instance != null){
				if (CleanMainPage.instance.statusView.getVisibility() == View.VISIBLE) {
					Message msg2 = new Message();
					msg2.what = 2;
					CleanMainPage.instance.handler.sendMessage(msg2);
					headerVisible = false;
				}
			}
			if(CleanProcessPage.instance != null){
				if (CleanProcessPage.instance.statusView.getVisibility() == View.VISIBLE) {
					Message msg2 = new Message();
					msg2.what = 2;
					CleanProcessPage.instance.handler.sendMessage(msg2);
					headerVisible = false;
				}
			}
			break;
		case 1:
			adapter.configureHeader(headerView, groupPosition, childPosition,
					255);
			// In state 1, the header is moved back to the top only if an earlier state 2 pass left
			// it offset.
			if (headerView.getTop() != 0) {
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
			if(CleanMainPage.instance != null){
				if (CleanMainPage.instance.statusView.getVisibility() == View.GONE) {
					Message msg1 = new Message();
					msg1.what = 1;
					CleanMainPage.instance.handler.sendMessage(msg1);
					headerVisible = true;
				}
			}
			if(CleanProcessPage.instance != null){
				if (CleanProcessPage.instance.statusView.getVisibility() == View.GONE) {
					Message msg2 = new Message();
					msg2.what = 1;
					CleanProcessPage.instance.handler.sendMessage(msg2);
					headerVisible = true;
				}
			}
			break;
		case 2:
			View firstView = getChildAt(0);
			int bottom = firstView.getBottom();
			int itemHeight = headerView.getHeight();
			int y;
			int alpha;
			// The header moves only while the top row's bottom edge is above the header's height.
			if (bottom < itemHeight) {
				y = (bottom - itemHeight);
				// For example, with itemHeight 120 and bottom 30, y is -90 and alpha is 255*30/120
				// = 63 after integer division.
				alpha = 255 * (itemHeight + y) / itemHeight;
			} else {
				y = 0;
				alpha = 255;
			}
			adapter.configureHeader(headerView, groupPosition, childPosition,
					alpha);
			if (headerView.getTop() != y) {
				// The header is laid out again only if its top differs from y, which keeps
				// repeated scrolls at the same offset cheap.
				headerView.layout(0, y, headerWidth, y + headerHeight);
			}
			if(CleanMainPage.instance != null){
				if (CleanMainPage.instance.statusView.getVisibility() == View.GONE) {
					Message msg = new Message();
					msg.what = 1;
					CleanMainPage.instance.handler.sendMessage(msg);
					headerVisible = true;
				}
			}
			if(CleanProcessPage.instance != null){
				if (CleanProcessPage.instance.statusView.getVisibility() == View.GONE) {
					Message msg2 = new Message();
					msg2.what = 1;
					CleanProcessPage.instance.handler.sendMessage(msg2);
					headerVisible = true;
				}
			}
			break;
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		Log.i("event", "---CleanDetailListView dispatchDraw---");
		super.dispatchDraw(canvas);
		// The header is drawn after the rows so it covers them, within the bounds from its last
		// layout.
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
		// Only CleanMainPage receives the scroll counters; CleanProcessPage is updated only
		// through updateHeader.
		if (CleanMainPage.instance != null) {
			CleanMainPage.instance.firstVisibleItem = firstVisibleItem;
			CleanMainPage.instance.visibleItemCount = visibleItemCount;
			CleanMainPage.instance.totalItemCount = totalItemCount;
		}
		updateHeader(groupPosition, childPosition);
		
		Log.i("llc", "===" + firstVisibleItem + ";" + visibleItemCount + ";"
				+ totalItemCount);
	}
	
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
								int groupPosition, long id) {
		// Returning true marks every group click as handled, so groups never expand or collapse on
		// tap.
		return true;
	}
	

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Passing any adapter that is not a CleanDetailAdapter makes this cast throw
		// ClassCastException.
		this.adapter = (CleanDetailAdapter)adapter;
	}
	
}
