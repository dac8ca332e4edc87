/*
 * Lists installed apps that can autorun, split into an autorun-enabled group and a disabled group,
 * and leaves out apps on the advanced whitelist. onCreate adds two default whitelist entries once,
 * attaches the adapter and starts AppLoadTask. reloadData fetches a fresh map from AppManager, and
 * loadAppLists rebuilds the group and whitelist lists from it. refreshCount then updates the
 * header count and expands the groups. Dialogs 1 and 2 are built once in onCreateDialog and filled
 * again in onPrepareDialog on each showDialog call. Screens opened with request code 2 trigger a
 * list rebuild when they return.
 */
package com.cydalin.evletro.advanced;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.Analytics;
import com.cydalin.evletro.BaseFragmentActivity;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CleanConfirmDialog;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.process.model.AppInfo;
import com.cydalin.evletro.process.ui.ProTextView;
import com.cydalin.evletro.util.PreferenceUtils;
import com.cydalin.evletro.whitelist.WhiteListManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvancedBoostMainActivity extends BaseFragmentActivity {

    /**
     * Static handle to the live screen, set in onCreate. onDestroy clears it only while it still
     * points to this object, so destroying an older instance does not null out a newer one.
     */
    public static AdvancedBoostMainActivity instance;
    Context appContext;
    /**
     * The hosting activity when this screen is embedded in a parent, otherwise the screen itself.
     */
    Activity parentActivity;
    private ProTextView countText;
    ImageView arrowImage;
    LinearLayout countLayout;
    private LinearLayout headerLayout;
    private ExpandableListView expandableList;
    BoostListAdapter listAdapter;
    private View headerView;
    private LinearLayout emptyLayout;
    GroupBuildTask groupTask;
    ListLoadTask scanTask;
    Button boostButton;
    LoadingDialog dialogHelper;
    private static int[] iconIds = {R.drawable.ic_launcher_call,
            R.drawable.ic_launcher_alarm, R.drawable.ic_launcher_music,
            R.drawable.ic_launcher_email, R.drawable.ic_launcher_reader,
            R.drawable.ic_launcher_qq, R.drawable.ic_launcher_mayi,
            R.drawable.ic_launcher_news, R.drawable.ic_launcher_wecaht,
            R.drawable.ic_launcher_cloud, };

    private String pageName = "AdvancedBoostMainActivity";

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                boostDialog = new CleanConfirmDialog(this, null, 5);
                dialog = boostDialog;
                break;
            case 2:
                resultDialog = new CleanConfirmDialog(this, null, 9);
                dialog = resultDialog;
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
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 1:
                String title = getResources().getString(2131165244);
                String content = getResources().getString(R.string.cancel_whatmax);
                String okText = getResources().getString(R.string.btn_close_now);

                // The confirm dialog's cancel button is relabelled before the dialog is shown.
                Button closeBtn = (Button) boostDialog.getWindow().findViewById(R.id.cancelButton);
                closeBtn.setText(okText);

                DepthBoostDialogListener mBoostDlgListener = new DepthBoostDialogListener(this);

                // Showing is skipped while the activity is finishing, because the window is
                // closing.
                if (!isFinishing()) {
                    boostDialog.showConfirmDialog(this, title, content, mBoostDlgListener);
                }
                break;
            case 2:
                title = getResources().getString(2131165251);
                // appCount is set by refreshCount or refreshAfterResult. With 3 apps the body is
                // the resource format with 3 filled in.
                content = String.format(appContext.getString(R.string.dlg_body_regular_boost_down), appCount);

                String btn_addApp = getResources().getString(2131165253);
                String btn_advs = getResources().getString(R.string.detail_resutl);
                String btn_ok = getResources().getString(R.string.btn_ok);

                BoostResultDialogListener bDlgListener = new BoostResultDialogListener(this);

                if (!isFinishing()) {
                    resultDialog.showChoiceDialog(this, title, content, btn_addApp, btn_advs, btn_ok, bDlgListener);
                }
                break;
            default:
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    CleanConfirmDialog boostDialog = null;
    CleanConfirmDialog resultDialog = null;
    /**
     * Passed to the adapter. refreshCount and refreshAfterResult send it message 7.
     */
    Handler uiHandler = new UiRefreshHandler(this);

    /**
     * Cancelled in onDestroy if it is still live.
     */
    private AppLoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_advanced_boost_main);

        this.initToolBar(this, R.string.title_advanced_boost);
        instance = this;
        appContext = this.getApplicationContext();

        PushAgent.getInstance(this).onAppStart();

        parentActivity = getParent();
        if (parentActivity == null) {
            parentActivity = this;
        }

        initViews();

        // Runs once: the two packages are whitelisted only if installed. The pending flag is
        // cleared either way, so later launches skip this even if neither app was present.
        if (PreferenceUtils.isDefaultWhiteListPending()) {
            if (AppManager.getInstance(this.appContext).hasApp("com.whatsapp")) {
                AppInfo appInfo = AppManager.getInstance(this.appContext).getApp("com.whatsapp");
                WhiteListManager.getInstance(this.appContext).add(appInfo, WhiteListManager.TYPE_ADVANCED);
            }
            if (AppManager.getInstance(this.appContext).hasApp("com.facebook.katana")) {
                AppInfo appInfo = AppManager.getInstance(this.appContext).getApp("com.facebook.katana");
                WhiteListManager.getInstance(this.appContext).add(appInfo, WhiteListManager.TYPE_ADVANCED);
            }
            PreferenceUtils.setDefaultWhiteListPending(false);
        }

        // addHeaderView comes before setAdapter, which older platform versions require.
        expandableList.addHeaderView(headerView);
        listAdapter = new BoostListAdapter(instance, uiHandler, expandableList);
        expandableList.setAdapter(listAdapter);

        loadTask = new AppLoadTask(this, false);
        loadTask.execute();
    }

    /**
     * Looks up the header, list and button views and wires the click listeners. The list header is
     * inflated separately and holds the count, arrow and footer views.
     */
    private void initViews() {
        View llHeaderRegular = findViewById(R.id.ll_header);
        llHeaderRegular.setVisibility(View.GONE);
        headerLayout = (LinearLayout) findViewById(R.id.ll_depth_header);
        headerView = getLayoutInflater().inflate(R.layout.item_scored_group, expandableList, false);
        countText = (ProTextView) headerView.findViewById(R.id.count);
        emptyLayout = (LinearLayout) headerView.findViewById(R.id.ll_section_footer);
        arrowImage = (ImageView) headerView.findViewById(R.id.iv_arrow);
        countLayout = (LinearLayout) headerView.findViewById(R.id.ll_count_parent);
        countLayout.setVisibility(View.VISIBLE);
        boostButton = (Button) findViewById(2131624822);
        expandableList = (ExpandableListView) findViewById(R.id.el_list_data);
        expandableList.setChildDivider(appContext.getResources().getDrawable(R.drawable.line_vertical));
        boostButton.setText(getResources().getString(2131165259));
        // On unsupported platforms the footer is hidden, so its click listener cannot be reached.
        if (!isSupportedPlatform()) {
            emptyLayout.setVisibility(View.GONE);
        }
        boostButton.setOnClickListener(new ButtonClickListener(this));
        emptyLayout.setOnClickListener(new ButtonClickListener(this));
        // Both tasks are only constructed here; isTaskIdle reads their status.
        scanTask = new ListLoadTask(this, null);
        groupTask = new GroupBuildTask(this);
    }

    /**
     * Expects whiteList to have just been rebuilt by loadAppLists. For example, 4 apps give "04"
     * in the header and hide the arrow, while 0 hides the count and shows the arrow.
     */
    final void refreshCount() {
        appCount = whiteList.size();
        Analytics.logValue("AdvancedBoost", "autorun_app_number", appCount);
        if (appCount != 0) {
            countLayout.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.GONE);
            setCountText(appCount);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.GONE);
        }
        // The guide opens at most once: the flag is cleared right after launch, and its result
        // returns through request code 2.
        if (PreferenceUtils.isWhiteListGuidePending()) {
            //show white list tip
            Intent guideIntend = new Intent(this, AdvancedWhiteListGuideAct.class);
            guideIntend.putExtra("whiteDbData", (Serializable) whiteDbList);
            guideIntend.putExtra("whiteData", (Serializable) whiteList);
            this.startActivityForResult(guideIntend, 2);
            PreferenceUtils.setWhiteListGuidePending(false);
        }
        // Expands only when both lists have entries. The loop bound comes from the adapter's group
        // count, not from groupNames.
        if (groupNames.size() > 0 && groupChildren.size() > 0) {
            uiHandler.sendEmptyMessage(7);
            //expand all group view, default is pack up
            int count = expandableList.getExpandableListAdapter().getGroupCount();
            for (int i = 0; i < count; i++) {
                expandableList.expandGroup(i);
            }
            expandableList.setSelectionFromTop(0, 0);
        }
    }

    private void setCountText(int appCount) {
        // Pads to at least two digits: 7 becomes "07", while 123 stays "123".
        String countStr = String.format("%02d", appCount);
        countText.setText(countStr);
    }

    /**
     * load app info list
     */
    final void loadAppLists() {
        // All four lists are cleared first, so repeated calls rebuild rather than append.
        // appDataMap must already hold data, as reloadData ensures.
        groupNames.clear();
        groupChildren.clear();

        whiteList.clear();
        whiteDbList.clear();

        List enableApps = new ArrayList();
        List disableApps = new ArrayList();

        // An app on the advanced whitelist goes only to whiteDbList. Any other app is sorted by
        // its autorun flag, and enabled ones also enter whiteList, which the header counts.
        if (appDataMap.containsKey("advanced_enable_app")) {
            List appList = (List) appDataMap.get("advanced_enable_app");
            for (AppInfo appInfo : (List<AppInfo>) appList) {
                if (!WhiteListManager.getInstance(appContext).contains(appInfo.getPackageName(), WhiteListManager
                        .TYPE_ADVANCED)) {
                    if (appInfo.isAutorunEnabled()) {
                        enableApps.add(appInfo);
                        whiteList.add(appInfo);
                    } else {
                        disableApps.add(appInfo);
                    }
                } else {
                    whiteDbList.add(appInfo);
                    continue;
                }
            }
        }

        // The second key is processed the same way as the first. An app listed under both keys is
        // added twice, since nothing removes duplicates.
        if (appDataMap.containsKey("advanced_disable_app")) {
            List disableList = (List) appDataMap.get("advanced_disable_app");
            for (AppInfo appInfo : (List<AppInfo>) disableList) {
                if (!WhiteListManager.getInstance(appContext).contains(appInfo.getPackageName(), WhiteListManager
                        .TYPE_ADVANCED)) {
                    //add enable app
                    if (appInfo.isAutorunEnabled()) {
                        enableApps.add(appInfo);
                        whiteList.add(appInfo);
                    } else {
                        //add disable app
                        disableApps.add(appInfo);
                    }
                } else {
                    //when is white apps add it to DB list
                    whiteDbList.add(appInfo);
                    continue;
                }
            }
        }
        //add group and group children to list
        if (enableApps.size() > 0) {
            groupNames.add("advanced_enable_app");
            groupChildren.add(enableApps);
        }
        if (disableApps.size() > 0) {
            groupNames.add("advanced_disable_app");
            groupChildren.add(disableApps);
        }
    }

    final void reloadData() {
        // Replaces the map object rather than clearing it, then rebuilds the lists from the new
        // data.
        appDataMap = AppManager.getInstance(GlobalApp.getContext()).getAutorunApps();
        loadAppLists();
    }


    final boolean isSupportedPlatform() {
        // Requires an API level above 14 and a manufacturer other than Nokia, compared
        // case-insensitively.
        return (android.os.Build.VERSION.SDK_INT > 14
                && !android.os.Build.MANUFACTURER.equalsIgnoreCase("Nokia"));
    }

    /**
     * group data used, include two group.
     */
    private void buildGroups(List createHint) {
        String[] groups = {getResources().getString(R.string.tab_title_showall),
                getResources().getString(R.string.black)};
        for (int i = 0; i < groups.length; i++) {
            Map curGroupMap = new HashMap();
            groupMaps.add(curGroupMap);
            curGroupMap.put("g", groups[i]);
            List children = new ArrayList();

            if (i == 0) {
                if (createHint != null && createHint.size() > 0) {
                    for (AppInfo cApp : (List<AppInfo>) createHint) {
                        if (!cApp.isBlocked()) {
                            Map curChildMap = new HashMap();
                            children.add(curChildMap);
                            curChildMap.put("c", cApp);
                        }
                    }
                }
            } else {
                if (createHint != null && createHint.size() > 0) {
                    for (AppInfo cApp : (List<AppInfo>) createHint) {
                        if (cApp.isBlocked()) {
                            Map curChildMap = new HashMap();
                            children.add(curChildMap);
                            curChildMap.put("c", cApp);
                        }
                    }
                }

            }
            childMaps.add(children);
        }
    }

    public boolean isTaskIdle() {
        // Only RUNNING counts as busy, so a PENDING or FINISHED task reads as idle.
        if (scanTask.getStatus() == AsyncTask.Status.RUNNING
                || groupTask.getStatus() == AsyncTask.Status.RUNNING) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Refresh pages data.
     */
    public void refreshAfterResult() {
        // Does nothing before onCreate has set the adapter. Unlike refreshCount, it does not
        // change visibility or expand groups.
        if (listAdapter != null) {

            loadAppLists();
            uiHandler.sendEmptyMessage(7);
            appCount = whiteList.size();
            setCountText(appCount);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is shared by the guide and the app-list screen. The result code is
        // ignored, so any return rebuilds the list.
        if (2 == requestCode) {

            refreshAfterResult();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_advance_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_adv_info:
                Analytics.getInstance().trackEvent("FunctionInfoButton", "advanced_info_button");
                showDialog(2);
                break;
            case R.id.menu_adv:
                Intent white = new Intent(this, AdvancedAppListAct.class);
                white.putExtra("whiteDbData", (Serializable) whiteDbList);
                white.putExtra("whiteData", (Serializable) whiteList);
                this.startActivityForResult(white, 2);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        Log.i("llc", "isCancelled() == " + loadTask.isCancelled());
        // cancel(true) also interrupts the task's worker thread if it is running.
        if (!loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
