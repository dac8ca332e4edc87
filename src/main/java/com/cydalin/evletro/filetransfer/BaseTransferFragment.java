/*
 * Base fragment for the transfer lists that follows the scroll state of its list.
 * onScrollStateChanged stores each new state in scrollState, which subclasses read so that they
 * redraw rows only while the list is idle. When scrolling stops it notifies a TransferTaskAdapter
 * and queues a delayed message on its own handler.
 */
package com.cydalin.evletro.filetransfer;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public class BaseTransferFragment extends Fragment implements
OnScrollListener {
protected Activity activity;
private boolean isScrolling = false;
/**
 * Holds the last state passed to onScrollStateChanged. It starts at 0, which equals
 * SCROLL_STATE_IDLE, so subclasses may redraw rows before the first scroll.
 */
protected int scrollState;
@Override
public void onAttach(Activity activity) {
super.onAttach(activity);
this.activity = activity;
}
private Handler scrollHandler = new Handler(){
@Override
public void handleMessage(Message msg) {
super.handleMessage(msg);
TransferMainActivity mainActivity = (TransferMainActivity)
activity;
switch(msg.what) {
case 8705:
if(!isScrolling ) {
if(mainActivity != null) {
}
}
break;
default:
break;
}
}
};
@Override
public void onScroll(AbsListView view, int arg0, int arg1, int arg2) {
}
@Override
public void onScrollStateChanged(AbsListView view, int scrollState) {
this.scrollState = scrollState;
switch(scrollState) {
case OnScrollListener.SCROLL_STATE_FLING:
case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
isScrolling = true;
scrollHandler.sendEmptyMessage(8706);
break;
case OnScrollListener.SCROLL_STATE_IDLE:
isScrolling = false;
// Rows whose redraw was skipped while scrolling are drawn again now.
if(view.getAdapter() instanceof TransferTaskAdapter) {
((TransferTaskAdapter) view.getAdapter()).notifyDataSetChanged();
}
scrollHandler.sendEmptyMessageDelayed(8705,
1500);
break;
default:
break;
}
}
}
