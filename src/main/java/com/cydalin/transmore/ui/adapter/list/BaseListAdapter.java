/*
 * Base RecyclerView adapter that keeps its rows in one backing list and reports the count as that
 * list plus an optional trailing footer row. Subclasses create and bind the holders. setItems
 * replaces the data with a full refresh, addItems appends with a range-insert notice, and clear
 * empties the list. The shared onBindViewHolder makes view type 1 span every column when the
 * layout is a staggered grid.
 */
package com.cydalin.transmore.ui.adapter.list;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.PreferenceHelper;
import shared.log.core.Logger;

import com.cydalin.transmore.callback.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When true, getItemCount reports one extra position past the last item, so subclasses must
     * treat position items.size() as the footer. For example, 10 items with a footer give a count
     * of 11.
     */
    protected boolean hasFooter;
    protected OnItemClickListener itemListener;
    protected List<T> items = new ArrayList<>();

    protected View inflate2(ViewGroup viewGroup, int resId) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(resId, viewGroup, false);
    }

    public void clear() {
        if (!PreferenceHelper.isListEmpty(this.items)) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        int itemCount = this.items.size();
        return this.hasFooter ? itemCount + 1 : itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // View type 1 spans all columns of a staggered grid
        if (getItemViewType(i) == 1 && layoutParams != null) {
            StaggeredGridLayoutManager.LayoutParams layoutParams2 = layoutParams instanceof StaggeredGridLayoutManager.LayoutParams ? (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams() : null;
            if (layoutParams2 != null) {
                layoutParams2.setFullSpan(true);
            }
        }
    }

    public void addItems(List<T> list) {
        if (!PreferenceHelper.isListEmpty(list)) {
            // Appending to an empty list goes through setItems, so the adapter does a full refresh
            // instead of a range insert.
            if (PreferenceHelper.isListEmpty(this.items)) {
                setItems(list);
            } else {
                // The old size is where the inserted range starts: 5 existing items plus 3 new
                // ones notify positions 5 to 7.
                int itemCount = this.items.size();
                this.items.addAll(list);
                notifyItemRangeInserted(itemCount, list.size());
            }
        }
    }

    public void setItems(List<T> list) {
        // An incoming list that the helper reports as empty leaves the current items in place, so
        // clearing has to go through clear().
        if (!PreferenceHelper.isListEmpty(list)) {
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
            Logger.logWithTag("POSTDEBUG", "setList: newItems--" + list.size() + "--mList--" + this.items.size());
        }
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it skip the adapter's
     * notify calls.
     */
    public List<T> getItems() {
        return this.items;
    }
}
