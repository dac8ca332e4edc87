/*
 * Adapts a ListView to ScrollHost by forwarding every call to the wrapped list, so code written
 * against ScrollHost can read children, positions and screen location, and feed touches, without
 * holding the ListView. The only state is the list, and scroll listeners pass through unchanged.
 */
package com.cydalin.evletro.notificationmanage.util.listview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 描述: 充当静态代理
 */
public class ListViewWrapper implements ScrollHost {
    private final ListView listView;

    @Override
    public Object wrapScrollListener(AbsListView.OnScrollListener listener) {
        return passThroughListener(listener);
    }

    public ListViewWrapper(ListView listView) {
        this.listView = listView;
    }

    @Override
    public Context getContext() {
        return listView.getContext();
    }

    @Override
    public int viewWidth() {
        return listView.getWidth();
    }

    @Override
    public int childCount() {
        return listView.getChildCount();
    }

    @Override
    public void locateOnScreen(int[] location) {
        listView.getLocationOnScreen(location);
    }

    @Override
    public View childViewAt(int index) {
        return listView.getChildAt(index);
    }

    @Override
    public int positionOf(View view) {
        return listView.getPositionForView(view);
    }

    /**
     * Asks the list's parents to stop (true) or resume (false) intercepting touch events for the
     * current gesture.
     */
    @Override
    public void setInterceptDisabled(boolean disallowIntercept) {
        listView.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Calls onTouchEvent directly, not dispatchTouchEvent, so the event goes to the list's own
     * scroll and click handling without reaching its children.
     */
    @Override
    public void dispatchTouch(MotionEvent motionEvent) {
        listView.onTouchEvent(motionEvent);
    }

    public AbsListView.OnScrollListener passThroughListener(AbsListView.OnScrollListener scrollListener) {
        return scrollListener;
    }
}
