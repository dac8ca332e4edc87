/*
 * Binds eight fields of TaskDetailActivity to views in the given layout by id, in the form of a
 * ButterKnife binding. Utils.findRequiredViewAsType throws when an id is missing or a view has
 * another type, and its message names the field. The field names must match the activity's
 * @BindView fields.
 */
package com.cydalin.transmore.ui.record;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R;

public class TaskDetailActivity_ViewBinding implements Unbinder {
  public TaskDetailActivity_ViewBinding(TaskDetailActivity activity, View view) {
    activity.mIvClose = Utils.findRequiredViewAsType(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    activity.iv_cover = Utils.findRequiredViewAsType(view, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    activity.tv_task_title =
        Utils.findRequiredViewAsType(view, R.id.tv_task_title, "field 'tv_task_title'", TextView.class);
    activity.tv_total_size =
        Utils.findRequiredViewAsType(view, R.id.tv_total_size, "field 'tv_total_size'", TextView.class);
    activity.tv_total_num =
        Utils.findRequiredViewAsType(view, R.id.tv_total_num, "field 'tv_total_num'", TextView.class);
    activity.tv_succeed_size =
        Utils.findRequiredViewAsType(view, R.id.tv_succeed_size, "field 'tv_succeed_size'", TextView.class);
    activity.tv_time =
        Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  /**
   * Leaves every bound field set.
   */
  @Override
  public void unbind() {
  }
}
