/*
 * Closes the adapter's confirmation dialog when its cancel button is clicked, leaving the photo's
 * selection unchanged.
 */
package com.cydalin.evletro.photomgr.stickygridheader;

import android.view.View;

class CancelListener implements View.OnClickListener {
	final GroupSelectListener groupSelectListener ;

	CancelListener(GroupSelectListener groupSelectListener)
	{
		this.groupSelectListener = groupSelectListener;
	}

	@Override
	public void onClick(View v) {

		// Dismisses only while the dialog is still showing.
		if (groupSelectListener.adapter.dialog.isShowing()) {
			groupSelectListener.adapter.dialog.dismiss();
		}
	}
}
