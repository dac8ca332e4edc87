/*
 * Shows the apps on the advanced ignore list (whiteDbList) and lets the user add more from the
 * candidates (whiteList). Both lists are public statics, replaced in initViews from the intent
 * extras "whiteDbData" and "whiteData", and read directly by AdvancedAppAddListAct. The add button
 * opens that picker for a result. A result with code 10 moves the chosen apps from whiteList to
 * whiteDbList and stores each one through AppListDao. onDestroy reports the list's size and each
 * app name.
 */
package com.cydalin.evletro.advanced;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.FloatingToast;

import java.util.ArrayList;
import java.util.List;

public class AdvancedAppListAct extends BaseActivity {
    /**
     * Shared with AdvancedAppAddListAct through static access. initViews replaces both lists from
     * the launching intent, which must carry both extras; a missing extra leaves the field null.
     */
    public static List<ProcessInfo> whiteList = new ArrayList<ProcessInfo>();
    public static List<ProcessInfo> whiteDbList = new ArrayList<ProcessInfo>();
    private WhiteAppAdapter adapter;
    private View contentView;
    private ListView listView;
    private Button operateButton;
    private View emptyView;
    private TextView tipsView;

    private String TAG = "AdvancedAppListAct";

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Shows the empty view when the ignore list has no entries and hides it
                    // otherwise. onActivityResult sends this message, and WhiteAppAdapter is
                    // handed this handler as well.
                    if(whiteDbList.size() > 0){
                        emptyView.setVisibility(View.GONE);
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_app_list);
        initToolBar(this, R.string.ignore_list);

        GlobalApp.registerActivity(this);
        PushAgent.getInstance(this).onAppStart();

        initViews();
    }

    private void initViews(){
        whiteList = (List<ProcessInfo>) getIntent().getSerializableExtra(
                "whiteData");
        whiteDbList = (List<ProcessInfo>) getIntent().getSerializableExtra(
                "whiteDbData");

        operateButton = (Button) findViewById(R.id.whitelist_operate);
        listView = (ListView) findViewById(R.id.white_list);
        emptyView = findViewById(R.id.empty);
        contentView = findViewById(R.id.content);
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportSameValueEvent("AdvancedBoost",
                        "click_white_add");
                // The "person" event is reported at most once while the flag is set, because the
                // flag is cleared right after reporting.
                if(AppPreferences.isFlagSet("click_white_add_person")) {
                    EventReporter.getInstance().reportSameValueEvent("AdvancedBoost",
                            "click_white_add_person");
                    AppPreferences.setFlag(false, "click_white_add_person");
                }

                // With no candidates left, the picker is not opened; a toast shows a count of 0
                // instead.
                if (whiteList.size() == 0) {
                    FloatingToast.showProcessToast(FloatingToast.MODE_DONE, "0 apps"
                            + getString(R.string.advanced_can_optimized));
                } else {
                    Intent intent = new Intent(getApplicationContext(),
                            AdvancedAppAddListAct.class);
                    startActivityForResult(intent, 10);
                }
            }
        });


        tipsView = (TextView) findViewById(R.id.tips_bar_left);
        contentView.setVisibility(View.VISIBLE);
        adapter = new WhiteAppAdapter(getApplicationContext(), whiteDbList, handler);
        listView.setAdapter(adapter);
        // Only the empty case is handled here; otherwise the empty view keeps its layout
        // visibility until handler message 0 updates it.
        if (whiteDbList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        tipsView.setText(getString(R.string.advanced_guide_tip));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. Code 10 comes from
        // AdvancedAppAddListAct's confirm button.
        if (10 == resultCode) {
            List<Integer> list = data.getIntegerArrayListExtra("postion");
            List<ProcessInfo> list2 = new ArrayList<ProcessInfo>();
            // Items are collected first and removed in a second loop so the positions stay valid.
            // With whiteList [A,B,C,D] and positions [1,3], the loop fetches B and D. Removing B
            // inside this loop would shift D to index 2, and get(3) would then throw.
            for (int pos : list) {
                ProcessInfo p = whiteList.get(pos);
                list2.add(p);

                // Each added app gets setSystem(false) and is saved with TYPE_ADVANCED, as well as
                // being added to the in-memory list.
                p.setSystem(false);
                AdvancedAppListAct.whiteDbList.add(p);
                AppListDao.getInstance(GlobalApp.getAppContext()).add(p, AppListDao.TYPE_ADVANCED);
            }

            for (ProcessInfo p : list2) {
                // Removal is by object, using ProcessInfo equality, not by index.
                whiteList.remove(p);
            }
            adapter.notifyDataSetChanged();
            handler.sendEmptyMessage(0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {

        // Reports the final size of the ignore list, then one event per app name, before the
        // activity is torn down.
        EventReporter.reportCountEvent("AdvancedBoost",
                "autorun_app_number", whiteDbList.size());

        for (ProcessInfo info : whiteDbList) {
            EventReporter.getInstance().reportRawEvent("AdvancedBoost",
                    "white_boost_app_name", info.getAppName());
        }
        super.onDestroy();
    }

}
