/*
 * Lets the user pick photo or video folders to erase, or manage the pictures moved into the
 * private folder, with the page type passed in the intent choosing which. Intent extras "type",
 * "total" and "data" fill pageType, totalCount and folders, and setupByPageType then wires the
 * folder grid and the bottom action button for that type. The adapters report taps back through
 * eventHandler, which opens a folder in the album grid or updates the selected count and button
 * text. Leaving the album grid through exitAlbumView folds that folder's selection change back
 * into selectedCount. Erasing goes to EarseStartAct, hiding ends in SecretActivity, and both
 * finish this activity.
 */
package com.cydalin.evletro.earse;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.R;
import com.cydalin.evletro.Stats;
import com.cydalin.evletro.custom.ConfirmDialog;
import com.cydalin.evletro.dataprotection.SecretActivity;
import com.cydalin.evletro.dataprotection.SecretFile;
import com.cydalin.evletro.dataprotection.SecretFileManager;
import com.cydalin.evletro.filemanager.GridViewBaseActivity;
import com.cydalin.evletro.util.AppConstants;
import com.cydalin.evletro.util.ConfigUtil;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.util.EventTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 照片视频选择
 */
public class AlbumGalleryActivity extends GridViewBaseActivity {

    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private String pageName = "AlbumGalleryActivity";
    // param
    // 页面类型 显示标题和显示的列表数据不同
    private int pageType;
    /**
     * Comes from the "total" extra and is the target for select all on the folder grid; the add
     * and hide flows pass 0 for it.
     */
    private int totalCount;
    // data
    List<AlbumFolder> folders = new ArrayList<>();
    /**
     * Folder now open in the album grid, set by message 0 or, for page type 7, to the first
     * remaining folder; restore and the album select-all act on it.
     */
    private AlbumFolder selectedFolder;
    /**
     * Selection count shown on the button for the folder grid, changed by messages 1 and 2, by
     * select-all and by exitAlbumView.
     */
    private int selectedCount;
    private boolean selectionActive = false;
    private MenuItem selectMenuItem;
    /**
     * Item count of the open folder, used only in the album branch of select-all.
     */
    private int albumItemCount;
    /**
     * Selected count of the open folder after an album select-all, shown on the button.
     */
    private int albumSelectedCount;
    /**
     * Total count of the open folder when it was opened, so exitAlbumView can add only the change
     * made while it was open.
     */
    private int previousCount;
    // view
    private View bottomBar;
    /**
     * Created in onCreateDialog for id 1 and configured again each time in onPrepareDialog, so its
     * listeners read the current selection.
     */
    ConfirmDialog privacyDialog = null;
    /**
     * Info dialog for id 2, used only on the hide page when the menu item is tapped.
     */
    ConfirmDialog hideDialog = null;
    private View contentView;
    private View emptyStateView;
    private ImageView emptyStateImage;
    private Button actionButton;

    /**
     * Each adapter is given eventHandler and reports taps to the activity through it.
     */
    FolderAdapter folderAdapter;
    AlbumAdapter albumAdapter;

