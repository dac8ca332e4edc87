/*
 * Shows photos grouped as similar in a sticky-header grid and deletes the ticked ones from the
 * device's external image store. A SimilarPhotoFinder searches the static sourcePictures one batch
 * at a time. loadMore posts loadMoreTask; under the lock on similarPictures, that task gets the
 * next batch's groups, appends them to the shared list and the adapter, and sends message 1. The
 * next batch is asked for when a scroll nears the end of the grid, or when message 1 finds the
 * list empty and the finder unfinished. deletePictures removes ticked photos from both static
 * lists and from storage, then refreshAdapter rebuilds the grid on the main thread. onDestroy
 * stores the found photos and the finder's state in GlobalApp, and onCreate and loadCachedPictures
 * resume from them.
 */
package com.cydalin.evletro.photomgr;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.photomgr.stickygridheader.StickyGridAdapter3;
import com.cydalin.evletro.photomgr.stickygridheader.StickyGridHeadersGridView;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimilarPictureActivity extends BaseActivity implements OnClickListener,
        OnScrollListener, OnItemClickListener, PictureListener,
        StickyGridHeadersGridView.OnHeaderClickListener,
        StickyGridHeadersGridView.OnHeaderLongClickListener {
    /**
     * Must be set before onCreate, which hands it to the finder. deletePictures drops ticked
     * photos from it.
     */
    public static ArrayList<Photo> sourcePictures;
    /**
     * Found photos in group order, shared by every instance. Its monitor is the lock taken by
     * loadPictures, deletePictures, refreshAdapter and onPicturesReplaced.
     */
    public static ArrayList<Photo> similarPictures = new ArrayList<Photo>();
    /**
     * When true, the next onResume rebuilds the grid from similarPictures and then clears it.
     */
    public static Boolean needsRefresh = false;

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

    private Button deleteButton;
    private StickyGridHeadersGridView gridView;
    private StickyGridAdapter3 adapter;

    private Toast toast;

    private LoadingDialog loadingDialog;
    /* 卸载选择框 */
    CustomDialog uninstallDialog = null;
    /** 删除选择框 */
    CustomDialog deleteDialog = null;
    /** 清理提醒提示框 **/
    CustomDialog cleanDialog = null;
    /**
     * Replaces the grid once the finder has finished and no group has been found.
     */
    private LinearLayout emptyLayout;

    /**
     * Footer text reading either loading or done. Every message 1 hides it again.
     */
    private TextView loadMoreText;
    /**
     * Built in onCreate over sourcePictures. Its finished flag stops further batch requests from
     * onScroll and from message 1.
     */
    SimilarPhotoFinder loader;

    private String pageName = "SimilarPictureActivity";

    /**
     * Created with the activity on the main thread, so loadMoreTask and every message run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Sent after loadCachedPictures, after each batch from loadMoreTask and after
                    // onPicturesReplaced. Clearing loading here lets onScroll ask for the next
                    // batch.
                    adapter.notifyDataSetChanged();
                    if (loading) {
                        loading = false;
                    }
                    loadMoreText.setVisibility(View.GONE);
                    if (similarPictures.isEmpty()) {
                        // Nothing to scroll yet, so no scroll would ask for the next batch:
                        // it is asked for here until one brings groups or none are left.
                        if (!loader.finished) {
                            loadMore();
                            loading = true;
                            break;
                        }
                        // The finder is done and nothing was found, so the empty layout replaces
                        // the grid and the method returns early.
                        findViewById(R.id.list_container).setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    break;
                case 3:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private ItemClickListener itemListener = emptyListener;
    int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_similar_picture);
        // The static list may still hold photos from an earlier instance; it is cleared here, and
        // loadCachedPictures then refills it from GlobalApp.
        similarPictures.clear();
        loader = new SimilarPhotoFinder(this, sourcePictures);
        // Picks up the state stored in onDestroy, matching the photos that
        // loadCachedPictures restores.
        if (GlobalApp.photoLoader != null) {
            loader.copyStateFrom(GlobalApp.photoLoader);
        }
        emptyLayout = (LinearLayout) findViewById(R.id.ll_savespace_nofile);
        gridView = (StickyGridHeadersGridView) findViewById(R.id.asset_grid);
        gridView.setOnScrollListener(this);
        // Headers scroll with the grid instead of staying pinned at the top.
        gridView.setAreHeadersSticky(false);

        // The shared ImageLoader is initialised before the adapter that receives it. The adapter
        // starts empty and is filled by loadCachedPictures and by later batches.
        ImageLoader photoLoader = ImageLoader.getInstance();
        photoLoader.init(ImageLoaderConfiguration.createDefault(this));
        adapter = new StickyGridAdapter3(ImageLoader.getInstance(), this, new ArrayList<Photo>(),
                R.layout.sticky_header, R.layout.sticky_item);
        gridView.setAdapter(adapter);
        loadMoreText = (TextView) findViewById(R.id.loadMore);
        loadMoreText.setText(getResources().getString(R.string.loading) + "...");
        loadMoreText.setVisibility(View.GONE);
        // Fills the grid from the stored photos and sends message 1. If none were stored and the
        // finder is not finished, that message starts the first batch.
        loadCachedPictures();
        deleteButton = (Button) findViewById(R.id.iv_delete);
        initToolBar(this, R.string.similar_picture_clean);
        deleteButton.setText(R.string.delete);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Runs on the main thread (the delete thread posts it), under the list's lock. The adapter
     * prunes similarPictures of single-photo groups, then keeps a copy, so the grid's list changes
     * only here, and the delete thread and loadPictures change similarPictures alone.
     */
    private void refreshAdapter() {
        Log.i("LOADMORE", "updating...");
        synchronized (similarPictures) {
            adapter.setItems(similarPictures);
            adapter.removeSingleItemGroups();
            adapter.setItems(new ArrayList<Photo>(similarPictures));
        }
        // Notifying happens outside the lock, since the adapter now redraws from its own list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds once from the shared list, then clears the flag so later resumes do not repeat
        // the rebuild.
        if (needsRefresh) {
            // refresh the list
            refreshAdapter();
            needsRefresh = false;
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
     * Fills dialog id 3 and relabels its confirm button. It needs cleanDialog to exist already,
     * since the button is looked up in its window.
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
        Button button = (Button) cleanDialog.getWindow().findViewById(R.id.confirm_btn);
        button.setText(R.string.dialog_known);

        cleanDialog.showMessageDialog(this, titleStr, descStr, confirmClick);
    }

    /**
     * Fills dialog id 1 with its title and message; the cancel button dismisses it.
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

        CheckBox checkBox = (CheckBox) deleteDialog.getWindow().findViewById(
                R.id.tip_nexttime);
        // Each change flips the stored select-all flag, whatever value isChecked has.
        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (AppPreferences.isSelectAllShow()) {
                    AppPreferences.setSelectAllShow(false);
                } else {
                    AppPreferences.setSelectAllShow(true);
                }
            }
        });
        uninstallDialog
                .showTwoButtonDialog(this, titleStr, descStr, true, confirmClick, cancelClick);
    }

    /**
     * Work runs on a new thread. Under the lock on similarPictures, ticked photos are dropped from
     * both static lists, and those in similarPictures are also deleted from storage. The grid is
     * then rebuilt on the main thread and the analytics receive the count.
     */
    public void deletePictures() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                int total = 0;
                // Shares the lock with loadPictures, which reads the finder's list and appends to
                // this one.
                synchronized (similarPictures) {
                    for (Iterator iterator = sourcePictures.iterator(); iterator.hasNext();) {
                        final Photo photo = (Photo) iterator.next();
                        if (photo.getChecked()) {
                            iterator.remove();
                        }
                    }
                    // Only photos in similarPictures are counted and deleted from storage. Ticked
                    // photos in sourcePictures are just removed from that list.
                    for (Iterator iterator = similarPictures.iterator(); iterator.hasNext();) {
                        final Photo photo = (Photo) iterator.next();
                        if (photo.getChecked()) {
                            // The count picks the analytics type below. For example, 9 deleted
                            // photos log SS_Similar_less10, while 10 or more log
                            // SS_similar_more10.
                            total++;
                            iterator.remove();
                            getContentResolver().delete(
                                    ContentUris.withAppendedId(
                                            Media.EXTERNAL_CONTENT_URI, photo.mediaId),
                                    null, null);
                        }
                    }
                    // Posted while the lock is held, but refreshAdapter runs later on the main
                    // thread and takes the lock itself, so it cannot overlap this block.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshAdapter();
                        }
                    });
                }
                AnalyticsUtil.recordEventOnce(SimilarPictureActivity.this, "SaveSpace",
                        "similarPicture", "similar_picture_del_person");
                AnalyticsUtil.recordEvent(SimilarPictureActivity.this, "SaveSpace",
                        "similarPicture", String.valueOf(total));
                EventLogger.logEvent("Event_SaveSpace", "SS_Similar_COUNT", "");
                if (total < 10) {
                    EventLogger.logEvent("Event_SaveSpace", "SS_Similar_Type", "SS_Similar_less10");
                } else if (total >= 10) {
                    EventLogger.logEvent("Event_SaveSpace", "SS_Similar_Type", "SS_similar_more10");
                }
            }
        }).start();
    }

    /**
     * Fills dialog id 2 with three buttons. Confirm starts deletePictures and cancel dismisses the
     * dialog. The third flips the clean-show preference, which onClick reads to delete without
     * showing this dialog.
     */
    public void showDeleteDialog() {
        OnClickListener confirmClick = new OnClickListener() {
            public void onClick(View v) {
                deletePictures();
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
        OnClickListener thirdClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.isCleanShow()) {
                    AppPreferences.setCleanShow(false);
                } else {
                    AppPreferences.setCleanShow(true);
                }
            }
        };

        String titleStr = getResources().getString(R.string.app_name);
        String descStr = getResources().getString(R.string.asure_del_sel_tip);
        String buttonStr = getResources().getString(R.string.msg_button);
        String cancelString = getResources().getString(R.string.scan_progress_cancel);

        deleteDialog.showThreeButtonDialog(this, titleStr, descStr, false, buttonStr, cancelString,
                confirmClick, cancelClick, thirdClick);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every showing of a managed dialog, after onCreateDialog has made it, so
        // texts and listeners are applied again each time.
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
        // Called by showDialog the first time an id is shown. Ids 1 and 2 are built with the same
        // third argument and id 3 with another; any other id yields null.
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
        // No batch is asked for after this, so the stored state below is where the search stopped.
        handler.removeCallbacksAndMessages(null);
        // store this activity's search state in application context so it is reusable
        GlobalApp.photoItems.clear();
        GlobalApp.photoItems.addAll(similarPictures);
        // The stored copy holds the application context, not this activity.
        if (GlobalApp.photoLoader == null) {
            GlobalApp.photoLoader = new SimilarPhotoFinder(getApplicationContext(), null);
        }
        // The finder's progress is copied into the stored finder, which the next onCreate copies
        // back from.
        GlobalApp.photoLoader.copyStateFrom(loader);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }

        super.onDestroy();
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
                // Checks similarPictures, the list that deletePictures deletes from storage. An
                // empty list leaves this true, so nothing happens.
                Boolean isEmptySelection = true;
                for (final Photo photo : similarPictures) {
                    isEmptySelection = photo.getChecked() ? false : isEmptySelection;
                }
                if (!isEmptySelection) {
                    // While the clean-show preference is set (the delete dialog's third button
                    // flips it), ticked photos are deleted without asking.
                    if (AppPreferences.isCleanShow()) {
                        deletePictures();
                    } else {
                        showDialog(2);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPicturesReplaced(ArrayList<Photo> items) {
        // Copied into the shared list, under its lock, so the caller's list can change without
        // affecting this one; the adapter gets a copy of its own, as in refreshAdapter.
        synchronized (similarPictures) {
            similarPictures.clear();
            similarPictures.addAll(items);
            adapter.setItems(new ArrayList<Photo>(similarPictures));
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPicturesUpdated(ArrayList<Photo> items) {
    }

    @Override
    public void onPicturesRemoved(ArrayList<Photo> items) {
    }

    public void loadCachedPictures() {
        // if we have similarPictures already loaded, reuse them
        similarPictures.addAll(GlobalApp.photoItems);
        adapter.addItems(GlobalApp.photoItems);
        // Message 1 then either shows these photos or, if there are none, asks for a first batch.
        handler.sendEmptyMessage(1);
    }

    /**
     * Posted to the handler, so the batch is loaded on the main thread. The message 1 that follows
     * redraws the grid and clears loading.
     */
    Runnable loadMoreTask = new Runnable() {

        @Override
        public void run() {
            loadPictures();
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Shows the footer, with the done text once the finder has finished. The 10 ms delay returns
     * to the looper first, letting the footer draw before the batch runs on the main thread.
     */
    public void loadMore() {
        loadMoreText.setVisibility(View.VISIBLE);
        if (loader.finished) {
            loadMoreText.setText(getResources().getString(R.string.clean_app_cleaned_done));
        } else {
            loadMoreText.setText(getResources().getString(R.string.loading) + "...");
        }
        handler.postDelayed(loadMoreTask, 10);
    }

    /**
     * How many items before the end of the grid a scroll must reach before the next batch is asked
     * for; see onScroll.
     */
    private int prefetchThreshold = 5;
    private int loadOffset = 0;
    /**
     * Starts true, so onScroll asks for nothing until the first message 1 clears it. It is set
     * again whenever a batch is requested, so only one batch is pending at a time.
     */
    private boolean loading = true;
    private boolean userScrolled = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // only enabling loadMore() if user has performed at least 1 scroll event
        userScrolled = true;
    }

    // 分批次加载
    private void loadPictures() {
        Log.i("LOADMORE", "loading...");
        long time = System.currentTimeMillis();
        // Same lock as the delete thread, which removes from the finder's list and this one.
        synchronized (similarPictures) {
            // Advances the finder by one batch. The groups collectGroups returns are appended both
            // to the shared list and to the adapter's list.
            loader.loadNextBatch();
            List<Photo> items = loader.collectGroups();
            similarPictures.addAll(items);
            adapter.addItems(items);
        }
        // The measured time includes any wait for the lock as well as the search itself.
        time = System.currentTimeMillis() - time;
        Log.d("LOADMORE", time + " ms to load");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // For example, with 40 items, 12 visible and the first visible at 24: 40 - 12 = 28 is less
        // than 24 + 5 = 29, so a batch is requested. With the first visible at 23, 28 < 28 fails
        // and nothing is requested.
        if (userScrolled && !loading && !loader.finished
                && (totalItemCount - visibleItemCount) < (firstVisibleItem + prefetchThreshold)) {
            loadMore();
            // Blocks further requests from scrolling until the resulting message 1 clears this
            // flag.
            loading = true;
        }
    }
}
