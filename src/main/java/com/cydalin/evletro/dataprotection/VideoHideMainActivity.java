/*
 * Video-hiding screen that runs in one of two modes taken from the "type" extra. Mode 8 lets the
 * user pick videos from the device's folders and hide them; mode 7 lists already hidden videos
 * grouped into folders and lets the user restore them. gridView shows folders, and secondGridView,
 * filled by VideoHideGridAdapter when a folder is tapped, shows that folder's videos. The adapters
 * report taps through the Handler, which switches grids and sets the action button's label and
 * click listener according to mode. After hiding or restoring, the hidden-file records are
 * reloaded from VideoHideUtils, regrouped into albums, and the screen falls back to mode 7.
 */
package com.cydalin.evletro.dataprotection;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

public class VideoHideMainActivity extends GridViewBaseActivity {

	/**
	 * Folders shown in the top grid; replaced by the "data" extra in onCreate and rebuilt in place
	 * after each hide or restore.
	 */
	List<VideoFolder> albums = new ArrayList<VideoFolder>();
	private int total;
	/**
	 * Running total of selected videos across folders, adjusted by Handler messages 1 and 2 and in
	 * setScrollListener.
	 */
	private int count;
	private int mode;
	private Button actionButton;
	private VideoFolder currentAlbum;

