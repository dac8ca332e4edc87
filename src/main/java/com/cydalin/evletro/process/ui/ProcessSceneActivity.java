/*
 * Shows a screen that lists apps for boosting in a grid and, when the user presses the speed-up
 * button, saves every listed app to the game list in AppListDao, removes it from the black list
 * and plays a short progress animation. onCreate calls loadData, which takes one of two paths. If
 * the stored game list already has entries, it loads the cached apps. Otherwise it shows a
 * scanning view and scans the installed apps on a worker thread. Worker threads and timers never
 * touch views; they post numbered messages to `handler`, which does all the UI work on the main
 * thread. The app lists sit in public static fields, so the scan thread, the handler and any other
 * class can all reach them.
 */
package com.cydalin.evletro.process.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.custom.ImageCycleView;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.daemon.util.Logger;
import com.cydalin.evletro.process.adapter.GameGridAdapter;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.promotion.Promotion;
import com.cydalin.evletro.promotion.SAXParserHandler;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.util.FloatingToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProcessSceneActivity extends BaseActivity {
    /**
     * Set in onCreate before loadData runs. The listeners and worker threads use it as their
     * Context and as the target for analytics events.
     */
    public static Activity activity = null;
    private RelativeLayout mainLayout, centerLayout, bottomLayout, scanningLayout,
            speedLayout, footLayout, scanningRela, scanedRela, footHorRel;

    private LinearLayout footButtonRel, bannerLayout, addToSpeedTip;
    private ImageCycleView adView;
    private ArrayList<Promotion> promotions;

    private String pageName = "ProcessSceneActivity";
    private ImageView scanningIcon;
    /**
     * Static because the static setGridViewHeight has to reach it.
     */
    private static GridView speedGridView;
    private LoadingDialog progressDialog;
    private View loadingView;
    private TextView scanedText, speedUpText;
    private TextView tipsText;
    private TextView tipsLeftText;
    private static Button speedUpButton;


    /**
     * Every installed app from the last full scan. The speed-up click copies each saved app's
     * persistent flag back into this list by package name.
     */
    public static List<ProcessInfo> allProcesses;
    /**
     * The list shown in the grid. It is replaced wholesale by the loader thread or the scan
     * thread, changed in place by addToBoostList, and walked when the user presses speed-up.
     */
    public static List<ProcessInfo> boostList;

    /**
     * The type-filtered scan result. In this class it only supplies counts for event reporting.
     */
    public static List<ProcessInfo> scannedList;
    /**
     * Set to true in onActivityResult when boostList has grown past previousCount. This class
     * never sets it back to false.
     */
    public static Boolean boostChanged = false;


    private static Button addToSpeedTipCloseButton;
    private Button manualAddButton;
    /**
     * The size of boostList recorded when message 7 shows the cached list. It is the baseline for
     * the growth check in onActivityResult.
     */
    private int previousCount = 0;

    /**
     * Decremented once per second by the countdown timer thread. Starting from 3, the values run
     * 2, 1, 0, -1, so the message goes out on the fourth tick, about three seconds after the
     * first.
     */
    public int countdown = 3;
    private Timer speedTimer;

    private Timer progressTimer;
    private TimerTask progressTask;
    private TimerTask countdownTask;
    GameGridAdapter adapter;

    private HorizontalGameDoneView gameDoneView;

    /**
     * Built once per id by onCreateDialog and kept here. onPrepareDialog reads these fields, and
     * it relies on the platform calling onCreateDialog for an id before that id is first prepared.
     */
    CustomDialog boostDialog = null;
    CustomDialog folderDialog = null;

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch (id) {
            case 1: {
                boostDialog = new CustomDialog(ProcessSceneActivity.this, null,
                        5);
                dialog = boostDialog;
            }
            break;
            case 2: {
                folderDialog = new CustomDialog(ProcessSceneActivity.this, null,
                        10);
                dialog = folderDialog;
            }
            break;
        }
        if(null != dialog){
            Log.i("Dialog", dialog.toString());
        }else {
            Log.i("Dialog", "dialog = null");
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        String title;
        String message;
        String buttonText;
        View.OnClickListener listener;
        switch (id) {
            case 1: {
                title = getResources().getString(
                        R.string.process_app_boost);
                message = getResources().getString(
                        R.string.process_add_to_boost);
                buttonText = getResources().getString(R.string.dialog_known);
                Button button = (Button) boostDialog.getWindow().findViewById(
                        R.id.confirm_btn);
                button.setText(buttonText);
                listener = new View.OnClickListener() {
                    public void onClick(View v) {
                        if (boostDialog.isShowing()) {
                            boostDialog.dismiss();
                        }
                    }
                };
                boostDialog.showMessageDialog(ProcessSceneActivity.this, title,
                        message, listener);
            }
            break;
            case 2: {
                message = getResources().getString(
                        R.string.boost_folder_tip);
                buttonText = getResources().getString(R.string.i_know);
                Button button = (Button) folderDialog.getWindow().findViewById(
                        R.id.confirm_btn);
                button.setText(buttonText);
                listener = new View.OnClickListener() {
                    public void onClick(View v) {
                        if (folderDialog.isShowing()) {
                            folderDialog.dismiss();
                        }
                    }
                };
                folderDialog.showSingleTextDialog(ProcessSceneActivity.this,
                        message, listener);
            }
            break;
        }
        super.onPrepareDialog(id, dialog);
    }


    /**
     * Replaces any entry whose package name matches, ignoring case, so the list keeps at most one
     * entry per package. The new entry is marked persistent and appended at the end. For example,
     * adding "Com.A" when "com.a" is already present removes the old entry first.
     */
    private void addToBoostList(ProcessInfo processInfo) {
        // An explicit Iterator is needed here, because calling remove on the list inside a
        // for-each loop would throw ConcurrentModificationException.
        Iterator<ProcessInfo> it = boostList.iterator();
        while (it.hasNext()) {
            ProcessInfo currentProcess = it.next();
            if (currentProcess.getPackageName().equalsIgnoreCase(
                    processInfo.getPackageName())) {
                it.remove();
            }
        }
        processInfo.setPersistent(true);
        boostList.add(processInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.process_game);
        PushAgent.getInstance(this).onAppStart();
        initToolBar(this, R.string.process_app_boost);
        GlobalApp.registerActivity(this);
        // Must be set before loadData, because the AppListDao lookup and the analytics calls there
        // pass `activity` as their context.
        activity = this;
        // If an ad image fails to load, a fallback drawable is shown instead. Images are cached
        // both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.bg_common_viewhead)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // LIFO processing loads the most recently requested images first, which favours the ad
        // slide currently being bound.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // Must come before loadData, because ad images bound later in onAdBound go through
        // ImageLoader.getInstance().
        ImageLoader.getInstance().init(config);

        loadData();
    }

    @Override
    protected void onResume() {
        // Starts page timing for analytics. It is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_toolbar_apps_boost, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String topicText;
        switch (item.getItemId()) {
            case R.id.info:
                showDialog(1);
                break;
            case R.id.folder:
                HashMap<String, String> mapFolder = new HashMap<String, String>();
                mapFolder.put("createLauncherDir", "create_launcher_dir_num");
                MobclickAgent.onEvent(activity, "AppBoost", mapFolder);
                // The flag is cleared right after it is used, so the per-person event is sent at
                // most once for as long as the preference stays false.
                if (AppPreferences.isFlagSet("create_launcher_dir_person")) {
                    HashMap<String, String> mapFolderPerson = new HashMap<String, String>();
                    mapFolderPerson.put("createLauncherDir", "create_launcher_dir_person");
                    MobclickAgent.onEvent(activity, "AppBoost", mapFolderPerson);
                    AppPreferences.setFlag(false, "create_launcher_dir_person");
                }
                EventLogger.logEvent("Event_AppBoost", "AB_Count", "AB_CreateDir");
                EventLogger.logEventValue("Event_AppBoost", "AB_Person", "AB_CreateDir");
                topicText = getResources().getString(R.string.process_app_boost);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    private void loadData() {
        mainLayout = (RelativeLayout) findViewById(R.id.game_main_layout);
        centerLayout = (RelativeLayout) findViewById(R.id.game_center_relayout);
        bottomLayout = (RelativeLayout) findViewById(R.id.game_bottom_relayout);

        // The number of apps already stored as type game decides the path: a non-zero count reuses
        // the saved list, and zero starts a full scan.
        int gameCount = AppListDao.getInstance(activity).getCount(AppListDao.TYPE_GAME);
        HashMap<String, String> mapList = new HashMap<String, String>();
        mapList.put("appBoostListSize", String.valueOf(gameCount));
        MobclickAgent.onEvent(activity, "AboutTips", mapList);
        EventLogger.logEventValue("Event_AppBoost", "AB_APPListQuatty", gameCount);
        if (gameCount != 0) {
            // An empty list is in place while the loader thread runs, so code that reads boostList
            // before message 7 never sees null from this path.
            boostList = new ArrayList<ProcessInfo>();
            mainLayout.setBackgroundColor(Color.WHITE);
            showLoading(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // getCachedApps runs off the main thread. Its result is then handed to the UI
                    // through message 7, because worker threads must not touch views.
                    boostList = InstalledAppManager.getInstance(activity).getCachedApps();
                    Message msg = new Message();
                    msg.what = 7;
                    try {
                        // The 400 ms pause keeps the loading dialog on screen briefly before
                        // message 7 dismisses it.
                        Thread.sleep(400L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }).start();
        }else{
            showScanning();
        }
    }

    /**
     * Treats the old view as a container: it clears all of its children and puts the new layout in
     * their place. A null container is silently skipped.
     */
    private void replaceView(View oldView, View newView) {
        if (oldView != null) {
            ((ViewGroup) oldView).removeAllViews();
            ((ViewGroup) oldView).addView(newView);
        }
    }

    /**
     * Swaps the centre area for the scanning layout, starts the spinning icon and launches scan
     * type 100. When that scan finishes it posts message 1.
     */
    private void showScanning() {
        scanningLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.process_scene_scanning_layout, null);

        replaceView(centerLayout, scanningLayout);

        // These findViewById calls search the whole activity, so they can only find the new views
        // after replaceView has attached the scanning layout.
        scanningIcon = (ImageView) findViewById(R.id.scanning_icon);
        addToSpeedTip = (LinearLayout) findViewById(R.id.add_to_speed_tip);

        // The tip is shown only while the stored counter is below 2. Each showing, and each press
        // of the close button, raises the counter by 1.
        if(AppPreferences.getIntCount("add_to_speed_tip") < 2) {
            addToSpeedTip.setVisibility(View.VISIBLE);
            AppPreferences.setIntValue(AppPreferences.getIntCount("add_to_speed_tip") + 1, "add_to_speed_tip");
        }

        addToSpeedTipCloseButton = (Button) findViewById(R.id.add_to_speed_tip_close);
        addToSpeedTipCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToSpeedTip.setVisibility(View.GONE);
                AppPreferences.setIntValue(AppPreferences.getIntCount("add_to_speed_tip") + 1, "add_to_speed_tip");
            }
        });


        // A LinearInterpolator keeps the rotation at a constant speed, with no easing at the start
        // or end of each cycle.
        Animation loading = AnimationUtils.loadAnimation(ProcessSceneActivity.this, R.anim.process_game_scanning);
        LinearInterpolator lin = new LinearInterpolator();
        loading.setInterpolator(lin);
        scanningIcon.startAnimation(loading);
        scanApps(100, 0);
    }

    /**
     * Rebuilds allProcesses, boostList and scannedList from the installed apps and sends the
     * one-off report events. Then it signals the UI: type 100 posts message 1, and type 101 with
     * data 1 posts message 3. Any other combination posts nothing.
     */
    private void scanApps(final int scanType, final int data) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                allProcesses = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getInstalledApps();
                boostList = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getFilteredApps(allProcesses, 3);
                scannedList = InstalledAppManager.getInstance(GlobalApp.getAppContext()).filterByType(allProcesses,
                        3);

                // The scan count is reported only while the reporter's debug mode is off. Debug
                // mode is switched on right afterwards, so later scans do not report again.
                if(!EventReporter.getInstance().getDebugMode()){
                    EventReporter.getInstance().reportScanApp("scan_app_num", scannedList.size(), null);
                    EventReporter.getInstance().setDebugMode(true);
                }

                if(AppPreferences.isFlagSet("scanedAppSize")){
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("scanedAppSize", String.valueOf(scannedList.size()));
                    MobclickAgent.onEvent(activity, "AboutTips", map);
                    AppPreferences.setFlag(false, "scanedAppSize");
                }

                if (AppPreferences.isFlagSet("AB_ScanedAppQuatty")) {
                    EventLogger.logEventValue("Event_AppBoost", "AB_ScanedAppQuatty", scannedList.size());
                    AppPreferences.setFlag(false, "AB_ScanedAppQuatty");
                }
                if (scanType == 100) {
                    Message msg = new Message();
                    msg.what = 1;
                    // arg1 tells message 1 which way to go: 0 means the scan produced apps to
                    // boost, and 1 means a null or empty list, which leads to the "cannot find"
                    // screen.
                    if (boostList != null && boostList.size() > 0) {
                        msg.arg1 = 0;
                    } else {
                        msg.arg1 = 1;
                    }
                    handler.sendMessage(msg);
                } else if (scanType == 101) {
                    if (data == 1) {
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * Parses speed_up_config.xml from the app's files directory on a worker thread, then posts
     * message 0 so the handler can show the ads.
     */
    private void loadPromotions() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SAXParserHandler handler = new SAXParserHandler();
                FileInputStream is = null;
                try {
                    is = new FileInputStream(getApplicationContext().getFilesDir() + File.separator + "speed_up_config.xml");
                    handler.ReadXML(is);
                    promotions = handler.getPromotions();
                    // Replaces a null result with an empty list, so message 0 can iterate it and
                    // fall back to the banner.
                    if(promotions == null){
                        promotions = new ArrayList<>();
                    }
                    // The class name is needed to reach the activity's Handler, because the local
                    // SAX handler variable has the same name and hides the field.
                    ProcessSceneActivity.this.handler.sendEmptyMessage(0);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Builds the list screen: a tips banner or an ad carousel, a manual-add button and the app
     * grid. With needSelectEnd set to true, the grid scrolls to its last item; with false, it
     * scrolls to the first.
     */
    private void showSpeedLayout(boolean needSelectEnd) {
        speedLayout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.process_game_speed_layout, null);


        adView = (ImageCycleView) speedLayout.findViewById(R.id.ad_view);
        bannerLayout = (LinearLayout) speedLayout.findViewById(R.id.banner);
        tipsText = (TextView) bannerLayout.findViewById(R.id.tips);
        String tipsLeftContent = String.format(getString(R.string.process_app_add_count),
                boostList != null ? boostList.size() : 0);
        tipsText.setText(tipsLeftContent);

        bannerLayout.setVisibility(View.VISIBLE);
        adView.setVisibility(View.GONE);

        // Promotions already cached in GlobalApp are shown straight away. Otherwise the banner
        // stays up while loadPromotions fetches them in the background.
        if (GlobalApp.promotionsCache != null && !GlobalApp.promotionsCache.isEmpty()) {
            promotions = GlobalApp.promotionsCache;
            adView.setPromotions(promotions, listener);
            adView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);
            loadPromotions();
        }

        // loadingView is looked up on the activity, so it can only be found once speedLayout has
        // been attached here.
        replaceView(centerLayout, speedLayout);
        tipsLeftText = (TextView) speedLayout.findViewById(R.id.tips_bar_left);
        speedGridView = (GridView) speedLayout
                .findViewById(R.id.game_speed_gridview);
        loadingView = findViewById(R.id.loading_view);

        Button manualAdd = (Button) speedLayout.findViewById(R.id.manual_add);
        // The button is used only if this layout contains it.
        if(manualAdd != null) {
            manualAdd.setVisibility(View.VISIBLE);
            manualAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ProcessGameAddSpeedActivity.class);
                    intent.putExtra("REQUESTCODE", 1);
                    // The result comes back through onActivityResult, which rebuilds this layout
                    // with the grid scrolled to the end.
                    activity.startActivityForResult(intent, 1);

                }
            });
        }

        if (boostList != null) {
            // The adapter is given `handler`, so it can post messages to this activity.
            adapter = new GameGridAdapter(activity,
                    speedGridView, boostList, handler);
            speedGridView.setAdapter(adapter);
            // Posts message 5 with the number of persistent entries, which refreshes the left tips
            // text.
            updateCount(boostList);
            if (null != speedGridView && needSelectEnd) {
                // Selecting position size(), one past the last index, moves the grid to the end of
                // the list.
                speedGridView.setSelection(boostList.size());
            }else if (null != speedGridView && !needSelectEnd){
                speedGridView.setSelection(0);
            }
        }

    }

    private void showManualAddFoot() {
        // Sets the grid's bottom margin so the footer inflated below does not cover it.
        setGridViewHeight(false);
        footLayout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.process_foot, null);
        replaceView(bottomLayout, footLayout);
        manualAddButton = (Button) footLayout
                .findViewById(R.id.click_all_button);
        manualAddButton.setText(R.string.process_game_manually_add);
        manualAddButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("addAppsToBoostList", "add_to_boost_list_num");
                MobclickAgent.onEvent(activity, "AppBoost", map);
                if (AppPreferences.isFlagSet("add_to_boost_list_person")) {
                    HashMap<String, String> personMap = new HashMap<String, String>();
                    personMap.put("addAppsToBoostList", "add_to_boost_list_person");
                    MobclickAgent.onEvent(activity, "AppBoost", personMap);
                    AppPreferences.setFlag(false, "add_to_boost_list_person");
                }
                EventLogger.logEvent("Event_AppBoost", "AB_Count", "AB_AddBoostList");
                EventLogger.logEventValue("Event_AppBoost", "AB_Person", "AB_AddBoostList");
                Intent intent = new Intent(activity, ProcessGameAddSpeedActivity.class);
                intent.putExtra("REQUESTCODE", 1);
                startActivityForResult(intent, 1);

            }
        });
    }

    /**
     * Replaces the bottom area with the speed-up footer. It hides the button row and shows the
     * horizontal bar that holds the speed-up button, the progress view and its percentage text.
     */
    private void showSpeedFoot() {
        setGridViewHeight(false);
        footLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.process_foot, null);
        replaceView(bottomLayout, footLayout);
        footButtonRel = (LinearLayout) footLayout.findViewById(R.id.process_foot_button_rel);
        footHorRel = (RelativeLayout) footLayout.findViewById(R.id.process_foot_hor_rel);
        speedUpButton = (Button) footLayout.findViewById(R.id.game_speed_up_button);

        gameDoneView = (HorizontalGameDoneView) footLayout.findViewById(R.id.hp_game_view);
        speedUpText = (TextView) footLayout.findViewById(R.id.game_speed_up_text);
        footButtonRel.setVisibility(View.GONE);
        footHorRel.setVisibility(View.VISIBLE);

        speedUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameDoneView.setVisibility(View.VISIBLE);
                speedUpButton.setVisibility(View.INVISIBLE);
                // With an empty boostList the click does nothing further, but the progress view
                // has already been made visible and the button hidden.
                int count = boostList.size();
                if (count != 0) {
                    maxStep = 100 / count;
                    gameDoneView.setMaxCount(100);
                    // The timer posts message 4 every 20 ms. Because the handler runs on the main
                    // thread, those messages only start being handled after this click handler
                    // returns, so the progress animation starts after the database work below has
                    // finished.
                    startProgress();

                    for (int i = 0; i < boostList.size(); i++) {

                        ProcessInfo processInfo = boostList.get(i);

                        // The return value of add becomes the entry's persistent flag, so an entry
                        // whose save fails is not counted by updateCount.
                        boolean result = AppListDao.getInstance(GlobalApp.getAppContext()).add(processInfo, AppListDao.TYPE_GAME);
                        processInfo.setPersistent(result);

                        // An app saved as a game is removed from the black list, so it is never in
                        // both lists at once.
                        if (AppListDao.getInstance(GlobalApp.getAppContext()).contains(processInfo.getPackageName(), AppListDao.TYPE_BLACK_LIST)) {
                            AppListDao.getInstance(GlobalApp.getAppContext()).delete(processInfo.getPackageName(), AppListDao.TYPE_BLACK_LIST);
                        }

                        adapter.notifyDataSetChanged();
                        updateCount(boostList);

                        // Copies the saved result onto every entry in allProcesses with the same
                        // package name, ignoring case, so the full scan list agrees with the
                        // database.
                        for (ProcessInfo appInfo : allProcesses) {
                            if (processInfo.getPackageName().equalsIgnoreCase(appInfo.getPackageName())) {
                                appInfo.setPersistent(result);
                            }
                        }

                    }
                    EventLogger.logEvent("Event_AppBoost", "AB_Count", "AB_Boosted");
                    EventLogger.logEventValue("Event_AppBoost", "AB_Person", "AB_Boosted");
                }
            }

        });
    }


    /**
     * Creates a new timer that fires once a second from the first moment. Once countdown drops
     * below zero, it cancels itself and posts the given message code.
     */
    private void startCountdown(final int messageWhat) {
        speedTimer = new Timer();
        countdownTask = new TimerTask() {

            @Override
            public void run() {
                countdown--;

                if (countdown < 0) {
                    speedTimer.cancel();
                    Message msg = new Message();
                    msg.what = messageWhat;
                    handler.sendMessage(msg);
                }
            }
        };
        speedTimer.schedule(countdownTask, 0, 1000);

    }

    /**
     * Posts message 4 every 20 ms until the handler cancels the timer. Since each message adds 1,
     * reaching 100 takes about 100 ticks, or roughly 2 seconds.
     */
    private void startProgress() {
        progressTimer = new Timer();
        progressTask = new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            }
        };
        progressTimer.schedule(progressTask, 0, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.verbose("---onActivityResult---" + resultCode);
        showLoading(false);
        showSpeedLayout(true);
        Message msg = new Message();
        msg.what = 3;
        handler.sendMessage(msg);
        adapter.notifyDataSetChanged();

        String tipsLeftContent = String.format(getString(R.string.process_app_add_count),
                boostList != null ? boostList.size() : 0);
        tipsText.setText(tipsLeftContent);
        // The list has grown compared with the size recorded when the cached list was shown.
        if (boostList.size() > previousCount) {
            boostChanged = true;
        }
        updateCount(boostList);
        // Each entry not yet persisted posts its own message 2. Each one calls showSpeedFoot
        // again, which re-inflates the footer with the speed-up button.
        if (null != boostList && boostList.size() != 0) {
            for (ProcessInfo appInfo : boostList) {
                if (!appInfo.isPersistent()) {
                    Message msgWhat2 = new Message();
                    msgWhat2.what = 2;
                    handler.sendMessage(msgWhat2);
                }
            }
        }
    }

    /**
     * Counts only the persistent entries and posts the count as message 5. The label is then
     * updated on the main thread, so this method can be called from anywhere.
     */
    public void updateCount(List<ProcessInfo> appList) {
        if(null != appList && appList.size() >= 0){
            int count = 0;
            for (ProcessInfo appInfo : appList) {
                if(appInfo.isPersistent()){
                    count++;
                }
            }
            Message msg5 = new Message();
            msg5.what = 5;
            msg5.arg1 = count;
            handler.sendMessage(msg5);
        }
    }

    /**
     * Always sets the height to MATCH_PARENT. The bottom margin is applied only when isFullHeight
     * is false; passing true leaves whatever margin is already in place.
     */
    public static void setGridViewHeight(boolean isFullHeight) {
        Logger.verbose("---setGridViewHeight---");
        if (null != speedGridView) {
            RelativeLayout.LayoutParams lp;
            lp = (RelativeLayout.LayoutParams) speedGridView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if(!isFullHeight) {
                lp.bottomMargin = (int) GlobalApp.getAppContext().getResources()
                        .getDimension(R.dimen.process_scene_gridview_margin);
            }
            speedGridView.setLayoutParams(lp);
        }
    }

    public void showLoading(boolean isShow) {
        if (isShow) {
            // Every call with true builds and shows a new dialog and overwrites the reference, so
            // only the latest one can be dismissed later.
            progressDialog = new LoadingDialog(this, 0);
            progressDialog.show();
        } else {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Runs on the main thread. It handles these codes: 0 ads loaded; 1 scan done; 2 show speed
     * footer; 3 hide footer; 4 progress tick; 5 persistent count; 6 add one app; 7 cached list
     * ready; 8 nothing found.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String tipsLeftContent;
            switch (msg.what) {
                case 0:

                    StringBuffer sb = new StringBuffer();
                    for(int i = 0; i < promotions.size(); i++){
                        Promotion promotion = promotions.get(i);
                        sb.append("id:"+promotion.getId()+ "   ");
                        sb.append("image:"+promotion.getImage()+ "   ");
                        sb.append("url:"+promotion.getUrl()+ "\n");
                    }
                    Log.d("Promotion", sb.toString());

                    // The ad view is switched in after 500 ms on a daemon Timer. The timer thread
                    // cannot touch views, so it passes the work back through runOnUiThread.
                    if (promotions != null && !promotions.isEmpty()) {
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        adView.setPromotions(promotions, listener);
                                        adView.setVisibility(View.VISIBLE);
                                        bannerLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        };
                        new Timer(true).schedule(task, 500);
                    } else {
                        adView.setVisibility(View.GONE);
                        bannerLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1: // 扫描完成
                    Logger.verbose("msg.what = " + msg.what);
                    // If the add-to-speed tip is still visible, the screen change waits about
                    // three seconds via startCountdown, which then posts 7 or 8. Otherwise it
                    // happens at once. On the immediate path with apps found, previousCount is not
                    // recorded, unlike the message 7 path.
                    if (msg.arg1 == 0) {
                        if(addToSpeedTip.getVisibility() == View.GONE ){
                            showLoading(false);
                            showSpeedLayout(false);
                        }else{
                            startCountdown(7);
                        }

                    } else {
                        if(addToSpeedTip.getVisibility() == View.GONE ) {
                            handler.sendEmptyMessageDelayed(8, 0);
                        }else{
                            startCountdown(8);
                        }
                    }
                    break;
                case 2:
                    Logger.verbose("消息2");
                    // scanningLayout is null when the activity took the cached-list path, in which
                    // case only the footer is shown.
                    if (null != scanningLayout) {
                        scanedRela = (RelativeLayout) scanningLayout.findViewById(R.id.game_scaned_rela);
                        scanedRela.setVisibility(View.VISIBLE);
                    }
                    showSpeedFoot();
                    break;
                case 3:
                    if (null != footLayout && footLayout.getVisibility() == View.VISIBLE) {
                        footLayout.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    // Each tick adds 1. After 100 ticks progressCount is 100, which matches the
                    // max count set in the speed-up click, and that ends the timer.
                    progressCount++;
                    gameDoneView.setCurrentCount(progressCount);
                    speedUpText.setText((int) progressCount + "%");
                    if (gameDoneView.getCurrentCount() == gameDoneView.getMaxCount()) {
                        progressTimer.cancel();
                        speedUpText.setText(getResources().getString(R.string.process_game_done));
                        speedUpText.setTextColor(Color.parseColor("#ffffff"));
                        FloatingToast.showToast(activity, getResources().getString(R.string.process_game_speed_succ), 1);

                        // Once progress reaches the max count, tapping the progress view closes
                        // this screen.
                        gameDoneView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                    break;
                case 5:
                    int boostCount = msg.arg1;
                    tipsLeftContent = String.format(getString(R.string.process_app_add_count),
                            boostCount);
                    // Also closes any loading dialog that is still open, because each count
                    // refresh marks the end of a load.
                    showLoading(false);
                    tipsLeftText.setText(tipsLeftContent);
                    break;
                case 6:
                    // Message 6 carries a serialized ProcessInfo under the key "processInfo" in
                    // its data Bundle.
                    ProcessInfo processInfo = (ProcessInfo) msg.getData()
                            .getSerializable("processInfo");
                    addToBoostList(processInfo);
                    break;
                case 7:
                    showLoading(false);
                    showSpeedLayout(false);
                    // Records the starting size, so onActivityResult can tell whether the user
                    // added apps.
                    if(null != activity && null != boostList){
                        previousCount = boostList.size();
                    }

                    break;
                case 8:
                    // Reached when the scan finds no apps. It swaps the scanning spinner for the
                    // "cannot find" text and shows a footer whose button opens the add screen.
                    mainLayout.setBackgroundColor(Color.WHITE);
                    scanningRela = (RelativeLayout) scanningLayout.findViewById(R.id.game_scanning_rela);
                    scanedRela = (RelativeLayout) scanningLayout.findViewById(R.id.game_scaned_rela);
                    scanedText = (TextView) scanningLayout.findViewById(R.id.game_scaned_text);
                    scanedText.setText(getResources().getString(
                            R.string.process_app_can_not_find));
                    scanningRela.setVisibility(View.GONE);
                    scanedRela.setVisibility(View.VISIBLE);
                    showManualAddFoot();

                    break;
            }
        }
    };


    /**
     * Handles ad clicks and image binding for the carousel. It indexes into `promotions`, so that
     * field must hold the list that was passed to setPromotions.
     */
    private ImageCycleView.AdClickListener listener = new ImageCycleView.AdClickListener() {
        @Override
        public void onAdClick(int index, View imageView) {
            final String url = promotions.get(index).getUrl();
            if(url.contains("activity://")) {
                Intent intent = new Intent();
                String clsString = url.replaceFirst("activity://", "");
                intent.setClassName(ProcessSceneActivity.this, clsString);
                ProcessSceneActivity.this.startActivity(intent);
            }else {
                String ad_url;
                if(!url.startsWith("http://") && url.contains("goo.gl/")) {
                    ad_url = "http://" + url;
                }else {
                    ad_url = url;
                }
                try{
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ad_url));
                    ProcessSceneActivity.this.startActivity(intent);
                }catch(ActivityNotFoundException e){
                    Toast.makeText(ProcessSceneActivity.this, "No application can handle this request." + " Please install a webbrowser",
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onAdBound(String imageUri, ImageView imageView) {
            // The ImageLoader singleton must already be initialised, which onCreate does. The
            // image view is made clickable only after its image has loaded, so a failed slide
            // cannot be tapped.
            ImageLoader.getInstance().displayImage(imageUri, imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    Log.d("Ad", "start load " + imageUri);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.d("Ad", "fail to load " + imageUri);
                    view.setClickable(false);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.d("Ad", "complete load " + imageUri);
                    view.setClickable(true);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Log.d("Ad", "cacel load " + imageUri);
                }
            });
        }
    };

    /**
     * progressCount is the current value of the speed-up progress, raised by 1 on each message 4.
     * maxStep is set in the speed-up click to 100 divided by the list size.
     */
    float progressCount;
    float maxStep;

    @Override
    protected void onDestroy() {
        if(null != progressDialog && progressDialog.isShowing()){
            progressDialog.cancel();
        }
        if (null != progressTimer) {
            progressTimer.cancel();
        }
        if (null != speedTimer) {
            speedTimer.cancel();
        }
        super.onDestroy();
    }
}
