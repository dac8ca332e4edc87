/*
 * Adds sections to ListAdapter: a section count plus each section's item count and header view,
 * laid out by StickyGridAdapter.
 */
package com.cydalin.evletro.photomgr.stickygridheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyHeaderAdapter extends ListAdapter {

	int getCountForSection(int section);

	View getHeaderView(int section, View convertView, ViewGroup parent);

	int getSectionCount();
}
