/*
 * Supplies rows for a list of sort option labels and marks one row as selected with a check icon.
 * getView reuses convert views through a PopupViewHolder stored as the view's tag, and shows the
 * icon only on the row whose index equals selectedPosition. setSelectedPosition only stores the
 * index, and nothing in this class triggers a redraw, so the mark moves on the list's next getView
 * pass.
 */
package com.cydalin.evletro.process.adapter;

import com.cydalin.evletro.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;


import java.util.List;

public class SortPopupAdapter extends BaseAdapter {

    private final Context context;

    private final List<String> items;
    //当前选中的排序分类的位置
    private int selectedPosition = 0;

    public SortPopupAdapter(Context context, List<String> sortTypes) {
        this.context = context;
        this.items = sortTypes;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the index itself, so an id stays tied to its label only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        String item = items.get(position);
        PopupViewHolder viewHolder ;
        // A view with no tag is treated as new and inflated afresh, so only rows this method built
        // are reused.
        if (v != null && v.getTag() != null) {
            viewHolder = (PopupViewHolder) v.getTag();
        } else {
            v = LayoutInflater.from(context)
                    .inflate(R.layout.item_popup, parent, false);
            viewHolder = new PopupViewHolder();
            //标签TV
            viewHolder.label = (TextView) v.findViewById(R.id.sort_tv);
            //选中IV
            viewHolder.selectedIcon = (ImageView) v.findViewById(R.id.pitch_on_iv);
            v.setTag(viewHolder);
        }
        //填充标签TV的数据
        viewHolder.label.setText(item);
        // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned on selected
        // and unselected rows.
        if(position == selectedPosition) {//如果当前位置为选中位置，则显示选中IV
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    private class PopupViewHolder {
        TextView label;
        ImageView selectedIcon;
    }
}
