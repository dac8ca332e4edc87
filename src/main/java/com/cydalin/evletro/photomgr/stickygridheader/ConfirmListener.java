/*
 * Closes the adapter's confirmation dialog, then toggles the selection of the photo that the
 * owning GroupSelectListener was built for.
 */
package com.cydalin.evletro.photomgr.stickygridheader;

import android.view.View;

class ConfirmListener implements View.OnClickListener {
	final GroupSelectListener groupSelectListener;

	ConfirmListener(GroupSelectListener groupSelectListener)
	{
		this.groupSelectListener = groupSelectListener;
	}

	@Override
	public void onClick(View v) {
		if (groupSelectListener.adapter.dialog.isShowing()) {
			groupSelectListener.adapter.dialog.dismiss();
		}

		// Uses the holder and photo captured by that listener.
		groupSelectListener.adapter.toggleSelection(groupSelectListener.holder, groupSelectListener.photo);
	}
}