    /**
     * With managed dialogs this runs once per id; id 1 builds the erase confirmation and id 2 the
     * hide info dialog, and any other id gives null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        switch (id) {
            case 1:
                privacyDialog = new ConfirmDialog(this, null, 3);
                dlg = privacyDialog;
                break;
            case 2:
                hideDialog = new ConfirmDialog(this, null, 9);
                dlg = hideDialog;
                break;
        }
        if (dlg != null) {
            Log.i("Dialog", dlg.toString());
        } else {
            Log.i("Dialog", "dialog = null");
        }
        return dlg;
    }

    /**
     * Runs before every showDialog, after onCreateDialog, so texts and listeners are rebuilt from
     * the current pageType and selectedCount each time the dialog opens.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        String title;
        String message;
        switch (id) {
            case 1:

                title = getResources().getString(R.string.earse);
                message = getResources().getString(R.string.earse_tip1);
                View.OnClickListener positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Every confirm is tracked before the page-type split; pageType 0 is
                        // logged as photos and any other type as videos.
                        EventTracker.trackEvent(AlbumGalleryActivity.this, "Earse", "positiveEarse",
                                "click_positive_earse_person", "click_positive_earse_num");

                        if (pageType == 0) {

                            EventTracker.trackEvent(AlbumGalleryActivity.this, "Earse", "positiveEarseType",
                                    "positive_earse_photo_person", "positive_earse_photo_num");
                            EventTracker.trackEvent(AlbumGalleryActivity.this, "Earse", "positiveEarsePhotoSize",
                                    String.valueOf(folders.size()));
                            // The flag is cleared right after it is read, so this record and the
                            // count are written once until the flag is set to true again.
                            if (ConfigUtil.getBoolean("photo_erase_person")) {
                                Stats.getInstance().record("Erase", "photo_erase_person");
                                ConfigUtil.setBoolean(false, "photo_erase_person");
                                Stats.recordCount("Erase", "photo_count", selectedCount);
                            }

                            EventLogger.logEvent("Event_Earse", "Earse_SubFunc_Count", "Earse_Photo");
                            EventLogger.logPersonEvent("Event_Earse", "Earse_SubFunc_Person", "Earse_Photo");
                            // Buckets the selection size, for example 10 gives "less_and_10" and
                            // 11 gives "more_10".
                            if (selectedCount > 10) {
                                EventLogger.logEvent("Event_Earse", "Earse_Photo_Size", "Earse_count_more_10");
                            } else {
                                EventLogger.logEvent("Event_Earse", "Earse_Photo_Size", "Earse_count_less_and_10");
                            }
                        } else {

                            EventTracker.trackEvent(AlbumGalleryActivity.this, "Earse", "positiveEarseType",
                                    "positive_earse_video_person", "positive_earse_video_num");
                            EventTracker.trackEvent(AlbumGalleryActivity.this, "Earse", "positiveEarseVideoSize",
                                    String.valueOf(folders.size()));

                            if (ConfigUtil.getBoolean("video_erase_person")) {
                                Stats.getInstance().record("Erase", "video_erase_person");
                                ConfigUtil.setBoolean(false, "video_erase_person");
                                Stats.recordCount("Erase", "video_count", selectedCount);
                            }

                            EventLogger.logEvent("Event_Earse", "Earse_SubFunc_Count", "Earse_Video");
                            EventLogger.logPersonEvent("Event_Earse", "Earse_SubFunc_Person", "Earse_Video");
                            if (selectedCount > 10) {
                                EventLogger.logEvent("Event_Earse", "Earse_Video_Size", "Earse_count_more_10");
                            } else {
                                EventLogger.logEvent("Event_Earse", "Earse_Video_Size", "Earse_count_less_and_10");
                            }
                        }

                        // EarseStartAct receives the page type and the whole folder list, with the
                        // selection flags set on its folders and items.
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), EarseStartAct.class);
                        intent.putExtra("type", pageType);
                        intent.putExtra("data", (Serializable) folders);
                        startActivity(intent);

                        EventLogger.logEvent("Event_Earse", "Earse_SubFunc_Count", "Earse_Click_Confirm");
                        EventLogger.logPersonEvent("Event_Earse", "Earse_SubFunc_Person", "Earse_Click_Confirm");
                        // The activity finishes before the dialog is dismissed; the isShowing
                        // check keeps dismiss from running on a dialog that is already closed.
                        finish();
                        if (privacyDialog.isShowing()) {
                            privacyDialog.dismiss();
                        }

                    }
                };

                // Cancelling only closes the dialog and leaves the selection as it was.
                View.OnClickListener negativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyDialog.isShowing()) {
                            privacyDialog.dismiss();
                        }
                    }
                };
                privacyDialog.show(this, title, message, Boolean.valueOf(false),
                        positiveListener, negativeListener);
                break;
            case 2:
                title = getResources().getString(R.string.advanced_info_tip);
                // The selected count is formatted into the first message line, so a selection of 4
                // puts 4 into the picture_hide_tip text.
                String message_resource = String.format(getString(R.string.picture_hide_tip), selectedCount);
                String message1 = getResources().getString(R.string.picture_hide_tip1);
                String message2 = getResources().getString(R.string.picture_hide_tip2);
                View.OnClickListener closeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hideDialog.isShowing()) {
                            hideDialog.dismiss();
                        }
                    }
                };
                // Showing a dialog while the activity is finishing would fail, so in that case the
                // dialog is skipped.
                if (!isFinishing()) {
                    hideDialog.show(this, title, message_resource, message1,
                            message2, null, closeListener);
                }
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * Reloads all media groups and restarts this activity as page type 8, the picker for pictures
     * to hide, with total 0.
     */
    View.OnClickListener addPhotosListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Replaces folders before the intent is built so the new list is the one serialized.
            folders = GroupLoader.loadGroups();
            intent.putExtra("type", 8);
            intent.putExtra("total", 0);
            intent.putExtra("data", (Serializable) folders);
            intent.setClass(AlbumGalleryActivity.this, AlbumGalleryActivity.class);
            finish();
            startActivity(intent);
        }
    };

    /**
     * Deletes each selected item of the open folder from the secret store and removes it from the
     * list the album adapter shows.
     */
    View.OnClickListener restoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Iterator<MediaItem> iterator = selectedFolder.getItems().iterator();
            while (iterator.hasNext()) {
                MediaItem mediaItem = iterator.next();
                if (mediaItem.isSelected()) {
                    // Only the file name after the last slash is passed on, for example
                    // ".../hidden/img1.jpg" gives "img1.jpg".
                    String imgName = mediaItem.getPath().substring(mediaItem.getPath().lastIndexOf('/') + 1);
                    SecretFileManager.deleteSecretFile(imgName);
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    iterator.remove();
                }
            }

            albumAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Hides every selected item in every folder, then rebuilds the hidden folder list and moves to
     * SecretActivity.
     */
    View.OnClickListener hideListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventLogger.logEvent("Event_DataProtection", "DP_Operation_Count", "DP_Protection");
            EventLogger.logEvent("Event_DataProtection", "DP_Operation_Person", "DP_Protection");         // 用户操作了移動到隱私目錄。

            Iterator<AlbumFolder> iterator = folders.iterator();
            while (iterator.hasNext()) {
                AlbumFolder folder = (AlbumFolder) iterator.next();
                List<MediaItem> list = folder.getItems();
                for (MediaItem mediaItem : list) {
                    if (mediaItem.isSelected()) {
                        SecretFileManager.hideFile(mediaItem);
                    }
                }
            }

            // openSecretActivity clears folders and rebuilds it from the secret store, so it must
            // run only after all hideFile calls.
            openSecretActivity();
        }
    };

    /**
     * Message codes from the adapters: 0 opens the folder in msg.obj, 1 and 2 subtract or add
     * msg.arg1 to selectedCount, and 3 and 4 show msg.arg1 as the album button count.
     */
    private Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count = msg.arg1;
            switch (msg.what) {
                case 0: {
                    // The album grid replaces the folder grid only when the folder has at least
                    // one item; a null or empty list leaves the view unchanged.
                    selectedFolder = (AlbumFolder) msg.obj;
                    List<MediaItem> items = selectedFolder.getItems();
                    if (items != null) {
                        if (items.size() > 0) {
                            albumGridView.setVisibility(View.VISIBLE);
                            folderGridView.setVisibility(View.INVISIBLE);
                            albumAdapter = new AlbumAdapter(AlbumGalleryActivity.this, selectedFolder, imageLoader, eventHandler);
                            albumGridView.setAdapter(albumAdapter);
                            String showText = getString(R.string.erase_now) + "(" + selectedFolder.getTotalCount() + ")";
                            actionButton.setText(showText);
                            // Saved so exitAlbumView can compute the change; if the folder had 3
                            // on opening and 5 on leaving, selectedCount grows by 2.
                            previousCount = selectedFolder.getTotalCount();
                            refreshAlbumSelectIcon();
                            // Type 7 turns the button into restore with the select item shown,
                            // type 8 into hide, and other types keep the erase text set above.
                            if (pageType == 7) {
                                selectMenuItem.setVisible(true);
                                showText = getString(R.string.picture_restore) + "(" + selectedFolder.getTotalCount() + ")";
                                actionButton.setText(showText);
                                actionButton.setOnClickListener(restoreListener);
                            } else if (pageType == 8) {
                                showText = getString(R.string.picture_hide) + "(" + selectedFolder.getTotalCount() + ")";
                                actionButton.setText(showText);
                                actionButton.setOnClickListener(hideListener);
                            } else {
                                String defaultText = getString(R.string.erase_now) + "(" + selectedFolder.getTotalCount() + ")";
                                actionButton.setText(defaultText);
                            }
                        }
                    }
                }

                break;
                // Deselection from the folder grid lowers the count by msg.arg1 and refreshes the
                // text and the select-all icon.
                case 1:
                    selectedCount -= msg.arg1;
                    updateActionButtonText();
                    refreshSelectIcon();
                    break;
                // Selection from the folder grid raises the count by msg.arg1.
                case 2:
                    selectedCount += msg.arg1;
                    updateActionButtonText();
                    refreshSelectIcon();
                    break;
                // Inside the album grid the count in msg.arg1 is shown as is, with the hide text
                // on page 8 and the erase text otherwise.
                case 3: {
                    String showText = (pageType == 8 ? getString(R.string.picture_hide) : getString(R.string.erase_now)) + "(" + count + ")";
                    actionButton.setText(showText);
                    refreshAlbumSelectIcon();
                    break;
                }
                case 4: {
                    String showText = (pageType == 8 ? getString(R.string.picture_hide) : getString(R.string.erase_now)) + "(" + count + ")";
                    actionButton.setText(showText);
                    refreshAlbumSelectIcon();
                    break;
                }

            }
        }
    };

    /**
     * Types 0 and 1 are the photo and video erase pages, 7 lists hidden pictures and 8 picks
     * pictures to hide; the views must already be bound by onCreate.
     */
    private void setupByPageType() {
        getString(R.string.erase_now);
        switch (pageType) {
            case 0:
                selectionActive = false;
                String photoSelectedText = getString(R.string.erase_now);
                actionButton.setText(photoSelectedText);
                initToolBar(AlbumGalleryActivity.this, R.string.photo_select);
                folderAdapter = new FolderAdapter(this, folders, imageLoader, eventHandler);
                folderGridView.setAdapter(folderAdapter);
                // While the album grid is shown the button goes back to the folders; otherwise it
                // asks for confirmation only when something is selected.
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (albumGridView.isShown()) {
                            exitAlbumView();
                        } else if (selectedCount > 0) {
                            showDialog(1);
                        }
                    }
                });
                break;
            case 1:
                selectionActive = false;
                String videoSelectedText = getString(R.string.erase_now);
                actionButton.setText(videoSelectedText);
                initToolBar(AlbumGalleryActivity.this, R.string.video_select);
                folderAdapter = new FolderAdapter(this, folders, imageLoader, eventHandler);
                folderGridView.setAdapter(folderAdapter);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (albumGridView.isShown()) {
                            exitAlbumView();
                        } else if (selectedCount > 0) {
                            showDialog(1);
                        }
                    }
                });
                break;
            // The hidden picture page drops empty folders first and hides the button when none
            // remain.
            case 7:
                initToolBar(AlbumGalleryActivity.this, R.string.fragment_privacy_menu_pichidden);
                if (folders != null) {
                    Iterator<AlbumFolder> iterator = folders.iterator();
                    while (iterator.hasNext()) {
                        AlbumFolder folder = iterator.next();
                        // A folder is dropped when it has no path and a zero date, or has a path
                        // but an empty item list; null folders and folders with a null item list
                        // stay.
                        if (folder != null && ((TextUtils.isEmpty(folder.getPath()) && folder.getDate() == 0) || (!TextUtils.isEmpty(folder.getPath()) && folder.getItems() != null && folder.getItems().isEmpty()))) {
                            iterator.remove();
                        }
                    }
                }
                // With folders left, the button offers adding more pictures and the first folder
                // is preselected for the restore flow.
                if (folders != null && !folders.isEmpty()) {
                    selectionActive = false;
                    String restoreSelectedText = getString(R.string.picture_add);
                    actionButton.setText(restoreSelectedText);
                    folderAdapter = new FolderAdapter(this, folders, imageLoader, eventHandler);
                    folderGridView.setAdapter(folderAdapter);
                    actionButton.setOnClickListener(addPhotosListener);
                    selectedFolder = folders.get(0);
                } else {
                    actionButton.setVisibility(View.GONE);
                }
                break;
            // The hide picker drops empty folders the same way, then shows the grid and bottom bar
            // or, with none left, the empty state view.
            case 8:
                initToolBar(AlbumGalleryActivity.this, R.string.photo_select);
                if (folders != null) {
                    Iterator<AlbumFolder> iterator = folders.iterator();
                    while (iterator.hasNext()) {
                        AlbumFolder folder = iterator.next();
                        if (folder != null && ((TextUtils.isEmpty(folder.getPath()) && folder.getDate() == 0) || (!TextUtils.isEmpty(folder.getPath()) && folder.getItems() != null && folder.getItems().isEmpty()))) {
                            iterator.remove();
                        }
                    }
                }
                if (folders != null && !folders.isEmpty()) {
                    selectionActive = false;
                    String addSelectedText = getString(R.string.picture_hide);
                    actionButton.setText(addSelectedText);
                    folderAdapter = new FolderAdapter(this, folders, imageLoader, eventHandler);
                    bottomBar.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                    emptyStateView.setVisibility(View.GONE);
                    folderGridView.setAdapter(folderAdapter);
                    actionButton.setOnClickListener(hideListener);
                } else {
                    bottomBar.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    emptyStateView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Rebuilds folders from the secret store, one folder for each run of files that share a
     * bucket, and opens SecretActivity as page type 7.
     */
    private void openSecretActivity() {
        String bucketName = null;
        String fileName = null;
        // Groups form only from neighbouring files in list order, so buckets A, A, B, A give three
        // folders.
        List<SecretFile> secreteFiles = SecretFileManager.getSecretFiles();

        if (folders != null) {
            folders.clear();
        } else {
            folders = new ArrayList<>();
        }

        List<MediaItem> items = new ArrayList<>();
        // With a null list nothing is launched and folders stays empty; an empty list still adds
        // one folder with no items and starts SecretActivity.
        if (secreteFiles != null) {
            if (!secreteFiles.isEmpty()) {
                items = new ArrayList<>();
                SecretFile secretFile = secreteFiles.get(0);
                bucketName = secretFile.bucketName;
                fileName = "";
                // group consecutive files of the same bucket into one folder
                for (SecretFile file : secreteFiles) {
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.setPath(AppConstants.basePath + file.fileName);
                    // For a matching bucket the item joins the current group and its file name
                    // becomes the group's cover path, so a group ends up using its last file.
                    if (bucketName.equals(file.bucketName)) {
                        fileName = file.fileName;
                        items.add(mediaItem);
                    } else {
                        // A new bucket closes the current group, copying the items before clearing
                        // them so the stored folder keeps its list.
                        AlbumFolder albumFolder = new AlbumFolder();
                        albumFolder.setPath(AppConstants.basePath + fileName);
                        albumFolder.setName(bucketName);
                        albumFolder.setItems(new ArrayList<>(items));
                        albumFolder.setTotalCount(items.size());
                        folders.add(albumFolder);
                        items.clear();

                        bucketName = file.bucketName;
                        fileName = file.fileName;
                        items.add(mediaItem);
                    }
                }
            }

            // The last group never meets a bucket change inside the loop, so it is added here.
            AlbumFolder albumFolder = new AlbumFolder();
            albumFolder.setPath(AppConstants.basePath + fileName);
            albumFolder.setName(bucketName);
            albumFolder.setItems(new ArrayList<>(items));
            albumFolder.setTotalCount(items.size());
            folders.add(albumFolder);

            // The activity finishes after starting SecretActivity, so back does not return to this
            // picker.
            Intent intent = new Intent();
            intent.putExtra("type", 7);
            intent.putExtra("total", 0);
            intent.putExtra("data", (Serializable) folders);
            intent.setClass(AlbumGalleryActivity.this, SecretActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Views are bound before setupByPageType because it uses the button, grids, bottom bar and
     * empty-state views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase_album_gallery);

        PushAgent.getInstance(this).onAppStart();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        folderGridView = (GridView) findViewById(R.id.folder_grid_view);
        albumGridView = (GridView) findViewById(R.id.album_grid_view);
        albumGridView.setVisibility(View.GONE);
        albumGridView.setSelector(new ColorDrawable(0));
        bottomBar = findViewById(R.id.bottom_bar);
        actionButton = (Button) bottomBar.findViewById(R.id.iv_delete);
        emptyStateView = findViewById(R.id.empty_state);
        emptyStateImage = (ImageView) findViewById(R.id.empty_state_img);
        contentView = findViewById(R.id.content);
        // Missing extras give page type 0, total 0 and a null folder list.
        pageType = getIntent().getIntExtra("type", 0);
        totalCount = getIntent().getIntExtra("total", 0);
        folders = (List<AlbumFolder>) getIntent().getSerializableExtra(
                "data");

        setupByPageType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shows the checked icon only when selectedCount equals totalCount; it needs the menu, since
     * selectMenuItem is set in onCreateOptionsMenu.
     */
    public void refreshSelectIcon() {
        if (selectedCount == totalCount) {
            selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_on);
        } else {
            selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_off);
        }
    }

    /**
     * Compares the open folder's total count with its selected count to pick the icon for the
     * album grid.
     */
    public void refreshAlbumSelectIcon() {
        if (selectedFolder.getTotalCount() == selectedFolder.getSelectedCount()) {
            selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_on);
        } else {
            selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_off);
        }
    }

    /**
     * Both branches build the same text, hide on page 8 and erase otherwise, with selectedCount in
     * brackets.
     */
    private void updateActionButtonText() {
        if (pageType == 0) {
            String showText = (pageType == 8 ? getString(R.string.picture_hide) : getString(R.string.erase_now)) + "(" + selectedCount + ")";
            actionButton.setText(showText);
        } else {
            String showText = (pageType == 8 ? getString(R.string.picture_hide) : getString(R.string.erase_now)) + "(" + selectedCount + ")";
            actionButton.setText(showText);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key; in the album grid it returns to the folder grid and consumes
        // the event.
        if (keyCode == 4) {
            if (albumGridView.isShown()) {
                exitAlbumView();
                return true;
            }
            // Back on the hide picker rebuilds the hidden list and opens SecretActivity before the
            // default handling.
            if (pageType == 8) {
                openSecretActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns from the album grid to the folder grid and restores the button and menu item for the
     * page type.
     */
    public void exitAlbumView() {
        albumGridView.setVisibility(View.GONE);
        folderGridView.setVisibility(View.VISIBLE);
        folderAdapter.notifyDataSetChanged();

        if (selectedFolder != null) {
            // Adds only the change in the open folder's total count since it was opened, so items
            // counted through messages 1 and 2 are not counted twice.
            selectedCount += selectedFolder.getTotalCount() - previousCount;
        }
        if (pageType == 0) {
            String showText;
            selectMenuItem.setVisible(false);
            showText = getString(R.string.erase_now) + "(" + selectedCount + ")";
            actionButton.setText(showText);
        } else if (pageType == 7 || pageType == 8) {
            selectMenuItem.setVisible(false);
            actionButton.setText(pageType == 7 ? R.string.picture_add : R.string.picture_hide);
            actionButton.setOnClickListener(pageType == 7 ? addPhotosListener : hideListener);
        } else {
            String showText = getString(R.string.erase_now) + "(" + selectedCount + ")";
            actionButton.setText(showText);
            selectMenuItem.setVisible(true);
            if (pageType == 8) {
                actionButton.setText(R.string.picture_hide);
                actionButton.setOnClickListener(hideListener);
            } else {
                String restoreSelectedText = getString(R.string.erase_now);
                actionButton.setText(restoreSelectedText);
            }
        }

        refreshSelectIcon();

    }

    /**
     * Analytics page and session tracking are paired here and in onPause.
     */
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
     * The toolbar home button leaves the album grid first and closes the activity only from the
     * folder grid.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (albumGridView.isShown()) {
                    exitAlbumView();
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_earse_selected, menu);
        // selectMenuItem is kept so the refresh methods and handler can change its icon and
        // visibility.
        selectMenuItem = menu.findItem(R.id.menu_earse_selected);

        // Page types 0 and 7 start with the item hidden. Type 8 shows the info icon, and other
        // types, such as 1, show the unchecked icon.
        if (pageType == 7 || pageType == 0) {
            selectMenuItem.setVisible(false);
        } else if (pageType == 8) {
            selectMenuItem.setIcon(R.drawable.topmenu_icon_info);
            selectMenuItem.setVisible(true);
        } else {
            selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_off);
            selectMenuItem.setVisible(true);
        }
        return true;
    }

    /**
     * The select menu item toggles select all or none for the folder grid or the open album; the
     * method returns false in each case.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_earse_selected:
                // On the hide picker the item is an info button while the empty state or folder
                // grid is shown, so it opens dialog 2 instead.
                if (pageType == 8 && (emptyStateView.getVisibility() == View.VISIBLE || folderGridView.isShown())) {
                    showDialog(2);
                    return false;
                }
                if (folderGridView.isShown()) {
                    // On the folder grid a full selection means this tap clears every folder;
                    // otherwise every folder is marked selected and selectedCount jumps to
                    // totalCount.
                    if (selectedCount == totalCount) {
                        Stats.getInstance().record("Erase", "select_not_all");
                        selectedCount = 0;
                        item.setIcon(R.drawable.ico_common_list_item_check_off);
                        for (AlbumFolder folder : folders) {
                            folder.setSelectedCount(0);
                            folder.setSelected(false);
                        }
                        updateActionButtonText();
                    } else {
                        Stats.getInstance().record("Erase", "select_all");
                        selectedCount = totalCount;
                        item.setIcon(R.drawable.ico_common_list_item_check_on);
                        for (AlbumFolder folder : folders) {
                            // On page 0 a folder counts all its items, for example 12 items give
                            // 12; on other pages each folder counts as one.
                            if (pageType == 0 && folder != null && folder.getItems() != null) {
                                folder.setSelectedCount(folder.getItems().size());
                            } else {
                                folder.setSelectedCount(1);
                            }
                            folder.setSelected(true);
                        }
                        updateActionButtonText();
                    }
                    folderAdapter.notifyDataSetChanged();
                } else {
                    // In the album grid the item count is compared with the folder's total count;
                    // equal means all are selected, so this tap clears them.
                    albumItemCount = selectedFolder.getItems().size();
                    albumSelectedCount = selectedFolder.getTotalCount();
                    // Deselecting sets the count to zero and clears every item; selecting marks
                    // every item and sets the folder count to the item count.
                    if (albumItemCount == albumSelectedCount) {
                        Stats.getInstance().record("Erase", "select_not_all");
                        albumSelectedCount = 0;
                        selectedFolder.setSelectedCount(0);
                        selectedFolder.setSelected(false);
                        item.setIcon(R.drawable.ico_common_list_item_check_off);
                        for (MediaItem m : selectedFolder.getItems()) {
                            m.setSelected(false);
                        }
                        String showText = getString(R.string.erase_now) + "(" + albumSelectedCount + ")";
                        actionButton.setText(showText);
                    } else {
                        Stats.getInstance().record("Erase", "select_all");
                        albumSelectedCount = albumItemCount;
                        item.setIcon(R.drawable.ico_common_list_item_check_on);
                        for (MediaItem m : selectedFolder.getItems()) {
                            m.setSelected(true);
                        }
                        selectedFolder.setSelected(true);
                        selectedFolder.setSelectedCount(albumSelectedCount);
                        String showText = getString(R.string.erase_now) + "(" + albumSelectedCount + ")";
                        actionButton.setText(showText);
                    }
                    albumAdapter.notifyDataSetChanged();
                }
                break;
        }
        return false;
    }
}
