/*
 * Runs the profile screen where the user edits the nickname and avatar. User info comes from the
 * AccountManager2 cache or a fetch, and showUserInfo shows it. For the avatar it tries a locally
 * stored path first, then an http URL, then a file downloaded through OssUploader. An avatar tap
 * asks for permissions and opens the picker; onActivityResult uploads the chosen image on a worker
 * thread, updates the profile, refetches it and stores the local path. The done button saves the
 * nickname in the same update-then-refetch way, and both successes post refresh_userinfo on
 * EventBus.
 */
package com.cydalin.transmore.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.account.api.AccountManager2;
import app.log.Logger;
import app.net.Encoder;
import app.net.RxSchedulers;
import app.util.FileUtils2;
import app.util.PreferenceHelper;

import butterknife.BindView;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cydalin.common.bean.UserInfoBean;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.StatusBarHelper;
import com.cydalin.transmore.callback.ActionCallback;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.util.OssUploader;
import com.cydalin.transmore.util2.ImageLoader;
import com.cydalin.transmore.util2.NetworkUtils;
import com.cydalin.transmore.widget.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Its views are set by UserAvatarActivity_ViewBinding. The edit, clear and done icons switch with
 * the nickname field's focus.
 */
public class UserAvatarActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.iv_done)
    ImageView mIvDone;
    @BindView(R.id.iv_head_img)
    CircleImageView mIvHeader;
    @BindView(R.id.iv_edit)
    ImageView mIvEdit;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.et_nick)
    EditText mEtNick;

    /**
     * Passed to the AccountManager2 calls, to PictureSelector.create and to the picker cache
     * cleanup.
     */
    Activity activity;

    /**
     * Storage write, storage read and camera, requested together on each avatar tap.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_avatar;
    }

    @Override
    public void loadData() {

    }


    @Override
    public void initView() {
        appComponent.inject(this);
        StatusBarHelper.applyStatusBar(this);
    }


    @Override
    protected void bindListeners() {
        // Cached info is shown at once. Only when the cache returns null is the info fetched and
        // then shown. A fetch error leaves the fields as the layout set them.
        UserInfoBean userInfoBean = AccountManager2.getInstance(activity).getCurrentUserInfo();
        if (userInfoBean != null) {
            showUserInfo(userInfoBean);
        } else {
            AccountManager2.getInstance(activity).fetchAndCacheUserInfo(new app.callback.Callback<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean userInfoBean) {
                    showUserInfo(userInfoBean);
                }

                @Override
                public void onError(String message) {

                }
            });
        }
    }

    /**
     * 选择头像
     */
    private void openImagePicker() {

        // Opens the gallery limited to images and sets the picker's options through the chained
        // calls below. The result comes back to onActivityResult.
        PictureSelectionModel selectionModel = PictureSelector.create(activity).openGallery(PictureMimeType.ofImage());
        selectionModel.g(R.style.picture_default_style);
        selectionModel.c(1);
        selectionModel.d(1);
        selectionModel.b(4);
        selectionModel.f(1);
        selectionModel.j(false);
        selectionModel.f(true);
        selectionModel.g(false);
        selectionModel.a(".png");
        selectionModel.c(false);
        selectionModel.b(true);
        selectionModel.m(false);
        selectionModel.a(100, 100);
        selectionModel.b(1, 1);
        selectionModel.e(false);
        selectionModel.d(false);
        selectionModel.a(false);
        selectionModel.k(false);
        selectionModel.l(false);
        selectionModel.h(false);
        selectionModel.i(true);
        selectionModel.e(100);
        // Request code 188 must match the case in onActivityResult, or the picked image is
        // ignored.
        selectionModel.forResult(188);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 188 is handled. A cancelled pick or any other code
        // returns without starting the spinner.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188: {
                    // The spinner starts before the picked list is read, and the branches below
                    // decide when it is dismissed.
                    showLoading();
                    // 图片选择结果回调
                    List<LocalMedia> imagePathList = PictureSelector.obtainMultipleResult(data);
                    if (!PreferenceHelper.isListEmpty(imagePathList)) {
                        Logger.debug(className, "onActivityResult: " + imagePathList.size());
                        // The upload target comes from AccountManager2, not from the picked file.
                        // Only the first picked item is used, and only its compressed path.
                        final String avatarOssPath = AccountManager2.getInstance(activity).getAvatarPath();
                        final String compressPath = imagePathList.get(0).getCompressPath();

                        // Both the upload target and the compressed file path must be non-empty.
                        // Otherwise the failure message shows at once and nothing is uploaded.
                        if (!(TextUtils.isEmpty(avatarOssPath) || TextUtils.isEmpty(compressPath))) {
                            Logger.debug(className, "onActivityResult: " + "avatarOssPath---" + avatarOssPath + "--compressPath--" + compressPath);
                            // On Wi-Fi the spinner is hidden before the upload. Otherwise it stays
                            // until the upload fails or the profile update or refetch ends.
                            if (NetworkUtils.isWifiConnected()) {
                                dismissLoading();
                            }

                            // OssUploader.uploadFile returns its success as a boolean, so the call
                            // lasts until the upload ends. Running it on this thread keeps that
                            // wait off the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean uploaded = OssUploader.uploadFile(getApplicationContext(), avatarOssPath, compressPath, new OSSProgressCallback() {
                                        @Override
                                        public void onProgress(Object request, long currentSize, long totalSize) {
                                            // Progress is only logged; nothing on screen shows it.
                                            Logger.debug(className, "onProgress: " + "currentSize--" + currentSize + "--totalSize--" + totalSize);
                                        }
                                    });
                                    // The profile update starts only once the upload has succeeded.
                                    // A failed upload, or no cached user info, drops the spinner and
                                    // shows the failure.
                                    if (uploaded && AccountManager2.getInstance(activity).getCurrentUserInfo() != null) {
                                        // Passes the upload target path as the avatar value. The
                                        // local compressed path is kept separately for display
                                        // below.
                                        AccountManager2.getInstance(activity).updateUserInfo("", avatarOssPath, new AccountManager2.ResultCallback() {
                                            @Override
                                            public void onResult(Object o, int i) {
                                                Logger.debug(className, "onResponse: " + i);
                                                if (i == 200) {

                                                    Logger.debug("post_img", "run: " + "onActivityResult--" + avatarOssPath);
                                                    // After a 200 the info is refetched. Only a non-null
                                                    // result shows success, stores the local path,
                                                    // redraws the header and posts the refresh event.
                                                    AccountManager2.getInstance(activity).fetchAndCacheUserInfo(new app.callback.Callback<UserInfoBean>() {
                                                        @Override
                                                        public void onSuccess(UserInfoBean userInfoBean) {
                                                            if (userInfoBean != null) {
                                                                showMessage(getResources().getString(R.string.tip_editinfo_success));
                                                                dismissLoading();
                                                                // Storing the compressed file path under user_avatar
                                                                // makes later showUserInfo calls load this local
                                                                // file instead of the server value.
                                                                PreferenceHelper.getInstance(App.appContext).putString("user_avatar", compressPath);
                                                                ImageLoader.INSTANCE.load(mIvHeader, compressPath, R.color.avatar_placeholder);
                                                                // Components listening on EventBus for the string
                                                                // refresh_userinfo get the signal to reload user
                                                                // info.
                                                                EventBus.getDefault().post("refresh_userinfo");
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(String message) {
                                                            dismissLoading();
                                                        }
                                                    });
                                                } else {
                                                    dismissLoading();
                                                    showMessage(getResources().getString(R.string.tip_editinfo_fail));
                                                }
                                            }
                                        });
                                    } else {
                                        // This branch runs on the worker thread, so dismissing the
                                        // spinner and showing the message are handed to the UI
                                        // thread.
                                        runOnUiThread(() -> {
                                            dismissLoading();
                                            showMessage(getResources().getString(R.string.tip_edit_avatar_fail));
                                        });
                                    }
                                }
                            }).start();
                        } else {
                            showMessage(getResources().getString(R.string.tip_edit_avatar_fail));
                            dismissLoading();
                        }
                    }

                    break;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id. Ids not listed fall through the switch with no effect.
        switch (v.getId()) {
            case R.id.iv_close: {
                finish();
            }
            break;
            case R.id.iv_head_img: {
                // Permissions are requested on each avatar tap. On confirm, the picker opens and
                // then the picker's cache directory is cleared; on cancel, the settings dialog is
                // offered.
                requestPermissions(new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        openImagePicker();
                        com.luck.picture.lib.tools.PictureFileUtils.deleteCacheDirFile(activity);
                    }

                    @Override
                    public void onCancel() {
                        showPermissionSettingsDialog();
                    }
                }, permissions);
            }
            break;
            case R.id.iv_done: {
                // The name is trimmed first, so an all-space entry counts as empty and is refused
                // before any request.
                String userName = mEtNick.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    showMessage(getResources().getString(R.string.place_input));
                    return;
                }
                // Sends the trimmed nickname. A code other than 200 shows the failure message and
                // leaves the screen open.
                AccountManager2.getInstance(activity).updateUserInfo(userName, "", new AccountManager2.ResultCallback() {
                    @Override
                    public void onResult(Object o, int i) {
                        Logger.debug(className, "onResponse: " + i);
                        if (i == 200) {
                            AccountManager2.getInstance(activity).fetchAndCacheUserInfo(new app.callback.Callback<UserInfoBean>() {
                                @Override
                                public void onSuccess(UserInfoBean userInfoBean) {
                                    if (userInfoBean != null) {
                                        showMessage(getResources().getString(R.string.tip_editinfo_success));
                                        EventBus.getDefault().post("refresh_userinfo");
                                        mEtNick.clearFocus();
                                        // The screen closes once the refetch returns info or fails,
                                        // since the change is already saved.
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(String message) {
                                    // Same outcome as a successful refetch, except that no
                                    // refresh_userinfo event is posted.
                                    showMessage(getResources().getString(R.string.tip_editinfo_success));
                                    mEtNick.clearFocus();
                                    finish();
                                }
                            });
                        } else {
                            showMessage(getResources().getString(R.string.tip_editinfo_fail));
                        }
                    }
                });
            }
            break;
            case R.id.iv_edit: {
                // Taking focus fires the focus listener, which swaps the icons; then the cursor
                // moves to the end of the current text.
                mEtNick.requestFocus();
                mEtNick.setSelection(mEtNick.getText().toString().length());
            }
            break;
            case R.id.iv_clear: {
                mEtNick.setText("");
            }
            break;
        }
    }

    @Override
    public void initFragments() {
        mIvClose.setOnClickListener(this);
        mIvDone.setOnClickListener(this);
        mIvHeader.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        // Focused: the edit icon is hidden and clear and done are shown. Unfocused: the reverse,
        // and the soft keyboard is hidden. So done is only visible while the nickname is being
        // edited.
        mEtNick.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setEditMode(View.GONE, View.VISIBLE);
                } else {
                    setEditMode(View.VISIBLE, View.GONE);
                    Encoder.hideSoftKeyboard(mEtNick);
                }
            }
        });
    }

    /**
     * Done always gets the same visibility as clear, and edit takes the first argument.
     */
    private void setEditMode(int edit, int clear) {
        mIvEdit.setVisibility(edit);
        mIvClear.setVisibility(clear);
        mIvDone.setVisibility(clear);
    }

    private void showUserInfo(UserInfoBean userInfo) {
        String nickName = userInfo.getNickname();
        // A null or empty nickname becomes an empty field.
        mEtNick.setText(TextUtils.isEmpty(nickName) ? "" : nickName);

        final String josnPath = PreferenceHelper.getInstance(App.appContext).getString("user_avatar", "");

        // A stored local avatar path beats the server value and ends the method here.
        if (!TextUtils.isEmpty(josnPath)) {
            ImageLoader.INSTANCE.load(mIvHeader, josnPath, R.color.avatar_placeholder);
            return;
        }

        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            // A value starting with http is loaded directly. Any other value is passed to
            // OssUploader.downloadFile and shown only after the download.
            if (userInfo.getAvatar().startsWith("http")) {
                ImageLoader.INSTANCE.load(mIvHeader, userInfo.getAvatar(), R.color.avatar_placeholder);
            } else {
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        // Saved as the username plus .png in the directory from
                        // FileUtils2.getTransmoreDir. A false result emits nothing, so the header
                        // is not redrawn.
                        String targetPath = FileUtils2.getTransmoreDir(App.appContext, 0L) + userInfo.getUsername() + ".png";
                        boolean result = OssUploader.downloadFile(App.getContext(), userInfo.getAvatar(), targetPath, null);
                        if (result) {
                            emitter.onNext(targetPath);
                        }
                    }
                }).compose(RxSchedulers.applySchedulers()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // josnPath is always empty here, because a non-empty one returned earlier,
                        // so both ternaries pick the downloaded path s. Storing s makes the next
                        // showUserInfo take the local-path branch.
                        if (s != null) {
                            Logger.debug("picTest", "onBindViewHolder: " + s);
                            ImageLoader.INSTANCE.load(mIvHeader, TextUtils.isEmpty(josnPath) ? s : josnPath, R.color.avatar_placeholder);
                            PreferenceHelper.getInstance(App.appContext).putString("user_avatar", TextUtils.isEmpty(josnPath) ? s : josnPath);
                        }
                    }

                    // An exception thrown during the download reaches here and is dropped, so the
                    // header is left as it was.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }

    }

    @Override
    public void registerEvents() {

    }


}
