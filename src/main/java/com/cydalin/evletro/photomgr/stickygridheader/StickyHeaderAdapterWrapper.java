/*
 * Adapts a plain ListAdapter to StickyHeaderAdapter with no headers: item and view calls pass
 * through to the wrapped adapter, while header calls report no sections. Change and invalidation
 * events from the wrapped adapter reach this wrapper's observers through one inner observer, which
 * is attached to the wrapped adapter only while this wrapper has at least one observer.
 */
package com.cydalin.evletro.photomgr.stickygridheader;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a regular adapter so that it can be used as a header adapter without headers.
 */
public class StickyHeaderAdapterWrapper extends BaseAdapter implements StickyHeaderAdapter {

    private final ListAdapter wrappedAdapter;
    /**
     * Counts observers registered on this wrapper; with a null wrapped adapter the short-circuit
     * leaves it at zero.
     */
    private int observerCount;
    /**
     * Forwards the wrapped adapter's events to this wrapper's own observers, so a view watching
     * the wrapper sees changes made to the wrapped data.
     */
    private final DataSetObserver observer = new DataSetObserver() {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public StickyHeaderAdapterWrapper(ListAdapter wrappedAdapter) {
        super();
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        super.registerDataSetObserver(dataSetObserver);
        // Post-increment makes only the first registration, taking the count from 0 to 1, attach
        // the inner observer.
        if(wrappedAdapter != null && observerCount++ == 0){
            // The wrapped adapter keeps a reference to this wrapper while anything observes it.
            wrappedAdapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        super.unregisterDataSetObserver(dataSetObserver);
        // Pre-decrement makes only the last unregistration, taking the count from 1 to 0, detach
        // the inner observer.
        if(wrappedAdapter != null && --observerCount == 0){
            wrappedAdapter.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        // A null wrapped adapter behaves as an empty list, giving 0 items and null for any item.
        return wrappedAdapter == null ? 0 : wrappedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrappedAdapter == null ? null : wrappedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Delegates without a null check, as do the remaining item and view methods, so these need
        // a wrapped adapter to be present.
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return wrappedAdapter.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    /**
     * No headers: no sections, null view, and count 0 for every section.
     */
    @Override
    public int getSectionCount() {
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getCountForSection(int section) {
        return 0;
    }

}
