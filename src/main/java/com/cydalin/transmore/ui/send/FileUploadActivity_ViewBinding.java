/*
 * Fills the seven @BindView fields of FileUploadActivity from a root view and clears them on
 * unbind, following ButterKnife's Unbinder contract.
 */
package com.cydalin.transmore.ui.send;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R;

public class FileUploadActivity_ViewBinding implements Unbinder {
    private FileUploadActivity target;

    /**
     * Each lookup throws when the id is missing or the view has a different type; the quoted field
     * name goes into that error message.
     */
    public FileUploadActivity_ViewBinding(FileUploadActivity target, View source) {
        this.target = target;
        target.tv_process = Utils.findRequiredViewAsType(source, R.id.tv_process, "field 'tv_process'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", ImageView.class);
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
        target.ivUpdloading = Utils.findRequiredViewAsType(source, R.id.iv_updloading, "field 'ivUpdloading'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    }

    @Override
    public void unbind() {
        FileUploadActivity target = this.target;
        // A second unbind returns here at once, because target was cleared on the first.
        if (target == null) return;
        this.target = null;
        target.tv_process = null;
        target.progressBar = null;
        target.btn_close = null;
        target.tv_status = null;
        target.ivUpdloading = null;
        target.tvTitle = null;
        target.btnCancel = null;
    }
}
