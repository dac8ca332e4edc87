/*
 * Settings screen for the app locker: it mirrors stored lock preferences from LockPrefs onto four
 * switches and a lock-delay label, and writes each user change straight back with an immediate
 * commit. onCreate creates prefs before initViews, and onResume re-syncs every view through
 * updateViews. The syncingViews flag stops programmatic switch updates from being treated as user
 * changes. Two managed dialogs are used: id 1 picks the lock delay and id 2 prompts the user to
 * set a password hint. Changing the relock, lock-all or boost switch restarts AppsLockService, and
 * turning the locker off stops that service if it is running.
 */
package com.cydalin.evletro.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appslock.AppsLockService;
import com.cydalin.evletro.appslock.LockPrefs;
import com.cydalin.evletro.appslock.LockerPasswordHintActivity;
import com.cydalin.evletro.appslock.LockerViewActivity;
import com.cydalin.evletro.appslock.MonitorService;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.custom.SwitchButton;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.EventLogger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * App Locker setting page.
 */
public class AppLockSettingActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Each switch mirrors one boolean preference, and onCheckedChanged tells them apart by view
     * id.
     */
    private SwitchButton enableSwitch;
    private SwitchButton screenOffSwitch;
    private SwitchButton lockAllSwitch;
    private SwitchButton boostSwitch;
    private RelativeLayout changeTimeLayout;
    private RelativeLayout resetPwdLayout;
    /**
     * Shows the current lock delay and is passed to the interval dialog in onPrepareDialog, so
     * that dialog can update it.
     */
    private TextView intervalText;
    private TextView securityQuestionText;

    private LinearLayout settingContent;

    /**
     * Created in onCreate before initViews runs, because initViews reads the hint counter from it.
     */
    private LockPrefs prefs;

    /**
     * Both dialog fields are assigned in onCreateDialog and dereferenced in onPrepareDialog, which
     * the framework calls after onCreateDialog for the same id.
     */
    private CustomDialog hintDialog = null;
    private CustomDialog intervalDialog = null;

    /**
     * Counts how often the hint prompt was dismissed with its second button, and is stored as a
     * string under pref_key_appslock_pswhintdialog. initViews shows the prompt only while this is
     * below 3.
     */
    private int hintCount;

    /**
     * True only while updateViews calls setChecked, so the resulting onCheckedChanged callbacks
     * neither commit again nor restart the service.
     */
    private boolean syncingViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlobalApp.registerActivity(this);

        PushAgent.getInstance(this).onAppStart();

        // Must come before initViews, which reads the hint counter and the hint through prefs.
        prefs = new LockPrefs(this);

        initViews();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than 1 or 2 leaves this null, and the null is logged and returned.
        Dialog dialog = null;
        switch (id) {
            case 1:
                intervalDialog = new CustomDialog(this, null, 14);
                dialog = intervalDialog;
                break;
            case 2:
                hintDialog = new CustomDialog(this, null, 3);
                dialog = hintDialog;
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
        // Both strings are loaded on every prepare but used only by the hint dialog, case 2.
        String dialogTitle = getResources().getString(R.string.app_name);
        String dialogContent = getResources().getString(R.string.appslock_tips_pswpro_dialog);

        switch (id) {
            case 1:
                // Prepare runs on every showDialog(1), so the listener is bound again to
                // intervalText each time the dialog opens.
                intervalDialog.bindDelayListener(intervalText);
                break;
            case 2:
                // The first listener opens the hint screen in change mode. It forwards
                // EXTRA_FROM_SECRET from this activity's own intent, which is false when that
                // extra is absent.
                hintDialog.showTwoButtonDialog(
                        this,
                        dialogTitle,
                        dialogContent,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                Boolean isFromSecret = getIntent().getBooleanExtra(
                                        LockerViewActivity.EXTRA_FROM_SECRET, false);
                                intent.putExtra(LockerViewActivity.EXTRA_FROM_SECRET,
                                        isFromSecret);
                                intent.setAction(LockerPasswordHintActivity.ACTION_CHANGE);
                                intent.setClass(AppLockSettingActivity.this, LockerPasswordHintActivity.class);
                                startActivity(intent);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After the third dismissal the stored value becomes "3", so on a
                                // later creation the hintCount < 3 check in initViews fails and
                                // the prompt no longer opens by itself.
                                hintCount++;
                                prefs.putValue(R.string.pref_key_appslock_pswhintdialog, hintCount + "");
                                prefs.commit();

                                // A daemon Timer dismisses the dialog 500 ms after the tap, not at
                                // once.
                                new Timer(true).schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        hintDialog.dismiss();
                                    }
                                }, 500);
                            }
                        });
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on each resume because a hint may have been saved in
        // LockerPasswordHintActivity while this screen was in the background.
        securityQuestionText.setText(prefs.hasNoHint() ? R.string.appslock_pswpro_title_question
                : R.string.update_security_question);
        // The detailed options stay hidden (GONE) while the locker is disabled.
        settingContent.setVisibility(prefs.getBooleanOrDefault(R.string.pref_key_appslock_enable,
                R.bool.pref_def_appslock_enable) ? View.VISIBLE : View.GONE);

        updateViews();
    }

    /**
     * Sync views with preference values.
     */
    private void updateViews() {
        syncingViews = true;
        enableSwitch.setChecked(prefs.getBooleanOrDefault(R.string.pref_key_appslock_enable,
                R.bool.pref_def_appslock_enable));
        screenOffSwitch.setChecked(prefs.getBooleanOrDefault(R.string.pref_key_relock_after_screenoff,
                R.bool.pref_def_relock_after_screenoff));
        lockAllSwitch.setChecked(prefs.getBooleanOrDefault(R.string.pref_key_appslock_lockall,
                R.bool.pref_def_appslock_lockall));
        boostSwitch.setChecked(prefs.getBooleanOrDefault(R.string.pref_key_appslock_lockboost,
                R.bool.pref_def_appslock_enable));
        // Cleared before the interval handling, which does not touch any switch.
        syncingViews = false;
        // Get lock interval.
        int seconds = prefs.getIntOrDefault(R.string.pref_key_delay_time,
                R.string.pref_def_delay_time);
        Resources res = getResources();
        switch (seconds) {
            case 0:
                AnalyticsUtil.recordEvent(this, "AppLock", "AppLock_app_lock_setting", "1");
                // Immediately.
                intervalText.setText(res.getString(R.string.immediately));
                break;
            case 10:
                AnalyticsUtil.recordEvent(this, "AppLock", "AppLock_app_lock_setting", "2");
                intervalText.setText("10" + res.getString(R.string.seconds));
                break;
            case 30:
                AnalyticsUtil.recordEvent(this, "AppLock", "AppLock_app_lock_setting", "3");
                intervalText.setText("30" + res.getString(R.string.seconds));
                break;
            case 60:
                AnalyticsUtil.recordEvent(this, "AppLock", "AppLock_app_lock_setting", "4");
                intervalText.setText("1" + res.getString(R.string.minutes));
                break;
            case 300:
                AnalyticsUtil.recordEvent(this, "AppLock", "AppLock_app_lock_setting", "5");
                intervalText.setText("5" + res.getString(R.string.minutes));
                break;
        }
    }

    /**
     * Initialize Views.
     */
    private void initViews() {
        // The layout must be set before any findViewById lookup below.
        setContentView(R.layout.activity_app_lock_setting);

        initToolBar(AppLockSettingActivity.this, R.string.lock_options);

        settingContent = (LinearLayout) findViewById(R.id.ll_appslock_setting_content);

        enableSwitch = (SwitchButton) findViewById(R.id.sw_app_lock_enable);
        enableSwitch.setOnCheckedChangeListener(this);
        screenOffSwitch = (SwitchButton) findViewById(R.id.sw_app_lock_screenoff);
        screenOffSwitch.setOnCheckedChangeListener(this);
        lockAllSwitch = (SwitchButton) findViewById(R.id.sw_unlock_all_once);
        lockAllSwitch.setOnCheckedChangeListener(this);
        boostSwitch = (SwitchButton) findViewById(R.id.sw_unlock_with_boost);
        boostSwitch.setOnCheckedChangeListener(this);

        changeTimeLayout = (RelativeLayout) findViewById(R.id.rl_app_lock_change_time);
        changeTimeLayout.setOnClickListener(this);
        // Looked up inside the change-time row rather than across the whole layout.
        intervalText = (TextView) changeTimeLayout.findViewById(R.id.tv_lock_interval);
        securityQuestionText = (TextView) findViewById(R.id.tv_security_question);
        resetPwdLayout = (RelativeLayout) findViewById(R.id.rl_app_lock_resetpwd);
        resetPwdLayout.setOnClickListener(this);

        hintCount = prefs.getIntOrDefault(R.string.pref_key_appslock_pswhintdialog,
                R.string.pref_def_appslock_pswhintdialog);

        // The hint prompt opens automatically only when no hint is stored and it has been
        // dismissed fewer than 3 times.
        if (prefs.hasNoHint() && hintCount < 3) {
            showDialog(2);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores callbacks caused by updateViews setting the switches in code.
        if (syncingViews)
            return;
        switch (buttonView.getId()) {
            case R.id.sw_app_lock_enable:
                // The value is committed before any service is stopped, so the stored state
                // already reads disabled.
                prefs.putValue(R.string.pref_key_appslock_enable, isChecked);
                prefs.commit();
                if (!isChecked) {
                    Context appContext = GlobalApp.getAppContext();
                    // The stop request is sent only when the service is actually running.
                    if (MonitorService.isServiceRunning(appContext, AppsLockService.class)) {
                        Intent intent = new Intent(appContext, AppsLockService.class);
                        stopService(intent);
                    }
                }
                settingContent.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // On re-enable the switches are refreshed from prefs, since they may have gone
                // stale while the content was hidden.
                if (isChecked)
                    updateViews();
                break;
            case R.id.sw_app_lock_screenoff:
                prefs.putValue(R.string.pref_key_relock_after_screenoff, isChecked);
                prefs.commit();

                // The event is recorded once per user through recordEventOnce, while EventLogger
                // logs both a count and a per-person entry on every change.
                AnalyticsUtil.recordEventOnce(this, "AppLock", "AppLock_app_lock_setting",
                        "Applock_auto_lock_person");
                EventLogger.logCount("Event_AppLock", "AL_Count", "AL_auto_lock_person");
                EventLogger.logPerson("Event_AppLock", "AL_Person", "AL_auto_lock_person");

                // The restart follows the commit, so the new value is already stored when the
                // service is restarted.
                AppsLockService.restartService(this);
                break;
            case R.id.sw_unlock_all_once:
                prefs.putValue(R.string.pref_key_appslock_lockall, isChecked);
                prefs.commit();

                AnalyticsUtil.recordEventOnce(this, "AppLock", "AppLock_app_lock_setting",
                        "Applock_unlock_all_once");
                EventLogger.logCount("Event_AppLock", "AL_Count", "AL_unlock_all_once");
                EventLogger.logPerson("Event_AppLock", "AL_Person", "AL_unlock_all_once");

                AppsLockService.restartService(this);
                break;
            case R.id.sw_unlock_with_boost:
                prefs.putValue(R.string.pref_key_appslock_lockboost, isChecked);
                prefs.commit();

                // The boost switch records no analytics and only commits and restarts the service.
                AppsLockService.restartService(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_app_lock_change_time:
                // The first call to showDialog(1) goes through onCreateDialog, and every call goes
                // through onPrepareDialog.
                showDialog(1);
                break;
            case R.id.rl_app_lock_resetpwd:
                Intent intent = new Intent();
                // The hint is read through a fresh LockPrefs instance. A non-empty hint opens the
                // screen with the "Setting.action.compare" action; a null or empty hint opens it
                // in change mode. Unlike the prompt's listener, this path forwards no
                // EXTRA_FROM_SECRET.
                String hint = new LockPrefs(this).getHint();
                intent.setClass(this, LockerPasswordHintActivity.class);
                if (hint != null && !"".equals(hint)) {
                    intent.setAction("Setting.action.compare");
                } else {
                    intent.setAction(LockerPasswordHintActivity.ACTION_CHANGE);
                }
                startActivity(intent);
                break;
        }
    }
}
