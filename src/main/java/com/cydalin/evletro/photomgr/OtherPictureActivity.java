/*
 * Shows a sticky-header grid of the photos passed in the "data" extra and deletes the checked ones
 * from the media store. onCreate stores the extra in the static pictures field and posts message
 * 1, whose handler builds the adapter and shows the grid. The delete button opens dialog 2 only if
 * at least one photo is checked. Confirming deletes on a background thread and posts message 2,
 * which hides the grid, shows loading and starts AllPhotosLoader with this activity as listener.
 * onPicturesRemoved swaps in the delivered list and posts message 1 again to rebind.
 */
package com.cydalin.evletro.photomgr;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.photomgr.stickygridheader.StickyGridHeadersGridView;
import com.cydalin.evletro.photomgr.stickygridheader.StickyPhotoAdapter;

import java.util.ArrayList;

public class OtherPictureActivity extends BaseActivity implements OnClickListener, AdapterView.OnItemClickListener, PictureListener, StickyGridHeadersGridView.OnHeaderClickListener, StickyGridHeadersGridView.OnHeaderLongClickListener {

    /**
     * Receives the adapter position of a tapped grid item from onItemClick.
     */
    public interface PositionListener {
        void onPositionSelected(int position);
    }

    /**
     * Default listener that ignores every position, so onItemClick can call listener without a
     * null check.
     */
    private static PositionListener noOpListener = new PositionListener() {
        @Override
        public void onPositionSelected(int pos) {
            // Do nothing.
        }
    };

    /**
     * Reported to MobclickAgent in both onResume and onPause; the same string pairs the page start
     * with its end.
     */
    private String pageName = "OtherPictureActivity";

    private GridView gridView;
    private Button deleteButton;

    private ArrayList<Photo> pictureList;
    /**
     * Static and public, so the list outlives this instance; it is replaced from the intent in
     * onCreate and by onPicturesRemoved, and read by the adapter, the delete thread and onClick.
     */
    public static ArrayList<Photo> pictures;
    private StickyPhotoAdapter stickyAdapter;

    private Context context;
    private Toast toast;
    private LoadingDialog loadingDialog;
    /**
     * Set in onDestroy so that a message 2 posted by the delete thread after the activity is gone
     * does not start a reload.
     */
    private boolean destroyed = false;

