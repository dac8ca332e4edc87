/*
 * Home screen that wires a navigation drawer and feature buttons to other activities and keeps its
 * account and VIP views in line with AccountManager2. A click either starts an activity directly
 * or, when sign-in is needed, starts DFLoginActivity for a result with a request code.
 * onActivityResult then refreshes the views through updateUserStatus and continues to the feature
 * the user asked for. updateUserStatus also runs on resume and after logout, so the views follow
 * the account state whenever control returns here. A self-reposting handler task calls
 * loadLoginInfo every 1500000 ms (25 minutes) until onDestroy clears the handler.
 */
package com.cydalin.drfoneapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.debug.log.Logger;
import app.account.api.AccountManager2;
import app.util.PreferenceHelper;

import com.google.android.gms.auth.api.R;
import com.cydalin.common.bean.UserInfoBean;
import com.cydalin.drfoneapp.ui.activity.DFLoginActivity;
import com.cydalin.drfoneapp.ui.activity.DeepRecoveryScanInfoActivity;
import com.cydalin.drfoneapp.ui.activity.NanoMainActivity;
import com.cydalin.drfoneapp.ui.activity.RootedRecoveryActivity;
import com.cydalin.evletro.welcome;
import com.cydalin.transmore.util2.DialogHelper;
import com.cydalin.transmore.ui.TransferHomeActivity;
import com.cydalin.transmore.ui.send.SendFragment;
import com.cydalin.transmore.ui.user.AboutActivity;
import com.cydalin.transmore.ui.user.VipActivity;

