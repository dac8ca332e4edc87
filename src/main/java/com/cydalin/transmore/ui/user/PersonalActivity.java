/*
 * Shows the signed-in user's profile (avatar, name, email, VIP state and storage use), with
 * entries that open other screens, a permission-gated storage dialog and a logout dialog. loadData
 * registers the page with EventBus and onDestroy unregisters it; in between, a "refresh_userinfo"
 * string event redraws the page from the cached user info. bindListeners decides whether to fetch
 * fresh info or draw the cached copy, and both paths draw through setUserInfo. setUserInfo fills
 * the views and keeps the formatted used storage in usedStorage for the transfer-history dialog.
 * The class is marked deprecated.
 */
package com.cydalin.transmore.ui.user;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.api.AccountManager2;
import app.callback.Callback;
import app.util.PreferenceHelper;
import app.core.base.storage.StorageUtils;
import app.net.Encoder;
import app.net.RxSchedulers;
import app.debug.log.Logger;

import butterknife.BindView;

import com.cydalin.common.bean.UserInfoBean;
import com.cydalin.transmore.ActivityBinder;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.callback.ActionCallback;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.util.FileUtils2;
import com.cydalin.transmore.util.OssUploader;
import com.cydalin.transmore.util2.DialogHelper;
import com.cydalin.transmore.util2.ImageLoader;
import com.cydalin.transmore.util2.NetworkUtils;
import com.cydalin.transmore.widget.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人中心
 */
