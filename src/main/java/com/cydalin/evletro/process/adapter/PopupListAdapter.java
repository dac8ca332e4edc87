/*
 * Supplies the rows of a popup list of string options, showing each label and marking only the row
 * at selectedIndex with a visible icon. The selection starts at row 0. setSelectedIndex only
 * stores the new index, so the owner must refresh the list for the mark to move.
 */
package com.cydalin.evletro.process.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.R;

import java.util.List;

public class PopupListAdapter extends BaseAdapter {

    private List<String> items;
    private Context context;
    private int selectedIndex = 0;
    public PopupListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * There is no bounds check; an index outside the list simply marks no row.
     */
    public void setSelectedIndex(int index){
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        String item = items.get(position);
        PopupItemHolder holder;
        // A view without a tag holder is inflated fresh; otherwise its cached label and icon are
        // reused.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_popup, viewGroup, false);
            holder = new PopupItemHolder();
            holder.label = (TextView) view.findViewById(R.id.sort_tv);
            holder.selectedIcon = (ImageView) view.findViewById(R.id.pitch_on_iv);
            view.setTag(holder);
        }else {
            holder = (PopupItemHolder) view.getTag();
        }

        holder.label.setText(item);

        if (position == selectedIndex){
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned, and a
            // recycled row loses the mark it had at its previous position.
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private class PopupItemHolder{
        TextView label;
        ImageView selectedIcon;
    }
}
