/*
 * Runs the main four-page screen: a ViewPager of send, link, record and profile fragments taken
 * from DataRepository, with four CompoundButton tabs kept in step with it. Tab state flows both
 * ways: checking a button moves the pager, while a page change or an Integer EventBus event
 * redraws the tabs through the show...Tab helpers. The activity also binds MainService, repeats
 * auto-login on a timer, checks login and subscription in initAppComponent, and starts receive
 * transfers from App.pendingLink or a new intent's extra. onDestroy undoes the binding, the timer,
 * the event registration and the shared static selection.
 */
package com.cydalin.transmore.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.api.AccountManager2;
import app.net.Encoder;
import app.util.EventTracker;
import app.util.PreferenceHelper;

import app.log.core.Logger;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.cydalin.common.bean.ConfigBean;
import com.cydalin.common.bean.UserInfoBean;
import com.cydalin.transmore.App;
import com.cydalin.transmore.MainService;
import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.ui.base.BaseFragment;
import com.cydalin.transmore.ui.base.FragmentTabAdapter;
import com.cydalin.transmore.ui.send.SendFragment;
import com.cydalin.transmore.ui.user.DrFoneLoginActivity;
import com.cydalin.transmore.ui.user.PersonalActivity;
import com.cydalin.transmore.ui.user.VipActivity;
import com.cydalin.transmore.util2.DataRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for the four tab buttons, the pager, and avatar and close
 * clicks, all wired in initFragments.
 */
