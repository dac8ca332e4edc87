/*
 * An activity that shows, in a grid, the folder items passed in the "data" extra, deletes the
 * selected ones on confirmation, and returns what was deleted. The "type" extra chooses the
 * toolbar title and is also used as the result code. The grid adapter reports selection changes
 * through updateHandler, which keeps itemCount and totalSize as running totals; the delete button
 * opens the confirm dialog only when itemCount is nonzero. Confirming runs DeleteFilesTask, which
 * removes the files in the background, moves them from selectedItems to removedItems, has the
 * handler refresh the grid, and then toasts the freed size. Each exit path shown puts removedItems
 * into the result intent.
 */
package com.cydalin.evletro.savespace;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveSpaceWhatsappDetailActivity extends BaseActivity implements
	View.OnClickListener {
    
    private GridView gridView;
    private SpaceAdapter adapter;
    private Button deleteButton;
    private LinearLayout noFileLayout;
    /**
     * The items on screen. onCreate replaces this list with the one from the intent extra.
     */
    private List<VideoFolder> selectedItems = new ArrayList<VideoFolder>();
    /**
     * Grows across every delete run and is handed back as the "data" result.
     */
    private List<VideoFolder> removedItems = new ArrayList<VideoFolder>();
    /**
     * Running count and byte total of the currently selected items. They are changed only through
     * handler messages and reset to zero after the done toast.
     */
    private int itemCount;
    private long totalSize;
    private int resultCode = 0;
    private int type;
    /**
     * Message protocol: what 1 subtracts and what 2 adds arg1 items and obj bytes (a Long); what 5
     * refreshes the grid. For example, what 2 with arg1 1 and obj 2048 adds one item and 2048
     * bytes.
     */
    private Handler updateHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    int arg1 = msg.arg1;
	    long obj = 0;
	    // A null obj counts as a size change of 0, so only the item count moves.
	    if (msg.obj != null) {
		obj = (Long) msg.obj;
	    }
	    switch (msg.what) {
	    case 1:
		totalSize = totalSize - obj;
		itemCount = itemCount - arg1;
		updateTotals();
		updateButtons();
		break;
	    case 2:
		totalSize = totalSize + obj;
		itemCount = itemCount + arg1;
		updateTotals();
		updateButtons();
		break;
	    case 5:
		adapter.notifyDataSetChanged();
		break;

	    default:
		break;
	    }
	}

    };
    private LoadingDialog progressDialog;
    List<PhotoItem> pendingItems = new ArrayList<PhotoItem>();
    private CustomDialog cleanDialog=null;
    private String pageName="SaveSpaceWhatsappDetailActivity";
    @Override
    public void onBackPressed() {
	super.onBackPressed();
	Intent intent = new Intent();
	intent.putExtra("data", (Serializable) removedItems);
	setResult(resultCode,intent);
	finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The back key sets the result and finishes before the default key handling runs.
	if (keyCode==KeyEvent.KEYCODE_BACK) {
	    Intent intent = new Intent();
				intent.putExtra("data", (Serializable) removedItems);
				setResult(resultCode,intent);
				finish();
		}
	return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_savespace_whatsapp_detail);
	gridView = (GridView)findViewById(R.id.asset_grid);
	deleteButton = (Button)findViewById(R.id.iv_delete);
	deleteButton.setText(R.string.delete);
	noFileLayout = (LinearLayout)findViewById(R.id.ll_savespace_nofile);
	deleteButton.setOnClickListener(this);
	
	// Unchecked cast of the extra; a null or empty list leads to the empty-state branch below.
	selectedItems = (List<VideoFolder>) getIntent().getSerializableExtra("data");
	type = getIntent().getIntExtra("type", 0);
	// Only types 3, 4 and 6 set a title here.
	if (type == 3) {
	    initToolBar(this, R.string.save_space_whatsapp_audio);
	} else if (type == 4) {
	    initToolBar(this, R.string.save_space_whatsapp_image);
	} else if (type == 6) {
	    initToolBar(this, R.string.save_space_whatsapp_video);
	}
	// The caller gets the same type value back as the result code.
	resultCode = type;
	if (selectedItems != null && selectedItems.size() > 0) {
	    ImageLoader imageLoader = ImageLoader.getInstance();
	    imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	    // The handler is passed so that selection changes in the grid update the running totals
	    // here.
	    adapter = new SpaceAdapter(imageLoader, this, selectedItems,type, R.layout.sticky_header, R.layout.sticky_item,updateHandler);
	    gridView.setAdapter(adapter);
	}else {
            deleteButton.setVisibility(View.GONE);
            noFileLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean ret;
	switch (item.getItemId()) {
	case android.R.id.home:
	    Intent intent = new Intent();
	    intent.putExtra("data", (Serializable)removedItems);
	    setResult(resultCode, intent);
	    finish();
	    ret=true;
	    break;

	default:
	    ret= super.onOptionsItemSelected(item);
	    break;
	}
	return ret;
    }
    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.iv_delete:
	    // showDialog(1) calls onCreateDialog the first time and onPrepareDialog on every showing,
	    // which fills in the dialog content.
	    if (itemCount != 0) {
		showDialog(1);
	    }
	    break;

	default:
	    break;
	}
    }
    private void updateTotals() {

    }

    private void updateButtons() {

    }
    class DeleteFilesTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
	    return deleteSelected(params);
	}

	@Override
	protected void onPostExecute(Void result) {
	    showCleanDoneToast(result);

	}

	/**
	 * Runs on the worker thread. Deleted items are gathered first and removed after the loop,
	 * because removing from selectedItems while iterating it would throw
	 * ConcurrentModificationException.
	 */
	protected Void deleteSelected(Void... params) {
	    ArrayList<VideoFolder> list = new ArrayList<VideoFolder>();
	    for (VideoFolder item : selectedItems) {
		if (item.isSelected()) {
		    File file = new File(item.getPath());
		    file.getAbsoluteFile().delete();
		    // Rescans each deleted path so the media store drops its entry.
		    scanMediaFile(item.getPath());
		    list.add(item);
		}
	    }
	    removedItems.addAll(list);
	    selectedItems.removeAll(list);
	    // The grid refresh is posted to the handler so notifyDataSetChanged runs on the UI thread.
	    updateHandler.sendEmptyMessage(5);
	    return null;
	}

	/**
	 * Runs from onPostExecute on the UI thread. The toast reads totalSize before it is reset, so
	 * the reset must stay after it.
	 */
	protected void showCleanDoneToast(Void result) {
	    super.onPostExecute(result);
		Toast.makeText(SaveSpaceWhatsappDetailActivity.this,
			String.format(getString(R.string.save_space_tips_cleandone),
				FileSizeFormatter.formatSize(totalSize)), 1000).show();
	    totalSize = 0L;
	    itemCount = 0;

	}
    }
    /**
     * The completion callback only logs the scanned path and the resulting uri.
     */
    private void scanMediaFile(String path) {
	MediaScannerConnection.scanFile(
            this,
            new String[]{path},
            null,
            new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path,Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
    }
    /**
     * Fills the dialog created in onCreateDialog. Confirm starts deletion and records analytics
     * for types 3 and 4 only, cancel dismisses the dialog, and the check option flips the stored
     * clean-show flag.
     */
    public void showCleanConfirmDialog() {
    	View.OnClickListener clickPosListener = new View.OnClickListener() {

    		@Override
    		public void onClick(View arg0) {
    			new DeleteFilesTask().execute();
    			if (type == 3) {
    			    AnalyticsUtil.recordEventOnce(SaveSpaceWhatsappDetailActivity.this,"SaveSpace","saveSpaceWhatsapp","clean_whatsapp_audio_person");
    			} else if (type == 4) {
    			    AnalyticsUtil.recordEventOnce(SaveSpaceWhatsappDetailActivity.this,"SaveSpace","saveSpaceWhatsapp","clean_whatsapp_picture_person");
    			} 
    		}
    		
    	};
    	View.OnClickListener clickNegListener = new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			if (cleanDialog.isShowing()) {
    				cleanDialog.dismiss();
    			}
    			
    		}
    		
    	};
    	View.OnClickListener clickCheckListener = new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			if (AppPreferences.isCleanShow()) {
    				AppPreferences.setCleanShow(false);
    				
    			} else {
    				AppPreferences.setCleanShow(true);
    			}
    			
    		}
    		
    	};
    	String msg= getResources().getString(R.string.clean_app_clean_up);
    	String tipMessage = getResources().getString(R.string.asure_del_sel_tip);
    	String clickPosString = getResources().getString(R.string.msg_button);
    	String clickNegString = getResources().getString(R.string.scan_progress_cancel);
    	cleanDialog.showThreeButtonDialog(this, msg, tipMessage, false, clickPosString, clickNegString, clickPosListener, clickNegListener,clickCheckListener);
        }
    /**
     * Runs each time dialog 1 is about to show, so the confirm content and listeners are rebuilt
     * on every showing.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
	switch (id) {
	case 1:
	    showCleanConfirmDialog();
	    break;

	default:
	    break;
	}
    }
    @Override
    protected Dialog onCreateDialog(int id) {
	Dialog dialog=null;
	switch (id) {
	case 1:
	    cleanDialog = new CustomDialog(this,  null, 3);
			dialog = cleanDialog;
	    break;
	default:
	    break;
	}
	if (dialog!=null) {
	    Log.i("Dialog", dialog.toString());
	}else {
	    Log.i("Dialog", "dialog = null");
	}
	return dialog;
    }
    @Override
    protected void onDestroy() {
	if (progressDialog != null && progressDialog.isShowing()) {
	    progressDialog.cancel();
	}
	super.onDestroy();
    }
    @Override
    public void onResume()
	   {
	     super.onResume();
	     // Page timing starts here and ends in onPause, so the two calls must stay paired.
	     MobclickAgent.onPageStart(pageName);
	     MobclickAgent.onResume(this);
	   }
	 @Override
	 public void onPause() {
	     super.onPause();
	     MobclickAgent.onPageEnd(pageName);
	    MobclickAgent.onPause(this);
	 }
}
