package com.cydalin.transmore.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;

import com.cydalin.transmore.R;
import com.cydalin.transmore.widget.DrFoneWebview;

public class CommonWebViewActivity_ViewBinding implements Unbinder {
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target, View source) {
    target.mDrFoneWebview = a_2.b(source, R.id.drfone_web_view, "field 'mDrFoneWebview'", DrFoneWebview.class);
    target.mIvClose = a_2.b(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    target.mTitleBar = a_2.b(source, R.id.title_bar, "field 'mTitleBar'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
