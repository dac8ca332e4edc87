package com.cydalin.transmore.ui.receive;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalin.transmore.R;

/**
 * Row views for TransferFileAdapter. onBindViewHolder dereferences all six fields, so each must be
 * set: they are found in the row view when the holder is made.
 */
class TransferViewHolder extends RecyclerView.ViewHolder {

    TextView nameText;
    TextView timeText;
    TextView sizeText;
    TextView statusText;
    ProgressBar progressBar;
    Button actionButton;

    protected TransferViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.tv_name);
        timeText = itemView.findViewById(R.id.tv_time);
        sizeText = itemView.findViewById(R.id.tv_size);
        statusText = itemView.findViewById(R.id.tv_status);
        progressBar = itemView.findViewById(R.id.progressBar);
        actionButton = itemView.findViewById(R.id.btn_action);
    }
}
