/*
 * Runs the main screen of a memory-boost app. It shows RAM use as two digit images, a progress bar
 * and a theme colour, offers a boost button, a settings popup and a sliding menu, and manages app
 * updates, back-key exit and several background services over the lifecycle. onCreate binds the
 * views and starts a scan on a new thread. The speed-up button hands processMainHandler to a task
 * from ProcessTaskManager and starts a 40 ms timer. The handler then redraws the readout from
 * propVirtual and ramUsedVirtual and, on message 2, restores the controls. The static
 * processMainActivity reference lets the handler and helpers reach the current instance.
 */
package com.cydalin.evletro.process.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.cydalin.evletro.Analytics;
import com.cydalin.evletro.AndroidDaemonWifi;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.BoostTask;
import com.cydalin.evletro.ConnectionType;
import com.cydalin.evletro.DeviceInfo;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.OsType;
import com.cydalin.evletro.ProxyManager;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CleanConfirmDialog;
import com.cydalin.evletro.daemon.log.DebugLog;
import com.cydalin.evletro.menu.SlidingMenu;
import com.cydalin.evletro.process.task.ProcessTaskManager;
import com.cydalin.evletro.setting.update.UpdateInfo;
import com.cydalin.evletro.setting.update.UpdateInfoParser;
import com.cydalin.evletro.util.CounterStore;
import com.cydalin.evletro.util.MessageDialog;
import com.cydalin.evletro.util.PreferenceUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Lint's NewApi check is turned off for the whole class, so calls newer than the minimum SDK are
 * not flagged here.
 */
