/*
 * Lists received files newest first, merging entries loaded from ReceivedFileStore with ones
 * announced live by the receive-file broadcast. LoadFilesTask reads the store off the main thread,
 * drops entries whose files are gone, places files that arrived in the meantime in front, and only
 * then creates the adapter. The delete menu opens dialog 2, which clears the store and the list
 * and, if its checkbox is ticked, deletes the files on disk through DeleteFilesTask. The handler
 * shows or hides the empty-list tip. Analytics events are recorded on opening, on each arrival and
 * on deletion.
 */
package com.cydalin.evletro.filemanager;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.ReceivedFileStore;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.logging.FileTypeUtil;
import com.cydalin.evletro.process.info.FileEntry;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileReceivedAct extends ListViewBaseActivity {
    private String pageName = "FileReceivedAct";
	private ReceivedFileReceiver receiver = new ReceivedFileReceiver();
	ReceivedFileAdapter adapter;
	private View tipView;
	private static String LOG_TAG = "EvleTro";

	List<FileEntry> receivedFiles = new ArrayList<FileEntry>();

	/**
	 * Creates dialog 1 (CustomDialog style 5) or dialog 2 (style 3) and keeps it in a field that
	 * the click listeners use. Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 1:
				notFoundDialog = new CustomDialog(this, null, 5);
				dialog = notFoundDialog;

				break;
			case 2:

				deleteDialog = new CustomDialog(this, null, 3);
				dialog = deleteDialog;
				break;
		}
		if (dialog != null) {
			Log.i("Dialog", dialog.toString());
		} else {
			Log.i("Dialog","dialog = null");
		}
			return dialog;
	}

	/**
	 * This runs before every showing, so the texts and listeners are rebuilt each time the dialog
	 * opens.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case 1:

				final String title = this.getResources().getString(R.string.app_name);
				final String message = this.getResources().getString(R.string.file_received_not_found_tip);


				View.OnClickListener okListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(notFoundDialog.isShowing()) {
							notFoundDialog.dismiss();
						}
					}
				};
				notFoundDialog.showMessageDialog(this, title, message, okListener);
				break;
			case 2:
				final String deleteTitle = this.getResources().getString(R.string.app_name);
				final String deleteMessage = this.getResources().getString(R.string.file_received_delete_tip);

				View.OnClickListener deleteListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {


						// The store is cleared first. The list is copied before
						// receivedFiles.clear so the background delete and the event counts still
						// see every entry.
						ReceivedFileStore.getInstance(getApplicationContext())
								.clearAll();
						List<FileEntry> deleteFile = new ArrayList<FileEntry>();
						deleteFile.addAll(receivedFiles);
						// Files on disk are deleted only when the dialog's checkbox is ticked;
						// otherwise only the stored record and the list are cleared.
						if (deleteDialog.isNextTimeChecked()) {
							new DeleteFilesTask(deleteFile).execute();
						}

						receivedFiles.clear();
						AnalyticsUtil.recordEventWithFallback(
								FileReceivedAct.this, "FileReceived",
								"clearAllFile", "click_delete_btn_person",
								"click_delete_btn");
						AnalyticsUtil.recordEvent(FileReceivedAct.this,
								"FileReceived", "deleteFileCount",
								String.valueOf(deleteFile.size()));
						EventReporter.reportCountEvent("FileReceived", "delete_file_count",
								deleteFile.size());
						EventReporter.getInstance().reportSameValueEvent(
								"FileReceived", "click_delete_btn");
						// The "person" flag makes this a one-time event: it is reported once, then
						// the flag is cleared.
						if (AppPreferences
								.isFlagSet("click_delete_btn_person")) {
							EventReporter.getInstance().reportSameValueEvent(
									"FileReceived",
									"click_delete_btn_person");
							AppPreferences
									.setFlag(false,
											"click_delete_btn_person");
						}

						adapter.notifyDataSetChanged();
						// The list is now empty, so message 1 shows the tip without checking the
						// size.
						handler.sendEmptyMessage(1);

						deleteDialog.dismiss();


						if (deleteDialog.isShowing()) {
							deleteDialog.dismiss();
						}
					}
				};

				View.OnClickListener cancelListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (deleteDialog.isShowing()) {
							deleteDialog.dismiss();
						}
					}
				};
				deleteDialog.showTwoButtonDialog(this,deleteTitle, deleteMessage, true, deleteListener, cancelListener);
				break;

		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Each dialog is null until showDialog first runs with its id, because onCreateDialog assigns
	 * it.
	 */
	CustomDialog notFoundDialog = null;
	CustomDialog deleteDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_received_list);
		PushAgent.getInstance(this).onAppStart();

		EventReporter.getInstance().reportSameValueEvent("FileReceived","click_file_btn");
		// This follows the same one-time-flag pattern as the delete event.
		if(AppPreferences.isFlagSet("click_file_btn_person")){
			EventReporter.getInstance().reportSameValueEvent("FileReceived","click_file_btn_person");
			AppPreferences.setFlag(false,"click_file_btn_person");
		}
		// A stored value of 0 means a first open, so only the time is saved. Otherwise the whole
		// days since the last open are reported using integer division by 86,400,000 ms; for
		// example, 36 hours gives 1.
		if(AppPreferences.getLongCount("FileReceived")==0){
			AppPreferences.putLongValue(System.currentTimeMillis(),"FileReceived");
		} else {
			long timeOld = AppPreferences.getLongCount("FileReceived");
			long timeNow = System.currentTimeMillis();
			AppPreferences.putLongValue(timeNow,"FileReceived");
			EventReporter.reportCountEvent("FileReceived", "file_btn_rate", (timeNow-timeOld)/(24*60*60*1000));
            AnalyticsUtil.recordEvent(this, "FileReceived", "fileBtnRate", AnalyticsUtil.getBucketLabel("fileBtnRate",
                    (timeNow - timeOld)/(24*60*60*1000)));
		}


		initToolBar(this, R.string.file_received_title);
		tipView = findViewById(R.id.tip_view);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cydalin.evletro.receive.file");
		// Only broadcasts from senders holding the given permission are delivered. The receiver is
		// unregistered in onDestroy.
		registerReceiver(receiver, filter, "com.cydalin.drfoneapp.permission.RECEIVE_FILE", null);
		
		listView = (ListView) findViewById(R.id.file_list);
		// The loader is initialised before LoadFilesTask creates the adapter that uses it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// adapter stays null until this task finishes, which is why the receiver checks it before
		// notifying.
		new LoadFilesTask().execute();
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
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(receiver);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_filereceive, menu);
        menu.findItem(R.id.menu_transfer_disconn).setVisible(false);
        return true;
    }

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.menu_filereceive_delete:
			// With an empty list, the delete item does nothing.
			if (receivedFiles.size() > 0) {
				showDialog(2);
			}
			break;
		}
		return false;
	}

	/**
	 * Each broadcast puts the file at the front of the list and reports its type. The first
	 * matching test wins, in this order: audio, a .gz/.rar/.zip ending, video, image, .apk, and
	 * otherwise "text". For example, "a.zip" counts as zip unless FileTypeUtil treats it as audio.
	 */
	private class ReceivedFileReceiver extends BroadcastReceiver {

		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if (action.equalsIgnoreCase("com.cydalin.evletro.receive.file")) {
				String path = intent.getStringExtra("path");

				FileEntry fileEntity = new FileEntry();
				fileEntity.setFile(new File(path));
				fileEntity.setSelected(false);
				ReceivedFileStore.getInstance(context).loadThumbnail(fileEntity);
				// Inserting at index 0 keeps the newest first. Before loading ends, these entries
				// sit alone in the list and are then merged in front of the stored ones.
				FileReceivedAct.this.receivedFiles.add(0, fileEntity);  

				if(FileTypeUtil.isAudio(path)) {
					EventReporter.getInstance().reportRawEvent("FileReceived","file_type","audio");
					AnalyticsUtil.recordEvent(context,"FileReceived","fileType","audio");
				} else if(path.endsWith(".gz")||path.endsWith(".rar")||path.endsWith(".zip")) {
					EventReporter.getInstance().reportRawEvent("FileReceived","file_type","zip");
					AnalyticsUtil.recordEvent(context,"FileReceived","fileType","zip");
				} else if(FileTypeUtil.isVideo(path)) {
					EventReporter.getInstance().reportRawEvent("FileReceived","file_type","ico_common_video_album");
					AnalyticsUtil.recordEvent(context,"FileReceived","fileType","ico_common_video_album");
				} else if(FileTypeUtil.isImage(path)) {
					EventReporter.getInstance().reportRawEvent("FileReceived","file_type","pic");
					AnalyticsUtil.recordEvent(context,"FileReceived","fileType","pic");
				} else if(path.endsWith(".apk")){
					EventReporter.getInstance().reportRawEvent("FileReceived","file_type","apk");
					AnalyticsUtil.recordEvent(context,"FileReceived","fileType","apk");
				} else {
					EventReporter.getInstance().reportRawEvent("FileReceived","file_type","text");
					AnalyticsUtil.recordEvent(context,"FileReceived","fileType","text");
				}
				// A size of 1 means the list was empty before, so message 0 re-checks the tip.
				if(FileReceivedAct.this.receivedFiles.size() == 1){
					handler.sendEmptyMessage(0);
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			}
		}
	}

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Message 0 shows the tip only for an empty list; message 1 always shows it.
			switch(msg.what){
			case 0:
				if(receivedFiles.size() > 0){
					tipView.setVisibility(View.GONE);
				}
				else{
					tipView.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				tipView.setVisibility(View.VISIBLE);
				break;
			}
		}
		
	};
	
	private class LoadFilesTask extends AsyncTask<Void, Void, Void> {

		private List<FileEntry> loadedFiles;

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread and touches only loadedFiles, never receivedFiles, which the
			// UI thread may change in the meantime.
			loadedFiles = ReceivedFileStore.getInstance(getApplicationContext())
					.getReceivedFiles();

	        /* Drop every entry whose file no longer exists */
	        Iterator<FileEntry> itFileEntities = loadedFiles.iterator();
	        while (itFileEntities.hasNext()) {
				if (!itFileEntities.next().getFile().exists()) {
					itFileEntities.remove();
				}
			}
	        
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Back on the UI thread, entries received during loading are placed in front, then the
			// field takes the merged list.
			loadedFiles.addAll(0, receivedFiles);
			receivedFiles = loadedFiles;
			AnalyticsUtil.recordEvent(FileReceivedAct.this,
					"FileReceived", "fileCount",
					String.valueOf(receivedFiles.size()));
			EventReporter.reportCountEvent("FileReceived", "file_count",
					receivedFiles.size());
			// The adapter shares this same list object, so later additions and clear() show up
			// after notifyDataSetChanged.
			adapter = new ReceivedFileAdapter(FileReceivedAct.this,
					receivedFiles, imageLoader, handler);
			listView.setAdapter(adapter);

			handler.sendEmptyMessage(0);
		}
	}
	
	private class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
		
		private List<FileEntry> files;

        public DeleteFilesTask(List<FileEntry> deleteFile) {
			super();
			this.files = deleteFile;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The exists check skips files that are already gone. The task works on its own copy
			// of the entries, not on receivedFiles.
			for (FileEntry file : files) {
				if(file.getFile().exists()) {
					file.getFile().delete();
				}
			}


	        
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

}
