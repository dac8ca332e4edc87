/*
 * RecyclerView holder that finds its primary and secondary text views once, when constructed, so
 * binding code can set them directly.
 */
package com.cydalin.transmore.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cydalin.transmore.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
    public TextView primaryText;
    public TextView secondaryText;

    public TextViewHolder(View view) {
        super(view);
        primaryText = view.findViewById(R.id.tv_file_primary);
        secondaryText = view.findViewById(R.id.tv_file_message);
    }
}
