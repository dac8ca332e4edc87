package com.cydalin.transmore.ui.receive;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cydalin.transmore.R;

/**
 * Binds seven DownloadFileActivity fields by id.
 */
public class DownloadFileActivity_ViewBinding implements Unbinder {
  private DownloadFileActivity target;

  public DownloadFileActivity_ViewBinding(DownloadFileActivity target, View source) {
    this.target = target;

    target.mIvClose = butterknife.a.a_2.b(source, R.id.iv_cancel, "field 'mIvClose'", ImageView.class);
    target.download_progress = butterknife.a.a_2.b(source, R.id.download_progress, "field 'download_progress'", ProgressBar.class);
    target.tv_process = butterknife.a.a_2.b(source, R.id.tv_process, "field 'tv_process'", TextView.class);
    target.name = butterknife.a.a_2.b(source, R.id.name, "field 'name'", TextView.class);
    // ivUpdloading is bound to R.id.btn_download as an ImageView, and mTvTitle to R.id.textView.
    // The layout's views must have these types.
    target.ivUpdloading = butterknife.a.a_2.b(source, R.id.btn_download, "field 'ivUpdloading'", ImageView.class);
    target.mTvTitle = butterknife.a.a_2.b(source, R.id.textView, "field 'mTvTitle'", TextView.class);
    target.mBtnCancel = butterknife.a.a_2.b(source, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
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
