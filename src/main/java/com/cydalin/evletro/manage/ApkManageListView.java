/*
 * Expandable list that keeps a pinned group header drawn over its top edge. On every layout and
 * scroll, it converts the first visible flat position to a group and child index, asks the
 * ExpandableApkAdapter for a header state (0, 1 or 2), then positions and fades headerView.
 * dispatchDraw paints headerView while headerVisible is true. It also posts messages 1 and 2 to
 * ApkManageActivity.instance.handler depending on that activity's headerLayout visibility, so it
 * must only be used while that instance is set. Group taps are consumed, so groups never toggle
 * from a click.
 */
package com.cydalin.evletro.manage;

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

public class ApkManageListView extends ExpandableListView implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

    /**
     * Pinned header view, not a real child of the list; its size is taken in onMeasure and its
     * position is set in onLayout and updateHeader.
     */
    private View headerView;
    private int headerWidth;
    private int headerHeight;
    /**
     * Last header state seen in onLayout; starting at -1 means the first layout with an adapter
     * always lays out the header.
     */
    private int lastHeaderState = -1;
    private ExpandableApkAdapter expandableAdapter;
    /**
     * When true, dispatchDraw paints headerView above the rows; updateHeader sets it true
     * alongside message 1 and false alongside message 2, and only when the activity's headerLayout
     * visibility is the opposite of the change.
     */
    public boolean headerVisible;

    public ApkManageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupListeners();
    }

    public ApkManageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public ApkManageListView(Context context) {
        super(context);
        setupListeners();
    }

    /**
     * Turns off fading edges so the pinned header is not faded at the top, and requests layout so
     * onMeasure picks up the header's size.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        this.headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (this.headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    private void setupListeners() {
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i("event", "---CleanDetailListView dispatchTouchEvent---");
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast means any adapter passed here must be an ExpandableApkAdapter, or a
        // ClassCastException is thrown.
        this.expandableAdapter = ((ExpandableApkAdapter) adapter);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                long id) {
        // Returning true consumes the click, so tapping a group never expands or collapses it.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is measured with the list's own specs, giving the headerWidth and
            // headerHeight that the later layout calls use.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // getFirstVisiblePosition is a flat index; getExpandableListPosition packs it into a group
        // and child pair, where child is -1 for a group row.
        long flatPosition = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = ExpandableListView.getPackedPositionGroup(flatPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(flatPosition);
        if (this.expandableAdapter != null) {
            int state = this.expandableAdapter.getHeaderState(groupPosition, childPosition);
            // The header is re-laid at the top only when the state changes; updateHeader then sets
            // its real offset.
            if (this.headerView != null && this.expandableAdapter != null && state != this.lastHeaderState) {
                this.lastHeaderState = state;
                this.headerView.layout(0, 0, this.headerWidth, this.headerHeight);
            }
        }
        updateHeader(groupPosition, childPosition);
    }

    public void updateHeader(int groupPosition, int childPosition) {
        int top = 0;
        int alpha;
        if (this.headerView != null && this.expandableAdapter != null) {
            // An adapter with no groups leaves the header and headerVisible untouched.
            if (((ExpandableListAdapter) this.expandableAdapter).getGroupCount() == 0) {
                return;
            }
            int state = this.expandableAdapter.getHeaderState(groupPosition, childPosition);
            switch (state) {
                // State 0 posts message 2 and stops drawing the pinned header, but only if the
                // activity's headerLayout is currently visible.
                case 0:// flat state
                    Message msg1 = new Message();
                    msg1.what = 2;
                    if (ApkManageActivity.instance.headerLayout.getVisibility() == View.VISIBLE) {
                        ApkManageActivity.instance.handler.sendMessage(msg1);
                        headerVisible = false;
                    }
                    break;
                case 1:
                    // State 1 draws the header fully opaque at offset 0, re-laying it only if it
                    // has moved.
                    alpha = 255;
                    expandableAdapter.setHeaderAlpha(headerView, groupPosition, childPosition, alpha);

                    if (headerView.getTop() != top) {
                        headerView.layout(0, top, headerWidth, top + headerHeight);
                    }

                    if (ApkManageActivity.instance.headerLayout.getVisibility() == View.GONE) {
                        Message msg = new Message();
                        msg.what = 1;
                        ApkManageActivity.instance.handler.sendMessage(msg);
                        headerVisible = true;
                    }
                    break;
                case 2:
                    // State 2 pushes the header up as the first visible row leaves. With header
                    // height msg of 60 and that row's bottom view at 30, top = 30 - 60 = -30 and
                    // alpha = 255 * 30 / 60 = 127. Once view is at or below 60, the header sits at
                    // 0 with full alpha.
                    int msg = headerView.getHeight();
                    View child = this.getChildAt(0);
                    int view = child.getBottom();
                    if(view < msg) {
                        top = view - msg;
                        alpha = 255 * (msg + top) / msg;
                    } else {
                        top = 0;
                        alpha = 255;
                    }
                    expandableAdapter.setHeaderAlpha(headerView, groupPosition, childPosition, alpha);
                    if (headerView.getTop() != top) {
                        headerView.layout(0, top, headerWidth, top + headerHeight);
                    }
                    if (ApkManageActivity.instance.headerLayout.getVisibility() == View.GONE) {
                        Message msg2 = new Message();
                        msg2.what = 1;
                        ApkManageActivity.instance.handler.sendMessage(msg2);
                        headerVisible = true;
                    }
                    break;

            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Log.i("event", "---CleanDetailListView dispatchDraw---");
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // The header is drawn after the rows so it paints over them, using the list's drawing
            // time.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        Log.i("event", "---CleanDetailListView onScroll---");
        // Uses the same conversion as onLayout, so scrolling moves and fades the header between
        // layout passes.
        long flatPosition = getExpandableListPosition(firstVisibleItem);
        int groupPosition = ExpandableListView.getPackedPositionGroup(flatPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(flatPosition);
        updateHeader(groupPosition, childPosition);
        Log.i("kwt", "===" + firstVisibleItem + ";" + visibleItemCount + ";" + totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //不用实现
    }
}
