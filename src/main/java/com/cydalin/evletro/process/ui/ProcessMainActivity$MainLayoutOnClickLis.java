/*
 * Handles clicks on the main process screen: when the sliding menu is open, any click only closes
 * it; otherwise the clicked view id picks a feature. Each branch first reports analytics. Usually
 * that is a per-click event plus a per-user event gated by a preference flag that is cleared after
 * use, and some branches also store a timestamp so the gap since the previous click can be
 * reported. Only after reporting does a branch open an activity, call back into the activity, or
 * start a thread. The state it reads and writes lives in the enclosing ProcessMainActivity and in
 * PreferenceUtils.
 */
package com.cydalin.evletro.process.ui;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.Analytics;
import com.cydalin.evletro.R;
import com.cydalin.evletro.advanced.AdvancedBoostMainActivity;
import com.cydalin.evletro.h.ActionTracker;
import com.cydalin.evletro.h.PreferenceUtils;

import java.util.HashMap;

/**
 * onClick switches on the view id, so one listener can serve every button named in its cases.
 */
class ProcessMainActivity$MainLayoutOnClickLis implements View.OnClickListener {
    /**
     * The activity whose sliding menu, fields and startActivity the listener uses; set once in the
     * constructor and never changed.
     */
    final /* synthetic */ ProcessMainActivity this$0;

    ProcessMainActivity$MainLayoutOnClickLis(ProcessMainActivity processMainActivity) {
        this.this$0 = processMainActivity;
    }

