/*
 * Abstract base activity for screens. onCreate restores shared SD-card state and builds a
 * per-activity injector. It then inflates getLayoutId(), calls initView, styles the status bar,
 * binds the views, and runs loadData, bindListeners, initFragments and registerEvents in that
 * order. A resumed flag lets showMessage hold a toast until onResume. A permission request stores
 * one callback, which onRequestPermissionsResult answers for request code 1001. The class also
 * offers a reusable loading dialog, toolbar setup, navigation that passes extras, and handling of
 * the token refresh result, which either saves the login or logs out.
 */
package com.cydalin.transmore.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.account.api.AccountManager2;
import shared.log.core.Logger;

import butterknife.ButterKnife;

import com.flurry.android.FlurryAgent;
import com.gyf.barlibrary.ImmersionBar;
import com.cydalin.common.bean.LoginBean;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.callback.ActionCallback;
import com.cydalin.transmore.component.ActivityInjector;
import com.cydalin.transmore.component.ActivityInjectorImpl;
import com.cydalin.transmore.di.context.ActivityModule;
import com.cydalin.transmore.ui.CommonWebViewActivity;
import com.cydalin.transmore.ui.user.DrFoneLoginActivity;
import com.cydalin.transmore.util2.ToastUtils;
import com.cydalin.transmore.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static, so it holds the simple class name of the most recently created subclass instance
     * across all activities.
     */
    protected static String className;
    public Context context;
    public ImmersionBar immersionBar;

    protected ActivityInjector appComponent;
    /**
     * True between onResume and onPause. showMessage checks it to decide whether to toast now or
     * defer the message.
     */
    protected boolean resumed = false;
    protected Toolbar toolbar;

    /**
     * Holds the last message posted while not resumed. Only the latest is kept, and onResume shows
     * it once and then clears it.
     */
    private String pendingMessage;
    /**
     * Callback of the latest requestPermissions call; each new request replaces it.
     */
    private ActionCallback permissionCallback;
    /**
     * Created lazily by showLoading and reused while it exists.
     */
    private LoadingDialog loadingDialog = null;
    public static boolean isFullscreen = false;

    private void initAppComponent() {
        ActivityInjectorImpl.Builder builder = ActivityInjectorImpl.builder();
        builder.setContextProvider(App.getInstance().getContextProvider());
        builder.setActivityModule(new ActivityModule(this));
        appComponent = builder.build();
    }

    /**
     * Runs after the views are bound in onCreate, so subclasses can rely on loadData running
     * before bindListeners, initFragments and registerEvents.
     */
    private void initViews() {

        loadData();

        bindListeners();

        initFragments();

        registerEvents();
    }

    /**
     * Resolves the string inside the UI-thread runnable, then follows the deferral rules of
     * showMessage.
     */
    protected void showMessageRes(final int resId) {
        runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                showMessage(getResources().getString(resId));
            }
        });
    }

    @Override // android.app.Activity
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Back is acted on when the key is released: the activity finishes, and the event still
        // goes on to the superclass.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            finish();
        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            return super.dispatchKeyEvent(keyEvent);
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override // android.app.Activity
    public void finish() {
        super.finish();
        overridePendingTransition(0, 2130771991);
    }

    public abstract int getLayoutId();

    /**
     * Only a showing dialog is dismissed and dropped. A hidden one is kept for showLoading to
     * reuse.
     */
    public void dismissLoading() {
        Dialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * Looks up R.id.toolbar in the given activity, so that layout must contain it. A title
     * resource of 0 leaves the title blank. The toolbar's back navigation finishes this activity,
     * not the one passed in.
     */
    protected void initToolBar(Activity activity, int titleRes) {
        Toolbar toolbar2 = activity.findViewById(R.id.toolbar);
        this.toolbar = toolbar2;
        toolbar2.getVisibility();
        this.toolbar.setTitle("");
        if (titleRes == 0) {
            this.toolbar.setTitle("");
        } else {
            this.toolbar.setTitle(titleRes);
        }
        Toolbar toolbar3 = this.toolbar;
        if (toolbar3 != null) {
            setSupportActionBar(toolbar3);
            this.toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        }
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The single button opens this app's system details page so the user can grant permissions by
     * hand. The dialog cannot be cancelled.
     */
    protected void showPermissionSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);
        builder.setTitle("Permissions Settings");
        builder.setMessage("Click SETTINGS to Manually allow all permissions!").setCancelable(false).setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Uses the decor view's window token, so the keyboard hides whichever view holds focus.
     */
    protected void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the SD-card list and selection into App's static fields when the activity is
        // recreated. The keys match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            App.sdInfos = savedInstanceState.getParcelableArrayList("key_sdcard_info");
            App.selectedSdInfo = savedInstanceState.getParcelable("key_sdcard_select");
        }
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Brought to front from an existing task: close this instance
            finish();
            // Returning here skips all setup, so none of the abstract hooks run for this instance.
            return;
        }
        this.context = this;
        className = getClass().getSimpleName();
        // The injector is built before setContentView and initView, so subclasses can use
        // appComponent there.
        initAppComponent();
        setContentView(getLayoutId());

        initView();
        // 沉浸式状态栏
        ImmersionBar with = ImmersionBar.with(this);
        with.b(true);
        with.d(R.color.status_bar_bg);
        with.a(R.color.status_bar_transform);
        with.a(false, 0.2f);
        with.b(R.color.status_bar_bg);
        with.a(true);
        with.f(R.color.transparent);
        this.immersionBar = with;
        with.b();

        // Binding happens after initView, so initView must not use bound fields. The hooks run
        // from initViews can use them.
        ButterKnife.bind(this);
        initViews();

        overridePendingTransition(0, 2130771991);
    }

    protected abstract void bindListeners();

    public abstract void initFragments();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing, so it does not outlive its window.
        Dialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        if (immersionBar != null) {
            immersionBar.a();
        }
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        // Messages that arrive after this point are stored in pendingMessage instead of shown.
        this.resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        ActionCallback actionCallback;
        // Only request code 1001 with a stored callback is handled here. Other codes, or no stored
        // callback, go to the superclass.
        if (1001 != i || (actionCallback = this.permissionCallback) == null) {
            super.onRequestPermissionsResult(i, strArr, iArr);
        } else if (isAllGranted(iArr)) {
            this.permissionCallback.onConfirm();
        } else {
            actionCallback.onCancel();
        }
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        // Shows the deferred message and then clears it, so it appears once.
        if (!TextUtils.isEmpty(this.pendingMessage)) {
            runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ToastUtils.show(BaseActivity.this, BaseActivity.this.pendingMessage);
                    BaseActivity.this.pendingMessage = null;
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves App's static SD-card state so that onCreate can restore it.
        outState.putParcelableArrayList("key_sdcard_info", App.sdInfos);
        outState.putParcelable("key_sdcard_select", App.selectedSdInfo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session opens in onStart and closes in onStop, matching the time the
        // activity is visible.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    public abstract void initView();

    public abstract void loadData();

    public abstract void registerEvents();

    protected void autoLogin() {
        // A refresh is attempted only when a user name is stored. Its result goes to
        // handleAutoLoginResult.
        if (!TextUtils.isEmpty(AccountManager2.getInstance(this.context).getUserName())) {
            AccountManager2.getInstance(this).refreshTokenIfExpired((bean, integer) -> handleAutoLoginResult(bean, integer));
        }
    }

    public void showLoading() {
        // Keeps one dialog per activity, so repeated calls while it is showing do nothing.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this, R.style.picture_alert_dialog);
        }
        if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    /**
     * Tags 1002, 1003 and 1004 pick the username, password and device icon, each with its own hint
     * style. Any other tag changes nothing.
     */
    protected void applyInputStyle(final int tag, TextInputLayout textInputLayout, EditText editText) {
        switch (tag) {
            case 1002:
                setEditTextIcon(R.drawable.ic_edit_username, editText);
                textInputLayout.setHintTextAppearance(R.style.customHintStyle);
                return;
            case 1003:
                setEditTextIcon(R.drawable.ic_edit_password, editText);
                textInputLayout.setHintTextAppearance(R.style.blueHintStyle);
                return;
            case 1004:
                setEditTextIcon(R.drawable.ic_edit_more_device, editText);
                textInputLayout.setHintTextAppearance(R.style.redHintStyle);
                return;
        }
    }

    /**
     * The bounds are set to the drawable's minimum size because setCompoundDrawables draws nothing
     * without bounds. The icon goes in the bottom slot.
     */
    private void setEditTextIcon(int resId, EditText editText) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        editText.setCompoundDrawables(null, null, null, drawable);
    }

    /**
     * Extras are read as alternating key/value pairs: even indexes must be String keys and odd
     * indexes Serializable values. For example, (A.class, "id", 5) puts the extra id=5. An odd
     * count throws ArrayIndexOutOfBoundsException when it reads the value after the last key.
     */
    public void startActivityWithExtras(Class<? extends Activity> activity, Object... extras) {
        Intent intent = new Intent(this, activity);
        if (extras != null) {
            for (int x = 0; x < extras.length; x += 2) {
                intent.putExtra((String) extras[x], (Serializable) extras[x + 1]);
            }
        }
        startActivity(intent);
    }

    protected void openWebPage(String url, String title) {
        startActivityWithExtras(CommonWebViewActivity.class, "xwalkview_url", url, "xwalkview_title", title);
    }

    public void showMessage(String message) {
        // Null or empty messages are dropped.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // While paused, the message replaces any earlier pending one and is shown on the next
        // onResume.
        if (!this.resumed) {
            this.pendingMessage = message;
            return;
        }
        runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ToastUtils.show(BaseActivity.this, message);
            }
        });
        // Only messages shown at once are logged. Deferred ones are not.
        Logger.log(message);
    }

    /**
     * Below Android 6.0, permissions are granted at install, so the callback confirms at once.
     * Otherwise only the permissions still denied are requested, with code 1001. If none are
     * denied, it confirms without showing a dialog.
     */
    public void requestPermissions(ActionCallback callback, String... permissions) {
        this.permissionCallback = callback;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onConfirm();
            return;
        }
        List<String> deniedPermissions = getDeniedPermissions(permissions);
        if (deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, (String[]) deniedPermissions.toArray(new String[deniedPermissions.size()]), 1001);
        } else {
            this.permissionCallback.onConfirm();
        }
    }

    public List<String> getDeniedPermissions(String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * An empty result array counts as not granted. Android delivers empty arrays when a request is
     * interrupted.
     */
    public boolean isAllGranted(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (PackageManager.PERMISSION_GRANTED != result) {
                return false;
            }
        }
        return true;
    }

    protected void handleAutoLoginResult(LoginBean loginBean, int result) {
        // A 200 result with a bean saves the refreshed login. Any other result logs out. In the
        // com.cydalin.transmore package it then clears the SD info and opens login; in any
        // other package it finishes the activity.
        if (result == 200 && loginBean != null) {
            // The refreshed bean is saved together with the account already stored.
            AccountManager2.getInstance(this).saveLoginInfo(loginBean, AccountManager2.getInstance(this).getUserAccount());
            return;
        }
        Logger.log("checkautoLoginResult fail logout");
        AccountManager2.getInstance(this).logout();
        if ("com.cydalin.transmore".equalsIgnoreCase(this.context.getPackageName())) {
            Logger.log("checkautoLoginResult fail logout  transmore");
            App.getInstance().clearSdInfo();
            startActivityWithExtras(DrFoneLoginActivity.class);
            return;
        }
        finish();
    }
}