@SuppressLint({"NewApi"})
public class ProcessMainActivity extends BaseActivity {
    // Dialog ids passed to showDialog; onCreateDialog and onPrepareDialog switch on them.
    public static final int ID_RATING_TIP_DLG = 1;
    public static final int ID_UPDATE_TIP_DLG = 2;
    // Set in onCreate to the most recently created instance. The handler, dialogs and analytics
    // calls use it as their Context.
    public static ProcessMainActivity processMainActivity;
    // Digit images indexed by the digit itself, 0 to 9. Index 10 holds the zero image again, so
    // the array has eleven entries.
    static final int[] numTeam = {R.drawable.zero_process, R.drawable.one_process, R.drawable.two_process,
            R.drawable.three_process, R.drawable.four_process, R.drawable.five_process, R.drawable.six_process,
            R.drawable.seven_process, R.drawable.eight_process, R.drawable.nine_process, R.drawable.zero_process};
    Animation advancedAni;
    RelativeLayout advancedBoostLayout;
    ImageView advancedIco2;
    // Pixel offset parsed from the slidingmenuWidth string resource in handler case 2. Case 4
    // reuses it, so it must have been set by case 2 first.
    Integer aniValue;
    Animation anim;
    private TextView appsBoost;
    TextView clickDetails;
    // Theme colour index, set by setMainLayoutBg to half of an even percentage and passed to the
    // boost share screen.
    int colorValue;
    float density;
    int frequency;
    // Set by clickSpeedUp and cleared by handler case 2 when it opens the share screen, so one
    // boost click opens that screen at most once.
    boolean isClickBoost;
    boolean isClickClean;
    boolean isDestroy;
    private HomeWatcher mHomeWatcher;
    boolean mIsScanning;
    ProxyManager mProxy;
    SlidingMenu mSlidingMenu;
    private RelativeLayout mainLayout;
    long memorySize;
    private TextView more;
    ProgressBar processBar;
    String propo;
    ImageView ramPercentNum;
    ImageView ramPercentTen;
    TextView ramUsed;
    int ramUsedValue;
    private RelativeLayout rl_clean_guide_main_layout;
    private ImageView scanItemIcon;
    BoostTask scanUdp;
    private ImageView scanner;
    ImageView setting;
    PopupWindow settingPopu;
    private ImageView settingTip;
    Button speedUpButton;
    TextView textGuide1;
    Timer timer;
    private TimerTask timerTask;
    public String tipsToFragment;
    long totalMemory;
    private UiLifecycleHelper uiHelper;
    List userProcessInfos;
    int windowHeight;
    int windowWidth;
    private String ActivityName = "ProcessMainActivity";
    Timer myTimer = null;
    TimerTask mTask = null;
    // Percentage that message 1 draws as digits, as bar progress and as theme colour. Its integer
    // part is used, so 57.8 shows as 57.
    public float propVirtual = 1.0f;
    int ramUsedVirtual = 0;
    CleanConfirmDialog ratingDialog = null;
    // Main-thread handler; msg.what selects the action. 0 stores a tips string, 1 redraws the RAM
    // readout, 2 restores the controls after a run, 3 rescans, 4 animates the advanced-boost icon
    // and 14 toggles the settings popup. Other codes are ignored.
    public Handler processMainHandler = new Handler() {
        public void handleMessage(Message msg) {
            boolean z = true;
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle b = msg.getData();
                    ProcessMainActivity.this.tipsToFragment = b.getString("tips");
                    break;
                case 1:
                    int num1;
                    int num2;
                    ProcessMainActivity.this.clickDetails.setVisibility(8);
                    // A one-character integer means a value from 0 to 9. The tens image is then
                    // forced to zero, so 7 shows as "07".
                    if (String.valueOf((int) ProcessMainActivity.this.propVirtual).length() == 1) {
                        ProcessMainActivity.this.ramPercentTen.setImageDrawable(ProcessMainActivity.this.getResources().getDrawable(ProcessMainActivity.numTeam[0]));
                        if (ProcessMainActivity.this.propVirtual >= ProcessMainActivity.numTeam.length) {
                            ProcessMainActivity.this.ramPercentNum.setImageDrawable(ProcessMainActivity.this.getResources().getDrawable(ProcessMainActivity.numTeam[((int) ProcessMainActivity.this.propVirtual) - 1]));
                        } else {
                            // The value indexes numTeam directly, which stays within the ten digit
                            // images for 0 to 9.
                            ProcessMainActivity.this.ramPercentNum.setImageDrawable(ProcessMainActivity.this.getResources().getDrawable(ProcessMainActivity.numTeam[(int) ProcessMainActivity.this.propVirtual]));
                        }
                    } else {
                        // Two digits are split by division and remainder. For example, 73 gives
                        // tens 73/10%10 = 7 and units 73%10 = 3.
                        num1 = (((int) ProcessMainActivity.this.propVirtual) / 10) % 10;
                        num2 = ((int) ProcessMainActivity.this.propVirtual) % 10;
                        ProcessMainActivity.this.ramPercentTen.setImageDrawable(ProcessMainActivity.this.getResources().getDrawable(ProcessMainActivity.numTeam[num1]));
                        ProcessMainActivity.this.ramPercentNum.setImageDrawable(ProcessMainActivity.this.getResources().getDrawable(ProcessMainActivity.numTeam[num2]));
                    }
                    // The memory_usage string is formatted with ramUsedVirtual as an integer
                    // argument.
                    ProcessMainActivity.this.ramUsed.setText(String.format(ProcessMainActivity.this.getResources().getString(R.string.memory_usage), new Object[]{Integer.valueOf(ProcessMainActivity.this.ramUsedVirtual)}));
                    ProcessMainActivity.this.processBar.setProgress((int) ProcessMainActivity.this.propVirtual);
                    // Only even percentages change the colour (see setMainLayoutBg), so the theme
                    // steps every two percent.
                    ProcessMainActivity.this.setMainLayoutBg((int) ProcessMainActivity.this.propVirtual);
                    break;
                case 2:
                    // Runs when a boost or scan finishes. It shows the details link again (0 is
                    // View.VISIBLE) and re-enables the button that startScanTimer and clickSpeedUp
                    // disabled.
                    ProcessMainActivity.this.clickDetails.setVisibility(0);
                    ProcessMainActivity.this.speedUpButton.setClickable(true);
                    ProcessMainActivity.this.advancedBoostLayout.setVisibility(0);
                    Log.i("llc", "advancedBoostLayout==" + ProcessMainActivity.this.advancedBoostLayout.getWidth() + "==" + ProcessMainActivity.this.windowWidth);
                    // new Integer(String) throws NumberFormatException if the resource text is not
                    // a plain integer.
                    ProcessMainActivity.this.aniValue = new Integer(ProcessMainActivity.processMainActivity.getString(R.string.slidingmenuWidth));
                    // On the first showing, the layout slides in from aniValue pixels to its place
                    // over 1500 ms. Otherwise the from and to offsets are equal, so it stays
                    // shifted by aniValue and fillAfter keeps it there.
                    if (PreferenceUtils.getBoolean("advanced_first_visible")) {
                        ProcessMainActivity.this.advancedAni = new TranslateAnimation((float) ProcessMainActivity.this.aniValue.intValue(), 0.0E0f, 0.0E0f, 0.0E0f);
                        ProcessMainActivity.this.advancedAni.setFillAfter(true);
                        ProcessMainActivity.this.advancedAni.setDuration(1500);
                        ProcessMainActivity.this.advancedAni.setInterpolator(new AccelerateInterpolator());
                        ProcessMainActivity.this.advancedAni.setAnimationListener(new ProcessMainActivity$AdvancedAniLis(ProcessMainActivity.this));
                        ProcessMainActivity.this.advancedBoostLayout.startAnimation(ProcessMainActivity.this.advancedAni);
                        // On the first app open, the sliding menu is toggled and both guide texts
                        // lose their animations and are hidden (8 is View.GONE).
                        if (PreferenceUtils.getInt("open_app_count") == 1) {
                            ProcessMainActivity.this.mSlidingMenu.toggleMenu();
                            if (ProcessMainActivity.this.anim != null) {
                                ProcessMainActivity.this.anim.cancel();
                            }
                            ProcessMainActivity.this.textGuide1.clearAnimation();
                            ProcessMainActivity.this.textGuide1.setVisibility(8);
                            ProcessMainActivity.this.mSlidingMenu.getTextGuide().clearAnimation();
                            ProcessMainActivity.this.mSlidingMenu.getTextGuide().setVisibility(8);
                        }
                    } else {
                        ProcessMainActivity.this.advancedAni = new TranslateAnimation((float) ProcessMainActivity.this.aniValue.intValue(), (float) ProcessMainActivity.this.aniValue.intValue(), 0.0E0f, 0.0E0f);
                        ProcessMainActivity.this.advancedAni.setFillAfter(true);
                        ProcessMainActivity.this.advancedAni.setDuration(2000);
                        ProcessMainActivity.this.advancedAni.setInterpolator(new AccelerateInterpolator());
                        ProcessMainActivity.this.advancedBoostLayout.startAnimation(ProcessMainActivity.this.advancedAni);
                    }
                    // The share screen opens only after a boost click, when no clean is in
                    // progress and the activity is not destroyed. Because isClickBoost is true
                    // here, z becomes false, which clears the flag.
                    if (!ProcessMainActivity.this.isClickClean && ProcessMainActivity.this.isClickBoost && !ProcessMainActivity.this.isDestroy) {
                        ProcessMainActivity processMainActivity = ProcessMainActivity.this;
                        if (ProcessMainActivity.this.isClickBoost) {
                            z = false;
                        }
                        processMainActivity.isClickBoost = z;
                        // The share screen receives the current colorValue so it matches the
                        // theme. The fade transition replaces the default slide.
                        CounterStore.startActivityWithColor(ProcessMainActivity.processMainActivity, BoostShareActivity.class, ProcessMainActivity.this.colorValue);
                        ProcessMainActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    break;
                case 3:
                    ProcessMainActivity.this.startScan();
                    break;
                case 4:
                    Log.i("llc", "---advancedIco2Ani---");
                    // Rotates the icon 70 degrees about the point 70% across and 70% down its own
                    // size (type 1 is relative to self), starting after one second.
                    Animation advancedIco2Ani = new RotateAnimation(0.0E0f, 70.0E0f, 1, 0.7f, 1, 0.7f);
                    advancedIco2Ani.setFillAfter(true);
                    advancedIco2Ani.setStartOffset(1000);
                    advancedIco2Ani.setDuration(2000);
                    ProcessMainActivity.this.advancedIco2.startAnimation(advancedIco2Ani);
                    // Only while advanced_first_visible is still true, the layout slides back out
                    // by aniValue after a 3000 ms delay. The flag is then cleared, so this
                    // sequence runs once per install.
                    if (PreferenceUtils.getBoolean("advanced_first_visible")) {
                        Animation a2 = new TranslateAnimation(0.0E0f, (float) ProcessMainActivity.this.aniValue.intValue(), 0.0E0f, 0.0E0f);
                        a2.setFillAfter(true);
                        a2.setStartOffset(3000);
                        a2.setDuration(1500);
                        a2.setInterpolator(new AccelerateInterpolator());
                        ProcessMainActivity.this.advancedBoostLayout.startAnimation(a2);
                        PreferenceUtils.putBoolean(false, "advanced_first_visible");
                        ProcessMainActivity.this.mSlidingMenu.toggleMenu();
                        sendEmptyMessageDelayed(16, 4500);
                        break;
                    }
                    break;
                case 14:
                    // Toggles the popup: it closes if showing, otherwise it drops down 10 pixels
                    // below the settings icon. A null popup is ignored.
                    if (ProcessMainActivity.this.settingPopu != null) {
                        if (ProcessMainActivity.this.settingPopu.isShowing()) {
                            ProcessMainActivity.this.settingPopu.dismiss();
                            break;
                        }
                        ProcessMainActivity.this.settingPopu.showAsDropDown(ProcessMainActivity.this.setting, 0, 10);
                        break;
                    }
                    break;
            }
        }
    };
    // Time of the last back press that showed the exit toast. Its starting value of 0 makes the
    // first press always show the toast.
    long exitTime = 0;
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
        }
    };

    // For managed dialogs, Activity calls this once per id and then reuses the result. Both ids
    // build a CleanConfirmDialog and store it in ratingDialog, so that field holds the most
    // recently created one.
    protected Dialog onCreateDialog(int id) {
        CleanConfirmDialog dialog = null;
        switch (id) {
            case ID_RATING_TIP_DLG /*1*/:
                this.ratingDialog = new CleanConfirmDialog(this, null, 7);
                dialog = this.ratingDialog;
                break;
            case ID_UPDATE_TIP_DLG /*2*/:
                this.ratingDialog = new CleanConfirmDialog(this, null, 1);
                dialog = this.ratingDialog;
                break;
        }
        if (dialog != null) {
            Log.i("Dialog", dialog.toString());
        } else {
            Log.i("Dialog", "dialog = null");
        }
        return dialog;
    }

    // Called before every showing of a managed dialog. Only the rating dialog gets its title and
    // two messages refreshed here. The update dialog is filled in by showUpdateVersionDialog after
    // showDialog returns.
    protected void onPrepareDialog(int id, Dialog dialog) {
        String title = getResources().getString(R.string.app_name);
        String msg_8 = getResources().getString(R.string.dialog_msg_10);
        String msg_9 = getResources().getString(R.string.dialog_msg_11);
        switch (id) {
            case ID_RATING_TIP_DLG /*1*/:
                this.ratingDialog.setRatingInfo(this, title, msg_8, msg_9);
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UiLifecycleHelper must get onCreate before the layout is set. It is then driven through
        // onResume, onPause and onDestroy below.
        this.uiHelper = new UiLifecycleHelper(this, this.callback);
        this.uiHelper.onCreate(savedInstanceState);
        setContentView(R.layout.process_main_layout);
        // The static reference is set before initMainLayout, because the scan started there and
        // the handler read it.
        processMainActivity = this;
        PushAgent.getInstance(this).onAppStart();
        GlobalApp.addActivity(this);
        Analytics.getInstance().setActive(true);
        DisplayMetrics m = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(m);
        this.windowWidth = m.widthPixels;
        this.windowHeight = m.heightPixels;
        this.density = m.density;
        initMainLayout();
        // The update listener is registered before the update request below, so the request's
        // result reaches it. GlobalApp.updateChecked limits the request to once per process.
        doUpdate();
        if (!GlobalApp.updateChecked) {
            UmengUpdateAgent.update(getApplicationContext());
            GlobalApp.updateChecked = true;
        }
        PreferenceUtils.setMainOpened(true);
        // The justToOrPcTo flag is reported as an analytics event once and then cleared, so later
        // launches don't report it again.
        if (PreferenceUtils.getBoolean("justToOrPcTo")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("justToOrPcTo", "just_to_user_num");
            MobclickAgent.onEvent(processMainActivity, "ProductsUsingTheBasicData", map);
            PreferenceUtils.putBoolean(false, "justToOrPcTo");
        }
    }

    private void initMainLayout() {
        // The popup is built first so settingPopu exists before handler message 14 can toggle it.
        initPopuWindow();
        this.settingTip = (ImageView) findViewById(R.id.rl_settingsTip);
        this.textGuide1 = (TextView) findViewById(R.id.rl_text1);
        // The first guide text stays visible only when setting_apk_tip is set and this is the
        // first app open.
        if (PreferenceUtils.getBoolean("setting_apk_tip")) {
            if (PreferenceUtils.getInt("open_app_count") != 1) {
                this.textGuide1.setVisibility(8);
            }
        }
        this.mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        this.scanner = (ImageView) findViewById(R.id.rl_scanner);
        this.setting = (ImageView) findViewById(R.id.rl_setting);
        this.ramPercentTen = (ImageView) findViewById(R.id.ramPercentTen);
        this.ramPercentNum = (ImageView) findViewById(R.id.ramPercentNum);
        this.clickDetails = (TextView) findViewById(R.id.ramClickDetails);
        this.ramUsed = (TextView) findViewById(R.id.ramUsedOfTotal);
        this.speedUpButton = (Button) findViewById(R.id.ram_speed_up);
        this.processBar = (ProgressBar) findViewById(R.id.process_bar);
        this.appsBoost = (TextView) findViewById(R.id.tx_apps_boost);
        this.more = (TextView) findViewById(R.id.main_more);
        this.advancedBoostLayout = (RelativeLayout) findViewById(R.id.advancedBoostLayout);
        this.advancedIco2 = (ImageView) findViewById(R.id.advanced_ico2);
        this.mSlidingMenu = (SlidingMenu) findViewById(R.id.slid_menu);
        this.speedUpButton.setTypeface(CounterStore.getTypeface());
        // Each clickable view gets its own instance of the same listener class.
        this.scanner.setOnClickListener(new ProcessMainActivity$MainLayoutOnClickLis(this));
        this.setting.setOnClickListener(new ProcessMainActivity$MainLayoutOnClickLis(this));
        this.clickDetails.setOnClickListener(new ProcessMainActivity$MainLayoutOnClickLis(this));
        this.speedUpButton.setOnClickListener(new ProcessMainActivity$MainLayoutOnClickLis(this));
        this.appsBoost.setOnClickListener(new ProcessMainActivity$MainLayoutOnClickLis(this));
        this.more.setOnClickListener(new ProcessMainActivity$MainLayoutOnClickLis(this));
        this.advancedBoostLayout.setOnClickListener(new ProcessMainActivity$MainLayoutOnClickLis(this));
        this.mainLayout.setOnClickListener(new ProcessMainActivity$MainLayoutOnClickLis(this));
        // The home-key watcher started here is stopped in onDestroy.
        this.mHomeWatcher = new HomeWatcher(this);
        this.mHomeWatcher.setOnHomePressedListener(new ProcessMainActivity$2(this));
        this.mHomeWatcher.startWatch();
        this.rl_clean_guide_main_layout = (RelativeLayout) findViewById(R.id.rl_clean_guide_main_layout);
        // The scan starts only after every view is bound, since the handler cases that follow a
        // scan touch these views.
        startScan();
    }

    // Disables the boost button and schedules ProcessMainActivity$4 on a new Timer every 40 ms
    // with no initial delay. Each call replaces timer and timerTask. The button is made clickable
    // again by handler message 2.
    final void startScanTimer(boolean isScan) {
        this.mIsScanning = isScan;
        this.speedUpButton.setClickable(false);
        this.timer = new Timer();
        this.timerTask = new ProcessMainActivity$4(this);
        this.timer.schedule(this.timerTask, 0, 40);
    }

    // Only even percentages apply a theme. For example, 64 sets colorValue 32, while 63 leaves the
    // previous colour in place.
    final void setMainLayoutBg(int propo) {
        if (propo % 2 == 0) {
            this.colorValue = propo / 2;
            CounterStore.getInstance().applyThemeColor(processMainActivity, this.mainLayout, this.speedUpButton, this.mSlidingMenu, this.colorValue);
        }
    }

    // Each call starts a new thread. Handler message 3 calls this again to rescan.
    final void startScan() {
        new Thread(new ProcessMainActivity$3(this)).start();
    }

    // The button is disabled at once so a second tap cannot start another task. Task code 7
    // receives the current process list and processMainHandler, and the timer is started with
    // isScan false.
    public void clickSpeedUp() {
        this.isClickBoost = true;
        this.speedUpButton.setClickable(false);
        PreferenceUtils.putInt(1, "MainSpeedUp");
        PreferenceUtils.putInt(1, "click_speed_person");
        CounterStore.getInstance().setBoostCount(CounterStore.getInstance().boostCount + 1);
        ProcessTaskManager.getInstance().startTask(7, null, this.userProcessInfos, this.processMainHandler);
        startScanTimer(false);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (PreferenceUtils.getBoolean("setting_apk_tip") && this.textGuide1.getVisibility() == 0) {
        }
    }

    // The popup wraps its content (-2 is WRAP_CONTENT) and is not focusable. Outside touches close
    // it, and onTouchEvent also dismisses it.
    private void initPopuWindow() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.process_menu_popun, null);
        this.settingPopu = new PopupWindow(popupWindow_view, -2, -2, false);
        this.settingPopu.setTouchable(true);
        this.settingPopu.setOutsideTouchable(true);
        TextView downLoad = (TextView) popupWindow_view.findViewById(R.id.setting_download);
        TextView check_update = (TextView) popupWindow_view.findViewById(R.id.setting_check_update);
        TextView about = (TextView) popupWindow_view.findViewById(R.id.setting_about);
        TextView advise = (TextView) popupWindow_view.findViewById(R.id.setting_advice);
        ((TextView) popupWindow_view.findViewById(R.id.settings)).setOnClickListener(new ProcessMainActivity$5(this));
        downLoad.setOnClickListener(new ProcessMainActivity$6(this));
        check_update.setOnClickListener(new ProcessMainActivity$7(this));
        about.setOnClickListener(new ProcessMainActivity$8(this));
        advise.setOnClickListener(new ProcessMainActivity$9(this));
    }

    // Auto popup is turned off so this listener shows the app's own dialog. Updates are not
    // restricted to Wi-Fi.
    public void doUpdate() {
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0:
                        // Status 0 carries an update. Its log is XML that parseUpdateInfo turns
                        // into separate Chinese and English texts.
                        UpdateInfo vInfos = ProcessMainActivity.this.parseUpdateInfo(updateInfo.updateLog);
                        String language = Locale.getDefault().getLanguage();
                        // The Chinese log is chosen when the default locale's language matches one
                        // of the listed codes; any other language gets the English log.
                        String versionInfo = (language.equals("zh") || language.equals("zh-CN") || language.equals("zh-TW")) ? vInfos.getChineseLog() : vInfos.getEnglishLog();
                        // No dialog is shown while the activity is finishing.
                        if (!ProcessMainActivity.this.isFinishing()) {
                            ProcessMainActivity.this.showUpdateVersionDialog(versionInfo, updateInfo);
                        }
                    default:
                }
            }
        });
    }

    // showDialog(2) makes sure ratingDialog exists before it is filled in. Semicolons in the log
    // become line breaks, so "fix a;fix b" shows on two lines. The download listener is passed for
    // both the confirm role and the last callback.
    final void showUpdateVersionDialog(String str, UpdateResponse rsp) {
        showDialog(ID_UPDATE_TIP_DLG);
        View.OnClickListener cancelListener = new View.OnClickListener() {
            public void onClick(View view) {
                if (ProcessMainActivity.this.ratingDialog.isShowing()) {
                    ProcessMainActivity.this.ratingDialog.dismiss();
                }
            }
        };
        ProcessMainActivity$12 downloadListener = new ProcessMainActivity$12(this, rsp);
        this.ratingDialog.setConfirmInfo(processMainActivity, processMainActivity.getString(R.string.app_name), str.replace(";", "\n"), Boolean.valueOf(false), "\u5347\u7ea7", "\u53d6\u6d88", downloadListener, cancelListener, downloadListener);
    }

    // The confirm listener receives the update response so it can act on it once the user agrees.
    // The dialog is not shown while finishing.
    final void networkTip(UpdateResponse rsp) {
        MessageDialog dialog = new MessageDialog(this, false, 2);
        dialog.setMessage(getString(R.string.network_tip));
        dialog.setOnConfirmListener(new ProcessMainActivity$13(this, rsp));
        if (!isFinishing()) {
            dialog.show();
        }
    }

    // Parses the update log into an UpdateInfo. Any exception, including a null text, returns a
    // new empty UpdateInfo instead of propagating.
    final UpdateInfo parseUpdateInfo(String text) {
        UpdateInfo updateInfo = new UpdateInfo();
        try {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            try {
                // External general and parameter entities are turned off so the XML cannot pull in
                // outside content. A parser that rejects these features still parses with its
                // defaults.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // The parser does not know these features; parse with its defaults.
            }
            UpdateInfoParser infoHandler = new UpdateInfoParser();
            reader.setContentHandler(infoHandler);
            // getBytes uses the platform default charset to turn the text into the parser's input.
            ByteArrayInputStream stream = new ByteArrayInputStream(text.getBytes());
            reader.parse(new InputSource(stream));
            return infoHandler.getUpdateInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return updateInfo;
        }
    }

    // Only the back key's down event (code 4, action 0) is handled here. Back up and all other
    // keys go to the default handling.
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != 4 || event.getAction() != 0) {
            return super.dispatchKeyEvent(event);
        }
        // An open sliding menu closes first and the press is consumed. Otherwise, two presses
        // within 2000 ms exit. For example, presses at 0 ms and 1500 ms exit, but a second press
        // at 2500 ms shows the toast again and resets exitTime.
        if (this.mSlidingMenu.isMenuOpen) {
            this.mSlidingMenu.toggleMenu();
        } else if (System.currentTimeMillis() - this.exitTime > 2000) {
            Toast.makeText(getApplicationContext(), getString(R.string.press_again_to_exit), 0).show();
            this.exitTime = System.currentTimeMillis();
        } else {
            // Stored counters are cleared before GlobalApp closes the app.
            CounterStore.getInstance().clear();
            GlobalApp.exitApp();
        }
        return true;
    }

    // Any touch that reaches the activity closes an open settings popup, then normal touch
    // handling continues.
    public boolean onTouchEvent(MotionEvent event) {
        if (!(this.settingPopu == null || !this.settingPopu.isShowing() || this.settingPopu == null)) {
            this.settingPopu.dismiss();
        }
        return super.onTouchEvent(event);
    }

    // Closing the menu on stop means the screen returns with the menu shut.
    protected void onStop() {
        if (this.mSlidingMenu.isMenuOpen) {
            this.mSlidingMenu.toggleMenu();
        }
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Set first so that a later handler message 2 does not open the share screen from a
        // destroyed activity.
        this.isDestroy = true;
        // The scan socket is closed and dropped, and the proxy and home watcher are stopped, so
        // none outlives the screen.
        if (this.scanUdp != null) {
            this.scanUdp.close();
            this.scanUdp = null;
        }
        if (this.mProxy != null) {
            this.mProxy.stop();
        }
        if (this.mHomeWatcher != null) {
            this.mHomeWatcher.stopWatch();
        }
        this.uiHelper.onDestroy();
    }

    private void createScanThread() {
    }

    // A missing WifiManager counts as Wi-Fi being off.
    private boolean isWifiOpen() {
        WifiManager wifiManager = (WifiManager) getSystemService("wifi");
        return wifiManager != null ? wifiManager.isWifiEnabled() : false;
    }

    // Builds a DeviceInfo for this phone. If the package lookup throws, versionName stays unset.
    // scanUdp must already be non-null, because its port is read.
    private DeviceInfo getMobileItem(ConnectionType connection) {
        DeviceInfo item = new DeviceInfo(0);
        item.packageName = getPackageName();
        item.osType = OsType.android;
        item.manufacturer = Build.MANUFACTURER;
        item.model = Build.MODEL;
        item.deviceId = ((TelephonyManager) getSystemService("phone")).getDeviceId();
        try {
            item.versionName = getPackageManager().getPackageInfo(item.packageName, 0).versionName;
        } catch (Exception e) {
        }
        item.port = String.valueOf(this.scanUdp.port);
        item.connectionType = connection;
        return item;
    }

    // Opens the AndroidDaemonWifi activity. With an item, its package name is passed as an extra
    // and the zoom transition is used; with null, neither is applied.
    private void startupService(DeviceInfo item) {
        DebugLog.info("Start AndroidDaemonWifi");
        Intent i = new Intent(this, AndroidDaemonWifi.class);
        if (item != null) {
            i.putExtra("com.cydalin.mobile.PCName", item.packageName);
        }
        startActivity(i);
        if (item != null) {
            overridePendingTransition(R.anim.from_center_zoom_in, R.anim.to_center_zoom_out);
        }
    }

    protected void onResume() {
        super.onResume();
        // When setting_apk_tip is off, the guide text's animation is cancelled and the text is
        // hidden on every resume.
        if (!PreferenceUtils.getBoolean("setting_apk_tip")) {
            if (this.anim != null) {
                this.anim.cancel();
            }
            this.textGuide1.clearAnimation();
            this.textGuide1.setVisibility(8);
        }
        // The proxy is created and started only when none exists yet. onPause stops and clears
        // it, and onDestroy stops any that remains.
        if (this.mProxy == null) {
            this.mProxy = new ProxyManager(this);
            this.mProxy.start();
        }
        // The scan hook runs only with Wi-Fi on, a proxy that is not running, and no true
        // isrunning extra on the launching intent.
        if (isWifiOpen() && this.mProxy != null && !this.mProxy.isRunning() && !getIntent().getBooleanExtra("isrunning", false)) {
            createScanThread();
        }
        this.uiHelper.onResume();
        // Each resume resets isClickClean, which re-enables the share-screen launch in handler
        // message 2.
        this.isClickClean = false;
        AppEventsLogger.activateApp(this);
        // The page start and resume calls pair with the page end and pause calls in onPause.
        MobclickAgent.onPageStart(this.ActivityName);
        MobclickAgent.onResume(processMainActivity);
    }

    public void onPause() {
        super.onPause();
        // The helper and the analytics calls are paired with their onResume counterparts. Clearing
        // mProxy makes the next onResume build a new one.
        this.uiHelper.onPause();
        if (this.mProxy != null) {
            this.mProxy.stop();
            this.mProxy = null;
        }
        AppEventsLogger.deactivateApp(this);
        MobclickAgent.onPageEnd(this.ActivityName);
        MobclickAgent.onPause(processMainActivity);
    }

    public void removeFragment() {
        getSupportFragmentManager().beginTransaction().commit();
    }
}
