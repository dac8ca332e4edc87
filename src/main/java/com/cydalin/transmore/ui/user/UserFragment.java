/*
 * Shows the signed-in user's account page: avatar, name, VIP status, and rows for storage cleanup,
 * logout, feedback, help, about, rating, policies, sharing and purchase. onCreateView inflates the
 * layout, and initView binds the views, registers with EventBus and wires each row to onClick.
 * After a delay, loadData either paints cached user info or asks AccountManager2 to fetch it, with
 * UserInfoCallback passing the result to updateUserInfo. A "refresh_userinfo" bus message repaints
 * from the cached user. The injected activity field is the context for the account manager and
 * dialogs, so injection has to happen before loadData runs.
 */
package com.cydalin.transmore.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.api.AccountManager2;
import app.net.Encoder;
import app.net.RxSchedulers;
import app.util.EventTracker;
import app.util.FileUtils;
import app.util.PreferenceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import lib.log.Logger;

import com.cydalin.common.bean.UserInfoBean;
import com.cydalin.transmore.ActivityBinder;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.callback.ActionCallback;
import com.cydalin.transmore.ui.base.BaseFragment;
import com.cydalin.transmore.ui.send.SendFragment;
import com.cydalin.transmore.util.FileUtils2;
import com.cydalin.transmore.util.OssUploader;
import com.cydalin.transmore.util2.DialogHelper;
import com.cydalin.transmore.util2.ImageLoader;
import com.cydalin.transmore.util2.NetworkUtils;
import com.cydalin.transmore.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Host activity set by UserFragmentMembersInjector from its provider. loadData,
     * onEventMainThread, the storage and logout dialogs and the purchase_sub preference write all
     * use it as their context.
     */
    Activity activity;

    RelativeLayout profileLayout;
    RelativeLayout vipLayout;
    RelativeLayout storageLayout;
    RelativeLayout logoutLayout;
    RelativeLayout feedbackLayout;
    RelativeLayout helpLayout;
    RelativeLayout aboutLayout;
    RelativeLayout rateLayout;
    RelativeLayout userPolicyLayout;
    RelativeLayout privacyLayout;
    RelativeLayout shareLayout;
    CircleImageView avatarImage;
    TextView usernameText;
    TextView vipEntryText;
    TextView vipStatusIcon;
    TextView vipStatusText;
    /**
     * Passed to requestPermissions when the storage row is tapped; the clear-data dialog opens
     * from the callback's onConfirm.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
            .READ_EXTERNAL_STORAGE};
    /**
     * Formatted used-storage size kept from the last updateUserInfo for the clear-data dialog; it
     * stays null until user info has been painted once.
     */
    private String usedStorage;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void initView(View view) {

        // Registration happens here, so onEventMainThread can receive the refresh message only
        // once the view has been built.
        EventBus.getDefault().register(this);
        profileLayout = (RelativeLayout) view.findViewById(R.id.rl_profile);
        vipLayout = (RelativeLayout) view.findViewById(R.id.rl_transfer_status);
        storageLayout = (RelativeLayout) view.findViewById(R.id.rl_phone_storage);
        logoutLayout = (RelativeLayout) view.findViewById(R.id.rl_logout);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_send_feedback);
        helpLayout = (RelativeLayout) view.findViewById(R.id.rl_help);
        aboutLayout = (RelativeLayout) view.findViewById(R.id.rl_about);
        rateLayout = (RelativeLayout) view.findViewById(R.id.rl_rate);
        userPolicyLayout = (RelativeLayout) view.findViewById(R.id.rl_user_policy);
        privacyLayout = (RelativeLayout) view.findViewById(R.id.rl_privacy);
        shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
        vipEntryText = (TextView) view.findViewById(R.id.tv_to_buy_vip);
        vipStatusIcon = (TextView) view.findViewById(R.id.tv_b_status_icon);
        vipStatusText = (TextView) view.findViewById(R.id.tv_b_status_text);
        usernameText = (TextView) view.findViewById(R.id.tv_username);
        avatarImage = (CircleImageView) view.findViewById(R.id.iv_header);
        // Must follow the findViewById calls, because initListeners dereferences each bound field.
        initListeners();
    }

    @Override
    public void initPresenter() {
        // Injection through the component is what sets the activity field that loadData and the
        // click handlers read.
        getComponent().inject(this);
    }

    @Override
    public void loadData() {
        UserInfoBean userInfo = AccountManager2.getInstance(activity).getCurrentUserInfo();
        // The cached user is painted directly only when cached info exists and there is no
        // network. With a connection, or with no cached user even while offline, a fetch is
        // requested instead.
        if(userInfo!=null&&!NetworkUtils.isNetworkAvailable()){
            updateUserInfo(userInfo);
        }else{
            // The fetch starts 600 ms after this call, on top of the 1000 ms delay in
            // onCreateView, so about 1.6 s after the view is created. The result reaches
            // updateUserInfo through UserInfoCallback, whose onError does nothing, so a failed
            // fetch leaves the page as it was.
            new Handler().postDelayed(() -> {
                AccountManager2.getInstance(activity).fetchAndCacheUserInfo(new UserInfoCallback(
                        UserFragment.this));
            }, 600);
        }
    }

    @Override
    public void initListeners() {
        profileLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        storageLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        userPolicyLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        // The buy-VIP text shares a case with the VIP status row in onClick, so both open the same
        // purchase screen.
        vipEntryText.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        // loadData is deferred by 1000 ms rather than run during view creation, and it then adds
        // its own 600 ms delay before fetching.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 1000);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id not listed reaches default and does nothing.
        switch (v.getId()) {
            case R.id.rl_phone_storage:
                // The clear-data dialog needs the storage permissions; if they are refused, the
                // user is pointed to the settings dialog instead.
                requestPermissions(new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        // usedStorage is null until user info has loaded, so an empty string is
                        // passed in that case.
                        DialogHelper.getInstance().showClearDataDialog(activity, TextUtils.isEmpty(usedStorage) ? "" : usedStorage);
                    }

                    @Override
                    public void onCancel() {
                        showPermissionSettingsDialog();
                    }
                }, PERMISSIONS);
                break;
            case R.id.rl_logout:
                // The logout confirmation appears only with a network connection; offline, the tap
                // does nothing. The cast requires the row's context to be an Activity.
                if (Encoder.isNetworkAvailable((Activity) v.getContext())) {
                    try {
                        // Any exception while building the dialog or finding its buttons is caught
                        // below and only printed, so the tap then has no visible effect.
                        View dialog = DialogHelper.getInstance().showLayoutDialog(activity, R.layout.dialog_logout);
                        TextView sureTxt = (TextView) dialog.findViewById(R.id.tv_exit);
                        TextView cancelTxt = (TextView) dialog.findViewById(R.id.tv_cancel);
                        sureTxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An existing SendFragment gets onDismiss and then onAction before
                                // the account is logged out; when the static instance is null,
                                // this step is skipped.
                                if(SendFragment.instance!=null){
                                    SendFragment.instance.onDismiss();
                                    SendFragment.instance.onAction();
                                }
                                // Order here: close the dialog, log out through AccountManager2,
                                // then either navigate to login or finish the host.
                                DialogHelper.getInstance().dismissCurrentDialog();
                                Logger.info("checkautoLoginResult fail logout");
                                AccountManager2.getInstance(App.getInstance()).logout();
                                // The session is cleared and the login screen opened only when the
                                // running package name equals com.cydalin.transmore, compared
                                // ignoring case. Under any other package name, the host activity
                                // is finished instead.
                                if("com.cydalin.transmore".equalsIgnoreCase(App.appContext
                                    .getPackageName())){
                                    Logger.info("checkautoLoginResult fail logout  transmore");
                                    App.getAppComponent().clearSession();
                                    startActivityWithExtras(DrFoneLoginActivity.class);
                                }else {
                                    getActivity().finish();
                                }
                            }
                        });
                        cancelTxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.getInstance().dismissCurrentDialog();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.rl_send_feedback:
                startActivityWithExtras(FeedBackActivity.class);
                break;
            case R.id.rl_help:
                openWebPage(ActivityBinder.helpUrl, getResources().getString(R.string.help));
                break;
            case R.id.rl_about:
                EventTracker.getInstance().trackEvent("ClickAbout");
                startActivityWithExtras(AboutActivity.class);
                break;
            case R.id.rl_rate:
                Uri uri = Uri.parse("market://details?id=" + App.appContext.getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                EventTracker.getInstance().trackEvent("ClickRateUs");
                break;
            case R.id.rl_user_policy:
                EventTracker.getInstance().trackEvent("ClickUserPolicy");
                openWebPage(ActivityBinder.userPolicyUrl, getResources().getString(R.string.user_policy));
                break;
            case R.id.rl_privacy:
                EventTracker.getInstance().trackEvent("ClickPrivacyPolicy");
                openWebPage(ActivityBinder.privacyUrl, getResources().getString(R.string.privacy));
                break;
            case R.id.rl_share:
                EventTracker.getInstance().trackEvent("ClickShare");
                // Sends the fixed text "Transmore" as a plain-text ACTION_SEND intent to whatever
                // app handles it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Transmore");
                intent.setType("text/plain");
                startActivity(intent);
                break;
            // Both the buy text and the VIP status row log the same BuyModule event and open
            // VipActivity with purchase_source set to Settings.
            case R.id.tv_to_buy_vip:
            case R.id.rl_transfer_status:
                Encoder.logEvent("BuyModule", "Buy_Entrance", "MyVip");
                startActivityWithExtras(VipActivity.class, "purchase_source", "Settings");
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(String message) {
        // Only the exact "refresh_userinfo" string triggers a repaint, using the cached user
        // rather than a new fetch; other String events are ignored here.
        if ("refresh_userinfo".equals(message)) {
            updateUserInfo(AccountManager2.getInstance(activity).getCurrentUserInfo());
        }
    }


    /**
     * Fills the avatar, user name, storage size and VIP status from userInfo; a null userInfo
     * leaves every view unchanged.
     */
    void updateUserInfo(UserInfoBean userInfo) {
        // The fetch may answer after the hub has closed and this page is gone.
        if (App.appContext == null || !isAdded()) {
            return;
        }
        if (userInfo != null) {
            String avatarfinally = PreferenceHelper.getInstance(App.appContext).getString("user_avatar","") ;
            String logMessage = "setData: avatar--"+avatarfinally+"--getAvatar--"+userInfo.getAvatar();
            // Avatar source order: a path already saved under user_avatar comes first, then an
            // http URL from userInfo. Otherwise the avatar value is passed to
            // OssUploader.downloadFile. An empty preference or an empty avatar value falls through
            // to the next step.
            if (!TextUtils.isEmpty(avatarfinally)) {
                ImageLoader.INSTANCE.load(avatarImage, avatarfinally, R.color.default_pic);
            } else if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                // startsWith("http") also matches https URLs.
                if (userInfo.getAvatar().startsWith("http")) {
                    ImageLoader.INSTANCE.load(avatarImage, userInfo.getAvatar(), R.color.default_pic);
                }else{
                    // Download the avatar to a local file, then show and cache its path
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> e) throws Exception {
                            // Target file is the FileUtils.getTransmoreDir path followed by the
                            // username and ".png". The same username always maps to the same file,
                            // and the concatenation requires the directory string to end with a
                            // separator.
                            String filePath = FileUtils.getTransmoreDir(App.appContext,0L) + userInfo.getUsername() + ".png";
                            boolean success = OssUploader.downloadFile(App.getInstance(), userInfo.getAvatar(),
                                    filePath, null);
                            // Nothing is emitted when the download fails, so the placeholder stays
                            // and no path is saved; exceptions thrown here reach the empty
                            // onError.
                            if(success){
                                e.onNext(filePath);
                            }
                        }
                    }).compose(RxSchedulers.applySchedulers()).subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            if(s!=null){
                                Logger.debug("picTest","onBindViewHolder: "+s);
                                // avatarfinally is always empty in this branch, so both ternaries
                                // pick the downloaded path s. Saving it makes the next call take
                                // the first branch and skip the download.
                                ImageLoader.INSTANCE.load(avatarImage, TextUtils.isEmpty(avatarfinally)?s:avatarfinally, R.color.default_pic);
                                PreferenceHelper.getInstance(App.appContext).putString("user_avatar",TextUtils.isEmpty(avatarfinally)?s:avatarfinally);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
            // The displayed name comes from AccountManager2's getUserName, not from userInfo.
            usernameText.setText(AccountManager2.getInstance(App.appContext).getUserName());
            if (!TextUtils.isEmpty(userInfo.getNickname()) || userInfo.getUsername().startsWith("G")) {
                userInfo.getUsername().startsWith("G");
            }

            // Kept in the field for the clear-data dialog; getLinks() supplies the used and
            // available amounts that FileUtils2 formats.
            usedStorage = FileUtils2.formatFileSize(userInfo.getLinks().getUsed());
            String availableStorage = FileUtils2.formatFileSize(userInfo.getLinks().getAvailable());

            if (userInfo.getSubscriber() != 0) {
                userInfo.getSubscriber();
            }
            // subscriber 0 shows the buy entry and clears the saved purchase_sub preference. 1
            // hides the entry and shows the active icon and VIP text. Any other value leaves the
            // VIP views as they were.
            if (userInfo.getSubscriber() == 0) {
                PreferenceHelper.getInstance(activity).putString("purchase_sub","");
                vipEntryText.setVisibility(View.VISIBLE);
                vipStatusIcon.setCompoundDrawablesWithIntrinsicBounds(App.appContext.getResources().getDrawable
                        (R.drawable
                        .b_icon_normal), null, null, null);
                String str = getString(R.string.transfer_status);
                String str_green = getString(R.string.b_icon_status);
                SpannableString spannableStringBuilder = new SpannableString(str);
                // The span colours only the part of str equal to str_green. For example, str
                // "Status: Basic" with str_green "Basic" gives targetStart 8 and end 13. The
                // highlighted string must occur in the full one: indexOf returns -1 otherwise, and
                // setSpan rejects a negative start.
                int targetStart = str.indexOf(str_green);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R
                        .color
                        .fifth)), targetStart, targetStart + (str_green.length()), Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                vipStatusText.setText(spannableStringBuilder);
            } else if (userInfo.getSubscriber() == 1) {
                vipEntryText.setVisibility(View.GONE);
                vipStatusIcon.setCompoundDrawablesWithIntrinsicBounds(App.appContext.getResources().getDrawable
                        (R.drawable
                        .b_ic_active), null, null, null);
                String str = getString(R.string.vip_time);
                String str_green = getString(R.string.vip_time_green);
                SpannableString spannableStringBuilder = new SpannableString(str);
                // Same highlighting as the subscriber-0 branch, applied to the VIP time strings
                // with the same colour and the same requirement that str_green occur in str.
                int targetStart = str.indexOf(str_green);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R
                        .color
                        .fifth)), targetStart, targetStart + (str_green.length()), Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                vipStatusText.setText(spannableStringBuilder);
            }
        }
    }
}
