/*
 * Shows a lock screen that either checks a stored numeric password or pattern (ACTION_COMPARE) or
 * creates a new one in two steps (ACTION_CREATE). onCreate reads the intent and LockSettings,
 * binds the views, then setupLockMode inflates the input widget chosen by options.lockType. The
 * PasswordCallback and PatternCallback inner classes react to input: they verify it, or they
 * enable the footer buttons, whose clicks are dispatched through footerMode and footerAction. A
 * new entry is held in firstPassword or firstPattern until the second entry matches, and is then
 * written to LockPrefs. After a successful unlock or save, the activity starts another screen
 * chosen from boolean intent extras and finishes itself.
 */
package com.cydalin.evletro.appslock;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.dataprotection.SecretActivity;
import com.cydalin.evletro.dataprotection.SecretAlbumActivity;
import com.cydalin.evletro.dataprotection.SecretFile;
import com.cydalin.evletro.dataprotection.SecretFileUtils;
import com.cydalin.evletro.dataprotection.VideoHideAlbumActivity;
import com.cydalin.evletro.dataprotection.VideoHideFile;
import com.cydalin.evletro.dataprotection.VideoHideMainActivity;
import com.cydalin.evletro.dataprotection.VideoHideUtils;
import com.cydalin.evletro.earse.MediaQuery;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.setting.AppLockSettingActivity;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppManagerUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.util.StoragePaths;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the click listener for both footer buttons and the type switch; onClick dispatches
 * on the view id.
 */
