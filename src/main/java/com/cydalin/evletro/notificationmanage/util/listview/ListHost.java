/*
 * Abstracts the calls made on a scrolling list (child access, touch forwarding, width, screen
 * location, item position and scroll-listener registration) so its users can work with any widget
 * that implements it.
 */
package com.cydalin.evletro.notificationmanage.util.listview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public interface ListHost {
    Object setScrollListener(AbsListView.OnScrollListener onScrollListener);

    View getChildAt(int position);

    int getChildCount();

    Context getContext();

    void onTouchEvent(MotionEvent event);

    void requestDisallowInterceptTouchEvent(boolean b);

    int getWidth();

    void getLocationOnScreen(int[] locations);

    int getPositionForView(View view);
}
