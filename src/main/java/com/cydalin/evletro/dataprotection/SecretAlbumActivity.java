/*
 * Shows media folders in one grid and, when one is tapped, that folder's photos in a second grid.
 * A bottom button changes its label and action with the mode read from the launching intent:
 * erase-style selection for photos or videos, restoring hidden photos, or choosing photos to hide.
 * Folder data arrives as a serialized list in the intent's "data" extra, and initMode prunes it
 * and wires up the adapters and the button. Adapters report taps back through the shared handler,
 * which opens an album or updates selection counts and the button text. Hiding and restoring go
 * through SecretFileUtils, and after hiding, the secret files are regrouped into folders and
 * passed to SecretActivity.
 */
package com.cydalin.evletro.dataprotection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.earse.FolderGridAdapter;
import com.cydalin.evletro.earse.MediaQuery;
import com.cydalin.evletro.earse.PhotoGridAdapter;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.filemanager.GridViewBaseActivity;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.util.StoragePaths;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SecretAlbumActivity extends GridViewBaseActivity {
	/**
	 * Assigned only in onCreateOptionsMenu, so every path that sets its icon or visibility depends
	 * on the options menu having been created first.
	 */
	private MenuItem selectMenuItem;
	/**
	 * 选中的文件或文件夹总数
	 */
	private int selectedCount;

	VideoFolder currentAlbum;
	PhotoGridAdapter albumAdapter;
	FolderGridAdapter folderAdapter;

	private Button deleteButton;
	private View bottomBar;
	private View emptyState;
	private View contentView;

	// 0: photos, 1: videos, 7: hidden photos, 8: pick photos to hide
	private int mode;

	/**
	 * Comes from the intent's "total" extra and is compared with selectedCount to decide whether
	 * the folder-level select-all icon shows as checked.
	 */
	private int totalCount;
	/**
	 * albumCountBase is the album's selected count when it was opened, so showFolderGrid can add
	 * only the change made inside the album to selectedCount.
	 */
	private int albumTotal, albumSelected, albumCountBase;

	private String pageName = "SecretAlbumActivity";

	/**
	 * Replaced by the intent's "data" list in onCreate and rebuilt in place by openSecretActivity;
	 * the folder adapters are built on this list.
	 */
	List<VideoFolder> albums = new ArrayList<VideoFolder>();

	CustomDialog hideDialog = null;

	/**
	 * Only id 2 produces a dialog; any other id returns null. The dialog is kept in hideDialog so
	 * that onPrepareDialog and its no-button listener can reach it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 2:
			hideDialog = new CustomDialog(this, null, 9);
			dialog = hideDialog;
			break;
		default:
			break;
		}
		if (dialog != null) {
			Log.i("Dialog", dialog.toString());
		} else {
			Log.i("Dialog", "dialog = null");
		}
		return dialog;
	}

	/**
	 * Runs before each showDialog(2) display, so the tip text is re-formatted with the current
	 * selectedCount every time rather than only when the dialog is first created.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 2:
			String title = getResources().getString(R.string.advanced_info_tip);
			String text = String.format(
					getString(R.string.picture_hide_tip), selectedCount);
			String text1 = getResources().getString(R.string.picture_hide_tip1);
			String text2 = getResources().getString(R.string.picture_hide_tip2);
			OnClickListener noListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (hideDialog.isShowing()) {
						hideDialog.dismiss();
					}
				}
			};
			// Showing a dialog on a finishing activity would fail to attach to a window, so the
			// content call is skipped in that case.
			if (!isFinishing()) {
				hideDialog.showPreloadedInfo((Activity) this, title, text, text1, text2,
						(String) null, noListener);
			}
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Used in mode 7 to add photos: it finishes this instance and starts a new one in mode 8, with
	 * a fresh bucket list passed as "data" and a total of 0.
	 */
	OnClickListener addPhotosListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			/* 将数据存储到intent中 */

			albums = MediaQuery.getImageBuckets();

			intent.putExtra("type", 8);
			intent.putExtra("total", 0);
			intent.putExtra("data", (Serializable) albums);
			intent.setClass(SecretAlbumActivity.this, SecretAlbumActivity.class);
			finish();

			startActivity(intent);
		}
	};

	/**
	 * Restores only the selected photos of the album currently open. Removal goes through the
	 * iterator so the list can shrink during the loop without a concurrent-modification error.
	 */
	OnClickListener restoreListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Iterator<PhotoItem> itr = currentAlbum.getPhotos().iterator();
			while (itr.hasNext()) {
				PhotoItem item = itr.next();
				if (item.isSelected()) {
					// Only the file name is passed on; for example, "/dir/secret/a.jpg" gives
					// index 11, and substring(12) yields "a.jpg".
					int index=item.getPath().lastIndexOf('/');
					SecretFileUtils.restoreFile((item.getPath().substring(index+1)));
					itr.remove();
				}
			}
			// The album's counts are reset from the remaining list, so the button shows zero and
			// the adapter redraws without the restored items.
			currentAlbum.setSelectedCount(0);
			currentAlbum.setTotalCount(currentAlbum.getPhotos().size());
			deleteButton.setText(getString(R.string.picture_restore) + "(0)");
			albumAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Hides every selected photo in every folder, not just the open one, and then rebuilds the
	 * hidden-folder list and moves to SecretActivity.
	 */
	OnClickListener hidePhotosListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			EventLogger.logEvent("Event_DataProtection",
					"DP_Operation_Count",
					"DP_Protection");
			EventLogger.logEvent("Event_DataProtection",
					"DP_Operation_Person",
					"DP_Protection");
			Iterator<VideoFolder> itr = albums.iterator();
			while (itr.hasNext()) {
				VideoFolder folder = (VideoFolder) itr.next();

				for (PhotoItem item : folder.getPhotos()) {
					if (item.isSelected()) {
						SecretFileUtils.hideFile(item);
					}
				}
			}
			openSecretActivity();
		}
	};

	/**
	 * Receives messages from both adapters: what 0 opens the album in obj; 1 and 2 subtract or add
	 * arg1 to selectedCount; 3 and 4 set the button count to arg1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int arg = msg.arg1;
			switch (msg.what) {
			case 0:
				currentAlbum = (VideoFolder) msg.obj;
				List<PhotoItem> photos1 = currentAlbum.getPhotos();

				if (photos1 != null && photos1.size() > 0) {
					secondGridView.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.INVISIBLE);
					// Inside the handler, this refers to the handler itself, so the photo adapter
					// sends its selection messages back here.
					albumAdapter = new PhotoGridAdapter(
							SecretAlbumActivity.this, currentAlbum,
							imageLoader, this);
					secondGridView.setAdapter(albumAdapter);

					String text = getString(R.string.erase_now);
					text += "(" + currentAlbum.getSelectedCount() + ")";
					deleteButton.setText(text);
					// Records the starting selection so that leaving the album adds only the
					// difference. For example, 2 selected on entry and 4 on exit adds 2 to
					// selectedCount.
					albumCountBase = currentAlbum.getSelectedCount();
					updateAlbumSelectIcon();
					
					// The generic erase label set just above is overwritten here with the mode's
					// own label, and the matching action is attached for modes 7 and 8.
					if (mode == 7) {
						selectMenuItem.setVisible(true);
						String text2 = getString(R.string.picture_restore);
						text2 += "(" + currentAlbum.getSelectedCount() + ")";
						deleteButton.setText(text2);
						deleteButton.setOnClickListener(restoreListener);

					} else if (mode == 8) {
						String text2 = getString(R.string.picture_hide);
						text2 += "(" + currentAlbum.getSelectedCount() + ")";
						deleteButton.setText(text2);
						deleteButton.setOnClickListener(hidePhotosListener);

					} else {
						String text2 = getString(R.string.erase_now);
						text2 += "(" + currentAlbum.getSelectedCount() + ")";
						deleteButton.setText(text2);						
					}

				}
				break;
			case 1:
				selectedCount -= msg.arg1;
				updateButtonText();
				setScrollListener();
				break;
			case 2:
				selectedCount += msg.arg1;
				updateButtonText();
				setScrollListener();
				break;
			// Cases 3 and 4 share one body: the button shows arg with the mode's verb, and the
			// select icon is re-checked against the open album.
			case 3:
				String text = "";
				if (mode == 8) {
					text = getString(R.string.picture_hide);
				} else if (mode == 7) {
					text = getString(R.string.picture_restore);
				} else {
					text = getString(R.string.erase_now);
				}
				text += "(" + arg + ")";
				deleteButton.setText(text);
				updateAlbumSelectIcon();
				break;
			case 4:
				String text3 = "";
				if (mode == 8) {
					text3 = getString(R.string.picture_hide);
				} else if (mode == 7) {
					text3 = getString(R.string.picture_restore);
				} else {
					text3 = getString(R.string.erase_now);
				}
				text3 += "(" + arg + ")";
				deleteButton.setText(text3);
				updateAlbumSelectIcon();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Sets up the folder grid for the current mode. It needs deleteButton, the grids and the state
	 * views, so it may run only after onCreate has looked them up.
	 */
	private void initMode() {
		String text = getString(R.string.erase_now);

		switch (mode) {
		case 0:
			text = getString(R.string.erase_now);
			deleteButton.setText(text);
			initToolBar(this, R.string.photo_select);
			folderAdapter = new FolderGridAdapter(SecretAlbumActivity.this,
					albums, imageLoader, handler);
			gridView.setAdapter(folderAdapter);

			// Inside an album this returns to the folder grid; at folder level it does nothing
			// visible.
			deleteButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (secondGridView.isShown()) {
						showFolderGrid();
					} else {
						if (selectedCount > 0) {

						}
					}
				}
			});
			break;
		case 1:
			text = getString(R.string.erase_now);
			deleteButton.setText(text);
			initToolBar(this, R.string.video_select);
			folderAdapter = new FolderGridAdapter(SecretAlbumActivity.this,
					albums, imageLoader, handler);
			gridView.setAdapter(folderAdapter);
			deleteButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (secondGridView.isShown()) {
						showFolderGrid();
					} else {
						if (selectedCount > 0) {

						}
					}
				}
			});
			break;
		case 7:
			initToolBar(SecretAlbumActivity.this,
					R.string.fragment_privacy_menu_pichidden);

			if (albums != null) {
				Iterator<VideoFolder> itr = albums.iterator();
				while (itr.hasNext()) {
					VideoFolder photoFolder = itr.next();
					if (photoFolder != null) {
						// Drops folders that have no name and a zero modified date, and named
						// folders whose photo list is empty. A named folder with a null photo list
						// is kept.
						if ((TextUtils.isEmpty(photoFolder.getFolderName()) && photoFolder
								.getDateModified() == 0)
								|| (!TextUtils.isEmpty(photoFolder
										.getFolderName())
										&& photoFolder.getPhotos() != null && photoFolder
										.getPhotos().isEmpty())) {
							itr.remove();
						}
					}
				}
			}
			// With nothing to show in mode 7, the add button is hidden. Otherwise the first
			// remaining folder becomes currentAlbum, so restore and the select icon have an album
			// even before one is tapped.
			if (albums == null || albums.isEmpty()) {
				deleteButton.setVisibility(View.GONE);
			} else {
				text = getString(R.string.picture_add);
				deleteButton.setText(text);
				folderAdapter = new FolderGridAdapter(SecretAlbumActivity.this,
						albums, imageLoader, handler);
				gridView.setAdapter(folderAdapter);
				deleteButton.setOnClickListener(addPhotosListener);
				currentAlbum = albums.get(0);
			}
			break;
		case 8:
			initToolBar(SecretAlbumActivity.this,
					R.string.photo_select);
			if (albums != null) {
				Iterator<VideoFolder> itr = albums.iterator();
				while (itr.hasNext()) {
					VideoFolder photoFolder = itr.next();
					if (photoFolder != null) {
						if ((TextUtils.isEmpty(photoFolder.getFolderName()) && photoFolder
								.getDateModified() == 0)
								|| (!TextUtils.isEmpty(photoFolder
										.getFolderName())
										&& photoFolder.getPhotos() != null && photoFolder
										.getPhotos().isEmpty())) {
							itr.remove();
						}
					}
				}
			}
			// In mode 8 an empty list replaces the grid and bottom bar with the empty-state view.
			if (albums == null || albums.isEmpty()) {
				bottomBar.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
				emptyState.setVisibility(View.VISIBLE);

			} else {
				text = getString(R.string.picture_hide);
				deleteButton.setText(text);
				folderAdapter = new FolderGridAdapter(SecretAlbumActivity.this,
						albums, imageLoader, handler);
				bottomBar.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.VISIBLE);
				emptyState.setVisibility(View.GONE);

				gridView.setAdapter(folderAdapter);
				deleteButton.setOnClickListener(hidePhotosListener);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds albums from the secret-file list and hands it to SecretActivity in mode 7. If the
	 * list is null, nothing is launched and this activity stays open.
	 */
	private void openSecretActivity() {

		List<SecretFile> list = SecretFileUtils.listSecretFiles();

		if (albums != null) {
			albums.clear();
		} else {
			albums = new ArrayList<VideoFolder>();
		}

		List<PhotoItem> photos = new ArrayList<PhotoItem>();

		// Groups consecutive entries that share a bucketName. For buckets A, A, B this gives
		// folder A with two photos, whose cover is the second A file, and then folder B.
		String lastBucket = null;
		String coverPath = null;
		VideoFolder folder;

		if (list != null) {
			if (!list.isEmpty()) {
				photos = new ArrayList<PhotoItem>();
				lastBucket = list.get(0).bucketName;
				coverPath = "";

				for (SecretFile secretFile : list) {
					PhotoItem photoItem = new PhotoItem();
					photoItem.setPath(StoragePaths.SECRET_DIR + secretFile.fileName);
					if (lastBucket.equals(secretFile.bucketName)) {
						coverPath = secretFile.fileName;
						photos.add(photoItem);
					} else {

						folder = new VideoFolder();
						folder.setPath(StoragePaths.SECRET_DIR + coverPath);
						folder.setFolderName(lastBucket);
						folder.setPhotos(new ArrayList<PhotoItem>(photos));
						folder.setTotalCount(photos.size());
						albums.add(folder);
						photos.clear();

						lastBucket = secretFile.bucketName;
						coverPath = secretFile.fileName;
						photos.add(photoItem);

					}
				}
			}
			// The last group is flushed after the loop. A list that is present but empty still
			// adds one folder with a null name and no photos.
			folder = new VideoFolder();
			folder.setPath(StoragePaths.SECRET_DIR + coverPath);
			folder.setFolderName(lastBucket);
			folder.setPhotos(new ArrayList<PhotoItem>(photos));
			folder.setTotalCount(photos.size());
			albums.add(folder);

			Intent intent = new Intent();
			/* 将数据存储到intent中 */
			intent.putExtra("type", 7);
			intent.putExtra("total", 0);
			intent.putExtra("data", (Serializable) albums);
			intent.setClass(SecretAlbumActivity.this, SecretActivity.class);
			startActivity(intent);
			// finish comes after startActivity, so the secret-folder screen replaces this one on
			// the back stack.
			finish();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erase_album_gallery);
		PushAgent.getInstance(this).onAppStart();
		// The image loader is initialised before any adapter is built, because every adapter
		// created in initMode receives it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		gridView = (GridView) findViewById(R.id.folder_grid_view);
		secondGridView = (GridView) findViewById(R.id.album_grid_view);
		secondGridView.setVisibility(View.GONE);
		secondGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		bottomBar = findViewById(R.id.bottom_bar);

		deleteButton = (Button) bottomBar.findViewById(R.id.iv_delete);
		emptyState = findViewById(R.id.empty_state);
		contentView = findViewById(R.id.content);

		// Missing extras default to mode 0 and a total of 0. A missing "data" extra leaves albums
		// null, which only modes 7 and 8 check for.
		mode = getIntent().getIntExtra("type", 0);
		totalCount = getIntent().getIntExtra("total", 0);
		albums = (List<VideoFolder>) getIntent().getSerializableExtra("data");

		initMode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Despite its name, this only updates the select-all icon, checking it when every item counted
	 * in totalCount is selected.
	 */
	public void setScrollListener() {
		
			if (selectedCount == totalCount) {
				selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_on);
			} else {
				selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_off);
			}
	}

	/**
	 * Compares the open album's selected count with its total count, so currentAlbum must be set
	 * before this is called.
	 */
	public void updateAlbumSelectIcon() {
		if (currentAlbum.getSelectedCount() == currentAlbum.getTotalCount()) {
			selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_on);
		} else {
			selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_off);
		}
	}

	/**
	 * Covers only the hide and erase labels; mode 7 text is set by the handler and showFolderGrid
	 * instead.
	 */
	private void updateButtonText() {
		String text = "";
		if (mode == 8) {
			text = getString(R.string.picture_hide);
		} else {
			text = getString(R.string.erase_now);
		}
		text += "(" + this.selectedCount + ")";
		deleteButton.setText(text);
	}

	/**
	 * Back first leaves an open album and consumes the key. At folder level in mode 8, it moves to
	 * the secret-folder screen before the default back handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (secondGridView.isShown()) {
				showFolderGrid();
				return true;
			}
			if (mode == 8) {
				openSecretActivity();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Switches back to the folder grid and merges the album's selection change into selectedCount
	 * before the button and icon are refreshed.
	 */
	public void showFolderGrid() {

		secondGridView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		folderAdapter.notifyDataSetChanged();
		if (currentAlbum != null) {
			selectedCount += currentAlbum.getSelectedCount() - albumCountBase;
		}

		// Modes 7 and 8 hide the select menu; mode 7 makes the button add photos, mode 8 makes it
		// hide photos.
		if (mode == 7
				|| mode == 8) {
			selectMenuItem.setVisible(false);
			if (mode == 7) {
				deleteButton.setText(R.string.picture_add);
				deleteButton.setOnClickListener(addPhotosListener);
			} else {
				deleteButton.setText(R.string.picture_hide);
				deleteButton.setOnClickListener(hidePhotosListener);
			}
		} else {

			// For modes other than 7 and 8, the button shows the merged selectedCount and the
			// select-all item is shown again.
			String text = getString(R.string.erase_now);
			text += "(" + selectedCount + ")";
			deleteButton.setText(text);
			selectMenuItem.setVisible(true);
			if (mode == 8) {
				deleteButton.setText(R.string.picture_hide);
				deleteButton.setOnClickListener(hidePhotosListener);
			} else {
				deleteButton.setText(text);
			}
		}
		setScrollListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (secondGridView.isShown()) {
				showFolderGrid();
			} else {
				finish();
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_toolbar_earse_selected, menu);

		// In modes 7 and 8 the select item starts hidden; the handler shows it again when an album
		// opens in mode 7.
		selectMenuItem = menu.findItem(R.id.menu_earse_selected);
		if (mode == 7
				|| mode == 8) {
			selectMenuItem.setVisible(false);
		} else {
			if (mode == 8) {
				selectMenuItem.setIcon(R.drawable.topmenu_icon_info);
			} else {
				selectMenuItem
						.setIcon(R.drawable.ico_common_list_item_check_off);
			}
			selectMenuItem.setVisible(true);
		}
		return true;
	}

	/**
	 * Handles the select-all item. In mode 8 it opens the hide tip instead, and otherwise it
	 * toggles selection either for all folders or for the open album, depending on which grid is
	 * visible.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_earse_selected:
			if (mode == 8
					&& (emptyState.getVisibility() == View.VISIBLE || gridView
							.isShown())) {
				showDialog(2);
				break;
			}

			if (gridView.isShown()) {
				// Toggling at folder level relies on totalCount; each folder's selected count is
				// cleared, or set to its photo count, so the adapter can draw it.
				if (selectedCount == totalCount) {
					EventReporter.getInstance().reportSameValueEvent("Erase",
							"select_not_all");
					selectedCount = 0;
					item.setIcon(R.drawable.ico_common_list_item_check_off);
					for (VideoFolder folder : albums) {
						folder.setSelectedCount(0);
						folder.setSelected(false);
					}

					updateButtonText();
				} else {
					EventReporter.getInstance().reportSameValueEvent("Erase",
							"select_all");
					selectedCount = totalCount;
					item.setIcon(R.drawable.ico_common_list_item_check_on);
					for (VideoFolder folder : albums) {
						if (folder != null && folder.getPhotos() != null) {
							folder.setSelectedCount(folder.getPhotos().size());

						} else {
							folder.setSelectedCount(1);
						}
						folder.setSelected(true);

					}
					updateButtonText();
				}
				folderAdapter.notifyDataSetChanged();
			} else {
				// At album level the album's own size decides the toggle. Every photo and the
				// folder flag are updated together so the adapter and updateAlbumSelectIcon agree.
				albumTotal = currentAlbum.getPhotos().size();
				albumSelected = currentAlbum.getSelectedCount();
				if (albumTotal == albumSelected) {
					EventReporter.getInstance().reportSameValueEvent("Erase",
							"select_not_all");
					albumSelected = 0;
					currentAlbum.setSelectedCount(0);
					currentAlbum.setSelected(false);
					item.setIcon(R.drawable.ico_common_list_item_check_off);
					for (PhotoItem item1 : currentAlbum.getPhotos()) {
						item1.setSelected(false);
					}
					String text = getString(R.string.erase_now);
					text += "(" + albumSelected + ")";
					deleteButton.setText(text);
				} else {
					EventReporter.getInstance().reportSameValueEvent("Erase",
							"select_all");
					albumSelected = albumTotal;
					item.setIcon(R.drawable.ico_common_list_item_check_on);
					for (PhotoItem item1 : currentAlbum.getPhotos()) {
						item1.setSelected(true);
					}
					currentAlbum.setSelected(true);
					currentAlbum.setSelectedCount(albumSelected);
					String text = getString(R.string.erase_now);
					text += "(" + albumSelected + ")";
					deleteButton.setText(text);
				}

				albumAdapter.notifyDataSetChanged();

			}
			break;
		default:
			break;
		}

		// Always returns false, including after the select item has been handled.
		return false;
	}
}
