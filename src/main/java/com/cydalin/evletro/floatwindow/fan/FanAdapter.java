/*
 * Abstract data source for a FanShapeView: subclasses hold a list of string items and supply the
 * count, item binding, clicks, moves and removal, while this base keeps the view and context so
 * that updateViewAfterAdd can swap in a new list and ask the view to redraw.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.Context;
import android.util.Log;

import java.util.List;

public abstract class FanAdapter {

    protected FanShapeView view;

    protected Context context;

    public FanAdapter(Context context) {
        this.context = context;
    }

    public void setView(FanShapeView view) {
        this.view = view;
    }
    /**
     * The items are replaced first so the view's updateItems reads the new list; with no view
     * attached, only the data changes.
     */
    public void updateViewAfterAdd(List<String> list){
        Log.i("test", "updateViewAfterAdd  = " +list.toString());
        replaceItems(list);
        if(view!=null){
            view.updateItems();
        }
    }
    abstract int getCount();

    abstract void bindView(FanShapeItemView view, int position);

    abstract void onItemClick(int position);

    abstract void onStart();

    abstract void onStop();

    abstract void openSettings();

    abstract void removeItem(int position);

    abstract void moveItem(int fromPosition, int toPosition);

    abstract List<String> getItems();

    abstract void replaceItems(List<String> list);
}
