/*
 * Lets the user pick photos to erase from photo folders passed in by intent, either per folder in
 * a folder grid or per photo inside one folder's photo grid. The handler given to both adapters
 * carries selection events: what 2 and 1 add or subtract arg1 from the running total, what 0 opens
 * a folder, and what 3 and 4 show that folder's count. On opening a folder its selected count is
 * saved, and leaving adds only the change since then to the total. The erase button returns from a
 * folder to the grid, or else shows dialog 1, whose confirm starts EarseStartActivity with the
 * folder list and finishes.
 */
package com.cydalin.evletro.earse;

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

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.R;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.custom.dialog.TipDialog;
import com.cydalin.evletro.custom.dialog.WarningDialog;
import com.cydalin.evletro.filemanager.GridViewBaseActivity;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PictureEarseActivity extends GridViewBaseActivity {
	private String pageName = "PictureEarseActivity";

	/**
	 * Compared with totalCount to set the select-all icon, and reported by reportEraseStats as the
	 * first-erase count and in the ten-photo bucket.
	 */
	private int selectedCount; // 所有相册选中的图片总数
	/**
	 * Read from the intent extra "total", which falls back to 0 when absent.
	 */
	private int totalCount;
	private Button eraseButton;
	private View bottomBar;
	private MenuItem selectAllItem;
	FolderGridAdapter folderAdapter; // 相册适配器
	PhotoGridAdapter albumAdapter; // 相册照片适配器
	/**
	 * Replaced in onCreate by the intent's "data" list; that same list goes to folderAdapter and,
	 * on confirm, to EarseStartActivity, so selection set on its VideoFolder objects travels with
	 * it.
	 */
	List<VideoFolder> selectedFolders = new ArrayList<VideoFolder>();
	private int albumTotal; // 相册图片总数
	private int albumSelected; // 相册图片选中数量
	/**
	 * Lets exitAlbumView add only what changed inside the folder instead of counting the folder's
	 * earlier selection twice.
	 */
	private int previousAlbumSelected; // 进入相册时,相册选中的图片数量
	private VideoFolder currentFolder;
	WarningDialog earseDialog = null;
	TipDialog tipDialog = null;
	/**
	 * Id 1 is the only dialog built; showDialog creates it once, and onPrepareDialog wires its
	 * content and listeners before each showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
             earseDialog = new WarningDialog(this);	
			dialog = earseDialog;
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
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			 String title = getResources().getString(R.string.earse);  
			 String content = getResources().getString(R.string.earse_tip1);
			   // Confirm reports stats first, while selectedCount and selectedFolders still hold
			   // the choice, then hands the folder list to the erase screen and closes this one.
			   View.OnClickListener positiveListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reportEraseStats();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							EarseStartActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("data", (Serializable) selectedFolders);
					startActivity(intent);
					EventLogger.logCount("Event_Earse", "Earse_SubFunc_Count", "Earse_Click_Confirm");
					EventLogger.logPerson("Event_Earse", "Earse_SubFunc_Person", "Earse_Click_Confirm");
					finish();
					if (earseDialog.isShowing()) {
						earseDialog.dismiss();
					}
				}
			};
			View.OnClickListener cancelListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (earseDialog.isShowing()) {
						earseDialog.dismiss();
					}
				}
			};
			earseDialog.showWarning(title, content, false, positiveListener, cancelListener);
		}

		super.onPrepareDialog(id, dialog);
	}
	
	private void setupViews(){
		// Starts without a count; the count is appended once a selection event or folder change
		// arrives.
		eraseButton.setText(getString(R.string.erase_now));		
		initToolBar(PictureEarseActivity.this, R.string.photo_select);
		folderAdapter = new FolderGridAdapter(PictureEarseActivity.this, selectedFolders,imageLoader, handler);
		gridView.setAdapter(folderAdapter);	
		eraseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		
				// While a folder's photos are shown the button only returns to the folder grid.
				if (secondGridView.isShown()) {
					exitAlbumView();
				} else {
					// With nothing selected the button does nothing, so the confirm dialog never
					// opens on an empty selection.
					if (selectedCount > 0) {
						showDialog(1);
					}
				}
				
				
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erase_album_gallery);
		PushAgent.getInstance(this).onAppStart();
		// The loader is set up before setupViews, which hands it to the folder adapter.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		gridView = (GridView) findViewById(R.id.folder_grid_view);
		secondGridView = (GridView) findViewById(R.id.album_grid_view);
		secondGridView.setVisibility(View.GONE);
		secondGridView.setSelector(new ColorDrawable(0));
		bottomBar = findViewById(R.id.bottom_bar);
		eraseButton = (Button) bottomBar.findViewById(R.id.iv_delete);
		totalCount = getIntent().getIntExtra("total", 0);
		selectedFolders = (List<VideoFolder>) getIntent().getSerializableExtra("data");
		setupViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 修正主界面选择全部按钮
	public void setScrollListener() {

		// The icon is on only when the running total equals totalCount, e.g. 12 of 12; 11 of 12
		// shows it off.
		if (selectedCount == totalCount) {
			selectAllItem.setIcon(R.drawable.ico_common_list_item_check_on);
		} else {
			selectAllItem.setIcon(R.drawable.ico_common_list_item_check_off);
		}
	}

	public void updateAlbumCheckIcon() {
		// Reads currentFolder, which a what 0 message sets.
		if (currentFolder.getSelectedCount() == currentFolder.getTotalCount()) {
			selectAllItem.setIcon(R.drawable.ico_common_list_item_check_on);
		} else {
			selectAllItem.setIcon(R.drawable.ico_common_list_item_check_off);
		}
	}

	/**
	 * Handles selection events from the adapters: 0 opens the folder in obj, 1 and 2 change the
	 * running total by arg1, and 3 and 4 show arg1 as the open folder's count.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int count = msg.arg1;
			switch (msg.what) {
			case 3:

				String text = getString(R.string.erase_now) + "(" + count + ")";
				eraseButton.setText(text);
				updateAlbumCheckIcon();

				break;
			case 4:

				text = getString(R.string.erase_now) + "(" + count + ")";
				eraseButton.setText(text);
				updateAlbumCheckIcon();

				break;
			case 0:// 进入相册事件

				currentFolder = (VideoFolder) msg.obj;
				List<PhotoItem> listAlbum = currentFolder.getPhotos();
				// A folder with a null or empty photo list stays in the folder grid, though
				// currentFolder is still replaced.
				if (listAlbum != null && listAlbum.size() > 0) {
					secondGridView.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.INVISIBLE);

					albumAdapter = new PhotoGridAdapter(
							PictureEarseActivity.this, currentFolder,
							imageLoader, handler);
					secondGridView.setAdapter(albumAdapter);
					text = getString(R.string.erase_now) + "("
							+ currentFolder.getSelectedCount() + ")";
					eraseButton.setText(text);
					// Snapshot for exitAlbumView, e.g. entering a folder with 2 already selected
					// stores 2.
					previousAlbumSelected = currentFolder.getSelectedCount();
					updateAlbumCheckIcon();
					text = getString(R.string.erase_now) + "("
							+ currentFolder.getSelectedCount() + ")";
					eraseButton.setText(text);
				}

				break;
			case 2:

				// E.g. a total of 4 and arg1 of 3 gives 7; what 1 with the same numbers gives 1.
				selectedCount += count;
				refreshEraseButton();
				setScrollListener();
				break;

			case 1:

				selectedCount -= count;
				refreshEraseButton();
				setScrollListener();
				break;
			}
		}

	};

	private void refreshEraseButton() {
		String text = getString(R.string.erase_now) + "(" + selectedCount + ")";
		eraseButton.setText(text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back inside a folder returns to the folder grid instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && secondGridView.isShown()) {
			exitAlbumView();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void exitAlbumView() {
		secondGridView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		folderAdapter.notifyDataSetChanged();
		if (currentFolder != null) {
			// Folds the folder's change into the total: total 7, snapshot 2, folder now 5 gives 7
			// + 5 - 2 = 10.
			selectedCount = selectedCount + currentFolder.getSelectedCount()
					- previousAlbumSelected;
		}
		// The select-all item stays visible in the folder grid.
		selectAllItem.setVisible(true);
		String text = getString(R.string.erase_now) + "(" + selectedCount + ")";
		eraseButton.setText(text);
		setScrollListener();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 响应返回按钮
		case android.R.id.home:
			// The toolbar home button behaves like back: out of the folder first, then off the
			// screen.
			if (secondGridView.isShown()) {
				exitAlbumView();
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

		getMenuInflater().inflate(R.menu.menu_toolbar_earse_selected, menu);
		selectAllItem = menu.findItem(R.id.menu_earse_selected);
		selectAllItem.setIcon(R.drawable.ico_common_list_item_check_off);
		selectAllItem.setVisible(true);
		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_earse_selected:

			// Folder grid: toggles every folder and sets the total directly to 0 or totalCount.
			if (gridView.isShown()) {
				if (selectedCount == totalCount) {
					EventReporter.getInstance().reportSameValueEvent("Erase", "select_not_all");
					selectedCount = 0;
					item.setIcon(R.drawable.ico_common_list_item_check_off);
					for (VideoFolder folder : selectedFolders) {
						folder.setSelectedCount(0);
						folder.setSelected(false);
					}
					refreshEraseButton();
				} else {
					EventReporter.getInstance().reportSameValueEvent("Erase", "select_all");
					selectedCount = totalCount;
					item.setIcon(R.drawable.ico_common_list_item_check_on);
					for (VideoFolder folder : selectedFolders) {
						// A folder with photos counts as its photo list size; one whose photo list
						// is null counts as 1.
						if(folder != null&&folder.getPhotos()!=null){
						folder.setSelectedCount(folder.getPhotos().size());
						}else{
							folder.setSelectedCount(1);
						}
						folder.setSelected(true);
					}
					refreshEraseButton();
				}
				folderAdapter.notifyDataSetChanged();
			}
			else {
				// Photo grid: changes only the open folder and its photos; selectedCount is left
				// alone here and is updated from the snapshot when the folder is closed.
				albumTotal = currentFolder.getPhotos().size();
				albumSelected = currentFolder.getSelectedCount();
				if (albumTotal == albumSelected) {
					EventReporter.getInstance().reportSameValueEvent("Erase", "select_not_all");
					albumSelected = 0;
					currentFolder.setSelectedCount(0);
					currentFolder.setSelected(false);
					item.setIcon(R.drawable.ico_common_list_item_check_off);
					for (PhotoItem photo : currentFolder.getPhotos()) {
						photo.setSelected(false);
					}
					String text = getString(R.string.erase_now) + "("
							+ albumSelected + ")";
					eraseButton.setText(text);
				} else {
					EventReporter.getInstance().reportSameValueEvent("Erase", "select_all");
					albumSelected = albumTotal;
					item.setIcon(R.drawable.ico_common_list_item_check_on);
					for (PhotoItem photo : currentFolder.getPhotos()) {
						photo.setSelected(true);
					}
					currentFolder.setSelected(true);
					currentFolder.setSelectedCount(albumSelected);
					String text = getString(R.string.erase_now) + "("
							+ albumSelected + ")";
					eraseButton.setText(text);
				}
				albumAdapter.notifyDataSetChanged();
			}
			break;
		}
		return false;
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
	
	/**
	 * Sends analytics for a confirmed erase; positiveEarsePhotoSize carries the number of folders,
	 * not photos.
	 */
	private void reportEraseStats() {
		AnalyticsUtil.trackPersonAndCount(this, "Earse", "positiveEarse",
				"click_positive_earse_person", "click_positive_earse_num");
		AnalyticsUtil.trackPersonAndCount(this, "Earse", "positiveEarseType",
				"positive_earse_photo_person", "positive_earse_photo_num");
		AnalyticsUtil
				.trackValue(this, "Earse", "positiveEarsePhotoSize",
						String.valueOf(selectedFolders.size()));

		// The flag is cleared after reporting, so the first-erase photo count is sent only while
		// the stored flag is true.
		if (AppPreferences.getFlag("photo_erase_person")) {
			EventReporter.getInstance().reportSameValueEvent("Erase", "photo_erase_person");
			AppPreferences.setFlag(false, "photo_erase_person");

			// 第一次照片擦除的数量
			EventReporter.reportCountEvent("Erase", "photo_count", selectedCount);
		}

		EventLogger.logCount("Event_Earse", "Earse_SubFunc_Count",
				"Earse_Photo");
		EventLogger.logPerson("Event_Earse",
				"Earse_SubFunc_Person", "Earse_Photo");

		// The bucket boundary is inclusive: 10 photos log as Earse_count_less_and_10, 11 as
		// Earse_count_more_10.
		if (selectedCount > 10) {
			// 擦除10张图片以上
			EventLogger.logCount("Event_Earse", "Earse_Photo_Size",
					"Earse_count_more_10");
		} else {
			// 擦除10张图片以内
			EventLogger.logCount("Event_Earse", "Earse_Photo_Size",
					"Earse_count_less_and_10");
		}
	}

 
}
