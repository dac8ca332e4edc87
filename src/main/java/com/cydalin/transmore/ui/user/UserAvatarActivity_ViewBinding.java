/*
 * Fills UserAvatarActivity's six view fields from the inflated layout with Butterknife's
 * findRequiredViewAsType. That call fails when an id is absent or its view is of another class, so
 * the iv_head_img view must be a CircleImageView. The quoted field names only feed that failure
 * message.
 */
package com.cydalin.transmore.ui.user;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R;
import com.cydalin.transmore.widget.CircleImageView;

public class UserAvatarActivity_ViewBinding implements Unbinder {
  public UserAvatarActivity_ViewBinding(UserAvatarActivity target, View source) {
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    target.mIvDone = Utils.findRequiredViewAsType(source, R.id.iv_done, "field 'mIvDone'", ImageView.class);
    target.mIvHeader = Utils.findRequiredViewAsType(source, R.id.iv_head_img, "field 'mIvHeader'", CircleImageView.class);
    target.mEtNick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'mEtNick'", EditText.class);
    target.mIvEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'mIvEdit'", ImageView.class);
    target.mIvClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