    /**
     * Created on the activity's thread, so the background delete thread reaches the views only by
     * posting message 2 here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Bind the current pictures to the grid
                case 1:
                    // The image loader is initialized on every bind, before the adapter that draws
                    // with it is created.
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.init(ImageLoaderConfiguration.createDefault(OtherPictureActivity.this));

                    // A fresh adapter wraps the current static list, so a message 1 sent after
                    // onPicturesRemoved shows the new photos.
                    stickyAdapter = new StickyPhotoAdapter(imageLoader, OtherPictureActivity.this,pictures,R.layout.sticky_header,R.layout.sticky_item);
                    // Dismisses the loading dialog opened by message 2; on the first bind no
                    // dialog exists and nothing happens.
                    showLoading(false);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setAdapter(stickyAdapter);
                    gridView.setOnItemClickListener(OtherPictureActivity.this);
                    break;

                // Reload the pictures after deletion
                case 2:
                    if (destroyed) {
                        break;
                    }
                    // The reload runs asynchronously with this activity as PictureListener; the
                    // grid stays hidden and loading shown until a rebind arrives through message
                    // 1.
                    new AllPhotosLoader(getApplicationContext(), pictureList, OtherPictureActivity.this).execute();
                    gridView.setVisibility(View.INVISIBLE);
                    showLoading(true);
                    break;
    
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_picture);
        this.context = this;

        Intent intent = getIntent();
        pictures = (ArrayList<Photo>) intent.getSerializableExtra("data");

        gridView = (GridView) findViewById(R.id.asset_grid);
        deleteButton = (Button)findViewById(R.id.iv_delete);

        initToolBar(this, R.string.save_space_picture_other);
        deleteButton.setText(R.string.delete);
        deleteButton.setOnClickListener(this);

        handler.sendEmptyMessage(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until message 1 has built the adapter; otherwise the adapter is pointed at the
        // current static list and redrawn, picking up replacements made while paused.
        if(stickyAdapter != null) {
            stickyAdapter.setPhotos(pictures);
            stickyAdapter.notifyDataSetChanged();
        }
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    CustomDialog similarDialog = null;
    /**
     * Called from onPrepareDialog for id 3, after onCreateDialog has built similarDialog; its
     * single button only dismisses it.
     */
    public void showSimilarCleanDialog() {
        OnClickListener positiveListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(similarDialog.isShowing()) {
                    similarDialog.dismiss();
                }
            }
        };

        String title = getResources().getString(R.string.similar_picture_clean);
        String message = getResources().getString(R.string.similar_picture_clean_tip);

        similarDialog.showMessageDialog(this, title, message, positiveListener);
    }

    CustomDialog uninstallDialog = null;
    /**
     * Called from onPrepareDialog for id 1, so uninstallDialog already exists from onCreateDialog;
     * only the cancel button dismisses it.
     */
    public void showUninstallDialog() {
        OnClickListener positiveListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };

        OnClickListener cancelListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uninstallDialog.isShowing()) {
                    uninstallDialog.dismiss();
                }
            }
        };

        String title = getResources().getString(R.string.app_uninstaller);
        String message = getResources().getString(R.string.uninstall_select_done_msg);

        uninstallDialog.showTwoButtonDialog(this, title, message, false, positiveListener, cancelListener);
    }

    CustomDialog deleteDialog = null;
    /**
     * Runs on every showDialog(2), attaching new listeners to the dialog that onCreateDialog built
     * once for that id.
     */
    public void showDeleteDialog() {
        OnClickListener positiveListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete the checked pictures from the media store off the UI thread
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Reads the static list when the confirm button is pressed; each checked
                        // photo's mediaId is appended to the external images URI, e.g. id 42 gives
                        // that URI ending in /42, and the row is deleted with no selection.
                        for (Photo bean : pictures) {
                            if (bean.getChecked()) {
                                getContentResolver().delete(
                                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                bean.mediaId), null, null);
                            }
                        }
                        // Posted after the loop even if nothing was deleted; the handler ignores
                        // it once destroyed is set.
                        handler.sendEmptyMessage(2);
                    }
                }).start();
            }
        };

        OnClickListener cancelListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            }
        };

        String title = getResources().getString(R.string.app_name);
        String message = getResources().getString(R.string.asure_del_sel_tip);

        deleteDialog.showTwoButtonDialog(this, title, message, false, positiveListener, cancelListener);
    }

    /**
     * The framework calls this before every showDialog display, after onCreateDialog has run once
     * for the id, so each show method finds its field already set; ids are 1 uninstall, 2 delete,
     * 3 similar clean.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 1:
                showUninstallDialog();
                break;
            case 2:
                showDeleteDialog();
                break;
            case 3:
                showSimilarCleanDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Called once per id and the result reused on later showDialog calls; an unknown id yields
     * null, which is logged.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case 1:
                uninstallDialog = new CustomDialog(this,null,3);
                dialog = uninstallDialog;
                break;
            case 2:
                deleteDialog = new CustomDialog(this,null,3);
                dialog = deleteDialog;
                break;
            case 3:
                similarDialog = new CustomDialog(this,null,5);
                dialog = similarDialog;
                break;
            default:
                break;
        }

        if(dialog != null) {
            Log.i("Dialog", dialog.toString());
        } else {
            Log.i("Dialog", "dialog = null");
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Set before the loading dialog is cancelled so any message 2 still queued is dropped.
        destroyed = true;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Each true call creates and shows a new LoadingDialog and keeps only that reference, so false
     * dismisses just the latest one; false with none showing does nothing.
     */
    public void showLoading(boolean toShow) {
        if (toShow) {
            loadingDialog = new LoadingDialog(this, 0);
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onHeaderClick(AdapterView<?> parent, View view, long id) {
        String text = "Header " + ((TextView) view.findViewById(android.R.id.text1)).getText() + " was tapped.";
        // One Toast is reused with new text, so repeated header taps update the visible message
        // instead of queuing more toasts.
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    @Override
    public boolean onHeaderLongClick(AdapterView<?> parent, View view, long id) {
        String text = "Header " + ((TextView) view.findViewById(android.R.id.text1)).getText() + " was long pressed.";
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
        // Returning true marks the long press as consumed.
        return true;
    }

    private PositionListener listener = noOpListener;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // listener starts as noOpListener and nothing in this class assigns another.
        listener.onPositionSelected(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Stays true only when no photo is checked; e.g. three photos with the second
                // checked set it false and dialog 2 opens, while none checked makes the button do
                // nothing.
                Boolean isunchecked = true;
                for (Photo bean : pictures) {
                    if (bean.getChecked()) {
                        isunchecked = false;
                    }
                }

                if (!isunchecked) {
                    showDialog(2);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPicturesReplaced(ArrayList<Photo> photos) {
        
    }

    @Override
    public void onPicturesUpdated(ArrayList<Photo> photos) {

    }

    @Override
    public void onPicturesRemoved(ArrayList<Photo> photos) {
        // Copies the delivered list into the static field, then posts message 1 so the rebind
        // happens on the handler's thread.
        pictures = new ArrayList<Photo>(photos);
        handler.sendEmptyMessage(1);
    }

}
