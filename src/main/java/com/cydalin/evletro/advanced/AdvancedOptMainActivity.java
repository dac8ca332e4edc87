/*
 * Hub screen with three buttons leading to space cleaning, process boost and advanced boost. Each
 * time the screen becomes visible, onStart disables the buttons, gives them a shared label and
 * starts three counting tasks. A click records analytics events and stores a last-click timestamp
 * in preferences, then starts the matching screen.
 */
package com.cydalin.evletro.advanced;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.Analytics;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.target.android.DaemonHelper;
import com.cydalin.evletro.process.ui.ProcessSceneActivity;
import com.cydalin.evletro.process.ui.SpaceCleanActivity;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.util.PreferenceUtils;

import java.util.HashMap;

public class AdvancedOptMainActivity extends BaseActivity implements View.OnClickListener {

    TextView cleanText;
    TextView boostText;
    TextView depthText;
    Button boostButton;
    Button cleanButton;
    Button depthButton;

    AsyncTask cleanCountTask;
    AsyncTask cleanSizeTask;
    AsyncTask cleanScanTask;
    Handler uiHandler;
    DaemonHelper daemonHelper;

    private String pageName = "AdvancedOptMainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setContentView; nothing here uses it beyond holding it.
        daemonHelper = new DaemonHelper(this);
        setContentView(R.layout.act_advanced_boot_hello);
        this.initToolBar(this, R.string.cleaner_title_advanced_boost);

