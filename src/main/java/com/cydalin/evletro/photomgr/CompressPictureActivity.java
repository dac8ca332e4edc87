/*
 * Lets the user choose photos to compress from folders given in the intent extra "data", then
 * hands that folder list to CompressStartActivity. A folder grid is shown first, and adapters post
 * messages to PictureHandler. Message 0 opens a folder into the photo grid, and messages 1 and 2
 * subtract or add arg1 to selectedCount. selectedBaseline records a folder's selected count when
 * it is opened, so showFolderGrid can fold the change into selectedCount on return. From the
 * folder grid, the action button checks storage and asks for confirmation through managed dialog
 * 2.
 */
package com.cydalin.evletro.photomgr;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.earse.FolderGridAdapter;
import com.cydalin.evletro.earse.PhotoGridAdapter;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.photomgr.compress.CompressManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CompressPictureActivity extends BaseActivity {

	private GridView folderGrid;
	private GridView albumGrid;
	private PhotoGridAdapter albumAdapter;
	private FolderGridAdapter folderAdapter;
	private Button deleteButton;
	private MenuItem selectAllItem;
	private MenuItem infoItem;

	private VideoFolder currentFolder;
	private CustomDialog dialog = null;
	private List<VideoFolder> pictures = new ArrayList<VideoFolder>();

	private int totalCount;
	private int selectedCount;
	/**
	 * Selected count of currentFolder when it was opened; for example, a baseline of 2 with 5
	 * selected on return adds 3 to selectedCount in showFolderGrid.
	 */
	private int selectedBaseline;

	private ImageLoader imageManager = ImageLoader.getInstance();
	private Handler handler = new PictureHandler(this);

	/**
	 * Static with a weak reference, so queued messages such as the delayed message 5 do not keep a
	 * closed activity alive; messages that arrive after it is collected are dropped.
	 */
	static class PictureHandler extends Handler {
		private final WeakReference<CompressPictureActivity> activityRef;

		public PictureHandler(CompressPictureActivity activity) {
			activityRef = new WeakReference<CompressPictureActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CompressPictureActivity act = activityRef.get();
			if (act != null) {
				int selectCount = msg.arg1;
				switch (msg.what) {
				// msg.obj must be a VideoFolder, and the menu must already exist because
				// selectAllItem and infoItem are used; a folder with no photos leaves the folder
				// grid in place.
				case 0:
					act.currentFolder = (VideoFolder) msg.obj;
					List<PhotoItem> photos = act.currentFolder.getPhotos();
					if (photos != null && photos.size() > 0) {
						act.albumGrid.setVisibility(View.VISIBLE);
						act.folderGrid.setVisibility(View.INVISIBLE);
						act.albumAdapter = new PhotoGridAdapter(act, act.currentFolder, act.imageManager, this);
						act.albumGrid.setAdapter(act.albumAdapter);
						act.selectedBaseline = act.currentFolder.getSelectedCount();
						act.updateSelectAllIcon();
						act.selectAllItem.setVisible(true);
						act.infoItem.setVisible(false);
						act.deleteButton.setText(R.string.ensure);
					}
					break;
				case 1:
					act.selectedCount -= selectCount;
					act.refreshSelectedCount();
					break;
				case 2:
					act.selectedCount += selectCount;
					act.refreshSelectedCount();
					break;
				// Messages 3 and 4 only recompute the select-all icon from currentFolder's counts.
				case 3:
					act.updateSelectAllIcon();
					break;
				case 4:
					act.updateSelectAllIcon();
					break;
				case 5:
					// Not enough storage space to compress the selection.
					Toast.makeText(act, "Not enough storage space to compress the selected photos.", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compress_picture);

		// Configures the shared ImageLoader singleton before any adapter uses it.
		imageManager.init(ImageLoaderConfiguration.createDefault(this));
		pictures.clear();

		List<VideoFolder> mPictures = (List<VideoFolder>) getIntent().getSerializableExtra("data");

		if (mPictures != null && mPictures.size() > 0)
			pictures.addAll(mPictures);
		totalCount = countItems(pictures);

		initToolBar(this, R.string.save_space_picture_compress);

		albumGrid = (GridView) findViewById(R.id.album_grid_view);
		folderGrid = (GridView) findViewById(R.id.folder_grid_view);
		deleteButton = (Button) findViewById(R.id.iv_delete);
		deleteButton.setText(R.string.save_space_compress_btn);
		// The adapter gets the intent's list itself, while pictures holds the same VideoFolder
		// references, so selection changes are seen through both.
		folderAdapter = new FolderGridAdapter(this, mPictures, imageManager, handler);
		folderGrid.setAdapter(folderAdapter);

		// Starts in folder mode; albumGrid.isShown() is what later tells the two modes apart.
		albumGrid.setVisibility(View.GONE);

		albumGrid.setSelector(new ColorDrawable(0));
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (albumGrid.isShown()) {
					showFolderGrid();
				} else {
					// Recounts from scratch. A fully selected folder counts every photo, otherwise
					// only flagged photos count, and size keeps the largest single photo, not the
					// sum. Example: folder A with all 3 selected at 1, 5 and 2 MB, plus folder B
					// with 1 of 4 selected at 3 MB, gives selectedCount 4 and size 5 MB.
					selectedCount = 0;
					long size = 0;
					for (VideoFolder folder : pictures) {
						if (folder.getSelectedCount() > 0) {
							if (folder.getSelectedCount() == folder.getTotalCount()) {
								List<PhotoItem> photos = folder.getPhotos();
								for (PhotoItem photo : photos) {
									selectedCount++;
                                    if (photo.getSize() > size) {
                                        size = photo.getSize();
                                    }
								}
							} else {
								List<PhotoItem> photos = folder.getPhotos();
								for (PhotoItem photo : photos) {
									if (photo.isSelected()) {
										selectedCount++;
                                        if (photo.getSize() > size) {
                                            size = photo.getSize();
                                        }
									}
								}
							}
						}
					}
					// Nothing happens with no selection; with too little space, the toast appears
					// 2000 ms later through message 5.
					if (selectedCount > 0) {
						if (CompressManager.hasEnoughSpace(size,selectedCount)) {
							showDialog(2);
						} else {
							handler.sendEmptyMessageDelayed(5, 2000);

						}
					}
				}
			}
		});
	}

	private int countItems(List<VideoFolder> folders) {
		int count = 0;
		if (folders != null) {
			for (VideoFolder folder : folders) {
				count += folder.getPhotos().size();
			}
		}
		return count;
	}

	/**
	 * Needs currentFolder and the menu to exist; the icon is checked only when the selected count
	 * equals the total count.
	 */
	public void updateSelectAllIcon() {
		if (currentFolder.getSelectedCount() == currentFolder.getTotalCount()) {
			selectAllItem.setIcon(R.drawable.ico_common_list_item_check_on);
		} else {
			selectAllItem.setIcon(R.drawable.ico_common_list_item_check_off);
		}
	}

	private void refreshSelectedCount() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In photo mode, Back returns to the folders and consumes the key; otherwise default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && albumGrid.isShown()) {
			showFolderGrid();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared by Back, home and the action button; the selectedCount update uses the
	 * selectedBaseline of the last folder opened.
	 */
	public void showFolderGrid() {
		albumGrid.setVisibility(View.GONE);
		folderGrid.setVisibility(View.VISIBLE);
		folderAdapter.notifyDataSetChanged();
		if (currentFolder != null) {
			selectedCount += (currentFolder.getSelectedCount() - selectedBaseline);
		}
		selectAllItem.setVisible(false);
		infoItem.setVisible(true);
		deleteButton.setText(getString(R.string.save_space_compress_btn));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (albumGrid.isShown()) {
				showFolderGrid();
			} else {
				finish();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_compress_main, menu);
		// These stay null until the menu is inflated, yet handler case 0, updateSelectAllIcon and
		// showFolderGrid use them.
		selectAllItem = menu.findItem(R.id.menu_compress_selected);
		infoItem = menu.findItem(R.id.menu_compress_info);
		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_compress_info:
			showDialog(1);
			break;
		case R.id.menu_compress_selected:
			// Select-all toggling applies only in photo mode, and every path returns false.
			if (!albumGrid.isShown())
				return false;
			int count = currentFolder.getPhotos().size();
			// When every photo is selected, this clears all flags and sets the count to 0;
			// otherwise it selects all and sets the count to the list size. Either way the adapter
			// is then refreshed so the checkboxes redraw.
			if (count == currentFolder.getSelectedCount()) {
				EventReporter.getInstance().reportSameValueEvent("Erase", "select_not_all");
				currentFolder.setSelectedCount(0);
				currentFolder.setSelected(false);
				item.setIcon(R.drawable.ico_common_list_item_check_off);
				List<PhotoItem> photos = currentFolder.getPhotos();
				for (PhotoItem photo : photos) {
					photo.setSelected(false);
				}
			} else {
				EventReporter.getInstance().reportSameValueEvent("Erase", "select_all");
				item.setIcon(R.drawable.ico_common_list_item_check_on);
				List<PhotoItem> photos = currentFolder.getPhotos();
				for (PhotoItem photo : photos) {
					photo.setSelected(true);
				}
				currentFolder.setSelected(true);
				currentFolder.setSelectedCount(count);
			}
			albumAdapter.notifyDataSetChanged();
			break;
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dig = null;
		switch (id) {
		case 1: {
			dialog = new CustomDialog(this, null, 15);
			dig = dialog;
			break;
		}
		case 2: {
			dialog = new CustomDialog(this, null, 3);
			dig = dialog;
			break;
		}
		default:
			break;
		}
		if (dig != null) {
			Log.i("Dialog", dig.toString());
		} else {
			Log.i("Dialog", "dialog = null");
		}
		return dig;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		String appName = getResources().getString(R.string.app_name);
		switch (id) {
		case 1: {
			String btnText = getResources().getString(R.string.i_know);
			Button okBtn = (Button) this.dialog.getWindow().findViewById(R.id.confirm_btn);
			okBtn.setText(btnText);
			this.dialog.showBasic(this);
		}
			break;
		case 2: {
			String alertMsg = getResources().getString(R.string.save_space_compress_dig);
			// Confirm dismisses the dialog, starts CompressStartActivity with type 0 and pictures
			// as "data", and finishes this screen; cancel only dismisses.
			this.dialog.showTwoButtonDialog(this, appName, alertMsg, false, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CompressPictureActivity.this.dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), CompressStartActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("data", (Serializable) pictures);
					startActivity(intent);
					CompressPictureActivity.this.finish();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CompressPictureActivity.this.dialog.dismiss();
				}
			});
		}
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}
}
