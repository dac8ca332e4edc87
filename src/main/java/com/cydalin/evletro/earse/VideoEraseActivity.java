/*
 * Screen for choosing videos to erase from folders received in the "data" extra, with the
 * selectable total in "total". A list of folders and a grid of one folder's items share the
 * screen, and back, home and the bottom button return from the grid to the list. Both adapters
 * report taps through the handler: what 0 opens a folder, 1 and 2 change the running selectedCount
 * from the folder list, and 3 and 4 report a folder's new count from the grid. That running count
 * is settled only on leaving the grid, by adding how much the open folder's count changed.
 * Confirming the dialog starts EarseStartActivity with the whole folder list.
 */
package com.cydalin.evletro.earse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.dialog.TipDialog;
import com.cydalin.evletro.custom.dialog.WarningDialog;
import com.cydalin.evletro.filemanager.ListViewBaseActivity;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoEraseActivity extends ListViewBaseActivity {
	/**
	 * Running number of selected entries across all folders; compared with totalCount to pick the
	 * select-all icon.
	 */
	private int selectedCount;
	private int totalCount;
	private Button eraseButton;
	private int folderPhotoCount;
	private int folderSelectedCount;
	/**
	 * Folder count captured when a folder is opened, so backToFolderList can add only the change
	 * made in the grid.
	 */
	private int folderInitialSelected;
	private View bottomBar;
	private VideoFolder currentFolder;

	private MenuItem selectAllItem;
	private String pageName="VideoEraseActivity";
	List<VideoFolder> folders = new ArrayList<VideoFolder>();
	FileListAdapter folderListAdapter;
	PhotoGridAdapter photoAdapter;
	
	/**
	 * Created once by onCreateDialog and reused by the listeners built in onPrepareDialog.
	 */
	WarningDialog eraseDialog = null;
	TipDialog loadingDialog = null;
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1 creates a dialog; any other id returns null.
		Dialog dialog = null;
		switch(id){
		case 1:{
			eraseDialog = new WarningDialog(this);
			dialog = eraseDialog;
		}
        break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		 switch(id){
	        case 1:
	        	String title = getResources().getString(R.string.earse);
	        	String content = getResources().getString(R.string.earse_tip1);
        	    View.OnClickListener posListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Analytics are recorded before the next screen starts, while the
						// selection counts still hold.
						reportEraseStats();
						
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), EarseStartActivity.class);
						// The next screen gets type 1 and every folder in the list, selected or
						// not; selection travels inside the folder objects.
						intent.putExtra("type", 1);
						intent.putExtra("data", (Serializable)folders);
						startActivity(intent);
						finish();
						if (eraseDialog.isShowing()) eraseDialog.dismiss();
					}
				};
				View.OnClickListener negListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (eraseDialog.isShowing()) eraseDialog.dismiss();
					}
				};
				eraseDialog.showWarning(title, content, false, posListener, negListener);
				break;
			default:
				break;
		}
		super.onPrepareDialog(id, dialog);
	}
	
	/**
	 * Created while the activity is constructed, so it handles messages on that thread's looper,
	 * the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int count = msg.arg1;
			switch (msg.what) {
			case 0:// select category
				currentFolder = (VideoFolder) msg.obj;
				List<PhotoItem> photos =currentFolder.getPhotos();
				// A folder with a null or empty item list is not opened; the list stays visible.
				if(null!=photos && photos.size()>0){
					gridView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
					photoAdapter = new PhotoGridAdapter(mContext, currentFolder, imageLoader, handler);
					gridView.setAdapter(photoAdapter);
					
					String title = getString(R.string.erase_now);
					String selectedOffset = "(" + currentFolder.getSelectedCount() + ")";
					title += selectedOffset;
					eraseButton.setText(title);
					// Recorded so backToFolderList can add only the net change, e.g. opened with 2
					// and left with 5 adds 3.
					folderInitialSelected = currentFolder.getSelectedCount();
					
					updateFolderSelectAllIcon();
					// While the grid is shown the bottom button reads "ensure", and initViews
					// makes it return to the list.
					eraseButton.setText(R.string.ensure);
				}
			
				break;
			case 1:
				// arg1 is the count the folder had before it was cleared, e.g. 7 selected minus a
				// cleared folder of 3 leaves 4.
				selectedCount -= count;
				refreshEraseButton();
				setScrollListener();
				break;
			case 2:
				// arg1 is the folder's full total, e.g. 4 plus a folder of 5 gives 9.
				selectedCount += count;
				refreshEraseButton();
				setScrollListener();
				break;
			case 3: // cancel select photos
				 // Shows only the open folder's count; the running total is not touched until the
				 // grid is left.
				 String title = getString(R.string.erase_now);
				 String selectedOffset = "(" + count + ")";
				 title += selectedOffset;
				 eraseButton.setText(title);
				 
				 updateFolderSelectAllIcon();
				 break;
			case 4:// select photos
				title = getString(R.string.erase_now);
				selectedOffset = "(" + count + ")";
				title += selectedOffset;
				
				eraseButton.setText(title);
				updateFolderSelectAllIcon();
				break;
			default:
				break;
			}
		}

	};



	private void initViews() {
		initToolBar(this, R.string.video_select);
		// The adapter shares this activity's handler, so its taps arrive as the what codes above.
		folderListAdapter = new FileListAdapter((Activity)mContext,folders, 
				imageLoader, handler,1);
		listView.setAdapter(folderListAdapter);
		eraseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	            // In the grid the button returns to the list; in the list it opens the confirm
	            // dialog only when something is selected.
	            if(gridView.isShown()){
	        		backToFolderList();
	            }else{
					if (selectedCount > 0)  showDialog(1);
	            }
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erase_video_list);
		PushAgent.getInstance(this).onAppStart();
		// The image loader is set up before initViews creates the adapter that uses it.
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(mContext);
		imageLoader.init(config);
		listView = (ListView) findViewById(R.id.list_data);
		gridView = (GridView) findViewById(R.id.grid_list_data);
		gridView.setVisibility(View.GONE);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		bottomBar = findViewById(R.id.bottom_bar);
		eraseButton = (Button) bottomBar.findViewById(R.id.iv_delete);
		eraseButton.setText(R.string.erase_now);

		// With no "total" extra the total is 0, so the select-all icon shows as checked while
		// nothing is selected.
		totalCount = getIntent().getIntExtra("total", 0);
		folders = (List<VideoFolder>) getIntent()
				.getSerializableExtra("data");
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	};

	public void setScrollListener() {
		// Reads selectAllItem, which exists only after onCreateOptionsMenu has run.
		if (selectedCount == totalCount) {
			selectAllItem.setIcon(R.drawable.ico_common_list_item_check_on);
		} else {
			selectAllItem.setIcon(R.drawable.ico_common_list_item_check_off);
		}
	}

	public void updateFolderSelectAllIcon(){
		// Compares the open folder's count with its stored total, not with its item list size.
		if (currentFolder.getSelectedCount() == currentFolder.getTotalCount()) {
			selectAllItem.setIcon(R.drawable.ico_common_list_item_check_on);
		} else {
			selectAllItem.setIcon(R.drawable.ico_common_list_item_check_off);
		}
	}
	
	private void refreshEraseButton() {
		String title = getString(R.string.erase_now);
		String selectedOffset = "(" + selectedCount + ")";
		title += selectedOffset;
		eraseButton.setText(title);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in the grid returns to the list and consumes the key; otherwise default handling
		// applies.
		if (keyCode == KeyEvent.KEYCODE_BACK  && gridView.isShown()) {
			backToFolderList();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	// Returns from the video grid to the folder list
	public void backToFolderList() {
		gridView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// Redraws folder cells so counts changed in the grid appear.
		folderListAdapter.notifyDataSetChanged();
		
		if (currentFolder != null) {
			// For example, a running total of 6, a folder opened with 2 and left with 5 gives 9;
			// this stays correct only if folderInitialSelected was recorded when that folder was
			// opened.
			selectedCount += currentFolder.getSelectedCount()- folderInitialSelected;
		}
		
		String title = getString(R.string.erase_now);
		String selectedOffset = "(" + selectedCount + ")";
		title += selectedOffset;
		eraseButton.setText(title);
		selectAllItem.setVisible(true);
		eraseButton.setText(getString(R.string.erase_now));
		setScrollListener();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home mirrors the back key: leave the grid first, otherwise close the screen.
			if(gridView.isShown()){
				backToFolderList();
			}else{
				finish();
			}
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_toolbar_earse_selected, menu);
		// Kept so the handler and the toggle methods can change the icon later.
		selectAllItem = menu.findItem(R.id.menu_earse_selected);
		selectAllItem.setIcon(R.drawable.ico_common_list_item_check_off);
		selectAllItem.setVisible(true);
		return true;
	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_earse_selected:
			// With the list shown the toggle works on every folder: if all are selected it clears
			// them and zeroes the running total, otherwise it marks them all and sets the total to
			// totalCount.
			if (listView.isShown()) {
				if (selectedCount == totalCount) {
					EventReporter.getInstance()
					.reportSameValueEvent("Erase", "select_not_all");
					selectedCount = 0;
					item.setIcon(R.drawable.ico_common_list_item_check_off);
					for (VideoFolder folder : folders) {
						folder.setSelectedCount(0);
						folder.setSelected(false);
					}
					refreshEraseButton();
				} else {
					EventReporter.getInstance()
					.reportSameValueEvent("Erase", "select_all");
					selectedCount = totalCount;
					item.setIcon(R.drawable.ico_common_list_item_check_on);
					for (VideoFolder folder : folders) {
						folder.setSelectedCount(1);
						folder.setSelected(true);
					}
					refreshEraseButton();
				}

				// Redraw so each folder cell shows its new flag and count.
				folderListAdapter.notifyDataSetChanged();
			} else {
				// With the grid shown only the open folder is toggled, judged by its item list
				// size; the running total is left alone and picked up by backToFolderList from the
				// folder's new count.
				folderPhotoCount = currentFolder.getPhotos().size();
				folderSelectedCount = currentFolder.getSelectedCount();
				if (folderPhotoCount == folderSelectedCount) {
					EventReporter.getInstance()
					.reportSameValueEvent("Erase", "select_not_all");
					folderSelectedCount = 0;
					currentFolder.setSelectedCount(0);
					currentFolder.setSelected(false);
					item.setIcon(R.drawable.ico_common_list_item_check_off);
					for (PhotoItem photo : currentFolder.getPhotos()) {
						photo.setSelected(false);
					}

					String title = getString(R.string.erase_now);
					String selectedOffset = "(" + folderSelectedCount + ")";
					title += selectedOffset;
					eraseButton.setText(title);
				} else {
					EventReporter.getInstance()
					.reportSameValueEvent("Erase", "select_all");
					folderSelectedCount = folderPhotoCount;
					item.setIcon(R.drawable.ico_common_list_item_check_on);
					for (PhotoItem photo : currentFolder.getPhotos()) {
						photo.setSelected(true);
					}

					currentFolder.setSelected(true);
					currentFolder.setSelectedCount(folderSelectedCount);

					String title = getString(R.string.erase_now);
					String selectedOffset = "(" + folderSelectedCount + ")";
					title += selectedOffset;
					eraseButton.setText(title);
				}
				// On redraw PhotoGridAdapter also forces each item's flag from the folder count of
				// 0 or full.
				photoAdapter.notifyDataSetChanged();
			}
			break;
		}
		// Returns false in every case, including after handling the toggle.
		return false;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause, so the two calls stay paired.
		MobclickAgent.onPageStart(pageName);
	    MobclickAgent.onResume(mContext);
	}   
		  @Override
	public void onPause() {
	   super.onPause();
	   MobclickAgent.onPageEnd(pageName);
	   MobclickAgent.onPause(mContext);
	}
		  /**
		   * Records erase-confirm analytics; the per-person event and video count are sent only
		   * while the "video_erase_person" flag is set, which is then cleared so they go out once.
		   */
		  private void reportEraseStats() {
				
				AnalyticsUtil.recordEventWithFallback(
						mContext, 
						"Earse", 
						"positiveEarse", 
						"click_positive_earse_person", 
						"click_positive_earse_num");
				AnalyticsUtil.recordEventWithFallback(
						mContext, 
						"Earse", 
						"positiveEarseType", 
						"positive_earse_video_person", 
						"positive_earse_video_num");

				AnalyticsUtil.recordEvent(
						mContext, 
						"Earse", 
						"positiveEarseVideoSize", 
						String.valueOf(folders.size()));
				if(AppPreferences.isFlagSet("video_erase_person")){
					EventReporter.getInstance().reportSameValueEvent("Erase", "video_erase_person");
					AppPreferences.setFlag(false, "video_erase_person");
					
					EventReporter.reportCountEvent("Erase", "video_count", selectedCount);
				}
			}
}