        boostButton = (Button) findViewById(2131624611);
        boostButton.setOnClickListener(this);
        cleanButton = (Button) findViewById(R.id.bn_space_cleaner);
        cleanButton.setOnClickListener(this);
        depthButton = (Button) findViewById(R.id.bn_depth_boost);
        depthButton.setOnClickListener(this);
        initTextViews();
        // Created in onCreate, so it exists before onStart launches the tasks.
        uiHandler = new CleanUiHandler(this);

    }

    private void initTextViews() {
        cleanText = (TextView) findViewById(R.id.scan_size);
        boostText = (TextView) findViewById(R.id.scan_adv);
        depthText = (TextView) findViewById(R.id.scan_cpu_temp);
        cleanText.setText(getTextBeforePercent(R.string.cleaner_clean_mem_title_with_counter));
        boostText.setText(getTextBeforePercent(R.string.cleaner_clean_mem_canboost_counter));
        depthText.setText(getTextBeforePercent(R.string.cleaner_clean_mem_canboost_counter_regular));
    }

    /**
     * Returns the text before the first '%', e.g. "Freed %s" gives "Freed ". With no '%', indexOf
     * returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    String getTextBeforePercent(int res) {
        String mainText = getString(res);
        return mainText.substring(0, mainText.indexOf("%"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        boostButton.setText(2131165593);
        boostButton.setEnabled(false);
        cleanButton.setText(2131165593);
        cleanButton.setEnabled(false);
        depthButton.setText(2131165593);
        depthButton.setEnabled(false);
        cleanCountTask = new CleanCountTask(this);
        cleanSizeTask = new CleanSizeTask(this);
        cleanScanTask = new CleanScanTask(this);
        cleanCountTask.execute(new Void[0]);
        cleanSizeTask.execute(new Void[0]);
        cleanScanTask.execute(new Void[0]);
    }

    @Override
    public void onClick(View v) {
        // Empty until a case sets its target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bn_space_cleaner:
                HashMap<String, String> secondLevelButtonNum = new HashMap<>();
                secondLevelButtonNum.put("functionsButtonClickNum", "btn_clean_click_num");
                MobclickAgent.onEvent(this, "BasisFunctionsUsed", secondLevelButtonNum);

                // The "person" events fire only while the flag reads true. Clearing it afterwards
                // keeps later clicks from logging again.
                if (PreferenceUtils.getBoolean("btn_clean_click_person")) {
                    HashMap<String, String> secondLevelButtonPerson = new HashMap<>();
                    secondLevelButtonPerson.put("functionsButtonClickPerson", "btn_clean_click_person");
                    MobclickAgent.onEvent(this, "BasisFunctionsUsed", secondLevelButtonPerson);
                    PreferenceUtils.putBoolean(false, "btn_clean_click_person");
                }

                EventLogger.logCountEvent("Event_BasicFunctionUsed", "BFU_Count", "btn_clean_click");
                EventLogger.logPersonEvent("Event_BasicFunctionUsed", "BFU_Person", "btn_clean_click");

                Analytics.getInstance().trackAction("click_phone_clean");
                if (PreferenceUtils.getBoolean("click_phone_clean_person")) {
                    Analytics.getInstance().trackAction("click_phone_clean_person");
                    PreferenceUtils.putBoolean(false, "click_phone_clean_person");
                }
                // A stored 0 means no earlier click, so only the time is saved. Later clicks
                // report the milliseconds since the previous click, e.g. 90000 for a minute and a
                // half.
                if (PreferenceUtils.getLong("phone_clean_interval") == 0) {
                    PreferenceUtils.putLong(System.currentTimeMillis(), "phone_clean_interval");
                } else {
                    long lastCleanTime = PreferenceUtils.getLong("phone_clean_interval");
                    long nowCleanTime = System.currentTimeMillis();
                    PreferenceUtils.putLong(nowCleanTime, "phone_clean_interval");
                    Analytics.getInstance().trackInterval("phone_clean_interval", nowCleanTime - lastCleanTime);
                }
                intent.setClass(getApplicationContext(), SpaceCleanActivity.class);
                break;
            case 2131624611:
                HashMap<String, String> secondLevelBoostButtonNum = new HashMap<>();
                secondLevelBoostButtonNum.put("functionsButtonClickNum", "btn_app_boost_click_num");
                MobclickAgent.onEvent(this, "BasisFunctionsUsed", secondLevelBoostButtonNum);

                if (PreferenceUtils.getBoolean("btn_app_boost_click_person")) {
                    HashMap<String, String> secondLevelBoostButtonPerson = new HashMap<>();
                    secondLevelBoostButtonPerson.put("functionsButtonClickPerson", "btn_app_boost_click_person");
                    MobclickAgent.onEvent(this, "BasisFunctionsUsed", secondLevelBoostButtonPerson);
                    PreferenceUtils.putBoolean(false, "btn_app_boost_click_person");
                }

                EventLogger.logCountEvent("Event_BasicFunctionUsed", "BFU_Count", "btn_app_boost_click");
                EventLogger.logPersonEvent("Event_BasicFunctionUsed", "BFU_Person", "btn_app_boost_click");

                Analytics.getInstance().trackCodedEvent("click_boost", 3333, null);
                if (PreferenceUtils.getBoolean("click_boost_person")) {
                    Analytics.getInstance().trackCodedEvent("click_boost_person", 3333, null);
                    PreferenceUtils.putBoolean(false, "click_boost_person");
                }
                if (PreferenceUtils.getLong("boost_interval") == 0) {
                    PreferenceUtils.putLong(System.currentTimeMillis(), "boost_interval");
                } else {
                    // Integer division truncates: 150000 ms gives 2.
                    long lastCleanTime = PreferenceUtils.getLong("boost_interval");
                    long nowCleanTime = System.currentTimeMillis();
                    PreferenceUtils.putLong(nowCleanTime, "boost_interval");
                    // interval reported in minutes
                    Analytics.getInstance().trackInterval("boost_interval", (nowCleanTime - lastCleanTime) / 1000 / 60);
                }
                intent.setClass(getApplicationContext(), ProcessSceneActivity.class);
                break;
            case R.id.bn_depth_boost:
                HashMap<String, String> secondLevelDepthButtonNum = new HashMap<>();
                secondLevelDepthButtonNum.put("functionsButtonClickNum", "btn_depth_boost_click_num");
                MobclickAgent.onEvent(this, "BasisFunctionsUsed", secondLevelDepthButtonNum);

                if (PreferenceUtils.getBoolean("btn_depth_boost_click_person")) {
                    HashMap<String, String> secondLevelDepthButtonPerson = new HashMap<>();
                    secondLevelDepthButtonPerson.put("functionsButtonClickPerson", "btn_depth_boost_click_person");
                    MobclickAgent.onEvent(this, "BasisFunctionsUsed", secondLevelDepthButtonPerson);
                    PreferenceUtils.putBoolean(false, "btn_depth_boost_click_person");
                }

                EventLogger.logCountEvent("Event_BasicFunctionUsed", "BFU_Count", "btn_depth_boost_click");
                EventLogger.logPersonEvent("Event_BasicFunctionUsed", "BFU_Person", "btn_depth_boost_click");


                // This case uses getTime/putTime and reports raw milliseconds. The new time is
                // stored after the check, so the first click reports no interval.
                Analytics.getInstance().trackMetric("click_adv_num", 0);
                long nowCleanTime = System.currentTimeMillis();
                if (PreferenceUtils.getTime("click_adv_rate") != 0) {
                    long lastCleanTime = PreferenceUtils.getTime("click_adv_rate");
                    long timeInteval = nowCleanTime - lastCleanTime;
                    Analytics.getInstance().trackMetric("click_adv_rate", timeInteval);
                }
                PreferenceUtils.putTime(nowCleanTime, "click_adv_rate");
                if (PreferenceUtils.getBoolean("click_adv_person")) {
                    Analytics.getInstance().trackMetric("click_adv_person", 0);
                    PreferenceUtils.putBoolean(false, "click_adv_person");
                }
                intent.setClass(getApplicationContext(), AdvancedBoostMainActivity.class);
                break;
        }
        // Starts whichever screen the matching case chose.
        startActivity(intent);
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
}
