/*
 * Shows the apps on the white list and lets the user add or remove them. A background task loads
 * two static lists: candidates from InstalledAppManager and white-listed apps from AppListDao.
 * WhiteAppAddListAct and WhiteListAdapter read and change these same lists. Adding goes through
 * WhiteAppAddListAct, whose returned positions move candidates into the white list and the
 * database; removal happens in the adapter. Handler message 0 refreshes the count and the empty
 * view, and message 1 shows the loading dialog.
 */
package com.cydalin.evletro.setting.whitelist;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.FloatingToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteListAct extends BaseActivity {
    
    private ListView listView;
    private View emptyView;
    private View contentView;
    private TextView tipsText;
    private LoadingDialog loadingDialog;
    private Button operateButton;
    
    /**
     * Static so the picker page and the adapter can reach them. The load task replaces both
     * objects, so references taken before it finishes point at the old lists.
     */
    public static List<ProcessInfo> toAddApps = new ArrayList<ProcessInfo>();
    public static List<ProcessInfo> whiteApps = new ArrayList<ProcessInfo>();
    private WhiteListAdapter adapter;
    
    private String pageName = "WhiteListAct";
    private Animation rotateAnimation;
    
    /**
     * Created on the main thread, so messages posted from the load task's background thread are
     * handled on the main thread, where views can be changed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // With no apps the empty view replaces the list; once there are any, the list is
                // shown again.
                if (whiteApps.size() > 0) {
                    tipsText.setText(getString(R.string.tips_bar_left) + whiteApps.size());
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    tipsText.setText(getString(R.string.tips_bar_left) + whiteApps.size());
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;
            case 1:
                showLoading(true);
                break;
            default:
                break;
            }
        };
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_app_list);
        GlobalApp.registerActivity(this);
        PushAgent.getInstance(this).onAppStart();
        initViews();
        
    }
    
    private void initViews() {
        initToolBar(WhiteListAct.this, R.string.ignore_list);
        /**
         * 添加到白名单列表
         */
        operateButton = (Button) findViewById(R.id.whitelist_operate);
        listView = (ListView) findViewById(R.id.white_list);
        emptyView = (View) findViewById(R.id.empty);
        contentView = (View) findViewById(R.id.content);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.process_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        operateButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // With no candidates the picker is not opened, and a toast explains why.
                if (toAddApps.size() == 0) {
                    FloatingToast.showProcessToast(FloatingToast.MODE_DONE, getString(R.string.no_app_can_add));
                } else {
                    Intent intent = new Intent(getApplicationContext(), WhiteAppAddListAct.class);
                    // Request code 10; onActivityResult checks only the result code.
                    WhiteListAct.this.startActivityForResult(intent, 10);
                }
            }
        });
        tipsText = (TextView) findViewById(R.id.tips_bar_left);
        new LoadWhiteListTask().execute();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's confirm sets result 10, so data carries the positions here. Closing
        // the picker any other way leaves everything unchanged.
        if (10 == resultCode) {
            List<Integer> postions = data.getIntegerArrayListExtra("postion");
            List<ProcessInfo> apps = new ArrayList<ProcessInfo>();
            // Positions index toAddApps as it was when the picker returned, so removal waits until
            // after this loop, because removing inside it would shift later indexes. For positions
            // 1 and 3 in a list of 5, both items are added first and then removed.
            for (int postion : postions) {
                ProcessInfo app = toAddApps.get(postion);
                apps.add(app);
                app.setSystem(false);
                whiteApps.add(app);
                //添加到数据库中
                AppListDao.getInstance(GlobalApp.getAppContext()).add(app, AppListDao.TYPE_WHITE_LIST);
            }
            for (ProcessInfo app : apps) {
                toAddApps.remove(app);
            }
            // The adapter holds the same whiteApps object, so notifying it shows the added rows.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            
            handler.sendEmptyMessage(0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 显示进度
     */
    public void showLoading(boolean show) {
        if (show) {
            // Each call with true builds a new dialog, and false dismisses only the latest one.
            loadingDialog = new LoadingDialog(this, 0);
            loadingDialog.show ();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onDestroy() {
        // A dialog still showing is cancelled before the activity goes away.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
    
    /**
     * 异步加载白名单列表
     */
    private class LoadWhiteListTask extends AsyncTask<Void, Integer, Void> {
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showLoading(false);
            contentView.setVisibility(View.VISIBLE);
            // The adapter is built only after loading, bound to the new white list object. The
            // analytics event sends the list size under Setting.
            adapter = new WhiteListAdapter(getApplicationContext(), whiteApps, handler);
            listView.setAdapter(adapter);
            if (whiteApps.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            tipsText.setText(getString(R.string.tips_bar_left) + whiteApps.size());
            Map<String, String> hm = new HashMap<String, String>();
            hm.put("whiteListSize", String.valueOf(whiteApps.size()));
            MobclickAgent.onEvent(WhiteListAct.this, "Setting", hm);
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            // Posted to the main-thread handler because this method runs off the main thread,
            // where the dialog cannot be shown.
            handler.sendEmptyMessage(1);
            /**
             * 过滤得到当前系统白名单列表
             */
            toAddApps = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getListedApps();
            // Both static lists are swapped for new objects here, before onPostExecute binds the
            // adapter.
            whiteApps = AppListDao.getInstance(GlobalApp.getAppContext()).getApps(AppListDao.TYPE_WHITE_LIST);
            return null;
        }
    }
    
}