public class LockerViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Prefix for every action and extra key below, so the keys carry this class name.
     */
    private static final String CLASS_NAME = LockerViewActivity.class.getName();

    /**
     * Key of an optional serialized LockSettings; when it is absent, readIntent builds
     * LockSettings from this context.
     */
    public static final String EXTRA_OPTIONS = CLASS_NAME + ".extra.options";

    /**
     * Verify mode: input is checked against options.password or options.pattern as it arrives, and
     * the footer buttons are ignored.
     */
    public static final String ACTION_COMPARE = CLASS_NAME + ".action.compare";
    /**
     * Create mode: the user enters a new secret twice and moves between the two steps with the
     * footer buttons.
     */
    public static final String ACTION_CREATE = CLASS_NAME + ".action.create";

    /**
     * Routing flags for onUnlockSuccess, where the first true one wins in the order setting,
     * secret, video hide.
     */
    public static final String EXTRA_FROM_SETTING = CLASS_NAME + ".extra.fromsetting";
    public static final String EXTRA_TARGET_PACKAGENAME = CLASS_NAME + ".extra.target_packagename";
    public static final String EXTRA_FROM_SECRET = CLASS_NAME + ".extra.fromsecret";
    public static final String EXTRA_FROM_VIDEOHIDE = CLASS_NAME + ".extra.fromvideohide";

    /**
     * Launching intent, cached by readIntent so that onCreate can choose the toolbar title from
     * it.
     */
    private Intent intent;

    private String action;
    /**
     * Its lockType selects the input widget: showPasswordView sets 1 (number pad) and
     * showPatternView sets 2 (pattern grid). The type switch rewrites it in place.
     */
    private LockSettings options;
    private String targetPackageName;
    /**
     * Refreshed from the intent just before each routing decision instead of once in readIntent.
     */
    Boolean fromSetting = false;
    Boolean fromSecret = false;
    Boolean fromVideoHide = false;
    private RelativeLayout lockContainer;
    private TextView titleText;
    private TextView tipsText;
    private TextView typeSwitchText; //切换密码输入类型的开关

    private ViewGroup lockView;
    private LinearLayout passwordDotsLayout; // 以点 显示密码输入的位数图标
    private LinearLayout footerButtons;
    private Button leftButton;
    private Button rightButton;
    /**
     * CONTINUE makes the right button call advanceStep, CONFIRM makes it call confirmNewLock; it
     * is only consulted under ACTION_CREATE.
     */
    private FooterAction footerAction;
    /**
     * BACK makes the left button return to step one; CANCEL makes it restart the lock service and
     * close.
     */
    private FooterMode footerMode;
    /**
     * passwordView and patternView are mutually exclusive: showing one sets the other to null, so
     * code must check lockType before using either.
     */
    private PasswordView passwordView;
    private PatternView.PatternListener patternListener;
    private PasswordView.PasswordListener passwordListener;
    private PatternView patternView;

    /**
     * First entry of the create flow, compared with the second entry in confirmNewLock;
     * resetToFirstStep sets it back to null.
     */
    private String firstPattern;
    private String firstPassword;
    int errorCount = 0; //密码输错的次数只做在界面上显示用
    private long lastInputTime;
    /**
     * Assigned in onCreateDialog, then used by onPrepareDialog and its click handlers to configure
     * and dismiss the current dialog.
     */
    private CustomDialog dialog = null;

    /**
     * setOkButtonState maps ENABLE and DISABLE onto the right footer button's enabled state.
     */
    private enum ButtonState {
        ENABLE,
        DISABLE
    }

    private enum FooterAction {
        CONFIRM,
        CONTINUE
    }

    private enum FooterMode {
        BACK,
        CANCEL
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker);
        //根据入口的不同设置不同标题
        readIntent();
        // The secret flag takes precedence over video hide for the title; any other entry,
        // including from-setting, gets the app lock title.
        if (intent.getBooleanExtra(EXTRA_FROM_SECRET, false)) {
            initToolBar(this, R.string.fragment_privacy_menu_pichidden);
        } else if (intent.getBooleanExtra(EXTRA_FROM_VIDEOHIDE, false)) {
            initToolBar(this, R.string.videohide_main);
        } else {
            initToolBar(this, R.string.appslock_title_main);
        }
        // bindViews must run before setupLockMode, which fills and labels the bound views and
        // attaches the listeners that bindViews creates.
        bindViews();
        setupLockMode();
    }

    private void readIntent() {
        this.intent = getIntent();
        this.action = intent.getAction();
        // The settings object's lockType, password, pattern and pattern options then drive the
        // input widget and verification.
        if (intent.hasExtra(EXTRA_OPTIONS)) {
            this.options = (LockSettings) intent.getSerializableExtra(EXTRA_OPTIONS);
        } else {
            this.options = new LockSettings(this);
        }
        this.targetPackageName = intent.getStringExtra(EXTRA_TARGET_PACKAGENAME);
    }

    /**
     * 根据打开 LockerViewActivity类型设置界面元素的显示
     */
    private void setupLockMode() {
        //根据锁的类型（图案或者密码）重新填充中间部分的界面区域
        switch (options.lockType) {
            // A lockType other than 1 or 2 leaves lockView as it was and inflates nothing.
            case 1:
                showPasswordView();
                break;

            case 2:
                showPatternView();
                break;
        }

        //打开锁界面时，根据action类型，设置相应界面元素的内容
        if (ACTION_COMPARE.equals(action)) {
            //action为 ACTION_COMPARE 时，界面元素的设置
            switch (options.lockType) {
                case 1:
                    titleText.setText(R.string.appslock_unlock_password);
                    tipsText.setText(R.string.appslock_unlock_tips);
                    break;
                case 2:
                    titleText.setText(R.string.appslock_unlock_pattern);
                    tipsText.setText(R.string.appslock_unlock_tips);
                    break;
            }
            typeSwitchText.setVisibility(View.INVISIBLE);//去掉“切换密码类型”的开关
        } else if (ACTION_CREATE.equals(action)) {
            //action为 ACTION_CREATE 时，界面元素的设置
            resetToFirstStep();
        }

        //检查是否已经开启了“对其他应用拥有顶层显示权限”
        if (!AppManagerUtil.checkOverlayPermission(this)) {
            //若未开启，则开启“请打开对其他应用拥有顶层显示权限”的提示dialog
            showDialog(2);
        }
    }

    /**
     * Looks up every view field and registers this activity for clicks. The two callback objects
     * are created here so that showPasswordView and showPatternView can attach them later.
     */
    private void bindViews() {
        setTheme(R.style.LockActivityTheme);
        lockContainer = (RelativeLayout) findViewById(R.id.lock_container);
        titleText = (TextView) findViewById(R.id.tv_lock_title);
        tipsText = (TextView) findViewById(R.id.tv_lock_tips);
        typeSwitchText = (TextView) findViewById(R.id.tv_lock_typeswitch);
        // Container that showPasswordView and showPatternView empty and refill.
        lockView = (ViewGroup) findViewById(R.id.lock_lockview);
        passwordDotsLayout = (LinearLayout) findViewById(R.id.ll_psw_tag);
        footerButtons = (LinearLayout) findViewById(R.id.lock_footer_buttons);
        leftButton = (Button) findViewById(R.id.lock_footer_b_left);
        rightButton = (Button) findViewById(R.id.lock_footer_b_right);

        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        //构造密码、图案输入的监听器
        passwordListener = new PasswordCallback();
        patternListener = new PatternCallback();

        //构造切换密码类型的开关，并为其添加监听器
        typeSwitchText.setOnClickListener(this);
        // Underlines the type switch label by replacing its paint flags.
        typeSwitchText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * 显示密码输入界面
     */
    private boolean showPasswordView() {
        // Removes whichever input widget was shown, so switching types never stacks both views.
        lockView.removeAllViews();
        patternView = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        //点（tag）图标的布局
        passwordDotsLayout.setVisibility(View.VISIBLE);
        //数字键盘的布局
        passwordView = (PasswordView) inflater.inflate(R.layout.view_lock_number, null);
        lockView.addView(passwordView);
        passwordView.setListener(passwordListener);
        passwordView.setTactileFeedbackEnabled(options.vibrate);
        passwordView.setVisibility(View.VISIBLE);
        // Forces lockType to 1 so that later branches match the visible widget, including after
        // the type switch.
        options.lockType = 1;
        return true;
    }

    /**
     * 显示图案输入界面
     */
    private boolean showPatternView() {
        lockView.removeAllViews();
        //点（tag）图标的布局隐藏
        passwordDotsLayout.setVisibility(View.INVISIBLE);
        passwordView = null;
        // 图案加锁的布局
        LayoutInflater.from(this).inflate(R.layout.view_lock_pattern, lockView, true);
        // The pattern layout is attached directly into lockView, so the PatternView is looked up
        // inside it by id.
        patternView = (PatternView) lockView.findViewById(R.id.patternView);
        patternView.setOnPatternListener(patternListener);
        // Grid size, vibration, hidden drawing and hidden error display all come from options.
        patternView.setSize(options.patternSize);
        patternView.setTactileFeedbackEnabled(options.vibrate);
        patternView.setInStealthMode(options.patternStealth);
        patternView.setInErrorStealthMode(options.patternHideError);
        patternView.onShow();
        patternView.setVisibility(View.VISIBLE);
        // Forces lockType to 2 to match the grid just shown.
        options.lockType = 2;
        return true;
    }

    /**
     * 将当前步骤重置为创建新锁模式的第一步
     */
    private void resetToFirstStep() {
        // Relies on setupLockMode having shown the matching widget: the pattern branch uses
        // patternView, the other branch uses passwordView.
        if (options.lockType == 2) {
            //当前锁的数据类型为“图案”
            patternView.setInStealthMode(false);
            patternView.clearPatternDelayed(600L);
            titleText.setText(R.string.appslock_title_pattern);
            tipsText.setText(R.string.appslock_tips_pattern);
            firstPattern = null;
        } else {
            //当前锁的数据类型为“密码”
            passwordView.clearPassword();

            // Redraws the dots for the now empty input, which leaves the dot row empty.
            trimPasswordInput();
            titleText.setText(R.string.appslock_title_password);
            tipsText.setText(R.string.appslock_tips_password);
            firstPassword = null;
        }
        // Footer labels and state for step one: left cancels the whole flow, right advances.
        leftButton.setText(android.R.string.cancel);
        rightButton.setText(R.string.button_continue);
        footerMode = FooterMode.CANCEL;
        footerAction = FooterAction.CONTINUE;
    }

    /**
     * 创建新锁模式的第二步
     */
    private void advanceStep() {
        // 让用密码或手势输入重复一次确认没有输入错误
        if (options.lockType == 2) {
            // 手势输入，并存储在 firstPattern中
            firstPattern = patternView.getPatternString();
            // An empty pattern keeps the activity on step one, with the footer state unchanged.
            if (firstPattern.length() == 0) {
                return;
            }

            titleText.setText(R.string.appslock_title_pswagain);
            tipsText.setText(R.string.appslock_tips_patterning);

            patternView.clearPattern();
        } else {
            // 密码输入，并存储在 firstPassword 中
            firstPassword = passwordView.getPassword();
            // An empty password keeps the activity on step one, with the footer state unchanged.
            if (firstPassword.length() == 0) {
                return;
            }

            // The confirm button starts disabled because the cleared input has fewer than 4
            // digits; onInputChanged enables it again at 4.
            setOkButtonState(ButtonState.DISABLE);

            passwordView.setPassword(""); // 清空密码
            trimPasswordInput();

            titleText.setText(R.string.appslock_title_pswagain);
            tipsText.setText(R.string.appslock_tips_inputagain);
        }
        // Step two: left now goes back to step one, right compares and saves.
        footerMode = FooterMode.BACK;
        footerAction = FooterAction.CONFIRM;
    }

    /**
     * Caps the typed digits at 8 and redraws the dot row. Example: "123456789" becomes "12345678"
     * and shows 8 dots, while "123" stays and shows 3.
     */
    private void trimPasswordInput() {
        String input = passwordView.getPassword();
        if (input.length() >= 8) {
            // Limit to 8 digits
            passwordView.setPassword(input.substring(0, 8));
        }
        showPasswordDots(passwordView.getPassword());
    }

    /**
     * Rebuilds the row with one inputting dot per digit. Input longer than 8 leaves the existing
     * dots untouched, so callers trim first.
     */
    private void showPasswordDots(String passwd) {
        ImageView dot = null;

        if (passwd.length() <= 8) {
            passwordDotsLayout.removeAllViews();
            for (int i = 0; i < passwd.length(); i++) {
                dot = new ImageView(this);
                ViewGroup.LayoutParams mp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                dot.setLayoutParams(mp);
                dot.setImageResource(R.drawable.ic_appslock_password_inputing);
                passwordDotsLayout.addView(dot);
            }
        }
    }

    /**
     * Same dot row but with error icons and no length cap, drawn after a wrong or mismatched
     * password.
     */
    private void showPasswordErrorDots(String passwd) {
        ImageView dot = null;

        passwordDotsLayout.removeAllViews();
        for (int i = 0; i < passwd.length(); i++) {
            dot = new ImageView(this);
            ViewGroup.LayoutParams mp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dot.setLayoutParams(mp);
            dot.setImageResource(R.drawable.ic_appslock_password_error);
            passwordDotsLayout.addView(dot);
        }
    }

    /**
     * 密码或图案输错时的处理，这里只做显示处理
     */
    private void showInputError() {
        // errorCount only grows for the life of this activity and is formatted into the tip. The
        // tip colour stays red until onPatternCompleted resets it.
        errorCount++;
        tipsText.setTextColor(getResources().getColor(R.color.appslock_password_error));
        tipsText.setText(getString(R.string.appslock_unlock_inputerrorcount_2, errorCount));
    }

    /**
     * 验证密码
     * @param finalPassword 为 true 时，当输入长度达到正确密码长度时显示错误信息；为 false
     * 时只检查密码是否正确。
     */
    private void verifyPassword(boolean finalPassword) {
        // Example with stored password "1234": "12" does nothing, "1234" unlocks, and "1235" draws
        // 4 error dots, bumps the count and clears the input. Input longer than the stored
        // password (up to 8 digits) gets error dots but is not cleared.
        String input = passwordView.getPassword();
        if (input.equals(options.password)) {
            onUnlockSuccess();
        } else if (finalPassword && input.length() >= options.password.length()) {
            showPasswordErrorDots(input);

            // 当密码长度与正确密码长度相等时就认为密码已输完 显示错误信息，并清空输入
            if (input.length() == options.password.length()) {
                // Wrong password
                showInputError();
                // Clearing and then trimming redraws an empty dot row.
                passwordView.clearPassword();
                trimPasswordInput();
            }
        }
    }

    /**
     * 验证图案
     */
    private void verifyPattern() {
        String input = patternView.getPatternString();
        // Patterns are compared as strings from getPatternString; a mismatch puts the grid into
        // the wrong display mode and shows the error count tip.
        if (input.equals(options.pattern)) {
            onUnlockSuccess();
        } else {
            patternView.setDisplayMode(PatternView.PatternDisplayMode.Wrong);
            showInputError();
        }
    }

    private void onUnlockSuccess() {
        System.nanoTime();

        // Flags are read from the intent here. The first true one decides, in the order setting,
        // secret, video hide; with none set, the app lock main screen opens.
        fromSetting = getIntent().getBooleanExtra(EXTRA_FROM_SETTING, false);
        fromSecret = getIntent().getBooleanExtra(EXTRA_FROM_SECRET, false);
        fromVideoHide = getIntent().getBooleanExtra(EXTRA_FROM_VIDEOHIDE, false);
        if (fromSetting) {
            openLockSettings();
        } else if (fromSecret) {
            openSecretFiles();
        } else if (fromVideoHide) {
            openVideoHide();
        } else {
            openAppsLockMain();
        }
    }

    @Override
    public void onClick(View view) {
        // Both footer buttons act only under ACTION_CREATE; in verify mode their clicks fall
        // through to the break.
        switch (view.getId()) {
            case R.id.lock_footer_b_left:
                if (ACTION_CREATE.equals(action)) {
                    if (footerMode == FooterMode.BACK) {
                        resetToFirstStep();
                    } else {
                        cancelAndExit();
                    }
                }
                break;

            case R.id.lock_footer_b_right:
                if (ACTION_CREATE.equals(action)) {
                    if (footerAction == FooterAction.CONTINUE) {
                        advanceStep();
                    } else {
                        confirmNewLock();
                    }
                }
                break;

            case R.id.tv_lock_typeswitch:
                // Flips lockType and reruns setupLockMode. That inflates the other widget, sets
                // the verify titles or, in create mode, returns to step one and drops any first
                // entry, and checks the overlay permission again.
                switch (options.lockType) {
                    case 1:
                        options.lockType = 2;
                        typeSwitchText.setText(R.string.appslock_switch_psw);
                        break;
                    case 2:
                        options.lockType = 1;
                        typeSwitchText.setText(R.string.appslock_switch_pattern);
                        break;
                }
                setupLockMode();
                break;
        }
    }

    /**
     * 取消并退出
     */
    private void cancelAndExit() {
        // Cancelling create mode writes nothing; the lock service is restarted with this activity
        // as context before finishing.
        AppsLockService.startOrRestart(this);
        finish();
    }

    /**
     * 确认新锁模式
     */
    private void confirmNewLock() {
        // Chooses the pattern or password save path by lockType. The counters below are recorded
        // on every confirm press, whether or not the second entry matched.
        if (options.lockType == 2) {
            saveNewPattern();

            AnalyticsUtil.recordEventOnce(this, "AppLock", "AppLock_set_pattern", "AppLock_set_pattern_person");
            AnalyticsUtil.recordEvent(this, "AppLock", "AppLock_set_pattern", "AppLock_set_pattern_num");
            EventLogger.logEvent("Event_AppLock", "AL_Count", "AL_set_pattern");
            EventLogger.logEventOnce("Event_AppLock", "AL_Person", "AL_set_pattern");
        } else {
            saveNewPassword();

            AnalyticsUtil.recordEventOnce(this, "AppLock", "AppLock_set_number", "AppLock_set_passwd_person");
            AnalyticsUtil.recordEvent(this, "AppLock", "AppLock_set_number", "AppLock_set_passwd_num");
            EventLogger.logEvent("Event_AppLock", "AL_Count", "AL_set_passwd");
            EventLogger.logEventOnce("Event_AppLock", "AL_Person", "AL_set_passwd");
        }
    }

    /**
     * 保存新密码
     */
    private void saveNewPassword() {
        // On a mismatch the input stays, error dots are drawn and the user remains on the confirm
        // step. On a match, password and lock type are written in one commit before
        // finishAfterSave routes onward.
        String password = passwordView.getPassword();
        if (!password.equals(firstPassword)) {
            showPasswordErrorDots(password);
        } else {
            LockPrefs prefs = new LockPrefs(this);
            prefs.putValue(R.string.pref_key_password, password);
            prefs.putValue(R.string.pref_key_lock_type, getString(R.string.pref_val_lock_type_password));
            prefs.commit();
            finishAfterSave();
        }
    }

    /**
     * 保存新图案
     */
    private void saveNewPattern() {
        // On a mismatch the grid is marked wrong and the user stays on the confirm step. On a
        // match, pattern, lock type and grid size (as a string) are committed together.
        String pattern = patternView.getPatternString();
        if (!pattern.equals(firstPattern)) {
            tipsText.setText(R.string.appslock_tips_inputerror);
            patternView.setDisplayMode(PatternView.PatternDisplayMode.Wrong);
        } else {
            LockPrefs prefs = new LockPrefs(this);
            prefs.putValue(R.string.pref_key_pattern, pattern);
            prefs.putValue(R.string.pref_key_lock_type, getString(R.string.pref_val_lock_type_pattern));
            prefs.putValue(R.string.pref_key_pattern_size,
                    String.valueOf(options.patternSize));
            prefs.commit();
            finishAfterSave();
        }
    }

    /**
     * 当启动LockerViewActivity的页面不是从设置界面或服务来的，就弹出dialog询问是否设置密码提示
     */
    private void finishAfterSave() {
        // Checks two literal boolean extra keys. When either is true the activity just closes;
        // otherwise dialog 1 asks about the password hint, and its buttons route onward.
        if (getIntent().getBooleanExtra("extra_from_service", false)
                || getIntent().getBooleanExtra("extra_from_setting", false)) {
            // 若activity来源是从服务或设置中来的，就直接关闭LockerViewActivity
            finish();
        } else {
            showDialog(1);
        }
    }

    /**
     * 打开密码提示页面
     */
    private void openPasswordHint() {
        // Restarts the service, then opens the hint screen with ACTION_CREATE and the secret and
        // video-hide flags, and closes this activity.
        Intent addPasswordHintIntent = new Intent();
        AppsLockService.startOrRestart(GlobalApp.getAppContext());
        fromSetting = getIntent().getBooleanExtra(EXTRA_FROM_SETTING, false);
        fromSecret = getIntent().getBooleanExtra(EXTRA_FROM_SECRET, false);
        fromVideoHide = getIntent().getBooleanExtra(EXTRA_FROM_VIDEOHIDE, false);
        // 设置 密码提示、密码问题、密码答案的入口
        addPasswordHintIntent.putExtra(EXTRA_FROM_SECRET, fromSecret);
        addPasswordHintIntent.putExtra(EXTRA_FROM_VIDEOHIDE, fromVideoHide);
        addPasswordHintIntent.setAction(LockerPasswordHintActivity.ACTION_CREATE);
        addPasswordHintIntent.setClass(this, LockerPasswordHintActivity.class);
        startActivity(addPasswordHintIntent);
        finish();
    }

    // 密码设置完成后打开添加应用的页面
    private void openAddApps() {
        // Reached only from dialog 1's second button when the first-setting preference is still
        // true; extra_first_init marks the add-apps screen as part of first setup.
        AppsLockService.startOrRestart(GlobalApp.getAppContext());

        Intent intent = new Intent();
        intent.setClass(this, AppsLockAddActivity.class);
        intent.putExtra("extra_first_init", true);
        startActivity(intent);
        finish();
    }

    private void openVideoHide() {

        Intent intent = new Intent();
        List<VideoFolder> dataList = new ArrayList<VideoFolder>();

        List<VideoHideFile> videoHideFiles = VideoHideUtils.getVideoHideFiles();
        if (videoHideFiles != null && videoHideFiles.isEmpty()) {
        }

        // A null or empty record list opens the video bucket picker with type 8; otherwise the
        // records are grouped into folders for the main screen with type 7.
        if (videoHideFiles == null || videoHideFiles.isEmpty()) {
            dataList = MediaQuery.getVideoBuckets();
            intent.putExtra("type", 8);
            intent.putExtra("total", 0);
            intent.putExtra("data", (Serializable) dataList);
            intent.setClass(this, VideoHideAlbumActivity.class);
        } else {
            String lastFile = "";
            //get list according to folder.
            List<PhotoItem> photoItems = new ArrayList<PhotoItem>();
            // Groups consecutive records that share bucketName, and each bucket change closes a
            // folder for the previous run. Example: buckets A, A, B give folder A with 2 items,
            // whose path is the second A file, and folder B with 1 item added after the loop. A,
            // B, A gives two separate A folders.
            String bucketName = videoHideFiles.get(0).bucketName;
            for (VideoHideFile file : videoHideFiles) {
                //construct list
                PhotoItem item = new PhotoItem();
                item.setPath(file.fileName);

                if (bucketName.equals(file.bucketName)) {
                    lastFile = file.fileName;
                    photoItems.add(item);
                } else {
                    //bucket changed, build the folder of the previous bucket
                    VideoFolder folder = new VideoFolder();
                    folder.setPath(lastFile);
                    folder.setFolderName(bucketName);
                    // Stores a copy because photoItems is cleared and reused for the next run.
                    folder.setPhotos(new ArrayList<PhotoItem>(photoItems));
                    folder.setTotalCount(photoItems.size());
                    //add folder to dataList
                    dataList.add(folder);

                    photoItems.clear();
                    bucketName = file.bucketName;
                    lastFile = file.fileName;
                    photoItems.add(item);
                }
            }

            // The last run never meets a bucket change inside the loop, so its folder is built
            // here. The list holds at least one item at this point, so this adds exactly one
            // folder.
            VideoFolder folder = new VideoFolder();
            folder.setPath(lastFile);
            folder.setFolderName(bucketName);
            folder.setPhotos(new ArrayList<PhotoItem>(photoItems));
            folder.setTotalCount(photoItems.size());
            dataList.add(folder);

            intent.putExtra("type", 7);
            intent.putExtra("total", 0);
            intent.putExtra("data", (Serializable) dataList);
            intent.setClass(this, VideoHideMainActivity.class);
        }

        startActivity(intent);
        finish();
    }

    private void openSecretFiles() {
        List<VideoFolder> dataList = new ArrayList<VideoFolder>();
        Intent intent = new Intent();
        // Does nothing unless fromSecret is true; both callers set it from the intent first.
        if (fromSecret) {
            List<SecretFile> secretFiles = SecretFileUtils.listSecretFiles();
            String lastFile = "";
            File noMediaFile = new File(StoragePaths.SECRET_DIR);
            //if no records are found, rebuild them from the files in the secret folder.
            if ((secretFiles == null || secretFiles.isEmpty()) && noMediaFile.exists()) {
                File dir = new File(StoragePaths.SECRET_DIR);
                File[] dirFiles = dir.listFiles();
                if (secretFiles == null) {
                    secretFiles = new ArrayList<SecretFile>();
                }
                // listFiles can return null, for example for a non-directory; an empty array then
                // skips the loop.
                for (File f : dirFiles != null ? dirFiles : new File[0]) {
                    String name = f.getName();
                    if (!name.equals(".nomedia")) {
                        SecretFile entity = new SecretFile();
                        entity.fileName = name;
                        entity.originPath = StoragePaths.DEFAULT_ORIGIN_DIR;
                        entity.bucketName = "EvleTroFound";
                        entity.save();
                        secretFiles.add(entity);
                    }
                }
            }

            if (secretFiles == null || secretFiles.isEmpty()) {
                dataList = MediaQuery.getImageBuckets();
                intent.putExtra("type", 8);
                intent.putExtra("total", 0);
                intent.putExtra("data", (Serializable) dataList);
                intent.setClass(this, SecretAlbumActivity.class);
            } else {
                //get list according to folder.
                List<PhotoItem> photoItems = new ArrayList<PhotoItem>();
                String bucketName = secretFiles.get(0).bucketName;
                // Logs a size band: 3 files fall in DP_Below5, 12 in DP_between5and20, and 21 in
                // DP_morethan20.
                int size = secretFiles.size();
                if (size <= 5) {
                    EventLogger.logEvent("Event_DataProtection", "DP_Pictrue_Count", "DP_Below5");
                } else if (size <= 20) {
                    EventLogger.logEvent("Event_DataProtection", "DP_Pictrue_Count", "DP_between5and20");
                } else {
                    EventLogger.logEvent("Event_DataProtection", "DP_Pictrue_Count", "DP_morethan20");
                }

                for (SecretFile file : secretFiles) {
                    //construct list
                    PhotoItem item = new PhotoItem();
                    // Item and folder cover paths join SECRET_DIR with the stored file name.
                    // Grouping follows the same consecutive-bucket rule as openVideoHide.
                    item.setPath(StoragePaths.SECRET_DIR + file.fileName);

                    if (bucketName.equals(file.bucketName)) {
                        lastFile = file.fileName;
                        photoItems.add(item);
                    } else {
                        //bucket changed, build the folder of the previous bucket
                        VideoFolder folder = new VideoFolder();
                        folder.setPath(StoragePaths.SECRET_DIR + lastFile);
                        folder.setFolderName(bucketName);
                        folder.setPhotos(new ArrayList<PhotoItem>(photoItems));
                        folder.setTotalCount(photoItems.size());
                        //add folder to dataList
                        dataList.add(folder);

                        photoItems.clear();
                        bucketName = file.bucketName;
                        lastFile = file.fileName;
                        photoItems.add(item);
                    }
                }

                VideoFolder folder = new VideoFolder();
                folder.setPath(StoragePaths.SECRET_DIR + lastFile);
                folder.setFolderName(bucketName);
                folder.setPhotos(new ArrayList<PhotoItem>(photoItems));
                folder.setTotalCount(photoItems.size());
                dataList.add(folder);

                intent.putExtra("type", 7);
                intent.putExtra("total", 0);
                intent.putExtra("data", (Serializable) dataList);
                intent.setClass(this, SecretActivity.class);
            }

            startActivity(intent);
            finish();
        }
    }

    /**
     * 打开应用锁主界面
     */
    private void openAppsLockMain() {
        // The service is restarted with the application context before the main screen opens.
        AppsLockService.startOrRestart(GlobalApp.getAppContext());
        Intent intent = new Intent();
        intent.setClass(this, AppsLockMainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 打开应用锁设置页面
     */
    private void openLockSettings() {
        // Only the secret flag is passed on to the settings screen.
        Intent settingIntent = new Intent();
        settingIntent.putExtra(EXTRA_FROM_SECRET, fromSecret);
        settingIntent.setClass(this, AppLockSettingActivity.class);
        startActivity(settingIntent);
        finish();
    }

    /**
     * 设置“确认”（即右下角)的按钮 可用与否
     */
    private void setOkButtonState(ButtonState state) {
        if (state == ButtonState.ENABLE) {
            //启用right button
            rightButton.setEnabled(true);
        } else if (state == ButtonState.DISABLE) {
            //禁用right button
            rightButton.setEnabled(false);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1 is the prompt after saving and id 2 the overlay permission prompt; any other id
        // returns null. The framework calls this once per id, and the created dialog is also kept
        // in the dialog field for onPrepareDialog.
        CustomDialog dialogCreated = null;
        switch (id) {
            case 1:
                dialog = new CustomDialog(LockerViewActivity.this, null, 3);
                dialogCreated = dialog;
                break;
            case 2:
                dialog = new CustomDialog(LockerViewActivity.this, null, 5);
                dialogCreated = dialog;
                break;
        }
        if (dialogCreated != null) {
            Log.i("Dialog", dialogCreated.toString());
        } else {
            Log.i("Dialog", "dialog = null");
        }
        return dialogCreated;
    }

    @Override
    protected void onPrepareDialog(int id, final Dialog dialog) {

        // Runs on every showDialog call, so text and buttons are set each time the dialog appears.
        String titleString = getResources().getString(R.string.app_name);
        String contentString;
        switch (id) {
            case 1:
                contentString = getResources().getString(R.string.appslock_tips_pswpro_dialog);
                // The first listener opens the hint setup. The second skips it and routes by the
                // secret and video-hide flags, or for a plain app lock goes to add-apps on the
                // first password setup and to the main screen afterwards.
                this.dialog.showTwoButtonDialog(LockerViewActivity.this, titleString, contentString, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LockerViewActivity.this.dialog.dismiss();
                        openPasswordHint();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LockerViewActivity.this.dialog.dismiss();
                        fromSecret = getIntent().getBooleanExtra(EXTRA_FROM_SECRET, false);
                        fromVideoHide = getIntent().getBooleanExtra(EXTRA_FROM_VIDEOHIDE, false);
                        if (fromSecret) {
                            openSecretFiles();
                        } else if (fromVideoHide) {
                            openVideoHide();
                        } else {
                            // 是否首次设置密码
                            if (AppPreferences.isAppLockFirstSettingPsw()) {
                                openAddApps();
                            } else {
                                openAppsLockMain();
                            }
                        }
                        // Cleared only on the second button, so later setups that skip the hint go
                        // to the main screen.
                        AppPreferences.setAppLockFirstSettingPsw(false);
                    }
                });
                break;

            case 2:
                contentString = getResources().getString(R.string.appslock_tips_permission_dialog);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picks a vendor permission screen by a case-insensitive substring of the
                        // manufacturer name. For an unmatched manufacturer nothing starts and the
                        // dialog just closes, and a missing target activity is caught and also
                        // only closes it.
                        String manufacturer = Build.MANUFACTURER;
                        Intent highlightsIntent;
                        try {
                            highlightsIntent = new Intent();
                            if (manufacturer.toLowerCase(Locale.ENGLISH).contains("oneplus")) {
                                // 1 oppo的措施
                                highlightsIntent.setClassName("com.oppo.safe", "com.oppo.safe.permission.PermissionTopActivity");
                                highlightsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(highlightsIntent);
                            } else if (manufacturer.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
                                // 2 miui上的措施
                                highlightsIntent.setClassName("com.android.settings", "com.android.settings.applications.ManageApplicationsActivity");
                                highlightsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(highlightsIntent);
                            } else if (manufacturer.toLowerCase(Locale.ENGLISH).contains("smartisan")) {
                                // 3 锤子手机的措施
                                highlightsIntent.setClassName("com.smartisanos.security", "com.smartisanos.security.SwitchedPermissions");
                                highlightsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(highlightsIntent);
                            } else if (manufacturer.toLowerCase(Locale.ENGLISH).contains("huawei")) {
                                // 4 华为手机的措施
                                highlightsIntent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
                                highlightsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(highlightsIntent);
                            }
                            LockerViewActivity.this.dialog.dismiss();
                        } catch (ActivityNotFoundException e) {
                            LockerViewActivity.this.dialog.dismiss();
                        }
                    }
                };

                this.dialog.showMessageDialog(LockerViewActivity.this, titleString, contentString, onClickListener);
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * Feeds number pad events into the dot row, the button state and, in verify mode,
     * verification.
     */
    private class PasswordCallback implements PasswordView.PasswordListener {
        @Override
        public void onInputEnter() {
        }

        @Override
        public void onInputStart() {
            lastInputTime = System.nanoTime();
        }

        @Override
        public void onInputCleared() {
            // A cleared input redraws zero dots.
            trimPasswordInput();
        }

        @Override
        public void onInputReset() {
            trimPasswordInput();
            // After a reset, the type switch shows again and the footer hides until digits are
            // typed.
            typeSwitchText.setVisibility(View.VISIBLE);
            footerButtons.setVisibility(View.INVISIBLE);
        }

        @Override // 这个接口方法会在每输入一个数字时调用，将已输入的密码传入参数input
        public void onInputChanged(String input) {
            // Example: "123" keeps the right button disabled, while "1234" enables it, so a new
            // password needs at least 4 digits.
            if (input.length() < 4) {
                //当密码输入小于4时，“确定“”的按钮不可点击
                setOkButtonState(ButtonState.DISABLE);
            } else {
                //当密码输入不小于4时，“确定“”的按钮可点击
                setOkButtonState(ButtonState.ENABLE);
            }

            // 限制密码最高位数为 8
            if (input.length() > 8) {
                // A ninth digit is cut off and the truncated value written back, so the view never
                // holds more than 8 digits.
                input = input.substring(0, 8);
                passwordView.setPassword(input);
            }

            // 更新显示密码位数的点（tag图标）
            showPasswordDots(input);

            if (ACTION_COMPARE.equals(action)) {
                // 密码验证模式, 当密码长度与正确密码长度相等就开始进行密码验证
                verifyPassword(true);
            } else if (ACTION_CREATE.equals(action)) {
                // Password creation mode
                typeSwitchText.setVisibility(View.INVISIBLE);
                // In create mode, typing hides the type switch and shows the footer buttons.
                footerButtons.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onInputComplete() {
            // Verification runs both on each change and on completion; a match on either unlocks.
            if (ACTION_COMPARE.equals(action)) {
                verifyPassword(true);
            }
        }
    }

    /**
     * Feeds pattern grid events into the tips, the button state and verification.
     */
    private class PatternCallback implements PatternView.PatternListener {

        @Override
        public void onPatternStart() {

        }

        @Override
        public void onPatternCleared() {
            // patternView is null while the number pad is shown, so the tip is reset only when the
            // grid is actually on screen.
            if (patternView != null && patternView.isShown()) {
                tipsText.setText(R.string.appslock_tips_pattern);
            }

            setOkButtonState(ButtonState.DISABLE);
        }

        @Override
        public void onPatternDetected(List<PatternView.Cell> pattern) {
            if (ACTION_COMPARE.equals(action)) {
                verifyPattern();
            } else if (ACTION_CREATE.equals(action)) {
                footerButtons.setVisibility(View.VISIBLE);
                // A pattern of fewer than 4 cells is shown as wrong and leaves the right button
                // disabled; 4 or more cells enables it.
                if (pattern.size() < 4) {
                    patternView.setDisplayMode(PatternView.PatternDisplayMode.Wrong);
                    setOkButtonState(ButtonState.DISABLE);

                } else {
                    setOkButtonState(ButtonState.ENABLE);
                }

            }

        }

        @Override
        public void onPatternCompleted() {
            // Resets the tip colour that showInputError turned red, and cancels any delayed clear
            // from resetToFirstStep so the finished pattern stays visible.
            tipsText.setTextColor(getResources().getColor(R.color.common_tv_gray));
            tipsText.setText(R.string.appslock_tips_patterning);
            typeSwitchText.setVisibility(View.INVISIBLE);

            lastInputTime = System.nanoTime();
            patternView.cancelClearDelay();
            patternView.setDisplayMode(PatternView.PatternDisplayMode.Correct);

            if (ACTION_CREATE.equals(action) && footerAction == FooterAction.CONTINUE) {
            }
        }
    }
}
