/*
 * Lists installed apps in a user tab and a system tab and uninstalls the apps selected on the
 * current tab. AppLoadTask loads the list off the UI thread into GlobalApp and reloads both
 * fragments; PackageRemovedReceiver prunes that shared list after each removal. The uninstall
 * button runs through managed dialogs: id 1 confirms, id 2 shows progress per successful
 * uninstall, id 3 reports the total, and id 4 warns when the system tab is used without an su
 * path. onCreateDialog builds each dialog once, and onPrepareDialog fills it before every show.
 */
package com.cydalin.evletro.process.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.process.adapter.PopupListAdapter;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.process.ui.fragment.SystemAppFragment;
import com.cydalin.evletro.process.ui.fragment.UserAppFragment;
import com.cydalin.evletro.process.ui.pagerindicator.TabPageIndicator;
import com.cydalin.evletro.util.AppManagerUtil;
import com.cydalin.evletro.util.RootManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppUninstallActivity extends BaseActivity {
    String sortKey = "";
    /**
     * Static flag, reset to false when an uninstall run starts and set to true after each
     * successful uninstall.
     */
    public static Boolean uninstallInProgress = false;

    AppLoadTask loadTask = null;

    PackageRemovedReceiver receiver;
    /**
     * Static reference to the live activity; onDestroy clears it only while it still points to
     * this instance.
     */
    public static AppUninstallActivity instance;

    // 每个tab显示的应用类型
    private static final int[] tabTitleIds = {R.string.process_detail_user_app,
            R.string.process_detail_system_app};

    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private TabPageIndicator tabIndicator;
    private Button uninstallButton;

    /**
     * Created lazily by AppPagerAdapter.getItem and null until then, so setAllSelected and the
     * sort menu check for null first.
     */
    Fragment userAppFragment = null;
    Fragment systemAppFragment = null;

    /**
     * These four fields are filled by onCreateDialog for ids 1 to 4 respectively; each stays null
     * until its id is first shown.
     */
    CustomDialog warnDialog = null;
    CustomDialog progressDialog = null;
    CustomDialog confirmDialog = null;
    CustomDialog rootDialog = null;

    private PopupWindow sortPopup;
    private PopupListAdapter sortAdapter;

    int tabIndex = 0;
    private String pageName = "AppUninstallActivity";
    /**
     * Number of apps selected when the confirm dialog was prepared; it is also the divisor for the
     * progress percentage.
     */
    private int selectedCount = 0;
    /**
     * Counts the progress dialogs shown in the current run, which equals the successful uninstalls
     * announced so far.
     */
    private int progressIndex = 0;
    /**
     * Written on the UI thread just before showDialog(2), so updateUninstallProgress can use it as
     * the dialog title.
     */
    private String progressAppName;
    private LoadingDialog loadingDialog;
    /**
     * Selection of the current tab, captured when the confirm dialog is prepared and read later by
     * the uninstall thread.
     */
    List<ProcessInfo> selectedApps = new ArrayList<>();

    class PackageRemovedReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            // A removal broadcast with EXTRA_REPLACING set to true belongs to an update, so it is
            // ignored and the app stays in the list.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                // The data string is a package URI, and dropping its first 8 characters
                // ("package:") turns "package:com.example.app" into "com.example.app".
                String packageName = intent.getDataString().substring(8);
                Log.d("卸载了:", packageName + "包名的程序");

                List<ProcessInfo> processInfos = GlobalApp.getProcessInfos();
                // Removing through the iterator keeps the loop valid while entries are deleted
                // from the shared list.
                Iterator<ProcessInfo> it = processInfos.iterator();

                while (it.hasNext()) {
                    if (it.next().getPackageName().equals(packageName)) {
                        it.remove();
                    }
                }

                GlobalApp.setProcessInfos(processInfos);
                ((UserAppFragment) pagerAdapter.getItem(0)).reloadData();
                ((SystemAppFragment) pagerAdapter.getItem(1)).reloadData();
                // The reload rebuilds the fragment lists, so every remaining app is selected again
                // afterwards.
                setAllSelected(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_uninstall);
        PushAgent.getInstance(this).onAppStart();
        instance = this;

        receiver = new PackageRemovedReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and a filter without this data scheme would not
        // match them.
        intentfilter.addDataScheme("package");
        registerReceiver(receiver, intentfilter);

        // 创建适配器
        pagerAdapter = new AppPagerAdapter(getSupportFragmentManager());

        // 初始化ViewPager，并加载fragment
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        // 绑定TabPageIndicator
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);

        uninstallButton = (Button) findViewById(R.id.iv_delete);
		uninstallButton.setText(R.string.uninstall);
        uninstallButton.setOnClickListener(uninstallClickListener);


        // 设置标题栏
        initToolBar(this, R.string.uninstall);

        // The loading dialog stays up until AppLoadTask.applyLoadedApps hides it.
        showLoading(true);
        // The fragments may not exist yet at this point; setAllSelected skips any that are null.
        setAllSelected(false);
        loadTask = new AppLoadTask();
        loadTask.execute();

        List<String> sortTypes = new ArrayList<>();
        sortTypes.add(getResources().getString(R.string.sort_by_name));
        sortTypes.add(getResources().getString(R.string.sort_by_size));
        sortTypes.add(getResources().getString(R.string.sort_by_date));
        // The entries are in the order name, size, date, which is the position that showSortMenu
        // passes to the fragments.
        sortAdapter = new PopupListAdapter(this, sortTypes);

    }

    class AppPagerAdapter extends FragmentPagerAdapter {

        public AppPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            Fragment fragment;

            // An even index gives the user tab, an odd index the system tab. Each fragment is
            // created once and cached, so every getItem(0) call returns the same UserAppFragment and
            // getItem(1) the same SystemAppFragment. The casts elsewhere rely on that.
            if (i % tabTitleIds.length == 0) {

                if (userAppFragment == null) {
                    userAppFragment = UserAppFragment.newInstance();
                }

                fragment = AppUninstallActivity.this.userAppFragment;
            } else {

                if (systemAppFragment == null) {

                    systemAppFragment = SystemAppFragment.newInstance();
                }

                fragment = AppUninstallActivity.this.systemAppFragment;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitleIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reducing the position modulo the tab count maps any index to a valid title.
            return getResources().getString(tabTitleIds[position % tabTitleIds.length]);
        }

    }

    // 卸载确认框
    public void showUninstallConfirm() {

        // Runs from onPrepareDialog(1), after onCreateDialog has set warnDialog. Only tabs 0 and 1
        // replace selectedApps; any other index leaves the previous selection in place.
        if (viewPager.getCurrentItem() == 0) {

            selectedApps = ((UserAppFragment) pagerAdapter.getItem(viewPager.getCurrentItem()))
                    .getSelectedApps();
        } else if (viewPager.getCurrentItem() == 1) {
            selectedApps = ((SystemAppFragment) pagerAdapter.getItem(viewPager.getCurrentItem()))
                    .getSelectedApps();
        }

        View.OnClickListener okClickListener = new View.OnClickListener() {

            public void onClick(View v) {
                // For the system tab the root check is repeated on confirmation, and without an su
                // path the root warning appears instead.
                if (AppUninstallActivity.this.viewPager.getCurrentItem() == 1
                        && TextUtils.isEmpty(RootManager.findSuPath())) {
                    showDialog(4);
                } else {

                    // Uninstalling runs on a worker thread because uninstallSelectedApps sleeps
                    // between apps; it posts its dialogs back to the UI thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            progressIndex = 0;
                            uninstallInProgress = false;
                            uninstallSelectedApps(AppUninstallActivity.this);
                        }
                    }).start();

                    if (viewPager.getCurrentItem() == 1) {
                        EventReporter.getInstance().reportRawEvent("AppManager","uninstall_system_app",String.valueOf(selectedCount));
                    }
                }

            }
        };
        View.OnClickListener cancelClickListener = new View.OnClickListener() {

            public void onClick(View v) {
                if (warnDialog.isShowing()) {
                    warnDialog.dismiss();
                }
            }
        };
        // The count is taken before the message is built, so the dialog text and the later
        // progress divisor use the same number.
        selectedCount = selectedApps.size();
        String alertTitle = getResources().getString(R.string.app_uninstaller);
        String alertMessage = getResources().getString(R.string.warning_uninstall_select_msg);
        Log.d("Selected: ", "" + selectedCount);
        alertMessage = String.format(alertMessage, selectedCount);
        warnDialog.showTwoButtonDialog(this, alertTitle, alertMessage, false, okClickListener,
                cancelClickListener);
    }

    View.OnClickListener uninstallClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_delete :

                    EventReporter.getInstance().reportSameValueEvent("AppManager","button_uninstall_click_num");
                    HashMap<String, String> uinstallMap = new HashMap<>();
                    uinstallMap.put("btn_uninstall_click_count", "btn_uninstall_click_count");
                    MobclickAgent.onEvent(AppUninstallActivity.this, "app_manager", uinstallMap);

                    // An empty selection on the current tab only shows a toast. Otherwise the
                    // system tab without an su path gets dialog 4, and every other case gets the
                    // confirm dialog 1.
                    if ((viewPager.getCurrentItem() == 0 && ((UserAppFragment) userAppFragment)
                            .getSelectedCount() <= 0)
                            || (viewPager.getCurrentItem() == 1 && ((SystemAppFragment) systemAppFragment)
                                    .getSelectedCount() <= 0)) {
                        Toast.makeText(AppUninstallActivity.this, R.string.select_to_uninstall,
                                Toast.LENGTH_SHORT).show();
                    } else {

                        if (viewPager.getCurrentItem() == 1
                                && TextUtils.isEmpty(RootManager.findSuPath())) {
                            showDialog(4);
                        } else {
                            showDialog(1);
                        }
                    }
                    break;
                default :
                    break;
            }

        }
    };

    /**
     * For each selected app, a result of 0 from AppManagerUtil.uninstall counts as success: it
     * logs an event, posts showDialog(2) with the app's name and waits 500 ms before the next app.
     * Apps with any other result are passed over. If the progress dialog is showing at the end,
     * completion dialog 3 replaces it on the UI thread.
     */
    public void uninstallSelectedApps(Activity activiy) {
        for (ProcessInfo info : selectedApps) {
            int result = AppManagerUtil.uninstall(activiy, info.getPackageName());
            if (result == 0) {
                HashMap<String, String> unInstMapHash = new HashMap<>();
                unInstMapHash.put("sys_app_statistics", "sys_app_uninstall_count");
                MobclickAgent.onEvent(AppUninstallActivity.this, "app_manager", unInstMapHash);
                activiy.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Assigned inside the posted runnable, so it is set on the UI thread right
                        // before onPrepareDialog(2) reads it.
                        progressAppName = info.getAppName();
                        activiy.showDialog(2);
                    }
                });

                uninstallInProgress = true;
                Log.d("Uninstall App return: ", "" + result);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // If no progress dialog is showing, as when no uninstall succeeded, no completion dialog
        // appears.
        if (progressDialog != null && progressDialog.isShowing()) {
            activiy.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressDialog.dismiss();
                    showDialog(3);
                }
            });
        }

    }

    // 卸载进度框
    public void updateUninstallProgress() {

        View.OnClickListener cancelClickListener = new View.OnClickListener() {

            public void onClick(View v) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        };
        String appName = progressAppName;
        progressIndex++;
        // The progress is the share of steps shown over the selected count, truncated: the second
        // of 3 apps gives 2/3*100 = 66.67, stored as 66, with the text "2/3".
        int pgr = (int) (1.0 * progressIndex / selectedCount * 100.0);
        progressDialog.setProgress(pgr);
        String alertMessage = progressIndex + "/" + selectedCount;
        progressDialog.showTextDialog(this, appName, alertMessage, cancelClickListener);
        Log.d("Prg is showed", appName + progressDialog.isShowing());
    }

    // 卸载完成框
    public void showUninstallDoneDialog() {
        // Hides any loading dialog and the progress dialog, then reports progressIndex, the number
        // of progress steps shown, as the count of uninstalled apps.
        showLoading(false);
        progressDialog.dismiss();
        View.OnClickListener confirmClickListener = new View.OnClickListener() {

            public void onClick(View v) {
                if (confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
        };
        String alertTitle = getResources().getString(R.string.app_uninstaller);
        String alertMessage = getResources().getString(R.string.uninstall_select_done_msg);
        Log.d("Selected: ", "" + selectedCount);
        alertMessage = String.format(alertMessage, progressIndex);
        confirmDialog.showMessageDialog(this, alertTitle, alertMessage, confirmClickListener);
    }

    /**
     * 无法获取Root权限提示
     */
    public void showRootWarningDialog() {
        View.OnClickListener confirmClickListener = new View.OnClickListener() {

            public void onClick(View v) {
                if (rootDialog.isShowing()) {
                    rootDialog.dismiss();
                }
            }
        };

        String alertTitle = getResources().getString(R.string.app_uninstaller);
        String alertMessage = getResources().getString(R.string.advanced_root_tip);
        String confirmText = getResources().getString(R.string.dialog_known);
        // The confirm button is looked up in the dialog's own window, and its text is set again
        // each time the dialog is prepared.
        Button confirmButton = (Button) rootDialog.getWindow().findViewById(R.id.confirm_btn);
        confirmButton.setText(confirmText);
        rootDialog.showMessageDialog(this, alertTitle, alertMessage, confirmClickListener);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each id is created only once per activity and kept in its field, and the content is
        // filled in later by onPrepareDialog. Unknown ids return null.
        Dialog mDialog = null;
        switch (id) {
            case 1 :
                warnDialog = new CustomDialog(this, null, 3);
                mDialog = warnDialog;
                break;
            case 2 :
                progressDialog = new CustomDialog(this, null, 4);
                mDialog = progressDialog;
                break;
            case 3 :
                confirmDialog = new CustomDialog(this, null, 5);
                mDialog = confirmDialog;
                break;

            case 4 :
                rootDialog = new CustomDialog(this, null, 5);
                mDialog = rootDialog;
                break;

            default :
                break;
        }

        if (mDialog != null) {
            Log.i("Dialog", mDialog.toString());
        } else {
            Log.i("Dialog", "dialog = null");
        }
        return mDialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Cancelling the load means its onPostExecute does not run after the activity
            // finishes; the key event still goes on to the superclass.
            loadTask.cancel(true);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Log.d("App uninstalled", data.toString());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every showDialog(id), even when the dialog already exists, so each show
        // rebuilds its text; for id 2 this also advances progressIndex.
        switch (id) {
            case 1 :
                showUninstallConfirm();
                Log.d("*(Warn Dialog", "Showing");
                break;
            case 2 :
                updateUninstallProgress();
                Log.d("*(Prog Dialog", "Showing");
                break;
            case 3 :
                showUninstallDoneDialog();
                Log.d("*(Conf Dialog", "Showing");
                break;
            case 4 :
                showRootWarningDialog();
                Log.d("*(Root Dialog", "Showing");
                break;
            default :
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver registered in onCreate, and cancels an open loading dialog so it
        // is not leaked with the window.
        unregisterReceiver(receiver);
        if (instance == this) {
            instance = null;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.onDestroy();
    }

    class AppLoadTask extends AsyncTask<Void, Void, List<ProcessInfo>> {

        /**
         * Holds the last loaded list; applyLoadedApps stores this field, the same list that
         * loadApps returns, in GlobalApp.
         */
        List<ProcessInfo> apps = new ArrayList<>();

        @Override
        public List<ProcessInfo> doInBackground(Void... params) {
            return loadApps(params);
        }

        @Override
        public void onPostExecute(List<ProcessInfo> appInfos) {
            applyLoadedApps(appInfos);
        }

        /**
         * Called from doInBackground on a worker thread; it replaces apps with the list from
         * InstalledAppManager.
         */
        public List<ProcessInfo> loadApps(Void... args) {
            apps.clear();
            apps = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getInstalledApps();
            return apps;
        }

        /**
         * Runs on the UI thread from onPostExecute: it publishes the list, hides the loading
         * dialog, reloads both tabs and selects all of their apps.
         */
        public void applyLoadedApps(List<ProcessInfo> appInfos) {
            super.onPostExecute(appInfos);
            GlobalApp.setProcessInfos(apps);
            showLoading(false);
            ((UserAppFragment) pagerAdapter.getItem(0)).reloadData();
            ((SystemAppFragment) pagerAdapter.getItem(1)).reloadData();
            setAllSelected(true);
        }
    }

    /**
     * True always creates and shows a new LoadingDialog and replaces the field; false only
     * dismisses the current one if it is showing.
     */
    public void showLoading(boolean isShow) {

        if (isShow) {
            loadingDialog = new LoadingDialog(this, 0);
            loadingDialog.show();

        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * Passes the flag to each fragment that has already been created.
     */
    public void setAllSelected(Boolean isSelected) {

        if (isSelected) {

            if (userAppFragment != null) {
                ((UserAppFragment) userAppFragment).setAllSelected(true);
            }

            if (systemAppFragment != null) {
                ((SystemAppFragment) systemAppFragment).setAllSelected(true);
            }

        } else {

            if (userAppFragment != null) {
                ((UserAppFragment) userAppFragment).setAllSelected(false);
            }

            if (systemAppFragment != null) {
                ((SystemAppFragment) systemAppFragment).setAllSelected(false);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds a new popup on each call, half the display width wide, anchored below the menu item
     * view and shifted by the given offsets.
     */
    public void showSortMenu(int xOff, int yOff) {

        ListView listView = new ListView(this);
        listView.setAdapter(sortAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> hashMap = new HashMap<>();
                // Position 0 sorts by name, 1 by size and any other position by date, matching the
                // order of sortTypes in onCreate.
                if (position == 0) {
                    EventReporter.getInstance().reportRawEvent("AppManager","app_sort","app_sort_name");
                    hashMap.put("sort_app_statistics", "sort_app_by_name_count");
                } else if (position == 1) {
                    EventReporter.getInstance().reportRawEvent("AppManager","app_sort","app_sort_size");
                    hashMap.put("sort_app_statistics", "sort_app_by_size_count");
                } else {
                    EventReporter.getInstance().reportRawEvent("AppManager","app_sort","app_sort_time");
                    hashMap.put("sort_app_statistics", "sort_app_by_date_count");
                }

                // The adapter is created once in onCreate, so the remembered index is marked again
                // the next time the popup opens.
                sortAdapter.setSelectedIndex(position);
                MobclickAgent.onEvent(AppUninstallActivity.this, "app_manager", hashMap);
                sortAdapter.notifyDataSetChanged();

                // Both tabs receive the same sort position, and the popup is dismissed if either
                // fragment exists.
                if (userAppFragment != null) {
                    ((UserAppFragment) userAppFragment).setSortType(position);
                    sortPopup.dismiss();
                }

                if (systemAppFragment != null) {
                    ((SystemAppFragment) systemAppFragment).setSortType(position);
                    sortPopup.dismiss();
                }

            }
        });

        sortPopup = new PopupWindow(this);
        sortPopup.setHeight(LayoutParams.WRAP_CONTENT);
        sortPopup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bg_popup_appmgr_uninstaller));
        @SuppressWarnings("deprecation")
        int width = getWindowManager().getDefaultDisplay().getWidth() / 2;
        sortPopup.setWidth(width);
        sortPopup.setOutsideTouchable(true);
        sortPopup.setFocusable(true);
        sortPopup.setContentView(listView);

        sortPopup.showAsDropDown(findViewById(R.id.menu_uninstaller), xOff, yOff);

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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_appmgr_uninstaller, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.menu_uninstaller :
                // Offsets of -20 and 10 pixels move the popup left and down relative to the menu
                // item.
                showSortMenu(-20, 10);
                break;
            default :
                break;
        }
        return false;
    }
}