public class PDFMainActivity extends DFBaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private TextView userNameView;
    /**
     * These view fields are bound in initViews and written by updateUserStatus, so
     * updateUserStatus must not run before initViews.
     */
    ImageView avatarImageView;
    RelativeLayout vipBannerLayout;
    ImageView drawerAvatarView;
    TextView upgradeView;
    TextView logoutButton;
    TextView vipIconView;
    TextView vipTextView;
    /**
     * Created in onCreate after initViews, and null before that, which is why onDestroy checks it.
     */
    private Handler mHandler;

    private void initData() {

    }

    /**
     * Binds every view and listener the class uses. updateUserStatus(-1) is called last because it
     * writes to the views found here, including logoutButton, which is bound just before it.
     */
    protected void initViews() {
        // Transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Alpha 0 makes the status bar fully transparent, so the RGB part has no visible
            // effect.
            window.setStatusBarColor(Color.argb(0, 0xf6, 0xf6, 0xf6));
        }

        userNameView = findViewById(R.id.tv_user_name);
        upgradeView = findViewById(R.id.tv_upgrade);
        vipIconView = findViewById(R.id.tv_vip);
        vipTextView = findViewById(R.id.tv_vip_tip);

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setTitle("");
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The two string resources are the open and close descriptions the toggle requires.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.common_open_on_phone, R.string.email_content);
        actionBarDrawerToggle.syncState();
        // Clearing the icon after syncState hides the toggle's button. The drawer is opened
        // through the iv_title_icon case in onClick instead.
        toolbar.setNavigationIcon(null);
        // Registering the toggle as the listener lets it follow drawer slides and open or close
        // changes.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        drawerAvatarView = (ImageView) findViewById(R.id.iv_title_icon);
        // Each listener set with this routes to onClick, which dispatches on the view id.
        findViewById(R.id.main_drawer_famisafe).setOnClickListener(this);
        findViewById(R.id.main_drawer_setting).setOnClickListener(this);
        findViewById(R.id.main_drawer_about_us).setOnClickListener(this);
        findViewById(R.id.tv_storage_tips).setOnClickListener(this);
        findViewById(R.id.main_drawer_rate_us).setOnClickListener(this);
        findViewById(R.id.main_drawer_share).setOnClickListener(this);
        findViewById(R.id.main_drawer_feedback).setOnClickListener(this);
        findViewById(R.id.main_drawer_support).setOnClickListener(this);

        avatarImageView = findViewById(R.id.iv_header);
        avatarImageView.setOnClickListener(this);
        vipBannerLayout = this.findViewById(R.id.rl_vip_bg);
        drawerAvatarView.setOnClickListener(this);

        findViewById(R.id.btnBasicRecovery).setOnClickListener(this);//for rooted recovery
        findViewById(R.id.btnRecycle).setOnClickListener(this);
        findViewById(R.id.btnTransfer).setOnClickListener(this);//for android transfer
        findViewById(R.id.btnFamisafe).setOnClickListener(this);
        findViewById(R.id.btnClone).setOnClickListener(this);
        findViewById(R.id.btnBackup).setOnClickListener(this);
        findViewById(R.id.btnRoot).setOnClickListener(this);//for kids monitor

        upgradeView.setOnClickListener(this);
        userNameView.setOnClickListener(this);

        logoutButton = findViewById(R.id.tv_logout);
        // Logout acts only for a signed-in user: an empty user name returns before any dialog is
        // shown.
        logoutButton.setOnClickListener(view -> {
            try {
                if (TextUtils.isEmpty(AccountManager2.getInstance(DrfoneApplication.getContext()).getUserName())) {
                    return;
                }
                // showLayoutDialog returns the dialog's inflated view, so the buttons are looked
                // up on it rather than on the activity. tv_exit confirms the logout and tv_cancel
                // only closes the dialog.
                View dialogView = DialogHelper.getInstance().showLayoutDialog(PDFMainActivity.this, R.layout.dialog_logout);
                TextView firstNo = dialogView.findViewById(R.id.tv_exit);
                TextView secondYes = dialogView.findViewById(R.id.tv_cancel);
                firstNo.setOnClickListener(view1 -> {
                    // The static SendFragment.instance is null-checked, then told to dismiss and
                    // act before the account is cleared.
                    SendFragment y = SendFragment.instance;
                    if (y != null) {
                        y.onDismiss();
                        SendFragment.instance.onAction();
                    }
                    // Order: log out, clear the stored user and the "purchase_sub" and
                    // "user_avatar" preferences, close the dialog, then refresh. The refresh
                    // therefore reads the cleared account and shows the signed-out views.
                    AccountManager2.getInstance(DrfoneApplication.getContext()).logout();
                    AccountManager2.getInstance(DrfoneApplication.getContext()).setUser("");
                    PreferenceHelper.getInstance(DrfoneApplication.getContext()).putString("purchase_sub", "");
                    PreferenceHelper.getInstance(DrfoneApplication.getContext()).putString("user_avatar", "");
                    DialogHelper.getInstance().dismissCurrentDialog();
                    updateUserStatus(-1);
                });

                secondYes.setOnClickListener(view12 -> DialogHelper.getInstance().dismissCurrentDialog());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        updateUserStatus(-1);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.log("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // 10003 is login from the avatar, name or upgrade views, 10004 is login before transfer,
        // and 10005 is the VIP screen. 10002 only calls initData. Each case decides from the
        // current account state, not from resultCode.
        switch (requestCode) {
            case 10002:
                initData();
                break;
            case 10003:
                updateUserStatus(-1);
                UserInfoBean currentUserInfo = AccountManager2.getInstance(DrfoneApplication.getContext()).getCurrentUserInfo();
                // A user who has just signed in with subscriber value 0 is sent on to VipActivity,
                // whose result returns here as 10005.
                if (currentUserInfo != null && currentUserInfo.getSubscriber() == 0) {
                    Intent intent = new Intent(DrfoneApplication.getContext(), VipActivity.class);
                    startActivityForResult(intent, 10005);
                }
                break;
            case 10004:
                UserInfoBean currentUserInfo1 = AccountManager2.getInstance(DrfoneApplication.getContext()).getCurrentUserInfo();
                updateUserStatus(-1);
                // Transfer opens only if the login left a current user. Otherwise the user stays
                // on this screen.
                if (currentUserInfo1 != null) {
                    startActivity(new Intent(DrfoneApplication.getContext(), TransferHomeActivity.class));
                }
                break;
            case 10005:
                // Reads the int extra "UserInfoBean" from the intent that started this activity.
                // Without it the value is -1, which leaves the VIP look to the account's
                // subscriber value.
                updateUserStatus(getIntent().getIntExtra("UserInfoBean", -1));
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // One Intent is prepared up front, and cases that need another target replace it or build
        // their own.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btnBackup:
                intent.putExtra("type", "backup");
                intent.setClass(this, DeepRecoveryScanInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.btnRecycle:
                intent.setClass(this, NanoMainActivity.class);
                startActivity(intent);
                break;
            case R.id.btnClone:
                intent.putExtra("type", "clone");
                intent.setClass(this, DeepRecoveryScanInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.main_drawer_about_us:
                launchActivity(AboutActivity.class);
                break;
            case R.id.main_drawer_rate_us:
                // The market: scheme opens the store app. If nothing handles it,
                // ActivityNotFoundException is caught and printed, so the tap does nothing.
                Uri uri = Uri.parse("market://details?id=" + DrfoneApplication.getContext().getPackageName());
                Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(mIntent);
                } catch (ActivityNotFoundException anf) {
                    anf.printStackTrace();
                }
                break;
            case R.id.main_drawer_share:
                Intent intentShare = new Intent();
                intentShare.setAction(Intent.ACTION_SEND);
                intentShare.putExtra(Intent.EXTRA_TEXT, "Drfone");
                intentShare.setType("text/plain");
                startActivity(intentShare);
                break;
            case R.id.tv_storage_tips:
                launchActivity(VipActivity.class, "purchase_source", "Settings");
                break;
            case R.id.iv_title_icon:
                // The title icon toggles the start drawer in place of the hidden toolbar icon.
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                break;
            case R.id.iv_header:
                // The avatar acts only when signed out; a signed-in tap does nothing.
                if (TextUtils.isEmpty(AccountManager2.getInstance(DrfoneApplication.getContext()).getUserName())) {
                    intent = new Intent(DrfoneApplication.getContext(), DFLoginActivity.class);
                    startActivityForResult(intent, 10003);
                }
                break;
            case R.id.tv_user_name:
            case R.id.tv_upgrade:
                // Name and upgrade share this path. No user goes to login (10003, which may chain
                // to VIP), a user with subscriber 0 goes to VipActivity, and a subscriber does
                // nothing.
                UserInfoBean currentUserInfo2 = AccountManager2.getInstance(DrfoneApplication.getContext()).getCurrentUserInfo();
                if (currentUserInfo2 == null) {
                    intent = new Intent(DrfoneApplication.getContext(), DFLoginActivity.class);
                    startActivityForResult(intent, 10003);
                } else {
                    if (currentUserInfo2.getSubscriber() == 0) {
                        intent = new Intent(DrfoneApplication.getContext(), VipActivity.class);
                        startActivityForResult(intent, 10005);
                    }
                }
                break;
            case R.id.btnTransfer://for android transfer
                // Transfer needs a user. Without one, login starts with 10004 so that
                // onActivityResult can open TransferHomeActivity afterwards.
                if (AccountManager2.getInstance(DrfoneApplication.getContext()).getCurrentUserInfo() != null) {
                    startActivity(new Intent(DrfoneApplication.getContext(), TransferHomeActivity.class));
                } else {
                    intent = new Intent(DrfoneApplication.getContext(), DFLoginActivity.class);
                    startActivityForResult(intent, 10004);
                }
                break;
            case R.id.btnFamisafe:
                intent.setClass(this, welcome.class);
                startActivity(intent);
                break;
            case R.id.btnBasicRecovery://for rooted recovery
                intent.setClass(this, RootedRecoveryActivity.class);
                startActivity(intent);
                break;
            case R.id.btnRoot://for kids monitor, open kids monitor app
                // Opens the store listing by https URL. ActivityNotFoundException is caught and
                // printed if nothing can view it.
                try {
                    Intent intent0 = new Intent(Intent.ACTION_VIEW);
                    intent0.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.cydalin.famisafe"));
                    startActivity(intent0);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    // Back closes an open drawer first; otherwise it leaves the home screen.
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        intentFilter.addDataScheme("file");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_main);

        // initViews runs before initData and before the handler exists.
        initViews();
        initData();

        mHandler = new Handler();
        // The Runnable reposts itself with the same 1500000 ms delay, so loadLoginInfo repeats
        // every 25 minutes while the activity lives. The first call comes only after one full
        // delay, since onResume already calls it at start.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLoginInfo();
                mHandler.postDelayed(this, 1500000L);
            }
        }, 1500000L);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Passing null removes every pending callback and message, including the
            // self-reposting refresh, so it cannot run after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the views on every return to this screen, which also covers activities started
        // without a request code.
        updateUserStatus(-1);
        loadLoginInfo();
        hideSoftInput();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * result can override the account's subscriber flag: 1 forces the VIP look, and any other
     * value (callers here pass -1 or the 10005 extra) leaves it to me.getSubscriber() == 1.
     * Example: a signed-out user with result -1 gets an empty name, the user avatar, a hidden
     * logout button and the upgrade views.
     */
    private void updateUserStatus(int result) {
        UserInfoBean me = AccountManager2.getInstance(DrfoneApplication.getContext()).getCurrentUserInfo();
        Logger.log("subscriber: " + result);
        if (me != null) {
            userNameView.setText(AccountManager2.getInstance(DrfoneApplication.getContext()).getUserName());
            avatarImageView.setImageResource(R.drawable.ic_avatar_default);
            userNameView.setTextColor(Color.BLACK);
            drawerAvatarView.setImageResource(R.drawable.ic_avatar_default);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            userNameView.setText("");
            avatarImageView.setImageResource(R.drawable.ic_avatar_user);
            userNameView.setTextColor(ContextCompat.getColor(DrfoneApplication.getContext(), R.color.user_name_text));
            drawerAvatarView.setImageResource(R.drawable.ic_avatar_user);
            // INVISIBLE rather than GONE keeps the logout button's space in the layout.
            logoutButton.setVisibility(View.INVISIBLE);
        }

        if (result == 1 || (me != null && me.getSubscriber() == 1)) {
            upgradeView.setVisibility(View.GONE);
            vipIconView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_vip_free), null, null, null);
            vipTextView.setText(R.string.df_vip_tip);
            vipBannerLayout.setBackgroundResource(R.drawable.bg_vip_banner_pro);
        } else {
            // Every refresh that ends in the non-VIP state also clears the "purchase_sub"
            // preference.
            PreferenceHelper.getInstance(DrfoneApplication.getContext()).putString("purchase_sub", "");
            upgradeView.setVisibility(View.VISIBLE);
            vipIconView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_vip_pro), null, null, null);
            vipTextView.setText(R.string.df_vip_tip_upgrade);
            vipBannerLayout.setBackgroundResource(R.drawable.bg_vip_banner);
        }
    }
}
