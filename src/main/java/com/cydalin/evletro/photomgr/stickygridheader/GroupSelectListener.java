/*
 * Decides what a click does for one photo: it toggles the photo's selection at once when the
 * select-all flag in AppConfig is set or the photo's group is already selected, and otherwise
 * opens a confirmation dialog first. The dialog is stored on the adapter so ConfirmListener and
 * CancelListener, which receive this listener, can dismiss it; confirm then performs the same
 * toggle.
 */
package com.cydalin.evletro.photomgr.stickygridheader;

import android.view.View;

import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.MultiStyleDialog;
import com.cydalin.evletro.photomgr.Photo;
import com.cydalin.evletro.util.AppConfig;

class GroupSelectListener implements View.OnClickListener {

    final StickyGridAdapter2.TextHolder holder;
    final Photo photo;
    final StickyGridAdapter2 adapter;

    GroupSelectListener(StickyGridAdapter2 adapter, Photo photo, StickyGridAdapter2.TextHolder holder) {
        this.adapter = adapter;
        this.photo = photo;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

    	String groupId = "groupId " + photo.group;
    	String showAll = "is sel all " + AppConfig.isSelectAllShow();
    	String isGroupSel = "is group sel " + adapter.selectedGroups.get(photo.group);

    	if (AppConfig.isSelectAllShow() || adapter.selectedGroups.get(photo.group)) {
    		adapter.toggleSelection(holder, photo);
    	} else {
    		// Each click that needs confirmation replaces any earlier dialog on the adapter with a
    		// new one.
    		adapter.dialog = new MultiStyleDialog(adapter.context, null, 6);

    		showAll = "is sel all " + AppConfig.isSelectAllShow();
    		isGroupSel = "is group sel " + adapter.selectedGroups.get(photo.group);

    		View.OnClickListener confirmListener = new ConfirmListener(this);
			View.OnClickListener cancelListener = new CancelListener(this);
	    	View.OnClickListener checkBoxListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

			    	// The check box flips the global select-all flag, so once it is set, later
			    	// clicks skip this dialog.
			    	AppConfig.setSelectAllShow(!AppConfig.isSelectAllShow());
				}
			};

			String title = adapter.context.getResources().getString(R.string.app_name);
			String alert = adapter.context.getResources().getString(R.string.asure_sel_all_tip);

			adapter.dialog.showDialog(title, alert, null, null, true, confirmListener, cancelListener, checkBoxListener, false);


    	}

    }

}