	private FolderGridAdapter folderAdapter;
	PhotoGridAdapter adapter;
	private boolean refreshing = false;
	/**
	 * Selected count of currentAlbum when its video grid was opened, so setScrollListener adds
	 * only the change made inside it.
	 */
	private int lastAlbumCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videohide_main);

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		gridView = (GridView) findViewById(R.id.gv_videhide_main_folder);
		secondGridView = (GridView) findViewById(R.id.gv_videhide_main_album);
		secondGridView.setVisibility(View.GONE);
		secondGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		actionButton = (Button) findViewById(R.id.iv_delete);
		mode = getIntent().getIntExtra("type", 0);
		total = getIntent().getIntExtra("total", 0);
		// The caller must supply the "data" extra as a List of VideoFolder; the next line reads
		// its size.
		albums = (List<VideoFolder>) getIntent().getSerializableExtra("data");
		Log.d("hh", "data = " + albums.size());

		setupView();
	}

	private void setupView() {

		switch (mode) {
		case 8:
			refreshing = false;
			initToolBar(this, R.string.videohide_select);
			actionButton.setText(R.string.picture_hide);
			folderAdapter = new VideoHideFolderAdapter(this, albums, imageLoader, handler);
			gridView.setAdapter(folderAdapter);
			actionButton.setOnClickListener(hideListener);
			break;
		case 7:
			if (null != albums) {
				Iterator<VideoFolder> iter = albums.iterator();
				while (iter.hasNext()) {
					VideoFolder folder = iter.next();
					// drop folders that are empty
					if (null != folder
							&& ((TextUtils.isEmpty(folder.getFolderName()) && folder.getDateModified() == 0)
							|| (!TextUtils.isEmpty(folder.getFolderName()) && folder.getPhotos().isEmpty()))) {
						iter.remove();
					}
				}
			}
			// With nothing hidden, the empty-state view replaces the content and the button only
			// offers adding videos.
			if (albums.isEmpty()) {
				initToolBar(this, R.string.videohide_main);
				actionButton.setText(R.string.picture_add);
				actionButton.setOnClickListener(addListener);
				findViewById(R.id.content).setVisibility(View.GONE);
				findViewById(R.id.empty_state).setVisibility(View.VISIBLE);
				break;
			}
			refreshing = false;
			initToolBar(this, R.string.videohide_main);
			actionButton.setText(R.string.picture_hide);
			folderAdapter = new VideoHideFolderAdapter(this, albums, imageLoader, handler);
			gridView.setAdapter(folderAdapter);
			// At folder level in mode 7 the button ends as "add"; restore is offered only once a
			// folder is opened.
			actionButton.setText(R.string.picture_add);
			actionButton.setOnClickListener(addListener);
			currentAlbum = albums.get(0);
			break;

		default:

			break;
		}

	}

	/**
	 * Message codes: 0 carries a tapped VideoFolder in obj and opens its video grid. 1 and 2
	 * subtract or add arg1 to the running count. 3 and 4 come from VideoHideGridAdapter with the
	 * folder's new selected count in arg1 and only relabel the button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			int count = msg.arg1;
			switch (msg.what) {
			case 0:
				currentAlbum = (VideoFolder) msg.obj;
				List<PhotoItem> items = currentAlbum.getPhotos();
				// A folder with no videos leaves the folder grid in place.
				if (null != items && items.size() > 0) {
					secondGridView.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.INVISIBLE);

					adapter = new VideoHideGridAdapter(VideoHideMainActivity.this, currentAlbum, imageLoader, handler);
					secondGridView.setAdapter(adapter);

					String text = getString(R.string.picture_hide) + "(" + currentAlbum.getSelectedCount() + ")";
					actionButton.setText(text);

					lastAlbumCount = currentAlbum.getSelectedCount();
					// The label set above is replaced here according to mode: restore in 7, hide
					// in 8, and a confirm label otherwise.
					if (mode == 7) {
						String text2 = getString(R.string.picture_restore) + "(" + currentAlbum.getSelectedCount() + ")";
						actionButton.setText(text2);
						actionButton.setOnClickListener(restoreListener);
					} else if (mode == 8) {
						String text2 = getString(R.string.picture_hide) + "(" + currentAlbum.getSelectedCount() + ")";
						actionButton.setText(text2);
						actionButton.setOnClickListener(hideListener);
					} else {
						String text2 = getString(R.string.ensure) + "(" + currentAlbum.getSelectedCount() + ")";
						actionButton.setText(text2);
					}

				}

				break;
			case 1:
				VideoHideMainActivity.this.count -= count;
				updateButtonCount();

				break;
			case 2:
				VideoHideMainActivity.this.count += count;
				updateButtonCount();
				break;
			case 3:
				actionButton.setText(getString(mode == 8 ? R.string.picture_hide : R.string.picture_restore) + "(" + count + ")");
				break;
			case 4:
				actionButton.setText(getString(mode == 8 ? R.string.picture_hide : R.string.picture_restore) + "(" + count + ")");
				break;
			default:
				break;

			}
		}
	};

	View.OnClickListener restoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// Selected videos are restored one at a time and removed from the open folder's list
			// through the iterator, so the loop can go on after each removal.
			Iterator<PhotoItem> iter = currentAlbum.getPhotos().iterator();
			while (iter.hasNext()) {
				PhotoItem photo = iter.next();
				if (photo.isSelected()) {
					VideoHideUtils.restoreFile(photo.getPath());
					iter.remove();
				}
			}

			List<VideoHideFile> secretFiles = VideoHideUtils.getVideoHideFiles();
			albums.clear();

			if (!secretFiles.isEmpty()) {

				// regroup the hidden files into one album per bucket
				List<PhotoItem> photos = new ArrayList<PhotoItem>();
				// Groups consecutive records that share a bucket name: records in buckets A, A, B
				// yield album A with two videos and album B with one. A bucket split by another
				// bucket in the list would produce two albums. Each album's path is the file name
				// of its last record. Copying photos keeps each album's list apart from the reused
				// buffer.
				String bucketName = secretFiles.get(0).bucketName;
				String path = "";
				for (VideoHideFile secret : secretFiles) {
					PhotoItem photo = new PhotoItem();
					photo.setPath(secret.fileName);
					if (bucketName.equals(secret.bucketName)) {
						photos.add(photo);
						path = secret.fileName;
					} else {
						VideoFolder album = new VideoFolder();
						album.setPath(path);
						album.setFolderName(bucketName);
						album.setPhotos(new ArrayList<PhotoItem>(photos));
						album.setTotalCount(photos.size());
						albums.add(album);

						photos.clear();
						bucketName = secret.bucketName;
						path = secret.fileName;
						photos.add(photo);
					}
				}

				// The last run is never closed inside the loop, so it is added here.
				VideoFolder album = new VideoFolder();
				album.setPath(path);
				album.setFolderName(bucketName);
				album.setPhotos(new ArrayList<PhotoItem>(photos));
				album.setTotalCount(photos.size());
				albums.add(album);

				// After a restore, the screen returns to the hidden-files view, and
				// setScrollListener switches back to the folder grid.
				mode = 7;
				actionButton.setText(R.string.picture_add);
				actionButton.setOnClickListener(addListener);
				folderAdapter.notifyDataSetChanged();
				setScrollListener();
			} else {
				mode = 7;
				actionButton.setText(R.string.picture_add);
				actionButton.setOnClickListener(addListener);
				findViewById(R.id.content).setVisibility(View.GONE);
				findViewById(R.id.empty_state).setVisibility(View.VISIBLE);
			}
		}
	};
	View.OnClickListener hideListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// Hides every selected video in every folder, not only the open one.
			Iterator<VideoFolder> folderIter = albums.iterator();
			while (folderIter.hasNext()) {
				VideoFolder videoFolder = folderIter.next();
				Iterator<PhotoItem> photoIter = videoFolder.getPhotos().iterator();
				while (photoIter.hasNext()) {
					PhotoItem photo = photoIter.next();
					if (photo.isSelected()) {
						VideoHideUtils.hideFile(photo);
					}
				}
			}

			List<VideoHideFile> secretFiles = VideoHideUtils.getVideoHideFiles();
			albums.clear();
			// When no hidden files come back, albums stays empty and the screen is left as it is.
			if (null != secretFiles && !secretFiles.isEmpty()) {

				List<PhotoItem> photos = new ArrayList<PhotoItem>();
				String bucketName = secretFiles.get(0).bucketName;
				String path = "";
				for (VideoHideFile secret : secretFiles) {
					PhotoItem photo = new PhotoItem();
					photo.setPath(secret.fileName);
					if (bucketName.equals(secret.bucketName)) {
						photos.add(photo);
						path = secret.fileName;
					} else {
						VideoFolder album = new VideoFolder();
						album.setPath(path);
						album.setFolderName(bucketName);
						album.setPhotos(new ArrayList<PhotoItem>(photos));
						album.setTotalCount(photos.size());
						albums.add(album);

						photos.clear();
						bucketName = secret.bucketName;
						path = secret.fileName;
						photos.add(photo);
					}
				}

				VideoFolder album = new VideoFolder();
				album.setPath(path);
				album.setFolderName(bucketName);
				album.setPhotos(new ArrayList<PhotoItem>(photos));
				album.setTotalCount(photos.size());
				albums.add(album);

				mode = 7;
				actionButton.setText(R.string.picture_add);
				actionButton.setOnClickListener(addListener);
				folderAdapter.notifyDataSetChanged();
				setScrollListener();
			}
		}
	};

	/**
	 * Returns from a folder's video grid to the folder grid. Example: a folder opened with 1
	 * selected and left with 3 adds 2 to count. The button is then reset for the current mode; in
	 * mode 8 the counted label is overwritten by the plain hide label.
	 */
	public void setScrollListener() {

		secondGridView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		folderAdapter.notifyDataSetChanged();

		if (null != currentAlbum) {
			count += currentAlbum.getSelectedCount() - lastAlbumCount;
		}

		if (mode == 7) {
			actionButton.setText(R.string.picture_add);
			actionButton.setOnClickListener(addListener);
		} else {
			String text = getString(R.string.picture_hide) + "(" + count + ")";
			actionButton.setText(text);
			if (mode == 8) {
				actionButton.setText(R.string.picture_hide);
				actionButton.setOnClickListener(hideListener);
			} else {
				actionButton.setText(getString(R.string.picture_hide));
			}
		}
	}

	private void updateButtonCount() {

		if (mode == 0) {
			String text = getString(R.string.picture_hide) + "(" + count + ")";
			actionButton.setText(text);
		} else {
			String text = getString(R.string.picture_hide) + "(" + count + ")";
			actionButton.setText(text);
		}
	}

	/**
	 * Replaces albums with the device's video folders from MediaQuery and opens
	 * VideoHideAlbumActivity in mode 8 with them, finishing this screen first.
	 */
	View.OnClickListener addListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			albums.clear();
			albums = MediaQuery.getVideoBuckets();
			intent.putExtra("type", 8);
			intent.putExtra("total", 0);
			intent.putExtra("data", (Serializable) albums);
			intent.setClass(VideoHideMainActivity.this, VideoHideAlbumActivity.class);
			VideoHideMainActivity.this.finish();
			startActivity(intent);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button on an open folder returns to the folder grid; on the folder grid it
			// closes the screen.
			if (secondGridView.isShown()) {
				setScrollListener();
			} else {
				finish();
			}
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
}
