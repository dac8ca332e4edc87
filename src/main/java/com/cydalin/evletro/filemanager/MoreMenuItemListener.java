/*
 * Routes the popup's menu choices to the row's adapter: the check item opens the entry's file and
 * the delete item deletes it at the row's position.
 */
package com.cydalin.evletro.filemanager;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.cydalin.evletro.R;

class MoreMenuItemListener implements PopupMenu.OnMenuItemClickListener {
	final MoreButtonListener owner;

	MoreMenuItemListener(MoreButtonListener owner) {
		this.owner = owner;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_check:
			this.owner.adapter.openFile(this.owner.entry,
					this.owner.file);
			break;
		case R.id.item_delete:
			this.owner.adapter.deleteFile(this.owner.file,
					this.owner.position);
			break;
		}
		// Returns true for every item, unmatched ids included, so each click counts as handled.
		return true;
	}
}
