/*
 * Binds GuideFragment's seven view fields by looking up each id in the inflated root passed to the
 * constructor and checking that the view has the declared widget type.
 * Utils.findRequiredViewAsType fails with the given field description when an id is absent, so
 * every one of these views must exist in the layout.
 */
package com.cydalin.transmore.ui.guide;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.R;

public class GuideFragment_ViewBinding implements Unbinder {
  public GuideFragment_ViewBinding(GuideFragment target, View source) {
    target.mLlGuideOne = Utils.findRequiredViewAsType(source, com.cydalin.transmore.R.id.ll_guide_1, "field 'mLlGuideOne'", LinearLayout.class);
    target.mLlGuideTwo = Utils.findRequiredViewAsType(source, com.cydalin.transmore.R.id.ll_guide_2, "field 'mLlGuideTwo'", LinearLayout.class);
    target.mLlGuideThree = Utils.findRequiredViewAsType(source, com.cydalin.transmore.R.id.ll_guide_3, "field 'mLlGuideThree'", LinearLayout.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
    target.mTvService = Utils.findRequiredViewAsType(source, com.cydalin.transmore.R.id.textView_item_5, "field 'mTvService'", TextView.class);
    target.mTvPrivacyPolicy = Utils.findRequiredViewAsType(source, com.cydalin.transmore.R.id.tv_privacy_policy, "field 'mTvPrivacyPolicy'", TextView.class);
    target.mTvStart = Utils.findRequiredViewAsType(source, com.cydalin.transmore.R.id.tv_start, "field 'mTvStart'", TextView.class);
  }

  /**
   * Has no body, so the fragment's fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
