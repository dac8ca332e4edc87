/*
 * Gathers the list-view operations a touch or swipe helper needs (size, children, positions,
 * screen location, intercept control and touch delivery) so it can run through an implementation
 * such as ListViewWrapper.
 */
package com.cydalin.evletro.notificationmanage.util.listview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * 描述:  静态代理接口
 */
public interface ScrollHost {
    Object wrapScrollListener(AbsListView.OnScrollListener listener);

    Context getContext();

    int viewWidth();

    int childCount();

    void locateOnScreen(int[] location);

    View childViewAt(int index);

    int positionOf(View view);

    void setInterceptDisabled(boolean disallowIntercept);

    void dispatchTouch(MotionEvent motionEvent);
}
