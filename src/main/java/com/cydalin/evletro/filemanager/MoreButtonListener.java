/*
 * Opens a popup menu for one received-file row when its button is tapped; the adapter, entry, file
 * and position captured here are read later by MoreMenuItemListener.
 */
package com.cydalin.evletro.filemanager;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.cydalin.evletro.R;
import com.cydalin.evletro.process.info.FileEntry;

import java.io.File;

class MoreButtonListener implements View.OnClickListener {
	final ReceivedFileAdapter adapter;
	final FileEntry entry;
	final File file;
	/**
	 * Row index passed on to the adapter's deleteFile along with the file.
	 */
	final int position;

	MoreButtonListener(ReceivedFileAdapter adapter, FileEntry entry,
			File file, int position) {
		this.adapter = adapter;
		this.entry = entry;
		this.file = file;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		PopupMenu popup = new PopupMenu(this.adapter.context, v);
		popup.setOnMenuItemClickListener(new MoreMenuItemListener(this));
		popup.inflate(R.menu.menu_moreoverflow_transfer);
		popup.show();
	}
}
