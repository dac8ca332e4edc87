/*
 * Reports a click on a list item with its view and position.
 */
package com.cydalin.transmore.callback;

import android.view.View;

/**
 * 列表控件展示相关接口
 */

public interface OnItemClickListener {
    void onItemClick(View v, int position);

}
