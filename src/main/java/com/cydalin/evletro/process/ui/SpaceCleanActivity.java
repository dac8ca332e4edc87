/*
 * Drives the space-cleaning screen: onCreate wires the views and list adapter and starts ScanTask
 * at once. scanPackages measures each installed package, and buildCleanData turns scan totals into
 * seven CleanGroup entries. fillGroups then flattens those groups into the inherited normalItems
 * and otherItems lists. showCleanResult swaps the scanning animation for the result list and its
 * size header. startClean hands every listed group to CleanTask. startTimedClean either jumps
 * straight to SpaceCleanDoneActivity when the total is zero or runs a 40 ms progress timer. The
 * static instance field, set in onCreate, stands in for this in several methods.
 */
package com.cydalin.evletro.process.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.cydalin.evletro.util.ActionTracker;
import com.cydalin.evletro.util.CounterStore;
import com.cydalin.evletro.util.PreferenceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class SpaceCleanActivity extends BaseFragmentActivity {
    /**
     * Drawable table filled once by the static initializer at the end of the class.
     */
    private static int[] iconResIds;
    static ClipboardManager clipboardManager;
    /**
     * Holds the most recently created activity; resetSelection, showCleanConfirm, startClean and
     * startTimedClean reach the activity through it.
     */
    public static SpaceCleanActivity instance;
    /**
     * Byte total given to startTimedClean; sizePerStep is the share of it assigned to each 40 ms
     * progress tick.
     */
    long cleanSizeTotal;
    long sizePerStep;
    int pendingCount;
    int changeStep;
    CleanListAdapter cleanAdapter;
    private View headerView;
    ProTextView sizeValueText;
    ProTextView sizeUnitText;
    Button cleanButton;
    CleanConfirmDialog confirmDialog;
    Timer timer;
    Context appContext;
    Timer progressTimer;
    private TimerTask progressTask;
    LinearLayout scanContainer;
    /**
     * Reset to zero before each package is queried in scanPackages.
     */
    public long scannedBytes;
    public int scanProgress;
    List scanResults;
    List selectedItems;
    long cacheSize;
    AnimationDrawable scanAnimation;
    ImageView scanIcon;
    private String pageName = "SpaceCleanActivity";
    /**
     * Created with the activity and executed once from onCreate; onKeyDown and scanPackages check
     * its cancelled state or stop it.
     */
    ScanTask scanTask = new ScanTask(this);

    RelativeLayout scanLayout;
    LinearLayout summaryLayout;
    ExpandableListView expandList;
    private List groupData = new ArrayList();
    private int dialogId = 0;
    /**
     * onKeyDown only intercepts Back while this is true.
     */
    boolean scanning = false;
    boolean cleaning = false;
    boolean finished = false;
    long totalSize = 0L;
    int processedCount = 0;
    int stepCounter = 0;
    /**
     * Given to CleanListAdapter and used by sendUpdateMessage; MessageHandler decides what each
     * message code does.
     */
    Handler handler = new MessageHandler(this);

    public int stepsPerSecond = 30;
    public List groupItems = new ArrayList();
    public List childItems = new ArrayList();

    /**
     * The scan drawable must be set as background before getBackground is cast to
     * AnimationDrawable. The list header is inflated here but stays GONE until showCleanResult
     * shows it.
     */
    private void initViews() {
        scanContainer = (LinearLayout) findViewById(R.id.lay_scancontainer);
        scanLayout = (RelativeLayout) findViewById(R.id.scan_layout);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.public_title);
        scanIcon = (ImageView) findViewById(R.id.scan_icon);
        scanIcon.setVisibility(View.VISIBLE);
        scanIcon.setBackgroundResource(R.drawable.scan);
        scanAnimation = (AnimationDrawable) scanIcon.getBackground();
        headerView = getLayoutInflater().inflate(R.layout.list_header, expandList, false);
        summaryLayout = (LinearLayout) headerView.findViewById(R.id.lay_summary);
        sizeValueText = (ProTextView) headerView.findViewById(R.id.val_size);
        sizeUnitText = (ProTextView) headerView.findViewById(R.id.txt_mb);
        headerView.setVisibility(View.GONE);
        cleanButton = (Button) findViewById(R.id.btn_clean);
        expandList = (ExpandableListView) findViewById(R.id.clean_list_view);
        cleanButton.setOnClickListener(new CleanButtonClickListener(this));
    }

    /**
     * Stores the id so showCleanConfirm reopens the same managed dialog, and keeps the new
     * CleanConfirmDialog in confirmDialog for it to use.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        dialogId = id;
        confirmDialog = new CleanConfirmDialog(this, null, 3);
        return confirmDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        initToolBar(this, R.string.clean_title);

        instance = this;
        PushAgent.getInstance(this).onAppStart();
        clipboardManager = (ClipboardManager) getApplicationContext()
                .getSystemService(CLIPBOARD_SERVICE);
        appContext = getApplicationContext();
        initViews();
        // The adapter needs expandList, so initViews must run first; the header is added before
        // setAdapter, as ListView requires on older Android releases.
        cleanAdapter = new CleanListAdapter(this, handler, expandList);
        expandList.addHeaderView(headerView);
        expandList.setAdapter(cleanAdapter);
        // Scanning starts as soon as the screen is built.
        scanTask.execute();
    }

    /**
     * Clears every selection in CleanDataManager's groups at group, category and file level,
     * zeroing selected sizes and counts. It then opens CleanProfundityActivity and reports an
     * analytics event. Categories whose file list is null are skipped at file level.
     */
    public void resetSelection() {
        List groupList = CleanDataManager.getInstance().getGroups();
        for (Object aGroupList : groupList) {
            CleanGroup group = (CleanGroup) aGroupList;
            group.setSelectState(SelectState.NOT_SELECTED);
            group.setSelectedSize(0L);
            group.setSelectedCount(0);
            for (Object aChildFile : group.getChildren()) {
                CleanCategory childFile = (CleanCategory) aChildFile;
                childFile.setSelectState(SelectState.NOT_SELECTED);
                if (childFile.getFiles() != null) {
                    for (int j = 0; j < childFile.getFiles().size(); j++) {
                        CleanFile file = (CleanFile) childFile.getFiles().get(j);
                        file.setSelectedCount(0);
                        file.setSelectedSize(0L);
                        file.setSelectState(SelectState.NOT_SELECTED);
                    }
                }
            }
        }
        CounterStore.startActivity(SpaceCleanActivity.instance, CleanProfundityActivity.class, 0);
        HashMap SpaceCleanValue_1 = new HashMap();
        SpaceCleanValue_1.put("profundityClean",
                "profundity_clean_num");
        MobclickAgent.onEvent(SpaceCleanActivity.instance, "SpaceClean", SpaceCleanValue_1);
        // profundity_clean_person works as a one-shot flag: when set, a second event is sent and
        // the flag is cleared, so later calls send only the first event.
        if (PreferenceUtils.getFlag("profundity_clean_person")) {
            HashMap SpaceCleanValue_2 = new HashMap();
            SpaceCleanValue_2.put("profundityClean",
                    "profundity_clean_person");
            MobclickAgent.onEvent(SpaceCleanActivity.instance, "SpaceClean", SpaceCleanValue_2);
            PreferenceUtils.setFlag(false, "profundity_clean_person");
        }
    }

    /**
     * showDialog must come first because onCreateDialog is what assigns confirmDialog; Android
     * calls it only the first time an id is shown and reuses that dialog afterwards. The button is
     * made clickable again before the dialog appears.
     */
    final void showCleanConfirm() {
        cleanButton.setClickable(true);
        showDialog(dialogId);
        ConfirmClickListener confirmListener = new ConfirmClickListener(this);
        CancelClickListener cancelListener = new CancelClickListener(this);
        DismissListener dismissListener = new DismissListener(this);
        String title = instance
                .getString(R.string.update_confirm_title);
        String message = instance
                .getString(R.string.clean_stop_des);
        confirmDialog.showConfirm(instance, title, message, Boolean.valueOf(true),
                instance.getString(R.string.First_Open_button), instance
                        .getString(R.string.First_Cancel_button),
                cancelListener, confirmListener, dismissListener);
    }

    /**
     * Takes the CleanGroup stored under "g" in each map that fillGroups put in normalItems. It
     * passes them, with the session start size, to a new CleanTask and reports that size as an
     * analytics event.
     */
    final void startClean() {
        List groups = getNormalItems();
        List toClean = new ArrayList();
        for (int i = 0; i < groups.size(); i++) {
            Map map = (Map) groups.get(i);
            CleanGroup group = (CleanGroup) map.get("g");
            toClean.add(group);
        }
        Log.i("SpaceCleanSize", "空间清理的大小：" + getSessionStart());
        String spacevalue = ActionTracker.getEventValue("spaceCleanSize",
                getSessionStart());
        HashMap SpaceCleanValue = new HashMap();
        SpaceCleanValue.put("spaceCleanSize", spacevalue);
        MobclickAgent.onEvent(instance, "SpaceClean", SpaceCleanValue);
        CleanTask task = new CleanTask(this, toClean, getSessionStart());
        task.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back during a scan is intercepted. With SPACE_CLEAN_STOP_CLICK set the user is
        // asked first; otherwise the scan is stopped unless already cancelled, and timer is
        // cancelled. The key still goes to the superclass in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && scanning == true) {
            boolean alwaysShow = PreferenceUtils.getFlag("SPACE_CLEAN_STOP_CLICK");
            if (alwaysShow) {
                showCleanConfirm();
            } else {
                if (scanning && !scanTask.isCancelled()) {
                    scanTask.stopScan();
                }
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A total of zero means nothing is left to clean, so the screen goes straight to
     * SpaceCleanDoneActivity with a fade and closes itself.
     */
    final void startTimedClean(long toZero) {
        if (toZero == 0L) {
            CounterStore.startActivity(instance, SpaceCleanDoneActivity.class, 30);
            SpaceCleanActivity.this.overridePendingTransition(
                    android.R.anim.fade_in, android.R.anim.fade_out);
            SpaceCleanActivity.this.finish();
        } else {
            cleanSizeTotal = toZero;
            Log.i("SpaceCleanStep", "需要清理的大小=" + cleanSizeTotal);
            // Per-tick amount is total / 3000 * 40, so about 75 ticks add up to the total.
            // Example: 300000 bytes gives stepSize 100 and sizePerStep 4000, and 75 × 4000 =
            // 300000. Below 3000 bytes the integer division gives 0, so it is raised to 1, which
            // is 40 per tick.
            long stepSize = toZero / 3000;
            if (toZero > 0 && stepSize == 0) {
                stepSize = 1;
            }
            Log.i("SpaceCleanStep", "每秒需清理的大小=" + stepSize);
            sizePerStep = stepSize * 40;
            Log.i("SpaceCleanStep", "每40毫秒需清理的大小=" + sizePerStep);
            SpaceCleanActivity.this.limit = scanProgress;
            Log.i("SpaceCleanLog", "125次中每次需要变换的值:" + changeStep);
            progressTimer = new Timer();
            progressTask = new CleanProgressTask(this);
            // CleanProgressTask runs at once and then every 40 ms on the Timer's own background
            // thread, not the UI thread; onPause cancels progressTimer.
            progressTimer.schedule(progressTask, 0L, 40L);
        }
    }

    /**
     * Writes lastCleanVol to the private preferences file "S", the same file and key
     * SpaceCleanDoneActivity reads; commit writes synchronously before returning.
     */
    private void saveLastCleanSize(String lastCleanVol) {
        SharedPreferences.Editor clean = getSharedPreferences("S",
                MODE_PRIVATE).edit();
        clean.putString("lastCleanVol", lastCleanVol);
        clean.commit();
    }

    /**
     * Builds the result groups in this order: system cache, cleanable app cache, privacy,
     * uninstall remains, APK files, large files, thumbnails. It appends entries to the caller's
     * privacyList and thirdPartyReamin lists and records totalStorage as the session start size.
     * It finishes by flattening the groups through fillGroups.
     */
    public void buildCleanData(
            List cacheList,
            List apkList,
            List thirdPartyReamin,
            List largeList,
            List privacyList,
            long systemCache,
            long apkSize,
            long extraSize,
            long thirdPartySize,
            long largeSize,
            long systemLog,
            int historyCount,
            int bookmarkCount,
            int clipboardCount,
            int thumbnailCount,
            long totalStorage,
            long otherSize,
            HashMap appCache) {
        // groupData is reused between scans, so it is emptied first.
        groupData.clear();
        CleanGroup systemGroup = new CleanGroup();
        systemGroup.setTotal(systemCache);
        Log.i("SpaceCleanLog",
                "扫描到的systemCache："
                        + SizeFormatUtils
                        .formatSize(systemCache));
        systemGroup.setSelectedSize(systemCache);
        systemGroup.setSelectState(SelectState.SELECTED);
        systemGroup.setCategory(CleanCategory2.CACHE);
        systemGroup.setChildren(cacheList);
        groupData.add(systemGroup);
        CleanGroup appCacheGroup = new CleanGroup();
        CleanGroup appLimitLayout = new CleanGroup();
        // Each app key in appCache is split by file selection state: selected files form a
        // SELECTED category and the rest a NOT_SELECTED one. An app with both kinds yields two
        // categories under the same name. Example: 4 MB selected and 1 MB unselected add 4 MB to
        // can_clean_group and 1 MB to cannot_clean_group.
        Iterator it = appCache.entrySet().iterator();
        List can_clean_list = new ArrayList();
        List cannot_clean_list = new ArrayList();
        long can_clean_group = 0L;
        long cannot_clean_group = 0L;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            List value = (List) entry.getValue();
            List can_clean = new ArrayList();
            List cannot_clean = new ArrayList();
            CleanCategory cannot_clean_category = new CleanCategory();
            CleanCategory can_clean_category = new CleanCategory();
            long categorySize = 0L;
            long categorySizeTwo = 0L;
            Iterator cleanFileIt = value.iterator();
            while (cleanFileIt.hasNext()) {
                CleanFile childFile = (CleanFile) cleanFileIt.next();
                DebugLog.debug("key=" + childFile.getKey() + "   value=" + childFile.getPath() + " type="
                        + childFile.getType());
                if (childFile.getSelectState().equals(SelectState.SELECTED)) {
                    categorySizeTwo += childFile.getSize();
                    can_clean.add(childFile);
                    can_clean_group += childFile.getSize();
                } else {
                    categorySize += childFile.getSize();
                    cannot_clean_group += childFile.getSize();
                    cannot_clean.add(childFile);
                    DebugLog.debug("size=" + childFile.getSize() + "   path=" + childFile.getPath());
                }
            }
            // A category is added only when it holds at least one file, so an app with an empty
            // list produces none.
            if (cannot_clean.size() > 0) {
                cannot_clean_category.setSelectState(SelectState.NOT_SELECTED);
                cannot_clean_category.setName(key);
                cannot_clean_category.setSize(categorySize);
                cannot_clean_category.setFiles(cannot_clean);
                cannot_clean_list.add(cannot_clean_category);
            }
            if (can_clean.size() > 0) {
                can_clean_category.setSelectState(SelectState.SELECTED);
                can_clean_category.setName(key);
                can_clean_category.setSize(categorySizeTwo);
                can_clean_category.setFiles(can_clean);
                can_clean_list.add(can_clean_category);
            }
        }
        appCacheGroup.setChildren(can_clean_list);
        appCacheGroup.setSelectState(SelectState.SELECTED);
        appCacheGroup.setCategory(CleanCategory2.APP_CACHE);
        appLimitLayout.setChildren(cannot_clean_list);
        appLimitLayout.setCategory(CleanCategory2.APP_LIMIT_CACHE);
        appLimitLayout.setSelectState(SelectState.NOT_SELECTED);
        appCacheGroup.setSelectedSize(can_clean_group);
        appCacheGroup.setTotal(can_clean_group);
        appLimitLayout.setTotal(cannot_clean_group);
        groupData.add(appCacheGroup);
        CleanGroup privacyGroup = new CleanGroup();
        // Partly selected because history and clipboard start selected and bookmarks do not.
        // Example: 10 history, 5 bookmark and 2 clipboard entries give total 17 and selected count
        // 12.
        privacyGroup.setSelectState(SelectState.PART_SELECTED);
        privacyGroup.setCategory(CleanCategory2.PRIVACY);
        CleanCategory history = new CleanCategory();
        history.setPrivacyType(PrivacyType.BROWSER_HISTORY);
        history.setCount(historyCount);
        history.setSelectState(SelectState.SELECTED);
        privacyList.add(history);
        CleanCategory bookmark = new CleanCategory();
        bookmark.setPrivacyType(PrivacyType.BROWSER_BOOKMARK);
        bookmark.setCount(bookmarkCount);
        bookmark.setSelectState(SelectState.NOT_SELECTED);
        privacyList.add(bookmark);
        CleanCategory clipboard = new CleanCategory();
        clipboard.setPrivacyType(PrivacyType.CLIPBOARD);
        clipboard.setCount(clipboardCount);
        clipboard.setSelectState(SelectState.SELECTED);
        privacyList.add(clipboard);
        privacyGroup.setChildren(privacyList);
        privacyGroup.setTotal(historyCount + clipboardCount + bookmarkCount);
        privacyGroup.setSelectedCount(historyCount + clipboardCount);
        groupData.add(privacyGroup);
        // The system log becomes an extra selected child of the uninstall-remains list, which is
        // why that group's total and selected size are systemLog + thirdPartySize.
        CleanCategory currentChildFile = new CleanCategory();
        currentChildFile.setSpecialType(SpecialType.SYSTEM_LOG);
        currentChildFile.setSize(systemLog);
        currentChildFile.setSelectState(SelectState.SELECTED);
        thirdPartyReamin.add(currentChildFile);
        CleanGroup uninstallGroup = new CleanGroup();
        uninstallGroup.setTotal(systemLog + thirdPartySize);
        uninstallGroup.setSelectedSize(systemLog + thirdPartySize);
        uninstallGroup.setSelectState(SelectState.SELECTED);
        uninstallGroup.setCategory(CleanCategory2.UNINSTALL_REMAIN);
        uninstallGroup.setChildren(thirdPartyReamin);
        groupData.add(uninstallGroup);
        CleanGroup apkFileGroup = new CleanGroup();
        apkFileGroup.setTotal(apkSize);
        apkFileGroup.setSelectedSize(apkSize);
        apkFileGroup.setChildren(apkList);
        apkFileGroup.setSelectState(SelectState.SELECTED);
        apkFileGroup.setCategory(CleanCategory2.APK_FILE);
        groupData.add(apkFileGroup);
        // Large files are listed with their total and count, but none starts selected, so the
        // selected size is 0.
        CleanGroup largeFileGroup = new CleanGroup();
        largeFileGroup.setTotal(largeSize);
        largeFileGroup.setItemCount(largeList.size());
        largeFileGroup.setSelectedSize(0L);
        largeFileGroup.setSelectState(SelectState.NOT_SELECTED);
        largeFileGroup.setCategory(CleanCategory2.LARGE_FILE);
        largeFileGroup.setChildren(largeList);
        groupData.add(largeFileGroup);
        // Thumbnails are counted, not sized: the group total is thumbnailCount, and its single
        // unselected child carries the same count.
        CleanGroup temporary = new CleanGroup();
        temporary.setCategory(CleanCategory2.THUMBNAIL);
        temporary.setSelectState(SelectState.NOT_SELECTED);
        temporary.setTotal(thumbnailCount);
        CleanCategory element = new CleanCategory();
        element.setCount(thumbnailCount);
        element.setSelectState(SelectState.NOT_SELECTED);
        List childFile2 = new ArrayList();
        childFile2.add(element);
        temporary.setChildren(childFile2);
        groupData.add(temporary);
        Log.i("SpaceCleanLog",
                "存储扫描到的大小："
                        + SizeFormatUtils.formatSize(totalStorage));
        // Stored as the session start value that startClean later reads back through
        // getSessionStart.
        setSessionStart(totalStorage);
        fillGroups(groupData);
    }

    /**
     * Header and summary appear, the scan animation stops and its layout is hidden. The adapter is
     * refreshed before groups are collapsed, so the collapse sees the current child counts.
     */
    final void showCleanResult() {
        headerView.setVisibility(View.VISIBLE);
        headerView.setBackgroundResource(R.drawable.abc_list_selector_disabled_holo_dark);
        summaryLayout.setVisibility(View.VISIBLE);
        scanAnimation.stop();
        scanIcon.setVisibility(View.GONE);
        scanLayout.setVisibility(View.GONE);
        cleanAdapter.notifyDataSetChanged();
        collapseEmptyGroups();
    }

    /**
     * Groups with no children are left as they are; every expanded group that has children is
     * collapsed.
     */
    private void collapseEmptyGroups() {
        int groupCount = cleanAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (cleanAdapter.getChildrenCount(i) > 0 && expandList.isGroupExpanded(i)) {
                expandList.collapseGroup(i);
            }
        }
    }

    /**
     * Rebuilds two parallel lists. normalItems gets one map per group with the group under "g",
     * and otherItems gets, at the same index, a list of maps with each child under "c". Existing
     * lists are cleared rather than replaced, so any other holder of them sees the new content.
     * Every child is cast to CleanCategory, so each group's children must be of that type.
     */
    private void fillGroups(List groupData) {
        if (normalItems == null) {
            normalItems = new ArrayList();
        } else {
            normalItems.clear();
        }
        if (otherItems == null) {
            otherItems = new ArrayList();
        } else {
            otherItems.clear();
        }
        Iterator it = groupData.iterator();
        while (it.hasNext()) {
            CleanGroup group = (CleanGroup) it.next();
            Map groupMap = new HashMap();
            List childList = new ArrayList();
            Iterator childIt = group.getChildren().iterator();
            while (childIt.hasNext()) {
                CleanCategory childFile = (CleanCategory) childIt.next();
                Map childMap = new HashMap();
                childMap.put("c", childFile);
                Log.i("SpaceCleanStep", "childFile=" + childFile.getLabel());
                childList.add(childMap);
            }
            otherItems.add(childList);
            groupMap.put("g", group);
            normalItems.add(groupMap);
        }
        // Empties the input list once its groups are held by normalItems.
        groupData.clear();
    }

    /**
     * Queues a message with what = 3 on handler instead of acting directly; MessageHandler handles
     * it when it is dispatched.
     */
    final void sendUpdateMessage() {
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
    }

    /**
     * Requests the size of every installed package and blocks the calling thread on the latch
     * until every package is counted down. Packages reached after the scan is cancelled count down
     * here; the others hand the latch to their PackageSizeObserver. Any exception, such as a
     * reflection failure, is printed and ends the scan without waiting.
     */
    public void scanPackages(final ScanCallback scanCallback) {
        try {
            PackageManager pm = this.getPackageManager();
            List lstPackageInfo = pm.getInstalledPackages(0);
            final int globalPkgCount = lstPackageInfo.size();
            // One count per package; with no packages the latch starts at zero and the await is
            // skipped.
            CountDownLatch cdl = new CountDownLatch(globalPkgCount);
            for (int i = 0; i < globalPkgCount; ++i) {
                if (!scanTask.isCancelled()) {
                    scannedBytes = 0L;
                    PackageInfo pkg = (PackageInfo) lstPackageInfo.get(i);
                    // getPackageSizeInfo is a hidden API, so it is called through reflection
                    Method mtd = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    mtd.invoke(pm, pkg.packageName, new PackageSizeObserver(this, cdl, scanCallback, pkg));
                } else {
                    cdl.countDown();
                }
            }
            if (cdl.getCount() != 0) {
                cdl.await();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the unit from the size in binary units: under 100 MiB shows MB rounded to one place,
     * up to 1 GiB shows whole MB, and above that GB rounded to two places. Examples: 52428800
     * bytes shows 50 MB, 209715200 shows 200 MB, and 2147483648 shows 2 GB.
     */
    final void updateSizeText(long cleanSize) {
        double limit1 = (double) cleanSize;

        if (limit1 < 104857600) {
            String scanVolume = String.valueOf(SizeFormatUtils
                    .round(limit1 / 1024 / 1024, 1));
            Log.i("SpaceCleanLog", "元数据：" + scanVolume);
            sizeValueText.setText(scanVolume);
            sizeUnitText.setText("MB");
        } else if (limit1 >= 104857600 && limit1 < 1073741824) {
            // Math.round yields a long, so the divisions truncate: 150.9 MB shows as 150.
            long sizeLong = Math.round(limit1) / 1024 / 1024;
            String scanVolume = String.valueOf(sizeLong);
            Log.i("SpaceCleanLog", "百位元数据：" + scanVolume);
            sizeValueText.setText(scanVolume);
            sizeUnitText.setText("MB");
        } else {
            String scanVolume = String.valueOf(SizeFormatUtils
                    .round(limit1 / 1024 / 1024 / 1024, 2));
            Log.i("SpaceCleanLog", "元数据：" + scanVolume);
            sizeValueText.setText(scanVolume);
            sizeUnitText.setText("GB");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on every resume, since onPause stops it.
        scanAnimation.start();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scanAnimation.isRunning())
            scanAnimation.stop();
        // A cancelled Timer cannot be rescheduled, so progress runs again only after
        // startTimedClean creates a new timer.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    static {
        iconResIds = new int[]{
                R.drawable.evletro_honeycomb,
                R.drawable.evletro_eclairmr1,
                R.drawable.evletro_gingerbread,
                R.drawable.evletro_froyo,
                R.drawable.evletro_eclair,
                R.drawable.evletro_donut,
                R.drawable.evletro_cupcake,
                R.drawable.evletro_base11,
                R.drawable.evletro_base,
                R.drawable.evletro_android_logo
        };
    }
}
