/*
 * Settings page that turns the quick status panel on or off and lets the user choose where its
 * trigger areas sit on screen. The switch saves the on/off preference, reports the change and
 * shows or hides the trigger areas through FloatWindowManager. Tapping the area row opens a
 * TriggerAreaDialog with this activity as its listener. The dialog previews and saves position and
 * size itself, then calls back here to update the label on confirm or to redraw the saved areas on
 * cancel. The area row is clickable only while the panel is on.
 */
package com.cydalin.evletro.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.SwitchButton;
import com.cydalin.evletro.floatwindow.FloatWindowManager;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;

/*
 *功能 快速弹出状态面板页面
 */
public class SettingQucikCenterActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TriggerAreaDialog.OnTriggerAreaChangeListener {
    private SwitchButton switchQuickCenter;
    private TextView positionText;
    private View triggerAreaLayout;
    private TriggerAreaDialog triggerAreaDialog;

    /**
     * Page name passed to the analytics page start and page end calls.
     */
    private String pageName = "SettingQucikCenterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.setting_quickcenter);
        initToolBar(this, R.string.settings);
        // 初始化设置悬浮窗的控件
        switchQuickCenter = (SwitchButton) findViewById(R.id.sb_quickcenter);
        // The saved state is set before the listener is attached, so opening the page is not
        // treated as a user change and nothing is reported or logged.
        switchQuickCenter.setChecked(AppPreferences.isQuickCenterStatus());
        switchQuickCenter.setOnCheckedChangeListener(this);

        // 触发区域设置
        positionText = (TextView) findViewById(R.id.trigger_area_position);
        triggerAreaLayout = (View) findViewById(R.id.trigger_area_layout);
        triggerAreaLayout.setOnClickListener(this);
        triggerAreaLayout.setClickable(AppPreferences.isQuickCenterStatus());
        // An unknown stored index falls back to bottom right, so the label always resolves to a
        // string resource.
        TriggerArea area = this.findTriggerArea(AppPreferences.getQuickCenterPosition());
        positionText.setText(area.getLabelResId());
        // 刷新触发区域显示
        this.updateFloatWindow(AppPreferences.isQuickCenterStatus());
    }

    /**
     * 查找触发区域的配置信息
     */
    private TriggerArea findTriggerArea(int areaIndex) {
        // Defaults to bottom right: an index that matches no constant, say 7, returns
        // TriggerAreaBottomRight.
        TriggerArea result = TriggerArea.TriggerAreaBottomRight;
        for (TriggerArea area : TriggerArea.values()) {
            if (areaIndex == area.getValue()) {
                result = area;
                break;
            }
        }
        return result;
    }

    /**
     * 刷新触发区域显示
     */
    private void updateFloatWindow(boolean forceShow) {
        // 刷新触发区域显示
        FloatWindowManager.hideTriggerAreas(this.getApplicationContext());
        // Both sets of trigger areas are hidden first, so turning the panel off leaves none on
        // screen and turning it on redraws them from the saved settings.
        FloatWindowManager.hideRightTriggerAreas(this.getApplicationContext());
        if (forceShow) {
            FloatWindowManager.showTriggerAreas(this.getApplicationContext());
            FloatWindowManager.showRightTriggerAreas(this.getApplicationContext());
        }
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
    protected void onStop() {
        super.onStop();
        // Only the right trigger areas are hidden when the page leaves the foreground; the other
        // set is left as it is.
        FloatWindowManager.hideRightTriggerAreas(this.getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        if (v == triggerAreaLayout) {
            this.showTriggerAreaDialog();
        }
    }

    /**
     * 显示设置触发区域的对话框
     */
    private void showTriggerAreaDialog() {
        if (triggerAreaDialog == null) {
            triggerAreaDialog = new TriggerAreaDialog(this, this);
        }
        triggerAreaDialog.showFor(this);
    }

    @Override
    public void onTriggerAreaConfirmed(int labelResId) {
        // 更新显示
        positionText.setText(labelResId);
    }

    @Override
    public void onTriggerAreaCancelled() {
        // The dialog closed with unsaved changes, and redrawing from the saved status replaces its
        // preview.
        this.updateFloatWindow(AppPreferences.isQuickCenterStatus());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved first, so later reads of the status, as in onCreate or onTriggerAreaCancelled, see
        // the new value.
        AppPreferences.setQuickCenterStatus(isChecked);
        if (isChecked) {
            // QuickCenter on
            if (AppPreferences.isFlagSet("quick_center_setting_on_person")) {
                EventReporter.getInstance().reportQuickCenterSetting("quick_center_setting_on_person");
                AppPreferences.setFlag(false, "quick_center_setting_on_person");
            }
            EventReporter.getInstance().saveQuickCenterSetting(this, "quick_center_setting_on_person");
            EventLogger.logEvent("Event_QuickCenter", "QC_Setting_Count", "QC_setting_on");
            EventLogger.logRawEvent("Event_QuickCenter", "QC_Setting_Person", "QC_setting_on");
        } else {
            // QuickCenter off
            if (AppPreferences.isFlagSet("quick_center_setting_off_person")) {
                EventReporter.getInstance().reportQuickCenterSetting("quick_center_setting_off_person");
                AppPreferences.setFlag(false, "quick_center_setting_off_person");
            }
            EventReporter.getInstance().saveQuickCenterSetting(this, "quick_center_setting_off_person");
            EventLogger.logEvent("Event_QuickCenter", "QC_Setting_Count", "QC_setting_off");
            EventLogger.logRawEvent("Event_QuickCenter", "QC_Setting_Person", "QC_setting_off");
        }
        // Areas are shown when the panel is turned on and hidden when it is turned off, and the
        // row that opens the dialog follows the same state.
        this.updateFloatWindow(isChecked);
        triggerAreaLayout.setClickable(isChecked);
    }
}
