/*
 * Runs the deep-clean screen, from scanning through to showing the amount to clean. onCreate
 * builds the views, adds the size header to the expandable list before attaching a
 * CleanListAdapter, and then starts a ScanTask. Scan results reach buildCleanResult, which turns
 * them into CleanGroup objects. populateGroups wraps each group in a map under key "g" and its
 * categories under "c", totals their sizes, draws that total as digit images in the header and
 * sends message 3 to the handler. startCleaning later reads those "g" maps back to run a
 * CleanTask, and animateCleanSize either leaves for the share screen or runs a 40 ms timer
 * animation. The static instance field, the scanning flag and the timers are shared between these
 * steps and the listener and task objects that receive this activity.
 */
package com.cydalin.evletro.process.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseFragmentActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CleanConfirmDialog;
import com.cydalin.evletro.daemon.util.DebugLog;
import com.cydalin.evletro.daemon.util.SizeFormatUtils;
import com.cydalin.evletro.data.CleanDataManager;
import com.cydalin.evletro.process.adapter.CleanListAdapter;
import com.cydalin.evletro.process.model.CleanCategory;
import com.cydalin.evletro.process.model.CleanCategory2;
import com.cydalin.evletro.process.model.CleanFile;
import com.cydalin.evletro.process.model.CleanGroup;
import com.cydalin.evletro.process.model.PrivacyType;
import com.cydalin.evletro.process.model.SelectState;
import com.cydalin.evletro.process.model.SpecialType;
import com.cydalin.evletro.util.CounterStore;
import com.cydalin.evletro.util.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 深度清理界面
 */
public class CleanProfundityActivity extends BaseFragmentActivity {

    /**
     * Indexed by a single decimal digit in showTotalSize and showSizeDigits, so every index passed
     * in must be in 0..9.
     */
    private static int[] digitImages = { R.drawable.digit_0, R.drawable.digit_1,
            R.drawable.digit_2, R.drawable.digit_3, R.drawable.digit_4,
            R.drawable.digit_5, R.drawable.digit_6, R.drawable.digit_7,
            R.drawable.digit_8, R.drawable.digit_9 };
    /**
     * Set in onCreate to the most recently created activity. showCleanConfirmDialog and
     * resetSelectionState go through it instead of this.
     */
    public static CleanProfundityActivity instance;
    CleanConfirmDialog confirmDialog;
    ExpandableListView listView;
    LinearLayout bottomLayout;
    Context context;
    ClipboardManager clipboard;
    /** 顶部返回键 */
    private ImageView backButton;
    /** 标题 */
    private TextView titleText;
    /** 标题栏图标 */
    private ImageView titleIcon;
    /** 根布局 */
    private ViewGroup rootLayout;
    /** 布局的padding值 */
    public int paddingDp = 30;
    ImageView loadingImage;
    private View headerView;
    /** 已清理的垃圾文件字节数,单位：byte*/
    long cacheSize;
    /** 得到的总大小后面单位 */
    private ImageView unitImage;
    /** 百位数字图片 */
    private ImageView digitHundreds;
    /** 十位数字图片 */
    private ImageView digitTens;
    /** 个位数字图片 */
    private ImageView digitOnes;
    /** 小数部分数字图片 */
    private ImageView digitDecimal;
    Button cleanButton;

    List selectedItems;
    List dataItems;

    private long totalSize;

    /** 详细清理类别适配器 */
    private CleanListAdapter adapter;
    int cleanCount;
    /**依次滚动的数值*/
    int changeValue;
    
    /** 开始扫描的task */
    ScanTask scanTask = new ScanTask(this);
    /**
     * buildCleanResult appends to this list and nothing here clears it, so each call adds three
     * more groups before the whole list goes to populateGroups.
     */
    private List groupList = new ArrayList();

    /** 第几个对话框 */
    private int dialogId = 0;

    /**
     * onKeyDown only intercepts the back key while this flag is true.
     */
    boolean scanning = false;
    /** 正在清理操作*/
    boolean cleaning = false;
    /** 扫描完成后*/
    boolean finished = false;