@Deprecated
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Storage write and read permissions that must be granted before the transfer-history entry
     * opens its dialog.
     */
    public static final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    @BindView(R.id.iv_close)             ImageView           mIvClose;
    @BindView(R.id.rl_avatar)            RelativeLayout      mRlAvatar;
    @BindView(R.id.iv_header)            CircleImageView     mIvHeader;
    @BindView(R.id.tv_nick_name)         TextView            mTvNickName;
    @BindView(R.id.tv_email)             TextView            mTvEmail;
    @BindView(R.id.iv_icon_vip)          ImageView           mIvIconVip;
    @BindView(R.id.tv_storage_tips)      TextView            mTvStorageTips;
    @BindView(R.id.rl_vip)               RelativeLayout      mRlVip;
    @BindView(R.id.rl_transfer_history)  RelativeLayout      mRlTransferHistory;
    @BindView(R.id.rl_settings)          RelativeLayout      mRlSettings;
    @BindView(R.id.rl_feedback)          RelativeLayout      mRlFeedback;
    @BindView(R.id.rl_faq)               RelativeLayout      mRlFaq;
    @BindView(R.id.rl_about)             RelativeLayout      mRlAbout;
    @BindView(R.id.tv_vip_limit_time)    TextView            mTvVipLimitTime;

    /**
     * Formatted used-storage text from the last setUserInfo call. It is null until then, which is
     * why the dialog call falls back to an empty string.
     */
    private String usedStorage;

    Activity activity ;

    @Override
    public void initView() {
        appComponent.inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_center_layout;
    }

    @Override
    public void loadData() {
        // EventBus rejects registering the same subscriber twice, and onDestroy holds the matching
        // unregister, so this must run once per instance.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindListeners() {
        UserInfoBean bean = AccountManager2.getInstance(activity).getCurrentUserInfo();
        // Cached info is drawn directly only when it exists and the device is offline; otherwise
        // fresh info is fetched. Example: a cached bean while online leads to a fetch; a cached
        // bean while offline leads to setUserInfo(bean).
        if (bean == null || NetworkUtils.isNetworkAvailable()) {
            AccountManager2.getInstance(activity).fetchAndCacheUserInfo(new Callback<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean userInfoBean) {
                    setUserInfo(userInfoBean);
                }

                @Override
                public void onError(String errMsg) {

                }
            });
        } else {
            setUserInfo(bean);
        }
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.rl_avatar: // 头像点击
                startActivityWithExtras(UserAvatarActivity.class);
                break;
            case R.id.rl_vip:  // Vip订阅点击
                // Records the purchase entry point before opening the VIP page with "Settings" as
                // its purchase source.
                Encoder.trackEvent("BuyModule", "Buy_Entrance", "MyVip");
                startActivityWithExtras(VipActivity.class, "purchase_source", "Settings");
                break;
            case R.id.rl_transfer_history: // 传输记录点击
                // On confirm, the clear-data dialog gets the used-storage text, or an empty string
                // if none is known yet. On cancel, the permission settings dialog is shown
                // instead.
                requestPermissions(new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        DialogHelper.getInstance().showClearDataDialog(activity, TextUtils.isEmpty(usedStorage)?"":usedStorage);
                    }
                    @Override
                    public void onCancel() {
                        showPermissionSettingsDialog();
                    }
                }, permissions);
                break;
            case R.id.rl_settings:  // 设置点击

                // The dialog appears only when the view's context, cast to Activity, passes
                // isActivityValid. Exceptions while showing the dialog or finding its two buttons
                // are printed and leave the page as it was.
                if (Encoder.isActivityValid((Activity) view.getContext())) {
                    try {
                        final View dialogView = DialogHelper.getInstance().showLayoutDialog(activity, R.layout.logout_hint_dialog);
                        TextView tvLogout = (TextView) dialogView.findViewById(R.id.tv_logout);
                        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);

                        tvLogout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.getInstance().dismissCurrentDialog();
                                Logger.print("logout");
                                // Logout runs before the package check. In the package named here,
                                // app state is reset and the login screen is opened without
                                // finishing this page; in any other package this page just
                                // finishes.
                                AccountManager2.getInstance(App.getContext()).logout();
                                if("com.cydalin.transmore".equalsIgnoreCase(context.getPackageName())){
                                    Logger.print("checkautoLoginResult fail logout  transmore");

                                    App.getInstance().reset();

                                    startActivityWithExtras(DrFoneLoginActivity.class);
                                } else {
                                    finish();
                                }
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.getInstance().dismissCurrentDialog();
                            }
                        });

                    } catch (Exception e)  {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.rl_feedback:  // 反馈点击
                startActivityWithExtras(FeedBackActivity.class);
                break;
            case R.id.rl_faq:  // FAQ点击
                openWebPage(ActivityBinder.FAQ,
                        getResources().getString(R.string.history_conversion_records));
                break;
            case R.id.rl_about:  // 关于点击

                startActivityWithExtras(AboutActivity.class);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String string) {
        // Only this exact string triggers a redraw; any other String event is ignored.
        if ("refresh_userinfo".equals(string)) {
            setUserInfo(AccountManager2.getInstance(activity).getCurrentUserInfo());
        }
    }

    @Override
    public void initFragments() {
        mIvClose.setOnClickListener(this);
        mRlAvatar.setOnClickListener(this);
        mRlVip.setOnClickListener(this);
        mRlTransferHistory.setOnClickListener(this);
        mRlSettings.setOnClickListener(this);
        mRlFeedback.setOnClickListener(this);
        mRlFaq.setOnClickListener(this);
        mRlAbout.setOnClickListener(this);
    }

    private void setUserInfo(UserInfoBean userInfoBean) {
        // A null bean is ignored, leaving the views untouched. For the avatar, a stored
        // "user_avatar" path wins first. Next, an avatar starting with "http" is loaded directly.
        // Any other non-empty avatar is downloaded before being shown.
        if (userInfoBean != null) {
            // 设置头像
            PreferenceHelper helper = PreferenceHelper.getInstance(App.appContext);
            String localAvatar = helper.getString("user_avatar", "");
            String defaultAvatar = userInfoBean.getAvatar();
            if (!TextUtils.isEmpty(localAvatar)) {
                ImageLoader.INSTANCE.load(mIvHeader, localAvatar, R.drawable.user_head_default);
            } else if (!TextUtils.isEmpty(defaultAvatar)){
                if (defaultAvatar.startsWith("http")) {
                    ImageLoader.INSTANCE.load(mIvHeader, defaultAvatar, R.drawable.user_head_default);
                } else {
                    // 头像不是网址时先下载到本地再显示
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                            String transmoreDir = StorageUtils.getTransmoreDir(App.appContext, 0L);
                            // The local name is the storage directory string followed directly by
                            // the username and ".png", so user "bob" gives the directory text plus
                            // "bob.png".
                            String fileName = transmoreDir + userInfoBean.getUsername() + ".png";
                            // Emits only when the download reports success; a failed download
                            // emits nothing and the default head drawable stays.
                            if (OssUploader.downloadFile(App.getContext(), userInfoBean.getAvatar(), fileName, null)) {
                                observableEmitter.onNext(fileName);
                            }
                        }
                    }).compose(RxSchedulers.applySchedulers())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }
                            @Override
                            public void onNext(String s) {
                                if (s != null) {
                                    Logger.debug("picTest", "onBindViewHolder: " + s);
                                    // localAvatar is always empty on this path, so both ternaries
                                    // pick the downloaded path s. Saving it makes later calls take
                                    // the first avatar branch and skip the download.
                                    ImageLoader.INSTANCE.load(mIvHeader, TextUtils.isEmpty(localAvatar)?s:localAvatar, R.drawable.user_head_default);
                                    PreferenceHelper.getInstance(App.appContext).putString("user_avatar", TextUtils.isEmpty(localAvatar)?s:localAvatar);
                                }
                            }
                            @Override
                            public void onError(Throwable throwable) {

                            }
                            @Override
                            public void onComplete() {

                            }
                        });
                }
            }
            // With a nickname, or a username starting with "G", the nickname (possibly blank) is
            // the name, and the email line shows only for usernames not starting with "G".
            // Otherwise the username itself is the name and the email line is hidden. Example:
            // nickname "" and username "G12" give a blank name and no email line.
            if (!TextUtils.isEmpty(userInfoBean.getNickname()) || userInfoBean.getUsername().startsWith("G")) {
                mTvNickName.setText(TextUtils.isEmpty(userInfoBean.getNickname()) ? "" : userInfoBean.getNickname());
                if (userInfoBean.getUsername().startsWith("G")) {
                    mTvEmail.setVisibility(View.GONE);
                } else {
                    mTvEmail.setVisibility(View.VISIBLE);
                }

            } else {
                mTvNickName.setText(TextUtils.isEmpty(userInfoBean.getUsername()) ? "" : userInfoBean.getUsername());
                mTvEmail.setVisibility(View.GONE);
            }
            // The email text is set whether or not its view is currently visible.
            mTvEmail.setText(TextUtils.isEmpty(userInfoBean.getUsername()) ? "" : userInfoBean.getUsername());
            // Any non-zero subscriber value shows the VIP icon.
            mIvIconVip.setVisibility(userInfoBean.getSubscriber() == 0 ? View.GONE : View.VISIBLE);

            // Kept in the field so the transfer-history dialog can show it later.
            usedStorage = FileUtils2.formatFileSize(userInfoBean.getLinks().getUsed());

            String availStorage = FileUtils2.formatFileSize(userInfoBean.getLinks().getAvailable());
            mTvStorageTips.setText(activity.getString(R.string.app_userinfo_user_storage,
                                usedStorage, availStorage));
            // Value 0 shows the no-VIP text, and 1 shows "Valid by" with sub_expires formatted as
            // MM/dd/yyyy. Any other value leaves the previous text in place.
            if (userInfoBean.getSubscriber() == 0) {
                mTvVipLimitTime.setText(getResources().getString(R.string.app_new_user_vip_Withoutvalid));
            } else if (userInfoBean.getSubscriber() == 1) {
                mTvVipLimitTime.setText("Valid by " + Encoder.formatDate(String.valueOf(userInfoBean.getSub_expires()), "MM/dd/yyyy"));
            }
        }
    }
}
