/*
 * Lets the user either browse hidden videos by folder and restore them (type 7) or pick device
 * videos to hide (type 8), chosen by the integer "type" extra read in onCreate. The folder grid
 * lists VideoFolder entries, and both adapters get the shared handler; message 0 carries a folder,
 * which swaps in the second grid for its items and rewires the bottom button, while messages 1 to
 * 4 carry a count in arg1 to update labels and the check icon. In type 7 the button reopens this
 * activity in type 8 with the video buckets from MediaQuery. In type 8 the hide button, or Back
 * from the folder grid, calls gatherAndReturn, which rebuilds the folder list and opens
 * VideoHideMainActivity in type 7.
 */
package com.cydalin.evletro.dataprotection;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cydalin.evletro.R;
import com.cydalin.evletro.earse.FolderGridAdapter;
import com.cydalin.evletro.earse.MediaQuery;
import com.cydalin.evletro.earse.PhotoGridAdapter;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.filemanager.GridViewBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoHideAlbumActivity extends GridViewBaseActivity {

	/**
	 * Mode from the intent: 7 shows the list with add and restore actions, 8 the selection with a
	 * hide action; setupByType handles no other value.
	 */
	private int actionType;
	/**
	 * Running total of selected items across folders, moved by arg1 in messages 1 and 2 and by the
	 * per-folder delta in showFolderView.
	 */
	private int selectedCount;
	private int totalCount;

	private VideoFolder currentFolder;
	/**
	 * Null until onCreateOptionsMenu runs, so every handler branch and helper that touches it
	 * needs the menu to exist first.
	 */
	private MenuItem selectMenuItem;

	List<VideoFolder> folderList = new ArrayList<VideoFolder>();

	FolderGridAdapter folderAdapter;
	PhotoGridAdapter albumAdapter;
	/**
	 * The open folder's selected count when it was opened; showFolderView adds the change since
	 * then to selectedCount.
	 */
	private int previousSelectedCount;

	private View bottomBar;
	private Button actionButton;
	private View emptyView;
	private View contentView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videohide_main);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		gridView = (GridView) findViewById(R.id.gv_videhide_main_folder);
		secondGridView = (GridView) findViewById(R.id.gv_videhide_main_album);
		secondGridView.setVisibility(View.GONE);
		secondGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		bottomBar = findViewById(R.id.bottom_bar);
		actionButton = (Button) bottomBar.findViewById(R.id.iv_delete);
		emptyView = findViewById(R.id.empty_state);
		contentView = findViewById(R.id.content);


		Intent intent = getIntent();
		actionType = intent.getIntExtra("type", 0);
		totalCount = intent.getIntExtra("total", 0);

		// May be null if the extra is absent; setupByType checks for null before filtering.
		folderList = (List<VideoFolder>) intent.getSerializableExtra("data");

		setupByType();
	}

	private void setupByType() {
		String deleteNow = getString(R.string.erase_now);

		switch (actionType) {
			case 8:
				initToolBar(this, R.string.videohide_select);
				if (folderList != null) {
					Iterator<VideoFolder> itFD = folderList.iterator();
					while (itFD.hasNext()) {
						VideoFolder fd = itFD.next();
						if (fd != null) {
							// Drops folders matching either test on the folder name, date and photos; null entries
							// are kept as they are.
							if ((TextUtils.isEmpty(fd.getFolderName()) && fd.getDateModified() == 0) ||
									!TextUtils.isEmpty(fd.getFolderName()) && fd.getPhotos() != null
											&& fd.getPhotos().isEmpty()) {
								itFD.remove();
							}
						}
					}
				}
				// An empty type 8 selection hides the bottom bar and content and shows the empty
				// view instead of an empty grid.
				if (folderList == null || folderList.isEmpty()) {
					bottomBar.setVisibility(View.GONE);
					contentView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					deleteNow = getString(R.string.picture_hide);
					actionButton.setText(deleteNow);
					folderAdapter = new VideoHideFolderAdapter(this, folderList, imageLoader, handler);
					bottomBar.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					gridView.setAdapter(folderAdapter);
					actionButton.setOnClickListener(hideListener);
				}
				break;
			case 7:
				initToolBar(this, R.string.videohide_main);
				if (folderList != null) {
					Iterator<VideoFolder> itFD = folderList.iterator();
					while (itFD.hasNext()) {
						VideoFolder fd = itFD.next();
						if (fd != null) {
							// Same filter as in case 8; removal through the iterator avoids a
							// ConcurrentModificationException.
							if ((TextUtils.isEmpty(fd.getFolderName()) && fd.getDateModified() == 0) ||
									!TextUtils.isEmpty(fd.getFolderName()) && fd.getPhotos() != null
											&& fd.getPhotos().isEmpty()) {
								itFD.remove();
							}
						}
					}
				}
				// Unlike case 8, an empty list here only hides the button, so the empty view is
				// not shown.
				if (folderList == null || folderList.isEmpty()) {
					actionButton.setVisibility(View.GONE);
				} else {
					deleteNow = getString(R.string.picture_add);
					actionButton.setText(deleteNow);
					folderAdapter = new VideoHideFolderAdapter(this, folderList, imageLoader, handler);
					gridView.setAdapter(folderAdapter);
					actionButton.setOnClickListener(addListener);
					// Starts on the first folder so currentFolder is non-null before any folder is
					// tapped.
					currentFolder = folderList.get(0);
				}
				break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String deleteNow;
			int num = msg.arg1;
			switch (msg.what) {
				// Folders with a null or empty item list are ignored, leaving both grids and the
				// button unchanged.
				case 0: //点击一个相册
					currentFolder = (VideoFolder) msg.obj;
					List<PhotoItem> albumList = currentFolder.getPhotos();
					if (albumList != null && albumList.size() > 0) {
						secondGridView.setVisibility(View.VISIBLE);
						// INVISIBLE rather than GONE keeps the folder grid's layout space while
						// the item grid is shown.
						gridView.setVisibility(View.INVISIBLE);
						albumAdapter = new VideoHideGridAdapter(VideoHideAlbumActivity.this, currentFolder, imageLoader, handler);
						secondGridView.setAdapter(albumAdapter);
						deleteNow = getString(R.string.erase_now);
						deleteNow += "(" + currentFolder.getSelectedCount() + ")";
						actionButton.setText(deleteNow);
						// Later labels in this branch overwrite this one; the last label and
						// listener set depend on actionType.
						previousSelectedCount = currentFolder.getSelectedCount();
						updateFolderCheckIcon();
						if (actionType == 7) {
							selectMenuItem.setVisible(true);
							deleteNow = getString(R.string.picture_restore);
							deleteNow += "(" + currentFolder.getSelectedCount() + ")";
							actionButton.setText(deleteNow);
							actionButton.setOnClickListener(deleteListener);
						} else if (actionType == 8) {
							deleteNow = getString(R.string.picture_hide);
							deleteNow += "(" + currentFolder.getSelectedCount() + ")";
							actionButton.setText(deleteNow);
							actionButton.setOnClickListener(hideListener);
						} else {
							deleteNow = getString(R.string.erase_now);
							deleteNow += "(" + currentFolder.getSelectedCount() + ")";
							actionButton.setText(deleteNow);
						}
					}
					break;
				case 1: //items deselected
					// arg1 is the number of items that changed, so a bulk change moves the count
					// by more than one.
					selectedCount -= num;
					updateButtonText();
					setScrollListener();
					break;
				case 2: //items selected
					selectedCount += num;
					updateButtonText();
					setScrollListener();
					break;
				case 3: //selection count in the open folder changed
					deleteNow = actionType == 8 ? getString(R.string.picture_hide)
							: actionType == 7 ? getString(R.string.picture_restore) : getString(R.string.erase_now);
					deleteNow += "(" + num + ")";
					actionButton.setText(deleteNow);
					updateFolderCheckIcon();
					break;
				case 4: //selection count in the open folder changed
					deleteNow = actionType == 8 ? getString(R.string.picture_hide)
							: actionType == 7 ? getString(R.string.picture_restore) : getString(R.string.erase_now);
					deleteNow += "(" + num + ")";
					actionButton.setText(deleteNow);
					updateFolderCheckIcon();
					break;
			}
		}
	};

	public void setScrollListener() {
		// Compares with totalCount from the intent, so with a total of 0 the check shows as on
		// whenever nothing is selected.
		if (selectedCount == totalCount)
			selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_on);
		else
			selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_off);
	}

	public void updateFolderCheckIcon() {
		// Shows the check as on only when every item in the open folder is selected.
		if (currentFolder.getSelectedCount() == currentFolder.getTotalCount()) {
			selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_on);
		} else {
			selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_off);
		}
	}

	private void updateButtonText() {
		// Any type but 8, including 7, gets the erase_now label.
		String deleteNow = actionType == 8 ? getString(R.string.picture_hide) : getString(R.string.erase_now);
		deleteNow += "(" + selectedCount + ")";
		actionButton.setText(deleteNow);
	}

	public void showFolderView() {
		secondGridView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		folderAdapter.notifyDataSetChanged();
		if (currentFolder != null) {
			// Example: selectedCount 10, folder opened with 2 selected, now 5, gives 10 + 5 - 2 =
			// 13.
			selectedCount = selectedCount + currentFolder.getSelectedCount() - previousSelectedCount;
		}
		// Both known types hide the select item and put back the folder-level label and listener
		// without a count.
		if (actionType == 7 || actionType == 8) {
			selectMenuItem.setVisible(false);
			actionButton.setText(actionType == 7 ? R.string.picture_add : R.string.picture_hide);
			actionButton.setOnClickListener(actionType == 7 ? addListener : hideListener);
		} else {
			String deleteNow = getString(R.string.erase_now);
			deleteNow += "(" + selectedCount + ")";
			actionButton.setText(deleteNow);
			selectMenuItem.setVisible(true);
			if (actionType == 8) {
				actionButton.setText(R.string.picture_hide);
				actionButton.setOnClickListener(hideListener);
			} else {
				actionButton.setText(getString(R.string.erase_now));
			}
		}
		setScrollListener();
	}

	View.OnClickListener addListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Replaces the list with all video buckets, which the new instance receives as its
			// "data" extra in type 8.
			folderList = MediaQuery.getVideoBuckets();
			intent.putExtra("type", 8);
			intent.putExtra("total", 0);
			intent.putExtra("data", (Serializable) folderList);
			intent.setClass(VideoHideAlbumActivity.this, VideoHideAlbumActivity.class);
			// Finishing before the restart keeps only one instance of this screen on the back
			// stack.
			VideoHideAlbumActivity.this.finish();
			startActivity(intent);
		}
	};

	View.OnClickListener deleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Restores only selected items of the open folder and removes them from its list, so
			// the item grid shrinks after the adapter is notified.
			Iterator<PhotoItem> itPI = currentFolder.getPhotos().iterator();
			while (itPI.hasNext()) {
				PhotoItem item = itPI.next();
				if (item.isSelected()) {
					VideoHideUtils.restoreFile(item.getPath());
					itPI.remove();
				}
			}
			albumAdapter.notifyDataSetChanged();
		}
	};

	private void gatherAndReturn() {
		// Rebuilds folderList in place from the hidden-file list, grouping runs of consecutive
		// entries that share a bucketName.
		List<VideoHideFile> filesTmp = VideoHideUtils.getVideoHideFiles();

		if (folderList != null) {
			folderList.clear();
		} else {
			folderList = new ArrayList<VideoFolder>();
		}

		// Each folder's items are copied into a new list because this one is cleared and reused
		// for the next group.
		List<PhotoItem> folderItems = new ArrayList<PhotoItem>();
		String path = null;
		String preFolder = null;
		if (filesTmp != null) {
			if (!filesTmp.isEmpty()) {
				folderItems = new ArrayList<PhotoItem>();
				// Example: buckets A, A, B give folder A with two items and path set to the second
				// file, then B is added after the loop with one item.
				preFolder = filesTmp.get(0).bucketName;
				path = "";
				for (VideoHideFile file : filesTmp) {
					PhotoItem photoItem = new PhotoItem();
					photoItem.setPath(file.fileName);
					// Only adjacent entries are merged, so A, B, A yields three folders.
					if (preFolder.equals(file.bucketName)) {
						path = file.fileName;
						folderItems.add(photoItem);
					} else {
						VideoFolder folder = new VideoFolder();
						folder.setPath(path);
						folder.setFolderName(preFolder);
						folder.setPhotos(new ArrayList<PhotoItem>(folderItems));
						folder.setTotalCount(folderItems.size());
						folderList.add(folder);
						folderItems.clear();
						preFolder = file.bucketName;
						path = file.fileName;
						folderItems.add(photoItem);
					}
				}
			}
			// Added even when filesTmp is empty, giving one folder with a null name and path and
			// zero items.
			VideoFolder folderLast = new VideoFolder();
			folderLast.setPath(path);
			folderLast.setFolderName(preFolder);
			folderLast.setPhotos(new ArrayList<PhotoItem>(folderItems));
			folderLast.setTotalCount(folderItems.size());
			folderList.add(folderLast);
			// Navigation only happens when filesTmp is non-null; otherwise the screen stays open
			// with the cleared list.
			Intent intent = new Intent();
			intent.putExtra("type", 7);
			intent.putExtra("total", 0);
			intent.putExtra("data", (Serializable) folderList);
			intent.setClass(VideoHideAlbumActivity.this, VideoHideMainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	View.OnClickListener hideListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Goes through every folder, not just the open one, so selections made in any folder
			// are all passed to hideFile.
			Iterator<VideoFolder> itFolder = folderList.iterator();
			while (itFolder.hasNext()) {
				VideoFolder folder = itFolder.next();
				// Every folder must have a non-null photo list here, or this loop throws.
				Iterator<PhotoItem> itPI = folder.getPhotos().iterator();
				while (itPI.hasNext()) {
					PhotoItem item = itPI.next();
					if (item.isSelected()) {
						VideoHideUtils.hideFile(item);
					}
				}
			}
			gatherAndReturn();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from the item grid returns to the folders and consumes the event.
			if (secondGridView.isShown()) {
				showFolderView();
				return true;
			} else if (actionType == 8) {
				// In type 8, Back from the folder grid still rebuilds the list and opens the main
				// screen before super handles the key.
				gatherAndReturn();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		int i = item.getItemId();
		if (i == android.R.id.home) {
			// The toolbar home button mirrors Back for the item grid but simply finishes from the
			// folder grid, with no rebuild.
			if (secondGridView.isShown()) {
				showFolderView();
			} else {
				finish();
			}
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.menu_toolbar_earse_selected, menu);
		// Stored so the handler and helpers can change its icon and visibility after the menu
		// exists.
		selectMenuItem = menu.findItem(R.id.menu_earse_selected);

		// Types 7 and 8 start with the select item hidden; handler message 0 shows it again in
		// type 7.
		if (actionType == 7 || actionType == 8) {
			selectMenuItem.setVisible(false);
		} else {
			if (actionType == 8) {
				selectMenuItem.setIcon(R.drawable.topmenu_icon_info);
			} else {
				selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_off);
			}
			selectMenuItem.setVisible(true);
		}
		return true;
	}
}
