/*
 * Activity screen that hosts an ApkManageListView of package entries, starts an ApkLoadTask when
 * it is created and reloads on restart, and reports page and count statistics to Umeng's
 * MobclickAgent. The static instance, the public handler and the public headerLayout are shared
 * state: ApkManageListView reaches this activity through instance, reads headerLayout's visibility
 * and posts messages to handler. onCreate must set instance and bind the views before the list
 * lays out. onDestroy clears instance, closes the command session and cancels the adapter's task.
 * While the loading overlay is visible, every touch is swallowed.
 */
package com.cydalin.evletro.manage;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.daemon.cmd.CommandManager;
import com.cydalin.evletro.daemon.cmd.CommandSession;
import com.cydalin.evletro.daemon.target.android.TargetClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApkManageActivity extends BaseActivity {

    /**
     * Page name passed to both MobclickAgent.onPageStart and onPageEnd, so the two calls always
     * pair on the same string.
     */
    private String pageName = "ApkManageActivity" ;// 统计名称

    /**
     * Static pointer to the live activity, read by ApkManageListView.updateHeader without a null
     * check; it is set in onCreate and cleared in onDestroy only if it still points at this
     * object.
     */
    public static ApkManageActivity instance = null;

    private View overlayView;

    public RelativeLayout headerLayout;
    ImageView bottomIcon;

    RelativeLayout bottomLayout;
    TextView bottomText;
    Button leftButton;
    Button rightButton;
    TextView countText;
    TextView actionText;

    CheckBox selectAllCheckBox;
    PackageManager packageManager;
    ApkAdapter adapter;

    ApkTask pendingTask;
    ApkTask secondaryTask;

    ApkManageListView listView;
    FrameLayout listContainer;

    private TextView overlayTitle;
    private ImageView overlayIcon;

    private String apkSuffix = ".apk";

    private LoadingDialog loadingDialog;

    private CommandManager commandManager;
    private CommandSession commandSession;
    private TargetClient targetClient;

    List apkList = new ArrayList();
    List groupList = new ArrayList();
    List childList = new ArrayList();
    List selectedList = new ArrayList();
    List checkedList = new ArrayList();
    List pendingList = new ArrayList();
    public List adapterData = new ArrayList();

    /**
     * Receives message 1 from ApkManageListView when it sets headerVisible while headerLayout is
     * gone, message 2 when it clears headerVisible while headerLayout is visible, and message 7
     * from onRestart.
     */
    public Handler handler = new ApkMessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_manage);
        instance = this;
        GlobalApp.addActivity(this);
        PushAgent.getInstance(this).onAppStart(); // 推送

        // The session is opened right after the manager is built and closed in onDestroy, so each
        // activity instance owns one session; targetClient shares the same manager.
        commandManager = new CommandManager(this);
        targetClient = new TargetClient(this, commandManager);
        if (commandManager != null) {
            commandSession = commandManager.openSession();
        }

        packageManager = getPackageManager();

        // Views are bound before the first ApkLoadTask starts; this task gets false, while
        // loadApks passes true.
        initViews();
        ApkLoadTask apkLoadTask = new ApkLoadTask(this, false);
        apkLoadTask.execute();
    }

    private void initViews() {
        initToolBar(this, R.string.activity_label_apk_manage);
        headerLayout = (RelativeLayout) findViewById(R.id.list_item_header);

        listView = (ApkManageListView) findViewById(R.id.apk_list);
        countText = (TextView) findViewById(R.id.selected_count_text);
        actionText = (TextView) findViewById(R.id.action_text);
        selectAllCheckBox = (CheckBox) findViewById(R.id.select_all_checkBox);


        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);

        overlayView = findViewById(R.id.loading_overlay);
        overlayTitle = (TextView) findViewById(R.id.apk_title);
        overlayIcon = (ImageView) findViewById(R.id.apk_icon);

        listContainer = (FrameLayout) findViewById(R.id.list_container);
        bottomLayout = (RelativeLayout) findViewById(R.id.list_item_bottom);

        // apk_manage_list bottom
        bottomText = (TextView) findViewById(R.id.bottom_text);
        bottomIcon = (ImageView) findViewById(R.id.bottom_icon);
    }

    /**
     * Replaces adapterData with exactly two entries, the group list object and the child list
     * object themselves rather than copies of their elements, then asks the adapter to redraw;
     * adapter must already be assigned or this throws NullPointerException.
     */
    private void updateAdapterData(List groupList ,List childList ) {
        adapterData.clear();
        adapterData.add(groupList);
        adapterData.add(childList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("kwt", "---ApkM onRestart---");
        // adapter is null until something assigns it, so a restart before that always takes the
        // else branch and posts message 7; when adapterState is 0 the lists are emptied and a
        // fresh ApkLoadTask runs with true.
        if (adapter != null && adapter.adapterState == 0) {
            childList.clear();
            groupList.clear();
            pendingList.clear();
            adapterData.clear();
            loadApks();
        } else {
            handler.sendEmptyMessage(7);
        }
    }

    /**
     * 加载apk
     */
    public void loadApks() {
        new ApkLoadTask(this, true).execute();
    }

    /**
     * 友盟统计
     */
    public void reportStatistics() {
        // Buckets the size of apkList into one of seven labels, with each upper bound inclusive: 0
        // gives apk_none, 5 gives apk_4_to_6, 10 gives apk_7_to_10, 11 gives apk_10_to_15 and 21
        // gives apk_more_than_20.
        int apkNum = apkList.size();
        Map<String, String> map = new HashMap<String, String>();
        if (apkNum == 0) {
            map.put("apk_statistics","apk_none");
        } else if (apkNum <= 3) {
            map.put("apk_statistics","apk_less_than_3");
        } else if (apkNum <= 6) {
            map.put("apk_statistics","apk_4_to_6");
        } else if (apkNum <= 10) {
            map.put("apk_statistics","apk_7_to_10");
        } else if (apkNum <= 15) {
            map.put("apk_statistics","apk_10_to_15");
        } else if (apkNum <= 20) {
            map.put("apk_statistics","apk_15_to_20");
        } else if (apkNum > 20) {
            map.put("apk_statistics","apk_more_than_20");
        }
        MobclickAgent.onEvent(this, "app_manager", map);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super stops every touch from reaching any view in the
        // window while the loading overlay is shown.
        if (overlayView.getVisibility() == View.VISIBLE) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each true call builds a new LoadingDialog and keeps only the latest one in loadingDialog;
     * false dismisses that one if it is still showing.
     */
    public void showLoading(boolean flag, String message) {
        if (flag) {
            loadingDialog = new LoadingDialog(this, 0);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * @see Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName); // 统计页面
        MobclickAgent.onResume(this); // 统计开始
    }

    /**
     * @see Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this); // 结束统计
    }

    /**
     * @see Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // The dialog is cancelled before super.onDestroy so it is not left attached to the window
        // being torn down.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.onDestroy();
        // Clearing only when instance still equals this stops a newer ApkManageActivity, created
        // before this one is destroyed, from losing its pointer.
        if (instance == this) {
            instance = null;
        }
        if (commandSession != null) {
            commandSession.close();
        }
        if (adapter != null) {
            // The cancel request is skipped when the adapter has no task or its task is already
            // cancelled; false is passed as the interrupt flag.
            if (adapter.getTask() != null && !adapter.getTask().isCancelled()) {
                adapter.getTask().cancel(false);
            }
        }
    }

}
