/*
 * ButterKnife binding that, on construction, looks up five views of MyLinkFragment in source and
 * assigns them to its fields; unbind clears those fields again and drops its reference to the
 * fragment.
 */
package com.cydalin.transmore.ui.mylink;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cydalin.transmore.R;

public class MyLinkFragment_ViewBinding implements Unbinder {
  private MyLinkFragment target;

  public MyLinkFragment_ViewBinding(MyLinkFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the field description is used in that error.
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swip_refresh_link_list, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_my_link, "field 'mRecyclerView'", RecyclerView.class);
    target.mLlEmptyView = Utils.findRequiredViewAsType(source, R.id.rl_link_empty, "field 'mLlEmptyView'", RelativeLayout.class);
    target.mIvEmptyImg = Utils.findRequiredViewAsType(source, R.id.iv_link_empty_icon, "field 'mIvEmptyImg'", ImageView.class);
    target.mTvEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_link_empty, "field 'mTvEmptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    MyLinkFragment target = this.target;
    if (target == null) return;
    // Nulling target first makes a second unbind return at the check above.
    this.target = null;

    target.mSmartRefreshLayout = null;
    target.mRecyclerView = null;
    target.mLlEmptyView = null;
    target.mIvEmptyImg = null;
    target.mTvEmptyText = null;
  }
}
