/*
 * Fills the activity's three annotated view fields by looking up their ids in the given root view,
 * requiring each lookup to find a view of the stated type. unbind does nothing, so the fields stay
 * assigned.
 */
package com.cydalin.transmore.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R;
import com.cydalin.transmore.widget.DrFoneWebview;

public class CommonWebViewActivity_ViewBinding implements Unbinder {
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target, View source) {
    target.mDrFoneWebview = Utils.findRequiredViewAsType(source, R.id.drfone_web_view, "field 'mDrFoneWebview'", DrFoneWebview.class);
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
