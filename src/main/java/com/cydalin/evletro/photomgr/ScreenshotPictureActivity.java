/*
 * Shows a grid of photos received in the launching intent, lets the user tick photos, and deletes
 * the ticked ones from the device's external image store. The handler sequences the work on the
 * main thread. Message 1 initialises the image loader, builds a sticky-header adapter over the
 * static pictures list and hides the loading dialog. Message 2 is sent by the delete thread when
 * it finishes; it starts a ScreenshotLoader and shows the loading dialog. The loader is given this
 * activity, and onPicturesUpdated replaces pictures with a copy and sends message 1 again, which
 * rebuilds the grid. The delete button opens dialog 2 through showDialog, which is built and
 * filled by onCreateDialog and onPrepareDialog.
 */
package com.cydalin.evletro.photomgr;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.cydalin.evletro.photomgr.stickygridheader.StickyPhotoIdAdapter;

import java.util.ArrayList;

public class ScreenshotPictureActivity extends BaseActivity implements OnClickListener,
        OnItemClickListener, PictureListener, StickyGridHeadersGridView.OnHeaderClickListener,
        StickyGridHeadersGridView.OnHeaderLongClickListener {
    private Context context;
    private Button deleteButton;
    /**
     * Static, so it is shared by every instance. It is set from the intent in onCreate and
     * replaced in onPicturesUpdated, and it is the list read by the adapter, the delete thread and
     * the delete button.
     */
    public static ArrayList<Photo> pictures;

    /**
     * Receives the grid position passed to onItemClick.
     */
    public interface ItemClickListener {
        public void onItemSelected(int position);
    }

    /**
     * Ignores the position, so itemListener can be called without a null check.
     */
    private static ItemClickListener emptyListener = new ItemClickListener() {
        @Override
        public void onItemSelected(int position) {
        }
    };

    private GridView gridView;
    private StickyPhotoIdAdapter adapter;

    private Toast toast;

    private LoadingDialog loadingDialog;
    /**
     * Set in onDestroy. Message 2 checks it so that a delete thread finishing after the activity
     * is gone does not start a reload or show a dialog.
     */
    private boolean destroyed = false;
    /* 卸载选择框 */
    CustomDialog uninstallDialog = null;
    /**
     * Like uninstallDialog and cleanDialog, this is made on first use by onCreateDialog and filled
     * by onPrepareDialog. The show methods assume the field is already set.
     */
    CustomDialog deleteDialog = null;
    CustomDialog cleanDialog = null;

    /**
     * Name reported to the analytics page start and end calls in onResume and onPause.
     */
    private String pageName = "ScreenshotPictureActivity";

    /**
     * Created with the activity on the main thread, so it runs messages there. The delete thread
     * reaches the UI by sending message 2 to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Runs on every message 1. A new adapter is built over whatever pictures holds
                    // at that moment, replacing any adapter from an earlier message.
                    ImageLoader photoLoader = ImageLoader.getInstance();
                    photoLoader.init(ImageLoaderConfiguration.createDefault(ScreenshotPictureActivity.this));
                    adapter = new StickyPhotoIdAdapter(ImageLoader.getInstance(),
                            ScreenshotPictureActivity.this, pictures, R.layout.sticky_header,
                            R.layout.sticky_item);
                    // Hides the dialog shown by message 2. On the first message, sent from
                    // onCreate, no dialog exists yet and this does nothing.
                    setLoadingVisible(false);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setAdapter(adapter);
                    break;
                case 2:
                    // The delete thread may finish after onDestroy; in that case no reload is
                    // started.
                    if (destroyed) {
                        break;
                    }
                    // Reloads the photos after the deletions. The grid stays hidden behind a
                    // loading dialog until message 1 arrives.
                    new ScreenshotLoader(getApplicationContext(), ScreenshotPictureActivity.this)
                            .execute();
                    gridView.setVisibility(View.INVISIBLE);
                    setLoadingVisible(true);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Starts as emptyListener, which ignores the position.
     */
    private ItemClickListener itemListener = emptyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_similar_picture);
        context = this;
        // The launching intent must carry the list under "data". The delete button and the delete
        // thread iterate pictures without a null check.
        pictures = (ArrayList<Photo>) getIntent().getSerializableExtra("data");
        gridView = (GridView) findViewById(R.id.asset_grid);
        deleteButton = (Button) findViewById(R.id.iv_delete);
        initToolBar(this, R.string.save_space_picture_screenshot);
        deleteButton.setText(R.string.delete);
        deleteButton.setOnClickListener(this);
        // The adapter is built through the handler, the same path a reload after deletion takes.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until message 1 has run. After that it is pointed at the current
        // static list, which onPicturesUpdated may have replaced.
        if (adapter != null) {
            adapter.setPhotos(pictures);
            adapter.notifyDataSetChanged();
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

    /**
     * Fills dialog id 3 from onPrepareDialog; its only button dismisses it.
     */
    public void showCleanTip() {
        OnClickListener confirmClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cleanDialog.isShowing()) {
                    cleanDialog.dismiss();
                }
            }
        };
        String titleStr = getResources().getString(R.string.similar_picture_clean);
        String descStr = getResources().getString(R.string.similar_picture_clean_tip);
        cleanDialog.showMessageDialog(this, titleStr, descStr, confirmClick);
    }

    /**
     * Fills dialog id 1 from onPrepareDialog with its title and message; the cancel button
     * dismisses it.
     */
    public void showUninstallDialog() {
        String titleStr = getResources().getString(R.string.app_uninstaller);
        String descStr = getResources().getString(R.string.uninstall_select_done_msg);

        OnClickListener confirmClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };
        OnClickListener cancelClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (uninstallDialog.isShowing()) {
                    uninstallDialog.dismiss();
                }
            }
        };

        uninstallDialog
                .showTwoButtonDialog(this, titleStr, descStr, false, confirmClick, cancelClick);
    }

    /**
     * Fills dialog id 2. Confirm deletes every checked photo on a new thread and then sends
     * message 2 to reload; cancel dismisses the dialog.
     */
    public void showDeleteDialog() {
        OnClickListener confirmClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each content resolver delete does storage work, so the loop runs off the main
                // thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        for (final Photo photo : pictures) {
                            if (photo.getChecked()) {
                                // Deletes by media id. The pictures list itself is left unchanged;
                                // the reload started by message 2 supplies the new list.
                                getContentResolver().delete(
                                        ContentUris.withAppendedId(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                photo.mediaId), null, null);
                            }
                        }
                        // Sent once, after all the deletes have been issued.
                        handler.sendEmptyMessage(2);
                    }
                }).start();
            }
        };
        OnClickListener cancelClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            }
        };

        String titleStr = getResources().getString(R.string.app_name);
        String descStr = getResources().getString(R.string.asure_del_sel_tip);

        deleteDialog
                .showTwoButtonDialog(this, titleStr, descStr, false, confirmClick, cancelClick);
    }

    /**
     * Runs before every showing of a managed dialog, so titles, texts and listeners are applied
     * again each time. onCreateDialog has already made the dialog the first time it is shown.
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
                showCleanTip();
                break;
            default:
                break;
        }
    }

    /** 对话框的创建 */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Called by showDialog the first time an id is shown. Ids 1 and 2 get a CustomDialog built
        // with the same third argument and id 3 gets one with another; any other id yields null.
        Dialog dialog = null;
        switch (id) {
            case 1:
                uninstallDialog = new CustomDialog(this, null, 3);
                dialog = uninstallDialog;
                break;
            case 2:
                deleteDialog = new CustomDialog(this, null, 3);
                dialog = deleteDialog;
                break;
            case 3:
                cleanDialog = new CustomDialog(this, null, 5);
                dialog = cleanDialog;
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
        // Set first, so a message 2 still in the queue does not start a reload.
        destroyed = true;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * 设置进度框的显示
     */
    public void setLoadingVisible(boolean isVisbile) {
        // Each show creates a new LoadingDialog and overwrites the field, so only the latest one
        // can be dismissed later.
        if (isVisbile) {
            loadingDialog = new LoadingDialog(this, 0);
            loadingDialog.show();
        } else {
            // The field stays null until the first show, so hiding before any show is a no-op.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onHeaderClick(AdapterView<?> parent, View view, long id) {
        // Reads the header's android.R.id.text1 view. A single toast is reused, so quick taps
        // update its text instead of stacking toasts.
        String text = "Header " + ((TextView) view.findViewById(android.R.id.text1)).getText()
                + " was tapped.";
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    @Override
    public boolean onHeaderLongClick(AdapterView<?> parent, View view, long id) {
        String text = "Header " + ((TextView) view.findViewById(android.R.id.text1)).getText()
                + " was long pressed.";
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();

        // Returning true marks the long press as handled.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards the tapped position to itemListener.
        itemListener.onItemSelected(position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // Stays true only if no photo in pictures is checked. An empty list leaves it
                // true, so no dialog opens.
                Boolean isEmptySelection = true;
                for (final Photo photo : pictures) {
                    isEmptySelection = photo.getChecked() ? false : isEmptySelection;
                }
                if (!isEmptySelection) {
                    // The first call creates dialog 2 through onCreateDialog; every call fills it
                    // through onPrepareDialog.
                    showDialog(2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPicturesReplaced(ArrayList<Photo> items) {
    }

    @Override
    public void onPicturesUpdated(ArrayList<Photo> items) {
        // Copies the caller's list so later changes to it do not reach the grid. The rebuild goes
        // through message 1, so it runs on the main thread whichever thread calls this.
        pictures = new ArrayList<Photo>(items);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPicturesRemoved(ArrayList<Photo> items) {
    }
}
