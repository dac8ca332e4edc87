/*
 * Holds the views of one file row, looked up once when the holder is made, so TransferListAdapter
 * can fill them on every bind without searching the layout again. Each id is expected in
 * listitem_transfer; a missing one leaves its field null.
 */
package com.cydalin.transmore.ui.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.transmore.R;

class TransferViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    TextView statusView;
    TextView actionView;
    ImageView iconView;
    LinearLayout itemLayout;

    public TransferViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.textview_name);
        statusView = (TextView) itemView.findViewById(R.id.textview_status);
        actionView = (TextView) itemView.findViewById(R.id.textview_action);
        iconView = (ImageView) itemView.findViewById(R.id.imageview_icon);
        CheckBox checkbox = (CheckBox) itemView.findViewById(R.id.checkbox_is_select_all);
        itemLayout = itemView.findViewById(R.id.item_layout);
    }
}