    public void onClick(View view) {
        // An open sliding menu takes priority: the click only closes it and the button's own
        // action does not run, even for the menu button itself.
        if (this.this$0.mSlidingMenu.opened) {
            this.this$0.mSlidingMenu.close();
            return;
        }
        switch (view.getId()) {
            case R.id.icon_scan /*2131624260*/:
                // Reports the click under the shared BasisFunctionsUsed event with a one-entry map
                // naming the button, using the static processMainActivity as context rather than
                // the stored activity; the same pattern repeats in later branches.
                HashMap map = new HashMap();
                map.put("functionsButtonClickNum", "btn_menu_click_num");
                MobclickAgent.onEvent(ProcessMainActivity.processMainActivity, "BasisFunctionsUsed", map);
                // While the per-user flag is true, one extra event is sent and the flag is
                // cleared, so later clicks skip it unless the flag is set true again elsewhere.
                if (PreferenceUtils.getBoolean("btn_menu_click_person")) {
                    HashMap map2 = new HashMap();
                    map2.put("functionsButtonClickPerson", "btn_menu_click_person");
                    MobclickAgent.onEvent(ProcessMainActivity.processMainActivity, "BasisFunctionsUsed", map2);
                    PreferenceUtils.putBoolean(false, "btn_menu_click_person");
                }
                Analytics.getInstance().recordEvent("Sidebar", "menu_btn");
                this.this$0.mSlidingMenu.open();
                return;
            case R.id.cpu_status_icon /*2131624312*/:
                // The detail icon reports through Analytics only, with no BasisFunctionsUsed
                // event.
                Analytics.getInstance().recordAction("click_detail");
                if (PreferenceUtils.getBoolean("click_detail_person")) {
                    Analytics.getInstance().recordAction("click_detail_person");
                    PreferenceUtils.putBoolean(false, "click_detail_person");
                }
                this.this$0.startActivity(new Intent(this.this$0, ProcessDetailActivity.class));
                // Replaces the default window transition with two fixed animation resources, one
                // for entering and one for leaving.
                this.this$0.overridePendingTransition(17432576, 17432577);
                return;
            case R.id.btn_app_boost /*2131624313*/:
                HashMap map3 = new HashMap();
                map3.put("functionsButtonClickNum", "btn_depth_boost_click_num");
                MobclickAgent.onEvent(ProcessMainActivity.processMainActivity, "BasisFunctionsUsed", map3);
                if (PreferenceUtils.getBoolean("btn_depth_boost_click_person")) {
                    HashMap map4 = new HashMap();
                    map4.put("functionsButtonClickPerson", "btn_depth_boost_click_person");
                    MobclickAgent.onEvent(ProcessMainActivity.processMainActivity, "BasisFunctionsUsed", map4);
                    PreferenceUtils.putBoolean(false, "btn_depth_boost_click_person");
                }
                // Counts the click with a value of 0; the timing is reported separately below.
                Analytics.getInstance().recordCount("click_adv_num", 0L);
                long currentTimeMillis = System.currentTimeMillis();
                // A stored value of 0 means there was no earlier click, so no gap is reported;
                // e.g. a stored 1000 and a current time of 61000 records 60000 ms. The current
                // time is stored either way, so the next click measures from this one.
                if (PreferenceUtils.getLong("click_adv_rate") != 0) {
                    Analytics.getInstance().recordCount("click_adv_rate", currentTimeMillis - PreferenceUtils.getLong("click_adv_rate"));
                }
                PreferenceUtils.putLong(currentTimeMillis, "click_adv_rate");
                if (PreferenceUtils.getBoolean("click_adv_person")) {
                    Analytics.getInstance().recordCount("click_adv_person", 0L);
                    PreferenceUtils.putBoolean(false, "click_adv_person");
                }
                this.this$0.startActivity(new Intent(this.this$0, AdvancedBoostMainActivity.class));
                return;
            case R.id.layout_app_boost /*2131624317*/:
                HashMap map5 = new HashMap();
                map5.put("functionsButtonClickNum", "btn_app_boost_click_num");
                MobclickAgent.onEvent(ProcessMainActivity.processMainActivity, "BasisFunctionsUsed", map5);
                if (PreferenceUtils.getBoolean("btn_app_boost_click_person")) {
                    HashMap map6 = new HashMap();
                    map6.put("functionsButtonClickPerson", "btn_app_boost_click_person");
                    MobclickAgent.onEvent(ProcessMainActivity.processMainActivity, "BasisFunctionsUsed", map6);
                    PreferenceUtils.putBoolean(false, "btn_app_boost_click_person");
                }
                Analytics.getInstance().recordEvent("click_boost", 3333, null);
                if (PreferenceUtils.getBoolean("click_boost_person")) {
                    Analytics.getInstance().recordEvent("click_boost_person", 3333, null);
                    PreferenceUtils.putBoolean(false, "click_boost_person");
                }
                long currentTimeMillis2;
                // On first use this branch only stores the time. Later uses store the new time and
                // report the gap in whole minutes, e.g. 150000 ms becomes 150 s, then 2 minutes,
                // because integer division drops the remainder.
                if (PreferenceUtils.getTimestamp("boost_interval") == 0) {
                    PreferenceUtils.putTimestamp(System.currentTimeMillis(), "boost_interval");
                } else {
                    long timestamp = PreferenceUtils.getTimestamp("boost_interval");
                    currentTimeMillis2 = System.currentTimeMillis();
                    PreferenceUtils.putTimestamp(currentTimeMillis2, "boost_interval");
                    Analytics.getInstance().recordValue("boost_interval", ((currentTimeMillis2 - timestamp) / 1000) / 60);
                }
                this.this$0.startActivity(new Intent(this.this$0, ProcessSceneActivity.class));
                return;
            case R.id.layout_space_clean /*2131624319*/:
                HashMap map7 = new HashMap();
                map7.put("functionsButtonClickNum", "btn_clean_click_num");
                MobclickAgent.onEvent(ProcessMainActivity.processMainActivity, "BasisFunctionsUsed", map7);
                if (PreferenceUtils.getBoolean("btn_clean_click_person")) {
                    HashMap map8 = new HashMap();
                    map8.put("functionsButtonClickPerson", "btn_clean_click_person");
                    MobclickAgent.onEvent(ProcessMainActivity.processMainActivity, "BasisFunctionsUsed", map8);
                    PreferenceUtils.putBoolean(false, "btn_clean_click_person");
                }
                Analytics.getInstance().recordCleanAction("click_phone_clean");
                if (PreferenceUtils.getBoolean("click_phone_clean_person")) {
                    Analytics.getInstance().recordCleanAction("click_phone_clean_person");
                    PreferenceUtils.putBoolean(false, "click_phone_clean_person");
                }
                // Follows the same first-use rule as boost_interval, but reports the gap in raw
                // milliseconds, with no division.
                if (PreferenceUtils.getTimestamp("phone_clean_interval") == 0) {
                    PreferenceUtils.putTimestamp(System.currentTimeMillis(), "phone_clean_interval");
                } else {
                    long timestamp2 = PreferenceUtils.getTimestamp("phone_clean_interval");
                    currentTimeMillis2 = System.currentTimeMillis();
                    PreferenceUtils.putTimestamp(currentTimeMillis2, "phone_clean_interval");
                    Analytics.getInstance().recordValue("phone_clean_interval", currentTimeMillis2 - timestamp2);
                }
                // The flag is set before the clean screen starts, so it is already true by the
                // time that activity runs.
                this.this$0.isClickClean = true;
                this.this$0.startActivity(new Intent(this.this$0, SpaceCleanActivity.class));
                return;
            case R.id.layout_speed_up /*2131624320*/:
                HashMap map9 = new HashMap();
                map9.put("functionsButtonClickNum", "btn_boost_click_num");
                MobclickAgent.onEvent(ProcessMainActivity.processMainActivity, "BasisFunctionsUsed", map9);
                if (PreferenceUtils.getBoolean("btn_boost_click_person")) {
                    HashMap map10 = new HashMap();
                    map10.put("functionsButtonClickPerson", "btn_boost_click_person");
                    MobclickAgent.onEvent(ProcessMainActivity.processMainActivity, "BasisFunctionsUsed", map10);
                    PreferenceUtils.putBoolean(false, "btn_boost_click_person");
                }
                ActionTracker.track(ProcessMainActivity.processMainActivity);
                Analytics.getInstance().recordEvent("APPBoost", "one_click_boost");
                if (PreferenceUtils.getBoolean("one_click_boost_person")) {
                    Analytics.getInstance().recordEvent("APPBoost", "one_click_boost_person");
                    PreferenceUtils.putBoolean(false, "one_click_boost_person");
                }
                // Measured in minutes like boost_interval, but under its own key, so each feature
                // measures the gap only between its own clicks.
                if (PreferenceUtils.getTimestamp("one_boost_interval") == 0) {
                    PreferenceUtils.putTimestamp(System.currentTimeMillis(), "one_boost_interval");
                } else {
                    long timestamp3 = PreferenceUtils.getTimestamp("one_boost_interval");
                    long currentTimeMillis4 = System.currentTimeMillis();
                    PreferenceUtils.putTimestamp(currentTimeMillis4, "one_boost_interval");
                    Analytics.getInstance().recordValue("one_boost_interval", ((currentTimeMillis4 - timestamp3) / 1000) / 60);
                }
                // Unlike the other feature branches, this one opens no activity here and hands the
                // work to the activity's clickSpeedUp.
                this.this$0.clickSpeedUp();
                return;
            case R.id.layout_flow_trim /*2131624524*/:
                HashMap map11 = new HashMap();
                map11.put("functionsButtonClickNum", "btn_scan_QR_click_num");
                MobclickAgent.onEvent(ProcessMainActivity.processMainActivity, "BasisFunctionsUsed", map11);
                if (PreferenceUtils.getBoolean("btn_scan_QR_click_person")) {
                    HashMap map12 = new HashMap();
                    map12.put("functionsButtonClickPerson", "btn_scan_QR_click_person");
                    MobclickAgent.onEvent(ProcessMainActivity.processMainActivity, "BasisFunctionsUsed", map12);
                    PreferenceUtils.putBoolean(false, "btn_scan_QR_click_person");
                }
                // Starts a new thread built with the activity and returns at once, without waiting
                // for the thread to finish.
                new ProcessMainActivity$DeamonThread(this.this$0).start();
                return;
            // A click from any other view id does nothing once the menu check has passed.
            default:
                return;
        }
    }
}
