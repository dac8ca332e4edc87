/*
 * Entry screen for erasing, showing how many photos and videos exist and opening the matching
 * selection screen. Each onResume starts a fresh CountTask that, off the UI thread, reloads image
 * and video buckets from MediaQuery, drops entries whose files no longer exist, sums the counts
 * and then writes them to the two TextViews. Tapping an item opens PictureEarseActivity or
 * VideoEraseActivity with the folder list, a type and the total, but only when that total is above
 * zero. The options menu opens an info dialog with three tips.
 */
package com.cydalin.evletro.earse;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.custom.dialog.TipDialog;
import com.cydalin.evletro.util.AppPreferences;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SafeEraseActivity extends BaseActivity implements View.OnClickListener {

	// 图片专辑
	List<VideoFolder> pictureFolders = new ArrayList<VideoFolder>();
	// 视频列表
	List<VideoFolder> videoFolders = new ArrayList<VideoFolder>();
	private View picItem;
	private View videoItem;
	private TextView picCount;
	private TextView videoCount;
	/**
	 * Zeroed when a CountTask is built on resume, so taps made before the task finishes see 0 and
	 * open nothing.
	 */
	private int picTotal;
	private int videoTotal;
	TipDialog infoDialog = null;
	private View contentView;
	private String pageName = "SafeEraseActivity";

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			infoDialog = new TipDialog(this);
			dialog = infoDialog;
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {

		case 1:
			String title = getString(R.string.earse);
			// The dialog is created once in onCreateDialog and its text filled in before each
			// showing.
			String tip1 = getResources().getString(R.string.earse_about_tip1);
			String tip2 = getResources().getString(R.string.earse_about_tip2);
			String tip3 = getResources().getString(R.string.earse_about_tip3);
			infoDialog.showTips(title, tip1, tip2, tip3, null);
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_erase);
		PushAgent.getInstance(this).onAppStart();
		initToolBar(SafeEraseActivity.this,R.string.earse);
 
		picItem = findViewById(R.id.pic_item);
		videoItem = findViewById(R.id.video_item);
		picItem.setOnClickListener(this);
		videoItem.setOnClickListener(this);
		picCount = (TextView) findViewById(R.id.pic_count);
		videoCount = (TextView) findViewById(R.id.video_count);
		contentView = findViewById(R.id.content);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.pic_item:
			// Nothing opens when there are no photos to erase.
			if (picTotal > 0) {
				// The flag is cleared after reporting, so the event is sent only while the stored
				// flag is true.
				if (AppPreferences.getFlag("photo_type_click_person")) {
					EventReporter.getInstance().reportSameValueEvent("Erase", "photo_type_click_person");
					AppPreferences.setFlag(false, "photo_type_click_person");
				}
				intent.setClass(getApplicationContext(),
						PictureEarseActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("total", picTotal);
				intent.putExtra("data", (Serializable)pictureFolders);
				startActivity(intent);
			}
			break;
		case R.id.video_item:
			if (videoTotal > 0) {
				if (AppPreferences.getFlag("video_type_click_person")) {
					EventReporter.getInstance().reportSameValueEvent("Erase", "video_type_click_person");
					AppPreferences.setFlag(false, "video_type_click_person");
				}
				intent.setClass(getApplicationContext(),
						VideoEraseActivity.class);
				intent.putExtra("data", (Serializable)videoFolders);
				intent.putExtra("type", 1);
				intent.putExtra("total", videoTotal);
 				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Replaces pictureFolders with fresh buckets, removes each photo whose path has no file and
	 * resets the folder's total to what remains; folders left empty stay in the list, and folders
	 * with a null photo list are left untouched.
	 */
	private void removeMissingPictures() {
		pictureFolders = MediaQuery.getImageBuckets();
		if (pictureFolders != null) {
			for (Iterator<VideoFolder> it = pictureFolders.iterator(); it
					.hasNext();) {
				VideoFolder folder = it.next();
				List<PhotoItem> list = folder.getPhotos();
				if (list == null) {
					continue;
				}
				for (Iterator<PhotoItem> itl = list.iterator(); itl.hasNext();) {
					PhotoItem photo = itl.next();
					File file = new File(photo.getPath());
					if (!file.exists()) {
						synchronized (it) {
							itl.remove();
						}
					}
				}
				folder.setPhotos(list);
				folder.setTotalCount(list.size());
			}
		}
	}

	/**
	 * Replaces videoFolders with fresh buckets and removes each entry whose path has no file on
	 * disk.
	 */
	private void removeMissingVideos() {
		videoFolders = MediaQuery.getVideoBuckets();
		if (videoFolders != null) {
			for (Iterator<VideoFolder> it = videoFolders.iterator(); it
					.hasNext();) {
				VideoFolder folder = it.next();
				File file = new File(folder.getPath());
				if (!file.exists()) {
					synchronized (it) {
						it.remove();
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName); 
		MobclickAgent.onPause(mContext);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName); 
		MobclickAgent.onResume(mContext);
		// A new task each time, because an AsyncTask instance can be executed only once.
		new CountTask().execute();
	}

	private class CountTask extends AsyncTask<Void, Void, Void> {

		public CountTask() {
			super();
			picTotal = 0;
			videoTotal = 0;
		}

		@Override
		protected Void doInBackground(Void... params) {
			int imageSize = MediaQuery.countImages();
			// When the count is zero, the buckets are not reloaded and picTotal stays 0.
			if (imageSize > 0) {
				removeMissingPictures();
			}
			removeMissingVideos();
			// picTotal is the number of photos left in the folders once missing files are
			// removed, not the row count from countImages.
			int pictures = 0;
			if (imageSize > 0 && pictureFolders != null) {
				for (VideoFolder folder : pictureFolders) {
					pictures += folder.getTotalCount();
				}
			}
			picTotal = pictures;
			if (videoFolders != null) {
				// Counts remaining entries, not the sum of folder totals as for pictures.
				videoTotal = videoFolders.size();
			 
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, which is needed to update the TextViews.
			showCounts(result);
		}

		protected void showCounts(Void result) {
			picCount.setText("" + picTotal);
			videoCount.setText("" + videoTotal);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_toolbar_earse_main, menu);
        return true;
    }

    @Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_earse_info:
			// Shows the tip dialog built and filled by the dialog callbacks above.
			showDialog(1);
			break;
        }
        return false;
    }
 }
