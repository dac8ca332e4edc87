/*
 * Lists media entries read from shared preferences, lets the user select them, and deletes the
 * selected files. FileListAdapter gets updateHandler and reports each selection change to it; the
 * handler keeps selectedCount and selectedSize in step and refreshes the select-all menu icon,
 * while the menu item itself selects or clears every entry. The delete button opens dialog 1,
 * whose confirm button runs DeleteTask, and deleted entries move from folders to removedFolders.
 * The back key, back press and toolbar home exits all hand removedFolders back to the caller as
 * the "data" extra.
 */
package com.cydalin.evletro.savespace;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.earse.EraseItem;
import com.cydalin.evletro.earse.FileListAdapter;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.filemanager.ListViewBaseActivity;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveSpaceMediaListActivity extends ListViewBaseActivity implements
		View.OnClickListener {
	private Button deleteButton;
	private int selectedCount, totalCount;
	private long selectedSize;
	private int type;
	private FileListAdapter adapter;
	private List<VideoFolder> folders = new ArrayList<VideoFolder>();
	private List<VideoFolder> removedFolders = new ArrayList<VideoFolder>();
	private VideoFolder folder;
	private int resultCode = 0;
	private LinearLayout noFileLayout;
	/**
	 * Receives selection changes from FileListAdapter: arg1 is the number of items changed and obj
	 * is a boxed Long byte size. Cases 0 to 2 adjust the running totals and then recompute the
	 * select-all icon from them.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int count = msg.arg1;
			long size = 0;
			// A message without obj changes only the count; its size counts as 0.
			if (msg.obj != null) {
				size = (long) msg.obj;
			}
			switch (msg.what) {
			// Deselection. For example, with selectedSize 500 and selectedCount 3, a message with
			// arg1 1 and obj 200L leaves 300 and 2.
			case 0:
			case 1:
				selectedSize -= size;
				selectedCount -= count;
				updateTotals();
				updateButtons();
				updateIconByCount();
				break;
			case 2:
				selectedSize += size;
				selectedCount += count;
				updateTotals();
				updateButtons();
				updateIconByCount();
				break;
			case 3:
				updateIconByFolder();
				break;
			case 4:
				updateIconByFolder();
				break;
			// Redraws the list without touching the totals; DeleteTask sends this after it has
			// changed folders.
			case 5:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};
	List<EraseItem> eraseItems = new ArrayList<EraseItem>();

	/**
	 * Each exit path builds the same result, so the caller gets removedFolders whichever way the
	 * user leaves.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		i.putExtra("data", (Serializable) removedFolders);
		setResult(resultCode, i);
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result before finish() and then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			i.putExtra("data", (Serializable) removedFolders);
			setResult(resultCode, i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent i = new Intent();
			i.putExtra("data", (Serializable) removedFolders);
			setResult(resultCode, i);
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savespace_media);
		listView = (ListView) findViewById(R.id.folder_grid_view);
		deleteButton = (Button) findViewById(R.id.iv_delete);
		deleteButton.setText(R.string.delete);
		noFileLayout = (LinearLayout) findViewById(R.id.ll_savespace_nofile);
		// type picks the toolbar title and analytics events below, and the adapter also gets it.
		// total is how many preference entries to read.
		type = getIntent().getIntExtra("type", 0);
		totalCount = getIntent().getIntExtra("total", 0);
		SharedPreferences sp = getSharedPreferences("shared_file_savespace", MODE_PRIVATE);
		// Entries are read under the keys "shared_file_savespace_position0" up to
		// position(total-1), each as a Gson-encoded VideoFolder, in list order.
		for (int i = 0; i < totalCount; i++) {
			String jsonStr = sp.getString("shared_file_savespace_position" + i,
					"");
			VideoFolder info = new Gson().fromJson(jsonStr, VideoFolder.class);
			folders.add(info);
		}
		deleteButton.setOnClickListener(this);
		switch (type) {
		case 2:
			initToolBar(this, R.string.save_space_video);
			AnalyticsUtil.recordEventWithFallback(this, "SaveSpace", "saveSpaceVideo",
					"click_save_space_video_person",
					"click_save_space_video_num");
			EventLogger.logCountEvent("Event_SaveSpace",
					"SS_SubFunc_Count", "SS_video_click");
			EventLogger.logPersonEvent("Event_SaveSpace",
					"SS_SubFunc_Person", "SS_video_click");
			break;
		case 4:
			initToolBar(this, R.string.save_space_music);
			AnalyticsUtil.recordEventWithFallback(this, "SaveSpace", "saveSpaceAudio",
					"click_save_space_audio_person",
					"click_save_space_audio_num");
			EventLogger.logCountEvent("Event_SaveSpace",
					"SS_SubFunc_Count", "SS_audio_click");
			EventLogger.logPersonEvent("Event_SaveSpace",
					"SS_SubFunc_Person", "SS_audio_click");
			break;
		case 5:
			initToolBar(this, R.string.save_space_largefile);
			EventLogger.logCountEvent("Event_SaveSpace",
					"SS_SubFunc_Count", "SS_bigfile_click");
			EventLogger.logPersonEvent("Event_SaveSpace",
					"SS_SubFunc_Person", "SS_bigfile_click");
			break;
		case 6:
			initToolBar(this, R.string.save_space_whatsapp_video);
			break;
		default:
			break;
		}
		// The adapter is created only when there are entries. With none, adapter stays null, the
		// delete button is hidden and the empty-state layout is shown.
		if (folders != null && folders.size() > 0) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			adapter = new FileListAdapter(this, folders, imageLoader,
					updateHandler, type);
			listView.setAdapter(adapter);
		} else {
			deleteButton.setVisibility(View.GONE);
			noFileLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the checked icon only when every entry is selected. It needs selectAllItem, which is
	 * set in onCreateOptionsMenu.
	 */
	public void updateIconByCount() {
		if (selectedCount == totalCount) {
			selectAllItem.setIcon(R.drawable.ico_common_list_item_check_on);
		} else {
			selectAllItem.setIcon(R.drawable.ico_common_list_item_check_off);
		}
	}

	public void updateIconByFolder() {
		if (folder.getSelectedCount() == folder.getTotalCount()) {
			selectAllItem.setIcon(R.drawable.ico_common_list_item_check_on);
		} else {
			selectAllItem.setIcon(R.drawable.ico_common_list_item_check_off);
		}
	}

	private void updateTotals() {
	}

	private void updateButtons() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete:
			// Nothing happens with an empty selection. Otherwise showDialog(1) calls
			// onCreateDialog the first time and onPrepareDialog every time.
			if (selectedCount != 0) {
				showDialog(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the platform media scanner to rescan the path so the media store can reflect the
	 * deleted file. The callback only logs.
	 */
	private void scanMediaFile(String filePath) {
		MediaScannerConnection.scanFile(SaveSpaceMediaListActivity.this,
				new String[] { filePath }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});
	}

	public void showCleanConfirmDialog() {
		// Confirming starts a new DeleteTask each time; analytics are recorded only for type 6.
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DeleteTask().execute();
				if (type == 6) {
					AnalyticsUtil.recordEventOnce(
							SaveSpaceMediaListActivity.this,
							"SaveSpace", "saveSpaceWhatsapp",
							"clean_whatsapp_audio_person");
				}
			}
		};
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}
			}
		};
		// Each click flips the stored clean-show preference, whatever its current value.
		View.OnClickListener checkListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppPreferences.isCleanShow()) {
					AppPreferences.setCleanShow(false);
				} else {
					AppPreferences.setCleanShow(true);
				}
			}
		};

		String title = getResources().getString(R.string.clean_app_clean_up);
		String msg = getResources().getString(R.string.asure_del_sel_tip);
		String ok = getResources().getString(R.string.msg_button);
		String cancle = getResources().getString(
				R.string.scan_progress_cancel);
		// customDialog must already exist here. It is created in onCreateDialog, which runs before
		// onPrepareDialog calls this method.
		customDialog.showThreeButtonDialog(this, title, msg, Boolean.valueOf(false), ok, cancle,
				okListener, cancelListener, checkListener);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Rebuilds the confirm dialog's text and listeners on every showDialog(1), not only on the
		// first.
		switch (id) {
		case 1:
			showCleanConfirmDialog();
			break;
		default:
			break;
		}
	}

	private CustomDialog customDialog = null;
	private LoadingDialog loadingDialog;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// Keeps a reference to the dialog so showCleanConfirmDialog and the cancel listener
			// can reach it.
			customDialog = new CustomDialog(this, null, 3);
			dialog = customDialog;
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

	@Override
	protected void onDestroy() {
		// Cancels a loading dialog still showing so it does not outlive the activity.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Deletes the selected files off the UI thread. The shared lists and counters are changed only
	 * in onPostExecute, which runs on the UI thread.
	 */
	class DeleteTask extends AsyncTask<Void, Void, Void> {
		private final List<VideoFolder> temp = new ArrayList<VideoFolder>();

		@Override
		protected Void doInBackground(Void... params) {
			// Only reads folders here. Entries found are collected in temp, which belongs to this
			// task.
			for (VideoFolder f : folders) {
				if (f.isSelected()) {
					File file = new File(f.getPath());
					file.getAbsoluteFile().delete();
					scanMediaFile(f.getPath());
					temp.add(f);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Order matters: removedFolders gets the entries before they leave folders, and
			// totalCount is reset to the remaining size so select-all compares against the new
			// list.
			removedFolders.addAll(temp);
			folders.removeAll(temp);
			totalCount = folders.size();
			updateHandler.sendEmptyMessage(5);
			// The toast reads selectedSize before it is zeroed below, so it reports the freed
			// total.
			Toast.makeText(
					SaveSpaceMediaListActivity.this,
					String.format(
							getString(R.string.save_space_tips_cleandone),
							FileSizeFormatter.formatSize(selectedSize)),
					Toast.LENGTH_SHORT).show();
			selectedSize = 0;
			selectedCount = 0;
			updateIconByCount();
		}

	}

	/**
	 * Set in onCreateOptionsMenu; the update methods and handler use it to swap the select-all
	 * icon.
	 */
	MenuItem selectAllItem;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_toolbar_earse_selected, menu);
		selectAllItem = menu.findItem(R.id.menu_earse_selected);
		// Hides select-all when there is nothing to select.
		if (folders == null || folders.size() <= 0)
			selectAllItem.setVisible(false);
		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_earse_selected:
			// Acts only while the list is visible. The click toggles between all and none, using
			// selectedCount == totalCount as the test for "all selected".
			if (listView.isShown()) {
				// Clears every entry and zeroes both totals.
				if (selectedCount == totalCount) {
					selectedCount = 0;
					selectedSize = 0;
					item.setIcon(R.drawable.ico_common_list_item_check_off);
					for (VideoFolder folder : folders) {
						folder.setSelectedCount(0);
						folder.setSelected(false);
					}
					updateTotals();
					updateButtons();
				} else {
					selectedCount = totalCount;
					item.setIcon(R.drawable.ico_common_list_item_check_on);
					for (VideoFolder folder : folders) {
						// For type 0 with photos, the entry's selected count becomes its photo
						// count; every other entry counts as 1.
						if (type == 0 && folder != null && folder.getPhotos() != null) {
							folder.setSelectedCount(folder.getPhotos().size());
						} else {
							folder.setSelectedCount(1);
						}
						// Adds sizes only for entries not yet selected, so nothing is counted
						// twice. For example, sizes 10, 20 and 30 with 20 already selected take
						// selectedSize from 20 to 60.
						if (!folder.isSelected()) {
							selectedSize += folder.getSize();
						}
						folder.setSelected(true);
					}
					updateTotals();
					updateButtons();
				}
				// The adapter redraws the check marks from each entry's new selected state.
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		return false;
	}
}