    /** 清理文件后缀.apk*/
    private String apkSuffix = ".apk";

    /**
     * The view is ready only after setContentView, so the statics and services below can be set
     * up, but initViews must wait for it.
     */
    long cleanedSize = 0;
    int progress = 0;
    public int cleanTotal;
    /** 清理的目标总大小*/
    int cleanSizeMb;
    /** 每40毫秒需清理的大小*/
    int stepSize;

    Timer timer;
    private TimerTask timerTask;
    Timer animTimer;
    private TimerTask animTask;
    /** 页面名称 */
	private String pageName = "CleanProfundityActivity";
    

    /**
     * Handler bound to this activity. It is also handed to the list adapter, and populateGroups
     * posts what=3 to it once the list data is ready.
     */
    Handler handler = new CleanHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.space_clean_profundity_activity);
        instance = this;
        clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Must be assigned before initViews, because CounterStore.applyPadding there receives this
        // context.
        context = getApplicationContext();

        // Registers this screen with the push SDK at startup.
        PushAgent.getInstance(this).onAppStart();

        initViews();
        // 添加头布局，这里一定要写在setAdapter之前
        listView.addHeaderView(headerView);

        // The adapter receives the handler and the list view so it can post messages and work on
        // the list itself.
        adapter = new CleanListAdapter(this, handler, listView, null);
        listView.setAdapter(adapter);

        // The scan starts last, once the views, header, adapter and handler it may report to are
        // all in place.
        scanTask.execute();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.llyt_bottom);
        rootLayout = (ViewGroup) findViewById(R.id.root_layout);
        backButton = (ImageView) findViewById(R.id.left_btn);
        titleText = (TextView) findViewById(R.id.main_top_title);
        titleIcon = (ImageView) findViewById(R.id.title_bar_large_ringt_image);
        listView = (ExpandableListView) findViewById(R.id.lv_clean);
        // Inflated with the list as parent only to get its layout params. attachToRoot is false
        // because the view is attached through addHeaderView in onCreate.
        headerView = getLayoutInflater().inflate(
                R.layout.space_clean_profundity_header_view, listView, false);
        // The size digits and unit image live inside the header view, not the activity layout, so
        // they are looked up on headerView.
        digitHundreds = (ImageView) headerView.findViewById(R.id.iv_hundreds);
        digitTens = (ImageView) headerView.findViewById(R.id.iv_tens);
        digitOnes = (ImageView) headerView.findViewById(R.id.iv_ones);
        digitDecimal = (ImageView) headerView.findViewById(R.id.iv_decimal);
        unitImage = (ImageView) headerView.findViewById(R.id.iv_unit);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        cleanButton = (Button) findViewById(R.id.bt_clean);

        CounterStore.applyPadding(context, rootLayout, paddingDp);
        CounterStore.applyPadding(context, bottomLayout, paddingDp);
        titleText.setText(getResources().getString(R.string.count_clean_title));
        titleIcon.setVisibility(View.GONE);

        // Each button gets its own listener instance, and both hold a reference to this activity.
        backButton.setOnClickListener(new ButtonClickListener(this));
        cleanButton.setOnClickListener(new ButtonClickListener(this));
    }

    /**
     * 创建对话框
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // With Android's managed dialogs, showDialog calls this only the first time an id is
        // shown. confirmDialog is therefore created once, and its text and listeners are filled in
        // later by setup in showCleanConfirmDialog.
        this.dialogId = id;
        confirmDialog = new CleanConfirmDialog(this, null, 3);
        return confirmDialog;
    }

    /**
     * Returns every group, category and file in the shared CleanDataManager data to NOT_SELECTED
     * with zero sizes and counts, then opens this activity again. Null file lists are skipped, but
     * the category list of each group is iterated without a check.
     */
    public void resetSelectionState() {
        List groups = CleanDataManager.getInstance().getGroups();
        for (Iterator iterGroup = groups.iterator(); iterGroup.hasNext();) {
            CleanGroup group = (CleanGroup) iterGroup.next();
            group.setSelectState(SelectState.NOT_SELECTED);
            group.setCleanSize(0);
            group.setSelectedCount(0);
            for (Iterator iterCate = group.getCategories().iterator(); iterCate
                    .hasNext();) {
                CleanCategory category = (CleanCategory) iterCate.next();
                category.setSelectState(SelectState.NOT_SELECTED);
                if (category.getFiles() != null) {
                    for (Iterator iterFile = category.getFiles().iterator(); iterFile
                            .hasNext();) {
                        CleanFile file = (CleanFile) iterFile.next();
                        file.setCount(0);
                        file.setSize(0);
                        file.setSelectState(SelectState.NOT_SELECTED);
                    }
                }
            }
        }
        // Opening a fresh instance rebuilds the screen from the cleared data, and it replaces the
        // static instance reference.
        CounterStore.openActivity(instance,CleanProfundityActivity.class,0);
    }

    /**
     * 对话框 显示
     */
    final void showCleanConfirmDialog() {
        // Makes the clean button clickable again before the confirmation appears.
        cleanButton.setClickable(true);
        // This must come before setup below: on first use it triggers onCreateDialog, and that is
        // what assigns confirmDialog.
        showDialog(dialogId);

        DialogNegativeListener negativeListener = new DialogNegativeListener(
                this);
        DialogPositiveListener positiveListener = new DialogPositiveListener(
                this);
        DialogDismissListener dismissListener = new DialogDismissListener(this);
        String title = CleanProfundityActivity.instance
                .getString(R.string.dialog_default_title);
        String message = CleanProfundityActivity.instance
                .getString(R.string.count_clean_dialog_message);
        // Fills the dialog with the title, message and button texts, and wires the positive,
        // negative and dismiss listeners that each hold this activity.
        confirmDialog.setup(CleanProfundityActivity.instance, title, message,
                true,
                CleanProfundityActivity.instance
                        .getString(R.string.count_clean_dialog_button_ok),
                CleanProfundityActivity.instance
                        .getString(R.string.count_clean_dialog_button_cancel),
                positiveListener, negativeListener, dismissListener);
    }

    /** 清理操作 */
    final void startCleaning() {
        // The normal items are maps that carry their CleanGroup under key "g", as populateGroups
        // stores them. Only the groups are collected, in list order, and passed to CleanTask.
        List groups = new ArrayList();
        List listData2 = getNormalItems();
        for (int i = 0; i < listData2.size(); i++) {
            Map itemData = (Map) listData2.get(i);
            CleanGroup g = (CleanGroup) itemData.get("g");
            groups.add(g);
        } // for
        new CleanTask(this, groups, getSessionEnd()).execute();
    }

    /**
     * 监听扫描界面点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back press during a scan is handled here. If the stop-click preference is set, a
        // confirmation is shown and the key is consumed; otherwise the scan and the scan timer are
        // stopped at once and super.onKeyDown still runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && scanning) {
            boolean isClicked = PreferenceUtils
                    .getBoolean("SPACE_CLEAN_STOP_CLICK");
            if (isClicked) {
                showCleanConfirmDialog();
                return true;
            } else {
                if (scanning && !scanTask.isCancelled()) {
                    scanTask.stop();
                }
                // The timer is null if startTimer never ran, for example when back is pressed
                // before the scan animation starts.
                if (timer != null) {
                    timer.cancel();
                }
            }
        } // if

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the background colour from the level_colors array. A level at or past the array length
     * changes nothing, and a negative level uses entry 0. With four colours, level 5 is ignored
     * and level -1 paints colour 0.
     */
    private void setColorByLevel(int level) {
        if (level < getResources().getStringArray(R.array.level_colors).length) {
            int color = 0;
            if (level >= 0) {
                color = Color.parseColor(getResources().getStringArray(
                        R.array.level_colors)[level]);
            } else {
                color = Color.parseColor(getResources().getStringArray(
                        R.array.level_colors)[0]);
            }
            rootLayout.setBackgroundColor(color);
            bottomLayout.setBackgroundColor(color);
        }
    }

    /** 扫描动画 */
    final void startTimer() {
        // Each call creates a new Timer and overwrites the field. The CleanTimerTask runs
        // immediately and then every 500 ms until the timer is cancelled, as onKeyDown does.
        timer = new Timer();
        timerTask = new CleanTimerTask(this);
        timer.schedule(timerTask, 0, 500);
    }

    /** 动画显示清理量*/
    final void animateCleanSize(long size) {
        // When there is nothing to clean, no animation runs: the share screen opens with a fade
        // transition and this activity finishes.
        if(size == 0){
            CounterStore.openActivity(instance,BoostShareActivity.class,30);
            //设置切换动画，淡入淡出
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
            finish();
        }else{
            // Truncated to int, so a size above Integer.MAX_VALUE wraps around.
            cleanSizeMb = new Long(size).intValue();
            Log.i("lilc","需要清理的大小="+cleanSizeMb);
            // The count is spread over 3000 ms in 40 ms ticks. For example, size 3,000,000 gives
            // 1000 per ms, and stepSize becomes 40,000 per tick, which makes about 75 ticks. A
            // size of 1500 gives 0, which is raised to 1 and makes stepSize 40.
            int taskExecuteTime= 3000;
            //每秒中需要清理的量
            int perSecondSize = (int) (size / taskExecuteTime);
            if(size > 0 && perSecondSize == 0){
                perSecondSize = 1;
            }
            Log.i("lilc","每秒需清理的大小="+perSecondSize);
            //每次数值变换间隔时间
            int taskDelay = 40;
            //每次变换的需要改变的值
            stepSize = perSecondSize * taskDelay;
            Log.i("lilc","每40毫秒需清理的大小="+stepSize);
            limit = cleanTotal;
            Log.i("llc","125次中每次需要变换的值:"+changeValue);
            animTimer = new Timer();
            animTask = new AnimTimerTask(this);
            // AnimTimerTask runs first with no delay and then every 40 ms on the timer's own
            // thread.
            animTimer.schedule(animTask, 0, taskDelay);
        }
        
    }

    /**
     * 获取扫描内容buildCleanResult
     * 
     * @param fileDatas
     * @param uninstallDatas
     * @param uninstallRemainDatas
     * @param largeFileDatas
     * @param privacyDatas
     * @param fileTotalSize
     * @param apkTotalSize
     * @param soTotalSize
     * @param uninstallRemainTotalSize
     * @param largeFileTotalSize
     * @param privacyLogSize
     * @param browserHistoryCount
     * @param browserBookmarkCount
     * @param clipboardCount
     */
    public void buildCleanResult(List fileDatas, List uninstallDatas,
            List uninstallRemainDatas, List largeFileDatas,
            List privacyDatas, long fileTotalSize, long apkTotalSize,
            long soTotalSize, long uninstallRemainTotalSize,
            long largeFileTotalSize, long privacyLogSize,
            int browserHistoryCount, int browserBookmarkCount,
            int clipboardCount, long thumbnailSize, long browserSize,
            long uninstallSize, HashMap normalMapData) {
        // // 垃圾文件
        CleanGroup mGrpCache = new CleanGroup();
        // Junk-file cache group: fully selected, with clean size equal to total size.
        mGrpCache.setTotalSize(fileTotalSize);
        mGrpCache.setCleanSize(fileTotalSize);
        mGrpCache.setSelectState(SelectState.SELECTED);
        mGrpCache.setCategory(CleanCategory2.CACHE);
        mGrpCache.setItems(fileDatas);

        // // 应用缓存
        CleanGroup mGrpSo = new CleanGroup();

        // // 超大限制
        CleanGroup mGrpLargeLimit = new CleanGroup();

        // //应用缓存
        Set set = normalMapData.entrySet();
        // Each map entry is a key plus a list of CleanFile. Selected files go into a SELECTED
        // category in mListCache and add to favoriteTotalSize, and all other files go into a
        // NOT_SELECTED category in mListLimit and add to OtherFilesize. A key with 10 bytes
        // selected and 5 not selected yields one category of size 10 in each list. A category is
        // added only when it has at least one file.
        Iterator i = set.iterator();
        List mListCache = new ArrayList();
        List mListLimit = new ArrayList();
        long favoriteTotalSize = 0;
        long OtherFilesize = 0;
        while (i.hasNext()) {

            Map.Entry mEntry = (Map.Entry) i.next();
            String key = (String) mEntry.getKey();
            List mCollectionList = (List) mEntry.getValue();
            List mListCacheChile = new ArrayList();
            List mListLimitChile = new ArrayList();
            CleanCategory mPagChild = new CleanCategory();
            CleanCategory mCleCateogry = new CleanCategory();
            long size = 0;
            long chidsize = 0;
            for (Iterator iter = mCollectionList.iterator(); iter.hasNext();) {
                CleanFile mCleanFile = (CleanFile) iter.next();
                DebugLog.log("key="+mCleanFile.getName()+"   value="+mCleanFile.getPath() + " type=" + mCleanFile.getType());
                if (mCleanFile.getSelectState().equals(SelectState.SELECTED)) {
                    chidsize += mCleanFile.getSize();
                    mListCacheChile.add(mCleanFile);
                    favoriteTotalSize += mCleanFile.getSize();
                } else {
                    size += mCleanFile.getSize();
                    OtherFilesize += mCleanFile.getSize();
                    mListLimitChile.add(mCleanFile);
                    DebugLog.log("size="+mCleanFile.getSize()+"   path="+mCleanFile.getPath());
                }

            }
            if (mListLimitChile.size() > 0) {
                mPagChild.setSelectState(SelectState.NOT_SELECTED);
                mPagChild.setName(key);
                mPagChild.setSize(size);
                mPagChild.setFiles(mListLimitChile);
                mListLimit.add(mPagChild);

            }
            if (mListCacheChile.size() > 0) {
                mCleCateogry.setSelectState(SelectState.SELECTED);
                mCleCateogry.setName(key);
                mCleCateogry.setSize(chidsize);
                mCleCateogry.setFiles(mListCacheChile);
                mListCache.add(mCleCateogry);

            }

        }
        // //应用缓存cache
        mGrpSo.setItems(mListCache);
        mGrpSo.setSelectState(SelectState.SELECTED);
        mGrpSo.setCategory(CleanCategory2.APP_CACHE);
        // //应用限制cache
        mGrpLargeLimit.setItems(mListLimit);
        mGrpLargeLimit.setCategory(CleanCategory2.APP_LIMIT_CACHE);
        mGrpLargeLimit.setSelectState(SelectState.NOT_SELECTED);

        // Only the app-cache group gets a clean size. The limit group gets just a total, so
        // nothing in it counts as selected.
        mGrpSo.setCleanSize(favoriteTotalSize);
        mGrpSo.setTotalSize(favoriteTotalSize);
        mGrpLargeLimit.setTotalSize(OtherFilesize);
        // Of the groups built in this method, only the limit, large-file and thumbnail groups are
        // appended to groupList and passed to populateGroups.
        groupList.add(mGrpLargeLimit);


        //
        // 隐私
        CleanGroup mGrpPrivacy = new CleanGroup();
        // PART_SELECTED matches the categories below: history and clipboard are selected,
        // bookmarks are not.
        mGrpPrivacy.setSelectState(SelectState.PART_SELECTED);
        mGrpPrivacy.setCategory(CleanCategory2.PRIVACY);
        CleanCategory mCleanCategory = new CleanCategory();

        mCleanCategory.setPrivacyType(PrivacyType.BROWSER_HISTORY);
        mCleanCategory.setCount(browserHistoryCount);
        mCleanCategory.setSelectState(SelectState.SELECTED);
        // Appends to the caller's privacyDatas list, so that list is changed in place.
        privacyDatas.add(mCleanCategory);

        CleanCategory mCleanCategory2 = new CleanCategory();
        mCleanCategory2.setPrivacyType(PrivacyType.BROWSER_BOOKMARK);
        mCleanCategory2.setCount(browserBookmarkCount);
        mCleanCategory2.setSelectState(SelectState.NOT_SELECTED);
        privacyDatas.add(mCleanCategory2);

        CleanCategory mCleanCategory3 = new CleanCategory();
        mCleanCategory3.setPrivacyType(PrivacyType.CLIPBOARD);
        mCleanCategory3.setCount(clipboardCount);
        mCleanCategory3.setSelectState(SelectState.SELECTED);
        privacyDatas.add(mCleanCategory3);

        mGrpPrivacy.setItems(privacyDatas);
        // Privacy totals are item counts, not bytes. The selected count adds only the two SELECTED
        // categories, so 20 history entries, 3 clipboard entries and 5 bookmarks give a total of
        // 28 and 23 selected.
        mGrpPrivacy.setTotalSize(browserHistoryCount + clipboardCount
                + browserBookmarkCount);
        mGrpPrivacy.setSelectedCount(browserHistoryCount + clipboardCount);

        // 系统Log,添加到未卸应用组中
        CleanCategory cleanCategory4 = new CleanCategory();
        cleanCategory4.setSpecialType(SpecialType.SYSTEM_LOG);
        cleanCategory4.setSize(privacyLogSize);
        cleanCategory4.setSelectState(SelectState.SELECTED);
        // The system-log category is appended to the caller's uninstallRemainDatas list, which is
        // why the group's sizes below add privacyLogSize.
        uninstallRemainDatas.add(cleanCategory4);

        // // 未卸应用
        CleanGroup mGrpUninstallRemain = new CleanGroup();

        mGrpUninstallRemain.setTotalSize(privacyLogSize
                + uninstallRemainTotalSize);
        mGrpUninstallRemain.setCleanSize(privacyLogSize
                + uninstallRemainTotalSize);
        mGrpUninstallRemain.setSelectState(SelectState.SELECTED);
        mGrpUninstallRemain.setCategory(CleanCategory2.UNINSTALL_REMAIN);
        mGrpUninstallRemain.setItems(uninstallRemainDatas);

        // // APK文件
        CleanGroup mGrpApkFile = new CleanGroup();
        mGrpApkFile.setTotalSize(apkTotalSize);
        mGrpApkFile.setCleanSize(apkTotalSize);
        mGrpApkFile.setItems(uninstallDatas);
        mGrpApkFile.setSelectState(SelectState.SELECTED);
        mGrpApkFile.setCategory(CleanCategory2.APK_FILE);

        // // 大文件
        CleanGroup mGrpLargeFile = new CleanGroup();
        mGrpLargeFile.setTotalSize(largeFileTotalSize);
        // Large files start unselected, with clean size 0, so none of them is cleaned unless
        // picked by hand. The count is the number of entries in largeFileDatas.
        mGrpLargeFile.setCount(largeFileDatas.size());
        mGrpLargeFile.setCleanSize(0);
        mGrpLargeFile.setSelectState(SelectState.NOT_SELECTED);
        mGrpLargeFile.setCategory(CleanCategory2.LARGE_FILE);
        mGrpLargeFile.setItems(largeFileDatas);
        groupList.add(mGrpLargeFile);

         // 缩略图
        CleanGroup mGrpThumb = new CleanGroup();;
        mGrpThumb.setTotalSize(thumbnailSize);
        mGrpThumb.setCategory(CleanCategory2.THUMBNAIL);
        mGrpThumb.setSelectState(SelectState.SELECTED);
        mGrpThumb.setCleanSize(thumbnailSize);

        // The thumbnail group holds one selected category that carries the whole thumbnail size.
        CleanCategory mThumbCategory = new CleanCategory();
        mThumbCategory.setSize(thumbnailSize);
        mThumbCategory.setTotalSize(thumbnailSize);
        mThumbCategory.setSelectState(SelectState.SELECTED);
        List mListThumb = new ArrayList();
        mListThumb.add(mThumbCategory);
        mGrpThumb.setItems(mListThumb);
        groupList.add(mGrpThumb);

        // The session end is set to the thumbnail size before populateGroups sets the session
        // start to the summed total.
        setSessionEnd(thumbnailSize);
        populateGroups(groupList);
    }

    /** 刷新界面，显示清理结束后的画面 */
    final void refreshList() {
        // Stops the loading animation and hides it, then hands the adapter the session-end value
        // and redraws the list.
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
        adapter.setData(getSessionEnd());
        adapter.notifyDataSetChanged();

    }

    /**
     * normalItems and otherItems are filled in step: entry i of otherItems holds the category maps
     * of the group in entry i of normalItems. pendingItems starts empty.
     */
    private void populateGroups(List groupList) {
        normalItems = new ArrayList();
        otherItems = new ArrayList();
        pendingItems = new ArrayList();

        for (Iterator iterGroup = groupList.iterator(); iterGroup.hasNext();) {
            CleanGroup group = (CleanGroup) iterGroup.next();
            Map item = new HashMap();
            List subList = new ArrayList();
            for (Iterator iterCate = group.getCategories().iterator(); iterCate
                    .hasNext();) {
                CleanCategory category = (CleanCategory) iterCate.next();
                Map subitem = new HashMap();
                subitem.put("c", category);
                subList.add(subitem);
                // totalSize is a field that is not reset here, so a second call adds to the
                // earlier sum.
                totalSize += category.getSize();
            }

            otherItems.add(subList);
            item.put("g", group);
            normalItems.add(item);

        } // for iterGroup

        this.setSessionStart(totalSize);
        showTotalSize(totalSize, null);
        // what=3 asks the handler to refresh the list now that the item lists exist.
        Message msg = new Message();
        //通过Handler通知更新列表
        msg.what = 3;
        handler.sendMessage(msg);

    }

    /**复制Asset中的cache.db到应用所在目录的databases目录下 */
    final boolean copyCacheDb() {
        // Copies the cache.db asset to /data/data/<package>/databases/cache.db, creating the
        // directory and deleting any old file first. Any exception in the copy returns false. The
        // preference flag is cleared only after a successful copy, and a failure there still
        // returns true.
        boolean result = true;
        try {
            String filename = String.format("/data/data/%s/databases",
                    getPackageName())
                    + File.separator + "cache.db";
            File file = new File(filename);
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            InputStream is = null;
            FileOutputStream os = null;
            try {
                is = getResources().getAssets().open("cache.db");
                os = new FileOutputStream(file);
                byte[] buff = new byte[1024];
                int read = 0;
                // read returns -1 at end of stream. With a 1024-byte buffer it does not return 0,
                // so the loop ends exactly at end of file.
                while ((read = is.read(buff)) > 0) {
                    os.write(buff, 0, read);
                } // while
                os.flush();
            } finally {
                // The nested finally closes the input stream even if closing the output stream
                // throws.
                try {
                    if (os != null) {
                        os.close();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
            try {
                //cache.db拷贝成功后重置标志
                PreferenceUtils.setFlag(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
             
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Chooses a display format by byte range. Below 100 MiB it shows MB with one decimal, and at 1
     * GiB or more it shows GB with two decimals; both go through showSizeDigits only when the
     * formatted text has a ".". Between these two it shows whole MB as three digits: 314,572,800
     * bytes divides to 300, which is drawn as 3, 0, 0 with the decimal image hidden.
     */
    private void showTotalSize(long sum, String unitText) {
        double size = sum;
        //100M以下垃圾清理时大小显示带一位小数，默认单位“MB”
        if (size < 100*1024*1024) {
            //分割字符串显示在界面上
            String tempSize = String.valueOf(SizeFormatUtils.format(size/(1024 * 1024), 1));
            Log.i("llc","元数据："+tempSize);
            if (tempSize.contains(".")) {
                showSizeDigits(tempSize, R.drawable.text_mb);
            }
        }else if(size >= 1073741824d){
        	//1G以上单位为“GB”，保留两位小数
            String tempSize = String.valueOf(SizeFormatUtils.format(size/(1024 * 1024 * 1024), 2));
            Log.i("llc","元数据："+tempSize);
            if (tempSize.contains(".")) {
                showSizeDigits(tempSize, R.drawable.text_gb);
            }
        //100M到1G的单位为M，显示百、十、个三位数字
        }
        else {
            //百、十、个三位数字显示
            sum /= 1024;
            sum /= 1024;
            // The three images take the hundreds, tens and ones digits, each reduced modulo 10 so
            // it is a valid digitImages index.
            long hundredsPlace = sum / 100 % 10;
            long thousandsPlace = sum / 10 % 10;
            long unitsPlace = sum % 10;
            Log.i("llc","百位元数据："+String.valueOf(sum));
            digitHundreds.setImageDrawable(getResources().getDrawable(
                    digitImages[(int) hundredsPlace]));
            digitTens.setImageDrawable(getResources().getDrawable(
                    digitImages[(int) thousandsPlace]));
            digitOnes.setImageDrawable(getResources().getDrawable(
                    digitImages[(int) unitsPlace]));
            digitDecimal.setVisibility(View.GONE);
                unitImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.text_mb));
        }
    }

    /**
     * 显示清理数值
     */
    private void showSizeDigits(String tempSize, int imgID){
      //分割字符串显示在界面上
        String[] tempStr = tempSize.split("\\.");
        // A one-digit integer part is drawn as that digit, a point image and two fraction digits,
        // with a single fraction digit padded by 0. For example, "7.5" shows 7 . 5 0. Parsing "05"
        // gives 5, so "7.05" correctly shows 7 . 0 5.
        if(tempStr[0].length() == 1){
            digitHundreds.setImageDrawable(getResources().getDrawable(
                    digitImages[new Integer(tempStr[0])]));
            digitTens.setImageDrawable(getResources().getDrawable(
                    R.drawable.text_decimal));
            //个位数值0-9，小数位补零处理
            if(tempStr[1].length() == 1){
                digitOnes.setImageDrawable(getResources().getDrawable(
                        digitImages[new Integer(tempStr[1])]));
                digitDecimal.setVisibility(View.VISIBLE);
                digitDecimal.setImageDrawable(getResources().getDrawable(
                        R.drawable.digit_0));
            }else{
                long smallDigits = new Integer(tempStr[1]);
                long smallDigitsTen = smallDigits / 10 % 10;
                long smallDigitsOnes = smallDigits % 10;
                digitOnes.setImageDrawable(getResources().getDrawable(
                        digitImages[(int) smallDigitsTen]));
                digitDecimal.setVisibility(View.VISIBLE);
                digitDecimal.setImageDrawable(getResources().getDrawable(
                        digitImages[(int) smallDigitsOnes]));
            }
            //单位图片
            unitImage.setImageDrawable(getResources().getDrawable(
                    imgID));
        }else{
            //整数部分为两位时分割显示
            long digits = new Integer(tempStr[0]);
            long tens = digits / 10 % 10;
            long ones = digits % 10;
            digitHundreds.setImageDrawable(getResources().getDrawable(
                    digitImages[(int) tens]));
            digitTens.setImageDrawable(getResources().getDrawable(
                    digitImages[(int) ones]));
            digitOnes.setImageDrawable(getResources().getDrawable(
                    R.drawable.text_decimal));
            //小数部分只显示一位
            if(tempStr[1].length() == 1){
                digitDecimal.setVisibility(View.VISIBLE);
                digitDecimal.setImageDrawable(getResources().getDrawable(
                        digitImages[new Integer(tempStr[1])]));
            }else{
                long smallDigitsTen = new Integer(tempStr[1]) / 10 % 10;
                digitDecimal.setVisibility(View.VISIBLE);
                digitDecimal.setImageDrawable(getResources().getDrawable(
                        digitImages[(int) smallDigitsTen]));
            }
            //单位图片
            unitImage.setImageDrawable(getResources().getDrawable(
                    imgID));
            
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause, so that the analytics
        // start and end calls pair up.
        MobclickAgent.onPageStart(pageName); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
}
