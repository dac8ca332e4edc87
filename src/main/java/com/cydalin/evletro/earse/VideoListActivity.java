/*
 * Shows groups of media items for the user to select, then sends the choice on to erasing, hiding
 * or restoring, according to the integer type read from the launching intent. Types 0 and 1 end in
 * an erase confirmation, type 8 hides the selected items, and type 7 lists hidden items so they
 * can be restored or more can be added. The group list and a per-group grid share one bottom
 * button, and its label and click listener are swapped as the user moves between the two views. A
 * handler given to both adapters opens a group and reports selection changes, which keeps the
 * running selectedCount and the open group's count in step. The activity then restarts itself,
 * opens the secret screen or starts the erase screen, and passes the group list through the intent
 * each time.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.R;
import com.cydalin.evletro.Stats;
import com.cydalin.evletro.custom.ConfirmDialog;
import com.cydalin.evletro.dataprotection.SecretActivity;
import com.cydalin.evletro.dataprotection.SecretFile;
import com.cydalin.evletro.dataprotection.SecretFileManager;
import com.cydalin.evletro.filemanager.ListViewBaseActivity;
import com.cydalin.evletro.util.AppConstants;
import com.cydalin.evletro.util.ConfigUtil;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.util.EventTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoListActivity extends ListViewBaseActivity {

    /**
     * Page name reported to the analytics agent in onResume and onPause, so each page start is
     * paired with a page end.
     */
    private String pageName = "VideoListActivity";

    private View bottomBar;
    private Button deleteButton;

    private View emptyStateView;
    private ImageView emptyStateImage;
    private View contentView;

    /** 已选中的数量 */
    private int selectedCount;
    /** 总个数 */
    private int totalCount;
    /** 每一项所有的图片数量*/
    private int selectedInGroup;
    /** 已选中的从列表进入每一项后grid显示的数量*/
    private int groupTotal;

    /**
     * Selected count of currentGroup at the moment its grid was opened. exitSelectMode adds the
     * difference from this snapshot to selectedCount. Example: selectedCount is 5, and the group
     * opened with 2 selected and closed with 6, so selectedCount becomes 5 + (6 - 2) = 9.
     */
    private int previousSelectedInGroup;

    /**
     * Mode taken from the intent's "type" extra. It picks the toolbar title, the bottom button's
     * role and the menu icon throughout the class; the values handled here are 0, 1, 7 and 8.
     */
    private int eraseType;

    /**
     * Adapter for the open group's grid. A new one is built each time handler case 0 opens a
     * group, so it is null until a group has been opened.
     */
    AlbumAdapter gridAdapter;

    /**
     * Assigned in onCreateOptionsMenu. The icon helpers, the handler and exitSelectMode all
     * dereference it, so they depend on the menu having been created.
     */
    private MenuItem selectMenuItem;

    MediaGroupAdapter listAdapter;

    /** 照片数据列表 */
    List<AlbumFolder> dataList = new ArrayList<AlbumFolder>();
    /** 选择模式 */
    private boolean selectMode = false;

    /**
     * Group shown in the grid. Handler case 0 sets it, and for type 7 setupByType sets it to the
     * first group. restoreListener, the group icon helper and the grid branch of the menu click
     * all read it.
     */
    private AlbumFolder currentGroup;

    /**
     * Created once in onCreateDialog for id 1. onPrepareDialog gives it fresh text and listeners
     * each time it is shown.
     */
    ConfirmDialog positiveDialog = null;

    ConfirmDialog hideDialog = null;

    /**
     * 底部添加事件
     */
    OnClickListener addListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reloads the groups and restarts this activity as type 8 (hide selection) with a
            // total of 0. finish is called first, so the current instance leaves the stack once
            // the new one starts.
            Intent intent = new Intent();
            dataList = GroupLoader.loadGroups();
            intent.putExtra("type", 8);
            intent.putExtra("total", 0);
            intent.putExtra("data", (Serializable) dataList);
            intent.setClass(VideoListActivity.this, VideoListActivity.class);
            finish();
            startActivity(intent);
        }

    };

    /**
     * 恢复照片事件
     */
    OnClickListener restoreListener = new OnClickListener() {

        // Restores every selected item in the open group and removes it through the iterator, so
        // the list is never changed while it is being iterated. The group's count and selected
        // count drop by the restored items; selectedCount is merged in exitSelectMode.
        @Override
        public void onClick(View v) {
            Iterator<MediaItem> iterator = currentGroup.getItems().iterator();
            int removed = 0;

            while (iterator.hasNext()) {
                MediaItem item = iterator.next();
                if (item.isSelected()) {
                    // Only the part after the last slash is passed to restore. For "/dir/a.mp4",
                    // lastIndexOf gives 4, start is 5, and "a.mp4" is passed. A path with no slash
                    // gives start 0, so the whole path is passed.
                    int start = item.getPath().lastIndexOf('/') + 1;
                    SecretFileManager.restore(item.getPath().substring(start));
                    iterator.remove();
                    removed++;
                }
            }

            // The selected count drops by the number restored. The total is then taken from the
            // size of the list that is left rather than subtracted. Example: 5 items with 2
            // selected and restored leaves 0 selected of 3.
            currentGroup.setSelectedCount(currentGroup.getSelectedCount() - removed);
            currentGroup.setCount(currentGroup.getItems().size());
            updateGroupSelectIcon();
            gridAdapter.notifyDataSetChanged();
        }

    };

    /**
     * 隐藏照片事件
     */
    OnClickListener hideListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Logs the operation twice, then hides every selected item in every group, not only in
            // the open one.
            EventLogger.logEvent("Event_DataProtection", "DP_Operation_Count", "DP_Protection");
            EventLogger.logEvent("Event_DataProtection", "DP_Operation_Person", "DP_Protection");
            Iterator<AlbumFolder> iterator = dataList.iterator();
            while(iterator.hasNext()) {
                AlbumFolder group = iterator.next();
                List<MediaItem> items = group.getItems();

                for(MediaItem item : items) {
                    if (item.isSelected()) {
                        SecretFileManager.hide(item);
                    }
                }
            }

            // Rebuilds the list from the stored secret files and leaves for the secret screen.
            goToSecret();
        }

    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1 builds the erase confirmation and id 2 builds the hide info dialog; any other id
        // returns null. Keeping a reference lets the listeners made in onPrepareDialog dismiss the
        // dialog.
        Dialog dialog = null;
        switch (id) {
            case 1:
                positiveDialog = new ConfirmDialog(this, null, 3);
                dialog = positiveDialog;
                break;
            case 2:
                hideDialog = new ConfirmDialog(this, null, 9);
                dialog = hideDialog;
                break;
        }
        if(dialog != null) {
            Log.i("Dialog", dialog.toString());
        } else {
            Log.i("Dialog", "dialog = null");
        }
        return dialog;
    };

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every showing, so the texts and listeners pick up the current selectedCount,
        // eraseType and dataList rather than the values from when the dialog was created.
        switch (id) {
            case 1:
                String title = getResources().getString(R.string.earse);
                String okText = getResources().getString(R.string.earse_tip1);
                OnClickListener positiveListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Type 0 is reported as a photo erase and any other type as a video erase.
                        // The per-person stat and the selected count are sent only while the
                        // stored flag is true, and the flag is cleared right after.
                        EventTracker.trackEvent(VideoListActivity.this, "Earse", "positiveEarse", "click_positive_earse_person", "click_positive_earse_num");
                        if (eraseType == 0) {
                            EventTracker.trackEvent(VideoListActivity.this, "Earse", "positiveEarseType", "positive_earse_photo_person", "positive_earse_photo_num");
                            EventTracker.trackValue(VideoListActivity.this, "Earse", "positiveEarsePhotoSize", String.valueOf(dataList.size()));
                            if (ConfigUtil.getFlag("photo_erase_person")) {
                                Stats.getInstance().track("Erase", "photo_erase_person");
                                ConfigUtil.setFlag(false, "photo_erase_person");
                                Stats.trackCount("Erase", "photo_count", selectedCount);
                            }
                        } else {
                            EventTracker.trackEvent(VideoListActivity.this, "Earse", "positiveEarseType", "positive_earse_video_person", "positive_earse_video_num");
                            EventTracker.trackValue(VideoListActivity.this, "Earse", "positiveEarseVideoSize", String.valueOf(dataList.size()));
                            if (ConfigUtil.getFlag("video_erase_person")) {
                                Stats.getInstance().track("Erase", "video_erase_person");
                                ConfigUtil.setFlag(false, "video_erase_person");
                                Stats.trackCount("Erase", "video_count", selectedCount);
                            }
                        }
                        // Starts the erase screen with the type and the whole group list, not a
                        // filtered one, then closes this screen.
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), EarseStartAct.class);
                        intent.putExtra("type", eraseType);
                        intent.putExtra("data", (Serializable) dataList);
                        startActivity(intent);
                        finish();
                        if (positiveDialog.isShowing()) {
                            positiveDialog.dismiss();
                        }
                    }
                };

                // Cancel only dismisses the dialog, so the selection stays as it was.
                OnClickListener negativeListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (positiveDialog.isShowing()) {
                            positiveDialog.dismiss();
                        }
                    }
                };
                positiveDialog.setConfirmContent(VideoListActivity.this, title, okText,
                        false,
                        positiveListener, negativeListener);
                break;

            case 2:
                title = getResources().getString(R.string.advanced_info_tip);
                // The hide tip is formatted with selectedCount, the running count of selected
                // entries on the list.
                String text1 = String.format(getString(R.string.picture_hide_tip), selectedCount);
                String text2 = getResources().getString(R.string.picture_hide_tip1);
                String text3 = getResources().getString(R.string.picture_hide_tip2);

                OnClickListener listener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (hideDialog.isShowing()) {
                            hideDialog.dismiss();
                        }
                    }
                };
                // Content is filled in only while the activity is not finishing.
                if (!isFinishing()) {
                    hideDialog.setInfoContent(this, title, text1, text2, text3, null, listener);
                }
                break;
            default:
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * Configures the list for eraseType. It needs dataList and the views from onCreate to be set
     * already, and a type outside 0, 1, 7 and 8 leaves the list without an adapter.
     */
    private void setupByType() {
        switch(eraseType) {

            case 7:
                initToolBar(this, R.string.fragment_privacy_menu_pichidden);

                if (dataList != null) {
                    Iterator<AlbumFolder> iterator = dataList.iterator();
                    while(iterator.hasNext()) {
                        AlbumFolder group = iterator.next();
                        if (group != null) {
                            // Drops empty groups. A group with an empty path and size 0 is
                            // removed, as is a group with a path and a non-null but empty item
                            // list. Null entries and groups with a path but null items are kept.
                            if ((TextUtils.isEmpty(group.getPath()) && (group.getSize() == 0)) ||
                                    (!TextUtils.isEmpty(group.getPath()) && (group.getItems() != null) && group.getItems().isEmpty())) {
                                iterator.remove();
                            }
                        }
                    }
                }

                // With nothing hidden, the bottom button is hidden. Otherwise it becomes the add
                // button that reopens this screen as type 8.
                if (dataList == null || dataList.isEmpty()) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    selectMode = false;
                    listAdapter = new MediaGroupAdapter(this, dataList, imageLoader, handler, eraseType);
                    listView.setAdapter(listAdapter);
                    deleteButton.setText(R.string.picture_add);
                    deleteButton.setOnClickListener(addListener);
                    // Defaults to the first group so that code reading currentGroup has a group
                    // before one is opened.
                    currentGroup = dataList.get(0);
                }
                break;

            case 8:
                initToolBar(this, R.string.photo_select);
                if (dataList != null) {
                    Iterator<AlbumFolder> iterator = dataList.iterator();
                    while(iterator.hasNext()) {
                        AlbumFolder group = iterator.next();
                        if (group != null) {
                            if ((TextUtils.isEmpty(group.getPath()) && (group.getSize() == 0)) ||
                                    (!TextUtils.isEmpty(group.getPath()) && (group.getItems() != null) && group.getItems().isEmpty())) {
                                iterator.remove();
                            }
                        }
                    }
                }

                // With nothing to show, the bottom bar and content give way to the empty state
                // view.
                if (dataList == null || dataList.isEmpty()) {
                    bottomBar.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    emptyStateView.setVisibility(View.VISIBLE);
                } else {
                    selectMode = false;
                    listAdapter = new MediaGroupAdapter(this, dataList, imageLoader, handler, eraseType);
                    bottomBar.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                    emptyStateView.setVisibility(View.GONE);
                    listView.setAdapter(listAdapter);
                    deleteButton.setText(R.string.picture_hide);
                    deleteButton.setOnClickListener(hideListener);
                }
                break;

            // Types 0 and 1 differ here only in the title. The bottom button closes the grid if it
            // is showing; otherwise it asks for confirmation, and only when at least one entry is
            // selected.
            case 0:
                selectMode = false;
                initToolBar(this, R.string.photo_select);
                listAdapter = new MediaGroupAdapter(this, dataList, imageLoader, handler, eraseType);
                listView.setAdapter(listAdapter);
                deleteButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(gridView.isShown()) {
                            exitSelectMode();
                        } else {
                            if (selectedCount > 0) {
                                showDialog(1);
                            }
                        }
                    }
                });
                break;

            case 1:
                selectMode = false;
                initToolBar(this, R.string.video_select);
                listAdapter = new MediaGroupAdapter(this, dataList, imageLoader, handler, eraseType);
                listView.setAdapter(listAdapter);
                deleteButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(gridView.isShown()) {
                            exitSelectMode();
                        } else {
                            if (selectedCount > 0) {
                                showDialog(1);
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Groups the stored secret files into AlbumFolders by bucket name, then opens the secret
     * screen as type 7.
     */
    private void goToSecret() {
        List<SecretFile> secretFiles = SecretFileManager.getSecretFiles();

        if(dataList != null) {
            dataList.clear();
        } else {
            dataList = new ArrayList<AlbumFolder>();
        }

        String name = null;
        String lastName = null;
        List<MediaItem> items = new ArrayList<MediaItem>();
        // A group is closed each time the bucket name changes, so only adjacent files share a
        // group, and the cover is the last file of each run. Example: a1 and a2 in bucket A, then
        // b1 in B, gives group A with 2 items and cover a2; B is added after the loop.
        if(secretFiles != null) {
            if(!secretFiles.isEmpty()) {
                items = new ArrayList<MediaItem>();
                name = secretFiles.get(0).bucketName;
                lastName = "";
                for(SecretFile file : secretFiles) {
                    MediaItem item = new MediaItem();
                    item.setPath(AppConstants.SECRET_DIR + file.fileName);
                    if(name.equals(file.bucketName)) {
                        lastName = file.fileName;
                        items.add(item);
                    } else {
                        AlbumFolder group = new AlbumFolder();
                        group.setCoverPath(AppConstants.SECRET_DIR + lastName);
                        group.setBucketName(name);
                        group.setItems(new ArrayList<MediaItem>(items));
                        group.setCount(items.size());
                        dataList.add(group);
                        items.clear();
                        name = file.bucketName;
                        lastName = file.fileName;
                        items.add(item);
                    }
                }
            }
            // Adds the last run, which the loop never closes. This runs whenever secretFiles is
            // non-null, so an empty secretFiles list still yields one group with no items.
            AlbumFolder group = new AlbumFolder();
            group.setCoverPath(AppConstants.SECRET_DIR + lastName);
            group.setBucketName(name);
            group.setItems(new ArrayList<MediaItem>(items));
            group.setCount(items.size());
            dataList.add(group);

            // The navigation sits inside the null check, so when getSecretFiles returns null the
            // list is left cleared and this activity stays open.
            Intent intent = new Intent();
            intent.putExtra("type", 7);
            intent.putExtra("total", 0);
            intent.putExtra("data", (Serializable) dataList);
            intent.setClass(this, SecretActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up before setupByType, which uses them. The grid starts hidden, so
        // the group list is shown first.
        setContentView(R.layout.activity_erase_video_list);
        PushAgent.getInstance(this).onAppStart();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        listView = ((ListView) findViewById(R.id.list_data));
        gridView = ((GridView) findViewById(R.id.grid_list_data));
        gridView.setVisibility(View.GONE);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        bottomBar = findViewById(R.id.bottom_bar);
        deleteButton = (Button) bottomBar.findViewById(R.id.iv_delete);
        deleteButton.setText(R.string.erase_now);
        emptyStateView = findViewById(R.id.empty_state);
        emptyStateImage = (ImageView) findViewById(R.id.empty_state_img);
        contentView = findViewById(R.id.content);

        // Type and total default to 0. The "data" extra is cast without a check and is null when
        // absent; only the type 7 and 8 paths test for that.
        eraseType = getIntent().getIntExtra("type", 0);
        totalCount = getIntent().getIntExtra("total", 0);
        dataList = (List<AlbumFolder>) getIntent().getSerializableExtra("data");

        setupByType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 处理全选的事件
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries a count for cases 1 to 4. Case 0 opens the group in obj; cases 1 and 2
            // change the list-level count; cases 3 and 4 set the grid count.
            int count = msg.arg1;
            switch (msg.what) {
                case 0:
                    currentGroup = (AlbumFolder) msg.obj;
                    List<MediaItem> items = currentGroup.getItems();
                    // A group with no items is not opened, so the list stays visible.
                    if (items != null && items.size() > 0) {
                        gridView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                        gridAdapter = new AlbumAdapter(VideoListActivity.this, currentGroup, imageLoader, handler);
                        gridView.setAdapter(gridAdapter);
                        String name = "";
                        String number = "";
                        String temp = "";
                        name = getString(R.string.erase_now);
                        number = "(" + currentGroup.getSelectedCount() + ")";
                        temp = name + number;
                        deleteButton.setText(temp);
                        // Snapshot used by exitSelectMode to merge the grid's changes into
                        // selectedCount.
                        previousSelectedInGroup = currentGroup.getSelectedCount();
                        updateGroupSelectIcon();
                        // The final label depends on the type: restore for 7 (the menu item,
                        // hidden on the type 7 list, is shown here), hide for 8, and the confirm
                        // text for the others.
                        if (eraseType == 7) {
                            selectMenuItem.setVisible(true);
                            deleteButton.setText(R.string.picture_restore);
                            deleteButton.setOnClickListener(restoreListener);
                        } else if (eraseType == 8) {
                            deleteButton.setText(R.string.picture_hide);
                            deleteButton.setOnClickListener(hideListener);
                        } else {
                            deleteButton.setText(R.string.ensure);
                        }
                    }
                    break;
                case 1:
                    // The list-level count moves by arg1. Example: 3 selected and a message with
                    // what 2 and arg1 4 gives 7, and the label reads erase_now followed by "(7)".
                    selectedCount = selectedCount - count;
                    updateEraseButton();
                    updateSelectAllIcon();
                    break;
                case 2:
                    selectedCount = selectedCount + count;
                    updateEraseButton();
                    updateSelectAllIcon();
                    break;
                case 3:
                    // Cases 3 and 4 behave the same: the label shows arg1 as the open group's
                    // count, and the icon is compared against the group.
                    String name = "";
                    String number = "";
                    String temp = "";
                        name = getString(R.string.erase_now);
                        number = "(" + count + ")";
                        temp = name + number;
                    deleteButton.setText(temp);
                    updateGroupSelectIcon();

                    break;
                case 4:
                    name = "";
                    number = "";
                    temp = "";
                        name = getString(R.string.erase_now);
                        number = "(" + count + ")";
                        temp = name + number;
                    deleteButton.setText(temp);
                    updateGroupSelectIcon();
                    break;
            }
        }

    };

    /**
     * 更新全选有图标
     */
    public void updateSelectAllIcon() {
        // Checked only when every item counted in totalCount is selected. For types 7 and 8 the
        // total passed in is 0. Type 8 keeps its info icon on the list.
        if (eraseType == 8) {
            selectMenuItem.setIcon(R.drawable.topmenu_icon_info);
            return;
        }
        if (selectedCount == totalCount) {
            selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_on);
        } else {
            selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_off);
        }
    }

    /**
     * 更新组下面的全选有图标
     */
    public void updateGroupSelectIcon() {
        // Checked only when the open group's selected count equals its count. A group with 0 of 0
        // selected also shows as checked.
        if (currentGroup.getSelectedCount() == currentGroup.getCount()) {
            selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_on);
        } else {
            selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_off);
        }
    }

    /**
     * Sets the label to the erase text followed by selectedCount in parentheses, for example "(3)"
     * when three are selected. Both branches build the same text.
     */
    private void updateEraseButton() {
        String name = "";
        String number = "";
        String temp = "";
        if (eraseType == 0) {
            name = getString(R.string.erase_now);
            number = "(" + selectedCount + ")";
            temp = name + number;
            deleteButton.setText(temp);
        } else {
            name = getString(R.string.erase_now);
            number = "(" + selectedCount + ")";
            temp = name + number;
            deleteButton.setText(temp);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in the grid returns to the list and consumes the key. Back on the type 8 list first
        // goes through goToSecret, then the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(gridView.isShown()) {
                exitSelectMode();
                return true;
            }
            if (eraseType == 8) {
                goToSecret();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitSelectMode() {
        // Every caller shown first checks that the grid is showing, so the snapshot difference is
        // added once per time a group is opened.
        gridView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listAdapter.notifyDataSetChanged();
        if(currentGroup != null) {
            // Adds the open group's change in selection since the grid opened. The change can be
            // negative, for example after restoreListener removes items.
            selectedCount += (currentGroup.getSelectedCount() - previousSelectedInGroup);
        }

        // Type 7 goes back to the add button and hides the menu item. Type 8 shows the hide
        // button, and other types show the erase label with the count.
        if (eraseType == 7) {
            selectMenuItem.setVisible(false);
            deleteButton.setText(R.string.picture_add);
            deleteButton.setOnClickListener(addListener);
        } else {
            String name = "";
            String number = "";
            String temp = "";
                name = getString(R.string.erase_now);
                number = "(" + selectedCount + ")";
                temp = name + number;
            deleteButton.setText(temp);
            selectMenuItem.setVisible(true);
            if (eraseType == 8) {
                deleteButton.setText(R.string.picture_hide);
                deleteButton.setOnClickListener(hideListener);
            } else {
                deleteButton.setText(temp);
            }
        }
        // Runs after the merge so the list-level icon reflects the updated selectedCount.
        updateSelectAllIcon();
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
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Home behaves like back: it closes the grid when it is showing and otherwise
            // finishes.
            case android.R.id.home:
                if(gridView.isShown()) {
                    exitSelectMode();
                } else {
                    finish();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Type 7 starts with the menu item hidden until a group is opened. Type 8 shows an info
        // icon, and the other types show an unchecked box.
        inflater.inflate(R.menu.menu_toolbar_earse_selected, menu);
        selectMenuItem = menu.findItem(R.id.menu_earse_selected);
        if (eraseType == 7) {
            selectMenuItem.setVisible(false);
        } else {
            if (eraseType == 8) {
                selectMenuItem.setIcon(R.drawable.topmenu_icon_info);
            } else {
                selectMenuItem.setIcon(R.drawable.ico_common_list_item_check_off);
            }
            selectMenuItem.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_earse_selected:
                // In type 8, while the empty state or the list is showing, the menu item opens the
                // hide info dialog instead of toggling the selection.
                if (eraseType == 8 && (emptyStateView.getVisibility() == View.VISIBLE || listView.isShown())) {
                    showDialog(2);
                    break;
                }
                if (listView.isShown()) {
                    // The list-level toggle counts as "all" when selectedCount equals totalCount.
                    // Deselecting resets every group; selecting sets selectedCount to totalCount.
                    // Example: 4 of 10 becomes 10.
                    if (selectedCount == totalCount) {
                        Stats.getInstance().track("Erase", "select_not_all");
                        selectedCount = 0;
                        item.setIcon(R.drawable.ico_common_list_item_check_off);
                        for (AlbumFolder group : dataList) {
                            group.setSelectedCount(0);
                            group.setSelected(false);
                        }
                        updateEraseButton();
                    } else {
                        Stats.getInstance().track("Erase", "select_all");
                        selectedCount = totalCount;
                        item.setIcon(R.drawable.ico_common_list_item_check_on);
                        for (AlbumFolder group : dataList) {
                            // For type 0 a group's selected count becomes its item count; other
                            // types mark each group with a count of 1. Only group flags change at
                            // this level, not the items.
                            if (eraseType == 0 && group != null && group.getItems() != null) {
                                group.setSelectedCount(group.getItems().size());
                            } else {
                                group.setSelectedCount(1);
                            }
                            group.setSelected(true);
                        }
                        updateEraseButton();
                    }
                    listAdapter.notifyDataSetChanged();
                } else {
                    // The grid-level toggle compares the group's item count with its selected
                    // count. Example: 6 of 6 clears every item and shows "(0)", while 4 of 6
                    // selects all and shows "(6)".
                    selectedInGroup = currentGroup.getItems().size();
                    groupTotal = currentGroup.getSelectedCount();
                    String name = "";
                    String number = "";
                    String temp = "";
                    if (selectedInGroup == groupTotal) {
                        Stats.getInstance().track("Erase", "select_not_all");
                        groupTotal = 0;
                        currentGroup.setSelectedCount(groupTotal);
                        currentGroup.setSelected(false);
                        item.setIcon(R.drawable.ico_common_list_item_check_off);
                        for (MediaItem imageBean : currentGroup.getItems()) {
                            imageBean.setSelected(false);
                        }
                        name = getString(R.string.erase_now);
                        number = "(" + groupTotal + ")";
                        temp = name + number;
                        deleteButton.setText(temp);
                    } else {
                        Stats.getInstance().track("Erase", "select_all");
                        groupTotal = selectedInGroup;
                        item.setIcon(R.drawable.ico_common_list_item_check_on);
                        for (MediaItem imageBean : currentGroup.getItems()) {
                            imageBean.setSelected(true);
                        }
                        currentGroup.setSelected(true);
                        currentGroup.setSelectedCount(groupTotal);
                        name = getString(R.string.erase_now);
                        number = "(" + groupTotal + ")";
                        temp = name + number;
                        deleteButton.setText(temp);
                    }
                    gridAdapter.notifyDataSetChanged();
                }
                break;
        }

        // Returns false even after handling the click.
        return false;
    }
}
