package com.cydalin.transmore.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The Class BaseRecyclerAdapter.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    protected List<Object> items;
    protected SimpleDateFormat dateFormat;

    public BaseRecyclerAdapter() {
        // Builds today's and yesterday's dates as local strings, for example 2 days apart minus
        // 86,400,000 ms gives yesterday. Neither value is kept, and dateFormat is not set here.
        String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String yestday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime() - 1 * 24 * 3600 * 1000));
    }

    public interface OnItemLongClickListener {
        /**
         * Called when a view has been clicked and held.
         *
         * @param v        The view that was clicked and held.
         * @param position The position of the item.
         */
        void onItemLongClick(View v, int position);
    }

    /**
     * Interface definition for a callback to be invoked when an view is clicked.
     */
    public interface OnItemClickListener {

        /**
         * Called when an view has been clicked.
         *
         * @param v        The view that was clicked.
         * @param position The position of the item.
         */
        void onItemClick(View v, int position);
    }

    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;

    /**
     * Only the click listener has a setter; itemLongClickListener has none here.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // items must be set before the list asks for view types. HashMap entries get type 0 and
        // any other object type 1.
        if (items.get(position) instanceof HashMap) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
}
