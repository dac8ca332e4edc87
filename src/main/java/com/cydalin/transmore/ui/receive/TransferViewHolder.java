package com.cydalin.transmore.ui.receive;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Row views for TransferFileAdapter. onBindViewHolder dereferences all six fields, so each must be
 * set.
 */
class TransferViewHolder extends RecyclerView.ViewHolder {

    TextView nameText;
    TextView timeText;
    TextView sizeText;
    TextView statusText;
    ProgressBar progressBar;
    Button actionButton;

    protected TransferViewHolder() {
        super(null);
    }
}
