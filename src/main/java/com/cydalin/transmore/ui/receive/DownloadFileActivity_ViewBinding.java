/*
 * ButterKnife binding for DownloadFileActivity: the constructor assigns seven views found in
 * source to the activity's fields, and unbind nulls them and forgets the activity, so it is not
 * held after unbinding.
 */
package com.cydalin.transmore.ui.receive;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R;

public class DownloadFileActivity_ViewBinding implements Unbinder {
  private DownloadFileActivity target;

  public DownloadFileActivity_ViewBinding(DownloadFileActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class makes the constructor
    // throw, naming the field.
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'mIvClose'", ImageView.class);
    target.download_progress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'download_progress'", ProgressBar.class);
    target.tv_process = Utils.findRequiredViewAsType(source, R.id.tv_process, "field 'tv_process'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // ivUpdloading is bound to the btn_download id and mTvTitle to textView; the ids, not the
    // field names, decide which views are used.
    target.ivUpdloading = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'ivUpdloading'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTvTitle'", TextView.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
  }

  @Override
  public void unbind() {
    DownloadFileActivity target = this.target;
    if (target == null) return;
    this.target = null;

    target.mIvClose = null;
    target.download_progress = null;
    target.tv_process = null;
    target.name = null;
    target.ivUpdloading = null;
    target.mTvTitle = null;
    target.mBtnCancel = null;
  }
}
