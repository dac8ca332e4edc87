/*
 * Connects MyLinkDetailActivity's view fields to the inflated layout by looking up eight views in
 * source by ID and assigning each one to its field on target.
 */
package com.cydalin.transmore.ui.mylink;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R;

public class MyLinkDetailActivity_ViewBinding implements Unbinder {
    /**
     * Every lookup is required, so a missing ID or a view of the wrong class makes the constructor
     * throw with the field name in the message.
     */
    public MyLinkDetailActivity_ViewBinding(MyLinkDetailActivity target, View source) {
        target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        target.mCircleImageView = Utils.findRequiredViewAsType(source, R.id.circle_image_view, "field 'mCircleImageView'", ImageView.class);
        target.mTvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mTvFileName'", TextView.class);
        target.mTvFileDesc = Utils.findRequiredViewAsType(source, R.id.tv_file_desc, "field 'mTvFileDesc'", TextView.class);
        target.mTvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'mTvDownload'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvFileCount = Utils.findRequiredViewAsType(source, R.id.tv_file_count, "field 'mTvFileCount'", TextView.class);
        target.mTvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mTvFileSize'", TextView.class);
    }

    /**
     * Clears nothing, so the activity's fields keep their views after unbind.
     */
    @Override
    public void unbind() {

    }
}