public class TransferHomeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.rbtn_tab_send)
    CompoundButton mRbtnTabSend;
    @BindView(R.id.rbtn_tab_link)
    CompoundButton mRbtnTabLink;
    @BindView(R.id.rbtn_tab_profile)
    CompoundButton mRbtnTabProfile;
    @BindView(R.id.rbtn_tab_record)
    CompoundButton mRbtnTabRecord;
    @BindView(R.id.vpContent)
    ViewPager mVpContent;
    @BindView(R.id.rl_toolbar)
    RelativeLayout mRlToolbar;
    @BindView(R.id.fl_tab_profile)
    FrameLayout mFrTabProfile;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    /**
     * Sized for the four pages that loadData adds.
     */
    private final List<BaseFragment> fragments = new ArrayList<>(4);
    Activity activity;
    FragmentTabAdapter pagerAdapter;
    /**
     * Null until onServiceConnected delivers the binder, and null again after
     * onServiceDisconnected.
     */
    private MainService mainService;
    private Handler handler;
    /**
     * Passed to bindService in loadData and to unbindService in onDestroy. The cast in
     * onServiceConnected works only when MainService hands back its LocalBinder.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MainService.LocalBinder binder = (MainService.LocalBinder) service;
            mainService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mainService = null;
        }
    };

    /**
     * Show link tab ui state
     */
    private void showLinkTab() {
        // Each show...Tab helper sets the title, hides the divider, checks one button and unchecks
        // the other three. The unchecks reach onCheckedChanged with isChecked false and are
        // ignored there.
        mTvTitle.setText(getResources().getString(R.string.mylink));
        mViewLine.setVisibility(View.GONE);
        mRbtnTabSend.setChecked(false);
        mRbtnTabLink.setChecked(true);
        mRbtnTabProfile.setChecked(false);
        mRbtnTabRecord.setChecked(false);
    }

    /**
     * Show profile tab ui state
     */
    private void showProfileTab() {
        mTvTitle.setText(getResources().getString(R.string.mylink));
        mViewLine.setVisibility(View.GONE);
        mRbtnTabSend.setChecked(false);
        mRbtnTabLink.setChecked(false);
        mRbtnTabProfile.setChecked(true);
        mRbtnTabRecord.setChecked(false);
    }

    /**
     * Show record tab ui state
     */
    private void showRecordTab() {
        mTvTitle.setText(getResources().getString(R.string.records));
        mViewLine.setVisibility(View.GONE);
        mRbtnTabSend.setChecked(false);
        mRbtnTabLink.setChecked(false);
        mRbtnTabProfile.setChecked(false);
        mRbtnTabRecord.setChecked(true);
    }

    /**
     * Show send tab ui state
     */
    private void showSendTab() {
        mTvTitle.setText(getResources().getString(R.string.transfer));
        mViewLine.setVisibility(View.GONE);
        mRbtnTabSend.setChecked(true);
        mRbtnTabLink.setChecked(false);
        mRbtnTabProfile.setChecked(false);
        mRbtnTabRecord.setChecked(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // Only the release of Back acts, so the press passes to super unchanged.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mVpContent.getCurrentItem() == 0) {
                    // On the send page the fragment gets the first chance. If it can go back,
                    // false is returned without finishing and without calling super.
                    if (DataRepository.getInstance(this).getSendFragment().canGoBack()) {
                        return false;
                    }
                }
                // On any other page, or when the send fragment cannot go back, the activity
                // finishes and the event still falls through to super.
                finish();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initView() {
        appComponent.inject(this);
        StatusBarHelper.apply(this);
    }

    @Override
    public void loadData() {
        showSendTab();
        // There are four pages, and any limit of 3 or more keeps every page alive, so switching
        // tabs never destroys a page.
        mVpContent.setOffscreenPageLimit(4);
        // The order of these adds fixes the page indices used everywhere: 0 send, 1 link, 2
        // record, 3 profile.
        fragments.add(DataRepository.getInstance(this).getSendFragment());
        fragments.add(DataRepository.getInstance(this).getLinkFragment());
        fragments.add(DataRepository.getInstance(this).getRecordFragment());
        fragments.add(DataRepository.getInstance(this).getProfileFragment());
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        mVpContent.setAdapter(pagerAdapter);

        immersionBar = ImmersionBar.a(this);
        immersionBar.b(true);
        immersionBar.d(R.color.status_bar_bg);
        immersionBar.a(R.color.status_bar_transform);
        immersionBar.a(false, 0.2f);
        immersionBar.b(R.color.navigation_bar_bg);
        immersionBar.a(true);
        immersionBar.f(R.color.transparent);
        immersionBar.b();

        // BIND_AUTO_CREATE starts MainService if needed. mainService stays null until the
        // asynchronous onServiceConnected callback runs.
        bindService(new Intent(this, MainService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // Right after the pager is set up, initAppComponent may open another screen for login or
        // subscription.
        initAppComponent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code initAppComponent uses for the login screen, so returning from
        // login re-runs the account check. Codes other than 1000 and 10002 are ignored.
        switch (requestCode) {
            case 1000:
                initAppComponent();
                break;
            case 10002:
                refreshState();
                break;
        }
    }

    @Override
    protected void bindListeners() {
        try {
            // The fetch answers through a callback. The surrounding try only catches exceptions
            // thrown while starting the call, not ones raised inside onResult.
            AccountManager2.getInstance(activity).fetchConfigs(new AccountManager2.ResultCallback<ConfigBean>() {
                @Override
                public void onResult(ConfigBean configBean, int responseCode) {
                    String message = "onResponse: responseCode--" + responseCode + "--configBean--" + (configBean != null ? configBean.get_$PBLINK_DOWNLOAD_LIMIT146() : "configBean is null");
                    // The config is saved only for response code 200 with a non-null bean, so a
                    // failed fetch leaves any earlier "trans_config" value as it was.
                    if (responseCode == 200 && configBean != null) {
                        PreferenceHelper.getInstance(App.appContext);
                        PreferenceHelper.putObject("trans_config", configBean);
                    }
                }
            });
        } catch (Exception e) {
            String message = "processLogic: Exception--" + e.getLocalizedMessage();
        }

        try {
            if (!TextUtils.isEmpty(App.pendingLink)) {
                String link = App.pendingLink;
                // The link is cleared before use, so it is handled once even if bindListeners runs
                // again.
                App.pendingLink = "";
                mVpContent.setCurrentItem(1, false);
                showSendTab();
                Encoder.encodeEvent("ReceiveModule", "Receive_LinkFrom", "AppOutside");
                // The send page (and its receive part) is built when the pager first lays out.
                mVpContent.post(() -> DataRepository.getInstance(this).getReceiveController().startTransfer(link, true, "Link"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts. setCurrentItem with false jumps to the page without
        // a scroll animation.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rbtn_tab_link: {
                    // Each case moves the pager to its tab's index, shows the toolbar (hidden only
                    // for profile), redraws the tabs and reruns the ImmersionBar calls.
                    mVpContent.setCurrentItem(1, false);
                    mRlToolbar.setVisibility(View.VISIBLE);
                    showLinkTab();
                    ImmersionBar bar = ImmersionBar.a(this);
                    bar.e();
                    bar.d();
                    bar.a(true);
                    bar.c();
                    bar.b();
                    break;
                }
                case R.id.rbtn_tab_profile: {
                    EventTracker.getInstance().trackEvent("SettingsPage");
                    mVpContent.setCurrentItem(3, false);
                    showProfileTab();
                    mRlToolbar.setVisibility(View.GONE);
                    ImmersionBar bar = ImmersionBar.a(this);
                    bar.e();
                    bar.d();
                    bar.a(false);
                    bar.c();
                    bar.b();
                    break;
                }
                case R.id.rbtn_tab_record: {
                    EventTracker.getInstance().trackEvent("RecordPage");
                    mVpContent.setCurrentItem(2, false);
                    mRlToolbar.setVisibility(View.VISIBLE);
                    showRecordTab();
                    ImmersionBar bar = ImmersionBar.a(this);
                    bar.e();
                    bar.d();
                    bar.a(true);
                    bar.c();
                    bar.b();
                    break;
                }
                case R.id.rbtn_tab_send: {
                    mVpContent.setCurrentItem(0, false);
                    mRlToolbar.setVisibility(View.VISIBLE);
                    showSendTab();
                    ImmersionBar bar = ImmersionBar.a(this);
                    bar.e();
                    bar.d();
                    bar.a(true);
                    bar.c();
                    bar.b();
                    EventTracker.getInstance().trackEvent("TransPage");
                    break;
                }
            }
            // This also plays when a show...Tab helper checks a different button from code,
            // because that check arrives here with isChecked true.
            animateView(buttonView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread gets Integer events
        // for the whole life of the activity.
        EventBus.getDefault().register(this);
        refreshState();
        // Repeat the auto login every 1500 seconds
        handler = new Handler();
        // The runnable reposts itself after each run, so autoLogin repeats every 1,500,000 ms,
        // which is 25 minutes, until onDestroy removes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TransferHomeActivity.this.autoLogin();
                handler.postDelayed(this, 1500 * 1000L);
            }
        }, 1500 * 1000L);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Pages restored with the screen (after a turn) attach before loadData and the pager shows
        // them without getItem, so DataRepository takes them for loadData, Back and deep links.
        DataRepository.getInstance(this).put(fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, which stops the self-reposting
        // auto-login runnable.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        // DataRepository and the App cache are static, so clearing them keeps a later instance
        // from getting this activity's fragments.
        DataRepository.clear();
        App.clearCache();
        // The static selectedTask is shared, so it is reset to no files, no contacts and total
        // size 0.
        SendFragment.selectedTask.files.clear();
        SendFragment.selectedTask.contacts.clear();
        SendFragment.selectedTask.totalsize = 0;
        // Pairs with the bindService call in loadData.
        unbindService(serviceConnection);
    }

    @Subscribe
    public void onEventMainThread(Integer action) {
        String message = "onEventMainThread: " + action;
        switch (action) {
            case 0:
                showSendTab();
                break;
            case 1:
                showLinkTab();
                break;
            case 2:
                showRecordTab();
                break;
            case 3:
                showProfileTab();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Serializable webLink;
        try {
            // A missing extra does nothing. Unlike the pending link in bindListeners, this starts
            // the transfer at once, with no post and no change of page.
            webLink = intent.getSerializableExtra("downloadUrl");
            if (webLink != null) {
                String goLInKurL = webLink.toString();
                showSendTab();
                Encoder.encodeEvent("ReceiveModule", "Receive_LinkFrom", "AppOutside");
                DataRepository.getInstance(this).getReceiveController().startTransfer(goLInKurL, true, "Link");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page change, by swipe or by tab, asks AccountManager2 to refresh an expired token
        // and passes the user and result code to handleAutoLoginResult.
        AccountManager2.getInstance(App.getApp()).refreshTokenIfExpired((user, resultCode) -> handleAutoLoginResult(user, resultCode));
        switch (position) {
            case 0:
                showSendTab();
                break;
            case 1:
                showLinkTab();
                break;
            case 2:
                showRecordTab();
                break;
            case 3:
                showProfileTab();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoLogin runs on every resume as well as from the timer set up in onCreate.
        autoLogin();
        Intent intent1 = getIntent();
        Uri data = intent1.getData();
        if (null != data) {
            String queryString = "queryString: " + data.toString();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a touch ends while a view has focus, the soft keyboard is hidden. The result of
        // hideSoftInputFromWindow is returned and super is skipped.
        if (getCurrentFocus() != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void initFragments() {
        // Until these listeners are set, tab checks and page changes do not affect each other.
        mRbtnTabSend.setOnCheckedChangeListener(this);
        mRbtnTabLink.setOnCheckedChangeListener(this);
        mRbtnTabRecord.setOnCheckedChangeListener(this);
        mRbtnTabProfile.setOnCheckedChangeListener(this);
        mVpContent.setOnPageChangeListener(this);
        mIvAvatar.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                startActivityWithExtras(PersonalActivity.class);
                break;
            case R.id.iv_close:
                // Logs the account out before finishing. registerEvents makes this button visible
                // only in one package.
                AccountManager2.getInstance(this).logout();
                finish();
                break;
        }
    }

    @Override
    public void registerEvents() {
        final String packageName = getPackageName();
        // Inside the package "com.cydalin.drfoneapp" the profile tab is hidden and a close
        // button shown; in any other package the reverse.
        switch (packageName) {
            case "com.cydalin.drfoneapp":
                mFrTabProfile.setVisibility(View.GONE);
                mIvClose.setVisibility(View.VISIBLE);
                break;
            default:
                mFrTabProfile.setVisibility(View.VISIBLE);
                mIvClose.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer_home;
    }

    protected void initAppComponent() {
        Logger.log("checkLoginAndVip");
        // A subscriber (value 1) goes to startActivityWithExtras for this same activity class. Any
        // other signed-in user opens VipActivity with a fade-out.
        UserInfoBean userInfo = AccountManager2.getInstance(App.appContext).getCurrentUserInfo();
        if (userInfo != null) {
            if (userInfo.getSubscriber() == 1) {
                startActivityWithExtras(TransferHomeActivity.class);
            } else {
                Intent intent = new Intent(App.appContext, VipActivity.class);
                intent.putExtra("type_back_home", true);
                intent.putExtra("purchase_source", "Start");
                startActivity(intent);
                overridePendingTransition(0, android.R.anim.fade_out);
            }
        } else {
            Logger.log("checkLoginAndVip DrFoneLogin");
            final String mPkgName = App.getApp().getPackageName();
            // With no signed-in user the package name decides: the package named in registerEvents
            // closes the screen, and any other package opens login for result 1000, which leads
            // back into this method.
            switch (mPkgName) {
                case "com.cydalin.drfoneapp":
                    finish();
                    break;
                default:
                    Intent intent = new Intent(App.appContext, DrFoneLoginActivity.class);
                    startActivityForResult(intent, 1000);
                    break;
            }
        }
    }

    private void animateView(View buttonView) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes go from 1 to 1.2 and back to 1 together over 250 ms, a short pulse on the
        // checked tab.
        animatorSet.play(ObjectAnimator.ofFloat(buttonView, "scaleX", 1f, 1.2f, 1f))
                .with(ObjectAnimator.ofFloat(buttonView, "scaleY", 1f, 1.2f, 1f));
        animatorSet.setDuration(250);
        animatorSet.start();
    }

    private void refreshState() {
    }
}
