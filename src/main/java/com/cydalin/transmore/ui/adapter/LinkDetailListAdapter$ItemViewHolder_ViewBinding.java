/*
 * Butter Knife binding that fills ItemViewHolder's three view fields from its row view and clears
 * them again on unbind.
 */
package com.cydalin.transmore.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R;

public class LinkDetailListAdapter$ItemViewHolder_ViewBinding implements Unbinder
{
	private LinkDetailListAdapter.ItemViewHolder target;
	public LinkDetailListAdapter$ItemViewHolder_ViewBinding(LinkDetailListAdapter.ItemViewHolder target,
															View source) {
		this.target = target;
		// findRequiredViewAsType throws if the id is missing or the view has another type. The
		// quoted field name is used in that error message.
		target.mIvFileCover = Utils.findRequiredViewAsType(source, R.id.iv_file_cover, "field 'mIvFileCover'", ImageView.class);
		target.mTvDetailName = Utils.findRequiredViewAsType(source, R.id.tv_detail_name, "field 'mTvDetailName'", TextView.class);
		target.mTvDetailSize = Utils.findRequiredViewAsType(source, R.id.tv_detail_size, "field 'mTvDetailSize'", TextView.class);
	}

	@Override
	public void unbind() {
		LinkDetailListAdapter.ItemViewHolder target = this.target;
		// target is nulled below, so a second unbind returns here and does nothing.
		if (target == null) {
			return;
		}
		this.target = null;
		target.mIvFileCover = null;
		target.mTvDetailName = null;
		target.mTvDetailSize = null;
	}
}
