/*
 * Shows the apps that can start themselves and lets the user block them one at a time or all at
 * once, by disabling their listed components through root shell commands. LoadTask fetches the app
 * map from InstalledAppManager off the main thread. loadAppLists then sorts it against the
 * advanced table in AppListDao into whiteApps, whiteDbApps and a second group, and
 * refreshAfterLoad updates the header count and expands the groups. ToggleTask and ClearTask run
 * pm enable or disable commands through RootManager, and reloadApps rebuilds the lists afterwards.
 * isTaskRunning stops a new task from starting while either one is running.
 */
package com.cydalin.evletro.advanced;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.evletro.BaseDecorActivity;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.RootManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AutoStartManagerActivity extends BaseDecorActivity implements AdvancedBoostAdapter.CloseListener {
    private List<ProcessInfo> whiteDbApps = new ArrayList<ProcessInfo>();//已经添加到白名单应用
    /**
     * Holds apps not in the advanced table whose isRestricted() is true. ClearTask disables
     * exactly these, and the size of this list drives both the header count and the done label on
     * the button.
     */
    private List<ProcessInfo> whiteApps = new ArrayList<ProcessInfo>();//默认应该添加到白名单的应用(准备优化这些应用)
    /**
     * groupTitles and groupChildren run in parallel: the title at index i names the list at index
     * i. The adapter holds both lists by reference, so they are cleared and refilled, never
     * reassigned.
     */
    public List<String> groupTitles = new ArrayList<String>();//组标题 0：应该添加到白名单应用，1：可禁用应用
    public List<List<ProcessInfo>> groupChildren = new ArrayList<List<ProcessInfo>>();//实际应用
    private BackgroundAppCloser advancedHelper;//执行高级优化命令辅助类

    private Button clearButton;
    private ExpandableListView listView;
    private AdvancedBoostAdapter adapter;
    private LoadTask loadTask;
    private ToggleTask toggleTask;
    private ClearTask cleanTask;

    private View headerView;
    private LinearLayout displayLayout;//表头显示区域
    private TextView numsView;//需要禁止自启的应用个数
    private LinearLayout preloadedAppsLayout;//查看预制应用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_start_main);
        initToolBar(this, R.string.autostart_manager);
        advancedHelper = new BackgroundAppCloser(this);
        initViews();

        // Called once per creation, before the lists are loaded.
        advancedHelper.closeAutoStartApps();

        // The header is added before setAdapter because ListView on older API levels rejects
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        // The adapter gets the same list instances that loadAppLists later refills, so
        // notifyDataSetChanged is enough to show new data.
        adapter = new AdvancedBoostAdapter(mContext, this, groupTitles, groupChildren);
        listView.setAdapter(adapter);
        loadTask = new LoadTask();
        loadTask.execute();
    }

    private void initViews() {
        headerView = getLayoutInflater().inflate(R.layout.advanced_hearder_view, listView, false);
        numsView = (TextView) headerView.findViewById(R.id.numsTip);
        preloadedAppsLayout = (LinearLayout) headerView.findViewById(R.id.preloaded_apps_layout);
        displayLayout = (LinearLayout) headerView.findViewById(R.id.layout_display);
        displayLayout.setVisibility(View.VISIBLE);

        clearButton = (Button) findViewById(R.id.button_clear);
        listView = (ExpandableListView) findViewById(R.id.listView);
        listView.setChildDivider(mContext.getResources().getDrawable(R.drawable.space_divider_deep));
        clearButton.setText(getResources().getString(R.string.advanced_one_click));
        // Only the visibility changes here; the click listener below is still attached to the
        // hidden entry.
        if(!isSupportedDevice()) {
            preloadedAppsLayout.setVisibility(View.GONE);
        }

        //设置按钮监听
        clearButton.setOnClickListener(new ButtonClickListener());
        preloadedAppsLayout.setOnClickListener(new ButtonClickListener());
    }

    /**
     * 子项右侧小图标点击监听（允许/禁止应用自启）
     */
    @Override
    public void onAppClose(ProcessInfo mInfo) {
        // Taps are ignored while a toggle or one-click task runs, so this screen never starts two
        // batches of root commands at once.
        if(!isTaskRunning()) {
            toggleTask = new ToggleTask(mInfo);
            toggleTask.execute();
        }
    }

    /**
     * 权限提醒
     */
    @Override
    public void onFallbackClose() {
        showDialog(DIALOG_ROOT);
    }

    /**
     * 根据加载的白名单信息，刷新界面
     */
    private void refreshAfterLoad() {
        EventReporter.reportCountEvent("AdvancedBoost", "autorun_app_number", whiteApps.size());
        //刷新表头(只跟白名单数据相关)
        setAppCount(whiteApps.size());
        // The guide opens only once, because the preference is cleared right after launch. Request
        // code 2 makes onActivityResult reload the lists when the guide returns.
        if (AppPreferences.isAdvancedShow()) {
            Intent intent = new Intent(this, AdvancedWhiteListGuideAct.class);
            intent.putExtra("whiteDbData", (Serializable) whiteDbApps);
            intent.putExtra("whiteData", (Serializable) whiteApps);
            startActivityForResult(intent, 2);
            AppPreferences.setAdvancedShow(false);
        }
        // When both groups are empty the list is left untouched and no group is expanded.
        if (groupTitles.size() > 0 && groupChildren.size() > 0) {
            adapter.notifyDataSetChanged();

            for (int i = 0; i < groupTitles.size(); i++) {
                listView.expandGroup(i);
            }
            listView.setSelectionFromTop(0, 0);
        }
    }

    private void setAppCount(int count) {
        // %02d pads to two digits: 5 shows as 05, while 123 stays 123.
        numsView.setText(String.format("%02d", count));
    }

    /**
     * Clears and refills the same list objects in place instead of replacing them. The adapter and
     * groupChildren hold these exact instances, so they see the new contents. LoadTask fetches the
     * data on a background thread and fills the lists on the main thread; reloadApps does both on
     * the main thread.
     */
    private void loadAppLists() {
        loadAppLists(InstalledAppManager.getInstance(GlobalApp.getAppContext()).getAdvancedApps());
    }

    /**
     * An app already in the advanced table goes to whiteApps's sibling whiteDbApps; otherwise a
     * restricted app goes to whiteApps and an unrestricted one to the second group. A missing key
     * adds nothing, because classifyApps skips null. Each title is added only when its list is
     * non-empty, so there can be zero, one or two groups, and index 0 is not always the enable
     * group.
     */
    private void loadAppLists(HashMap<String, List<ProcessInfo>> data) {
        groupTitles.clear();
        groupChildren.clear();
        whiteApps.clear();
        whiteDbApps.clear();

        // Built fresh on every load, unlike whiteApps, which is the same list object each time and
        // is only cleared.
        List<ProcessInfo> forcedWhitelist = new ArrayList<ProcessInfo>();

        classifyApps(data.get("advanced_enable_app"), forcedWhitelist);
        classifyApps(data.get("advanced_disable_app"), forcedWhitelist);

        if (whiteApps.size() > 0) {
            groupTitles.add("advanced_enable_app");
            groupChildren.add(whiteApps);
        }
        if (forcedWhitelist.size() > 0) {
            groupTitles.add("advanced_disable_app");
            groupChildren.add(forcedWhitelist);
        }
    }

    private void classifyApps(List<ProcessInfo> src, List<ProcessInfo> dest) {
        if (src != null) {
            for (ProcessInfo info : src) {
                // Looks up the table once per app; membership wins over the restricted flag.
                if (!AppListDao.getInstance(mContext).contains(info.getPackageName(), AppListDao.TYPE_ADVANCED)) {
                    if (info.isRestricted()) {
                        whiteApps.add(info);
                    } else {
                        dest.add(info);
                    }
                } else {
                    whiteDbApps.add(info);
                }
            }
        }
    }

    /**
     *后台加载应用信息
     */
    private class LoadTask extends AsyncTask<Void,Integer,Void>  {
        private HashMap<String, List<ProcessInfo>> data;

        //在后台异步执行
        @Override
        protected Void doInBackground(Void... params) {
            // The result is kept in a field and applied in onPostExecute, so the shared lists are
            // only changed on the main thread.
            data = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getAdvancedApps();
            return null;
        }

        //doInBackground方法执行后执行的方法,在主线程中被调用
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadAppLists(data);
            refreshAfterLoad();
        }
    }

    /**
     * 改变应用状态任务：禁止-允许
     */
    private class ToggleTask extends AsyncTask<Void,Void,Boolean>  {
        private ProcessInfo app;
        private boolean success = false;
        public ToggleTask(ProcessInfo mInfo) {
            app = mInfo;
        }

        //在后台异步执行
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean isSuc;
             // Publishing with no values triggers onProgressUpdate, which locks the row before any
             // command runs.
             publishProgress();
            String packageName = app.getPackageName();
            String cmd = null;
            // Runs one command per name in getNameList, in the form 'package/name'. For example,
            // package a.b with names X and Y gives pm disable 'a.b/X' then pm disable 'a.b/Y'. The
            // first failure stops the loop, and components already changed stay changed. An empty
            // name list leaves success false, so onPostExecute shows the root dialog.
            for (String activity : app.getNameList()) {
                // A restricted app gets its components disabled; an unrestricted one gets them
                // enabled again.
                if (app.isRestricted()) {
                    cmd = String.format("pm disable '%s/%s'", packageName, activity);
                } else {
                    cmd = String.format("pm enable '%s/%s'", packageName, activity);
                }
                success = RootManager.runRootCommand(RootManager.findSuPath(), cmd);
                if(!success) {
                    break;
                }
            }
            isSuc = success;
            return isSuc;
        }

        //在主线程中执行
        @Override
        protected void onProgressUpdate(Void... values) {
            app.setLocked(true);
            adapter.notifyDataSetChanged();
        }

        //doInBackground方法执行后执行的方法,在主线程中被调用
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            app.setLocked(false);
            adapter.notifyDataSetChanged();
            if(aBoolean){
                // The flag flips only after every command has succeeded. reloadApps then rebuilds
                // all lists from InstalledAppManager on the main thread.
                app.setRestricted(!app.isRestricted());//改变状态
                reloadApps();
                // The done label matters: ButtonClickListener closes the screen when the button
                // shows it.
                if(whiteApps.size() == 0) {
                    clearButton.setText(getString(R.string.process_game_done));
                } else {
                    clearButton.setText(getString(R.string.advanced_one_click));
                }
            } else {
                showDialog(DIALOG_ROOT);//调起是否获取root权限dialog
            }
        }
    }

    /**
     * 一键优化，批量禁止白名单应用任务：
     */
    private class ClearTask extends AsyncTask<Void,Integer,Boolean>  {//点击一键清理后任务执行
        private boolean success = false;

        //在后台异步执行
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean isSuc;
            // With whiteApps empty nothing runs, success stays false, and onPostExecute does
            // nothing.
            if(whiteApps.size() > 0) {
               /*从whiteApps移除*/
                if (RootManager.findSuPath() != null) {
                    publishProgress(0);//一键禁用按钮点击效果
                    // Iterates over a copy because onProgressUpdate case 2 removes entries from
                    // whiteApps on the main thread while this loop is still running.
                    Iterator<ProcessInfo> iter = new ArrayList<ProcessInfo>(whiteApps).iterator();
                    while (iter.hasNext()) {
                        ProcessInfo item = iter.next();
                        for (String activity : item.getNameList()) {
                            String cmd = String.format("pm disable '%s/%s'", item.getPackageName(), activity);
                            success = RootManager.runRootCommand(RootManager.findSuPath(), cmd);
                            // A failure skips only this app's remaining components; the next app
                            // still runs. success holds the result of the last command run, so a
                            // later success after an earlier failure still returns true.
                            if(!success) {
                                publishProgress(1);
                                break;
                            }
                        }
                        //成功则从列表移除
                        if(success) {
                            // Clearing the flag marks the app as handled, and case 2 below then
                            // drops it from whiteApps.
                            item.setRestricted(false);
                            publishProgress(2);//更改应用列表
                        }
                    }
                } else {
                    publishProgress(1);//提醒rootdialog
                }
            }
            isSuc = success;
            return isSuc;
        }

        //在主线程中执行
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Code 0 hides the button at the start, code 1 reports a root failure and restores the
            // button, and code 2 prunes handled apps and updates the count.
            switch (values[0]) {
                case 0:
                    clearButton.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.process_game_scanning);
                    LinearInterpolator lin = new LinearInterpolator();
                    animation.setInterpolator(lin);
                    animation.setDuration(1200);
                    break;
                case 1:
                    showDialog(DIALOG_ROOT);//调起是否获取root权限dialog
                    clearButton.setVisibility(View.VISIBLE);
                    clearButton.setText(getString(R.string.advanced_one_click));
                    adapter.notifyDataSetChanged();//更改楼层数据，即更改布局
                    break;
                case 2:
                    // Removal goes through the iterator to avoid a
                    // ConcurrentModificationException. Every app whose flag is false is dropped,
                    // not only the one just handled.
                    Iterator<ProcessInfo> it = whiteApps.iterator();
                    while (it.hasNext()) {
                        if (!it.next().isRestricted()) {
                            it.remove();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    setAppCount(whiteApps.size());
                    break;
            }
        }

        //doInBackground方法执行后执行的方法,在主线程中被调用
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs only when the last command succeeded; after a failure the button was already
            // restored by code 1.
            if(aBoolean){
                reloadApps();
                clearButton.setVisibility(View.VISIBLE);
                clearButton.setText(getString(R.string.process_game_done));
            }
        }
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent =null;
            switch (view.getId()) {
                case R.id.button_clear:
                    // Once the button shows the done string, it acts as an exit instead of
                    // starting a new batch.
                    if(clearButton.getText().equals(getString(R.string.process_game_done))){
                        finish();
                    }else{
                        if(isTaskRunning()) {
                            return;
                        } else {
                            EventReporter.getInstance().reportSameValueEvent("AdvancedBoost", "click_one_clean_boost");
                            // The per-person event is reported only while this flag is set, and
                            // the flag is cleared right after, so it is sent once.
                            if(AppPreferences.isFlagSet("click_one_clean_boost_person")){
                                EventReporter.getInstance().reportSameValueEvent("AdvancedBoost", "click_one_clean_boost_person");
                                AppPreferences.setFlag(false, "click_one_clean_boost_person");
                            }
                            cleanTask = new ClearTask();
                            cleanTask.execute();
                        }

                    }
                    break;
                case R.id.preloaded_apps_layout:
                    EventReporter.getInstance().reportPreloadedApp("advanced_click_preloaded", "click_preloaded_num");
                    if(AppPreferences.isFlagSet("click_preloaded_person")){
                        EventReporter.getInstance().reportPreloadedApp(
                                "advanced_click_preloaded",
                                "click_preloaded_person");
                        AppPreferences.setFlag(false, "click_preloaded_person");
                    }
                    intent = new Intent(AutoStartManagerActivity.this, PreloadedAppsMainActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 判断任务是否为运行中
     */
    public boolean isTaskRunning() {
        // Only RUNNING counts: a PENDING or FINISHED task does not block a new one, and loadTask
        // is not checked.
        if((toggleTask != null && toggleTask.getStatus() == AsyncTask.Status.RUNNING)
                || (cleanTask != null && cleanTask.getStatus() == AsyncTask.Status.RUNNING)) {
            return true;
        }
        return false;
    }

    /**
     * 禁止或允许某个应用后->重新获取列表数据、刷新布局
     */
    public void reloadApps() {
        // Runs getAdvancedApps synchronously on the main thread, unlike LoadTask.
        loadAppLists();//最紧要（即更新列表数据）
        adapter.notifyDataSetChanged();//此处更改楼层数据，即更改布局
        setAppCount(whiteApps.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is used by both the guide and the app list screen, so returning from
        // either reloads the lists whatever the result code.
        if (2 == requestCode) {//应用列表或引导界面返回
            reloadApps();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // loadTask may interrupt its thread, while the root tasks use cancel(false) so a running
        // command finishes. After cancel, AsyncTask calls onCancelled instead of onPostExecute, so
        // no UI update follows.
        if(!loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        if(toggleTask != null) {
            toggleTask.cancel(false);
        }
        if(cleanTask != null) {
            cleanTask.cancel(false);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_manage_autorun_apps, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {//跳到应用列表界面
            case R.id.whiteList:
                Intent intent = new Intent(this, AdvancedAppListAct.class);
                // The casts rely on ArrayList being Serializable.
                intent.putExtra("whiteDbData", (Serializable) whiteDbApps);
                intent.putExtra("whiteData", (Serializable)whiteApps);
                startActivityForResult(intent, 2);
                break;
            case R.id.info:
                EventReporter.getInstance().reportPreloadedApp("FunctionInfoButton", "advanced_info_button");
                showDialog(DIALOG_INFO);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    private static final int DIALOG_ROOT = 1;
    private static final int DIALOG_INFO = 2;
    private CustomDialog bootDialog = null;
    private CustomDialog infoDialog = null;
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Managed dialogs are created once per id; onPrepareDialog runs again on every showDialog
        // and fills in the content.
        switch(id) {
            case DIALOG_ROOT:
                bootDialog = new CustomDialog(this, null, 5);
                dialog = bootDialog;
                break;
            case DIALOG_INFO:
                infoDialog = new CustomDialog(this, null, 9);
                dialog = infoDialog;
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case DIALOG_ROOT:
                String title = getResources().getString(R.string.advanced_boost);
                String mess = getResources().getString(R.string.advanced_root_tip);
                String text = getResources().getString(R.string.dialog_known);
                Button btn = (Button) bootDialog.getWindow().findViewById(R.id.confirm_btn);
                btn.setText(text);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(bootDialog.isShowing()) {
                            bootDialog.dismiss();
                        }
                    }
                };
                // Skips showing the dialog while the activity is finishing, as a task result can
                // arrive after finish() has been called.
                if(!isFinishing()) {
                    bootDialog.showMessageDialog(this, title, mess, listener);
                }
                break;
            case DIALOG_INFO:
                String preloaded_info_tip_title = getResources().getString(R.string.advanced_info_tip);
                // Inserts the current whiteApps count into the first tip line, so the number
                // matches the header.
                String preloaded_info_tip1 = String.format(mContext.getString(R.string.advanced_info_tip1), whiteApps.size());
                String preloaded_info_tip2 = getResources().getString(R.string.advanced_info_tip2);
                String preloaded_info_tip3 = getResources().getString(R.string.advanced_info_tip3);
                String preloaded_info_tip4 = getResources().getString(R.string.advanced_info_tip4);

                View.OnClickListener infoListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(infoDialog.isShowing()) {
                            infoDialog.dismiss();
                        }
                    }
                };
                if(!isFinishing()) {
                    infoDialog.showPreloadedInfo(this, preloaded_info_tip_title, preloaded_info_tip1, preloaded_info_tip2, preloaded_info_tip3, preloaded_info_tip4, infoListener);
                }
                break;
        }
    }

    /**
     * 是否为API 14以上、非Nokia设备（可显示查看预制应用入口）
     */
    private boolean isSupportedDevice() {
        // ICE_CREAM_SANDWICH is API level 14, so the entry shows only from API 15 up and never for
        // the one named manufacturer.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.MANUFACTURER.equalsIgnoreCase("Nokia")) {
            return false;
        } else {
            return true;
        }
    }
}
