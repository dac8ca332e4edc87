/*
 * Binds the eleven view fields of a MyLinkListAdapter.ItemViewHolder by looking each one up by
 * resource id inside the row's view and casting it to the field's widget type. ButterKnife.bind in
 * the holder's constructor runs this binding, so every field is set before that constructor styles
 * mTvLinkContent. Nothing is kept for later, so unbinding has nothing to release.
 */
package com.cydalin.transmore.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R;

public class MyLinkListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Each lookup is required: if an id is missing from source or the found view has a different
     * class, findRequiredViewAsType throws, and the quoted field name in the message shows which
     * binding failed.
     */
    public MyLinkListAdapter$ItemViewHolder_ViewBinding(MyLinkListAdapter.ItemViewHolder target, View source) {
        target.mRlLinkItem = Utils.findRequiredViewAsType(source, R.id.rl_link_item, "field 'mRlLinkItem'", RelativeLayout.class);
        target.mIvLinkIcon = Utils.findRequiredViewAsType(source, R.id.iv_link_icon, "field 'mIvLinkIcon'", ImageView.class);
        target.mTvLinkTitle = Utils.findRequiredViewAsType(source, R.id.tv_link_title, "field 'mTvLinkTitle'", TextView.class);
        target.mTvLinkContent = Utils.findRequiredViewAsType(source, R.id.tv_link_content, "field 'mTvLinkContent'", TextView.class);
        target.mTvLinkSize = Utils.findRequiredViewAsType(source, R.id.tv_link_size, "field 'mTvLinkSize'", TextView.class);
        target.mTvLinkForm = Utils.findRequiredViewAsType(source, R.id.tv_link_form, "field 'mTvLinkForm'", TextView.class);
        target.mLlMore = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'mLlMore'", LinearLayout.class);
        target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
        target.mIvClipBoard = Utils.findRequiredViewAsType(source, R.id.iv_clip_board, "field 'mIvClipBoard'", ImageView.class);
        target.mTvBuyVip = Utils.findRequiredViewAsType(source, R.id.tv_buy_vip, "field 'mTvBuyVip'", TextView.class);
        target.mTvLinkDate = Utils.findRequiredViewAsType(source, R.id.tv_link_date, "field 'mTvLinkDate'", TextView.class);
    }

    /**
     * unbind does nothing, so the holder keeps its view references after unbinding.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
