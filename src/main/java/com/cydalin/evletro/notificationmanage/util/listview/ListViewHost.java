/*
 * Adapts an Android ListView to ListHost by forwarding each call to the wrapped view.
 */
package com.cydalin.evletro.notificationmanage.util.listview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ListViewHost implements ListHost {

    /**
     * Fixed at construction; every query reads this view's current state.
     */
    private final ListView listView;

    public ListViewHost(ListView listView) {
        this.listView = listView;
    }

    @Override
    public Object setScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // The listener comes back exactly as given and is not attached to the ListView here;
        // wrapScrollListener also returns its argument unchanged, and its result is dropped.
        wrapScrollListener(onScrollListener);
        return onScrollListener;
    }

    public AbsListView.OnScrollListener wrapScrollListener(AbsListView.OnScrollListener onScrollListener) {
        return onScrollListener;
    }

    @Override
    public View getChildAt(int index) {
        return listView.getChildAt(index);
    }

    @Override
    public int getChildCount() {
        return listView.getChildCount();
    }

    @Override
    public Context getContext() {
        return listView.getContext();
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Calls the ListView's own onTouchEvent directly rather than dispatching the event, and
        // drops its boolean result.
        listView.onTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        listView.requestDisallowInterceptTouchEvent(b);
    }

    @Override
    public int getWidth() {
        return listView.getWidth();
    }

    @Override
    public void getLocationOnScreen(int[] location) {
        listView.getLocationOnScreen(location);
    }

    @Override
    public int getPositionForView(View swipingItemView) {
        // Returns the adapter position of the row holding the given view, as ListView computes it.
        return listView.getPositionForView(swipingItemView);
    }
}
