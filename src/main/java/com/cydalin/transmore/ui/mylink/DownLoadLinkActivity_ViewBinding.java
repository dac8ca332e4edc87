/*
 * Connects DownLoadLinkActivity's view fields to the inflated layout: the constructor looks up
 * nine views in source by ID and assigns each one to the matching field on target.
 */
package com.cydalin.transmore.ui.mylink;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R;

public class DownLoadLinkActivity_ViewBinding implements Unbinder {
    /**
     * Each lookup is required: ButterKnife's findRequiredViewAsType throws when the ID is missing
     * from source or the view is not of the given class, and the quoted field name appears in that
     * error.
     */
    public DownLoadLinkActivity_ViewBinding(DownLoadLinkActivity target, View source) {
        target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvClose'", ImageView.class);
        target.mTvDetailName = Utils.findRequiredViewAsType(source, R.id.tv_detail_name, "field 'mTvDetailName'", TextView.class);
        target.mTvDetailSize = Utils.findRequiredViewAsType(source, R.id.tv_detail_size, "field 'mTvDetailSize'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.mProgressBar, "field 'mProgressBar'", ProgressBar.class);
        target.tv_process = Utils.findRequiredViewAsType(source, R.id.tv_process, "field 'tv_process'", TextView.class);
        target.ivUpdloading = Utils.findRequiredViewAsType(source, R.id.iv_updloading, "field 'ivUpdloading'", ImageView.class);
        target.mIvFileCover = Utils.findRequiredViewAsType(source, R.id.iv_file_cover, "field 'mIvFileCover'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
    }

    /**
     * Nothing is cleared here, so the target keeps its view references after unbind.
     */
    @Override
    public void unbind() {

    }
}
