/*
 * Fills the view fields of FeedBackActivity from an inflated layout. The constructor looks up each
 * of the eight views by id in the source view and assigns it to the matching field.
 * findRequiredViewAsType throws for a missing view or one of the wrong type, so the layout and the
 * field list must stay in step.
 */
package com.cydalin.transmore.ui.user;

import android.support.annotation.CallSuper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R.id;

public class FeedBackActivity_ViewBinding implements Unbinder {


  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    target.mIvClose = Utils.findRequiredViewAsType(source, id.iv_close, "field \'mIvClose\'", ImageView.class);
    target.mEdtProblemDesc = Utils.findRequiredViewAsType(source, id.edt_problem_desc, "field \'mEdtProblemDesc\'", EditText.class);
    target.mEdtEmailAddress = Utils.findRequiredViewAsType(source, id.edt_email_address, "field \'mEdtEmailAddress\'", EditText.class);
    target.mTilProblemDesc = Utils.findRequiredViewAsType(source, id.til_problem_desc, "field \'mTilProblemDesc\'", TextInputLayout.class);
    target.mTilEmailAddress = Utils.findRequiredViewAsType(source, id.til_email_address, "field \'mTilEmailAddress\'", TextInputLayout.class);
    target.mTvErrorTips = Utils.findRequiredViewAsType(source, id.tv_error_tips, "field \'mTvErrorTips\'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, id.check_box, "field \'mCheckBox\'", CheckBox.class);
    target.mTvFeedBack = Utils.findRequiredViewAsType(source, id.tv_feedback, "field \'mTvFeedBack\'", TextView.class);
  }

  /**
   * unbind has no work of its own here and leaves the assigned fields as they are.
   */
  @CallSuper
  @Override
  public void unbind() {
  }
}
