/*
 * Shows the details of one shared link and hands it over to the download screen. loadData requests
 * storage permissions and reads the MyLinkInfo extra, then initViews sets up the file list.
 * bindListeners fills in the uploader name, expiry or upload date, file count, total size and list
 * items. Tapping download checks the network type and may ask for confirmation on mobile data. It
 * then asks the server through checkLink whether the link can be fetched; on success it opens
 * DownLoadLinkActivity with the same linkInfo and closes itself.
 */
package com.cydalin.transmore.ui.mylink;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.api.AccountManager2;
import app.callback.Callback;
import app.net.Encoder;

import butterknife.BindView;

import com.cydalin.common.bean.MyLinkInfo;
import com.cydalin.common.bean.UserInfoBean;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.callback.ActionCallback;
import com.cydalin.transmore.ui.adapter.LinkDetailListAdapter;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.util2.DialogHelper;
import com.cydalin.transmore.util2.NetworkUtils;
import com.cydalin.transmore.widget.WrapContentLinearLayoutManager;

import java.util.HashMap;
import java.util.Map;

public class MyLinkDetailActivity extends BaseActivity implements View.OnClickListener {
    LinkDetailListAdapter adapter;
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    Activity activity;

    @BindView(R.id.iv_back)
    ImageView mIvBack;

    @BindView(R.id.circle_image_view)
    ImageView mCircleImageView;

    @BindView(R.id.tv_file_name)
    TextView mTvFileName;

    @BindView(R.id.tv_file_desc)
    TextView mTvFileDesc;

    @BindView(R.id.tv_download)
    TextView mTvDownload;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_file_count)
    TextView mTvFileCount;

    @BindView(R.id.tv_file_size)
    TextView mTvFileSize;
    private MyLinkInfo linkInfo;
    private boolean permissionGranted = false;

    // Checks the link on the server, then opens the download screen.
    private void initAppComponent() {
        AccountManager2.getInstance(activity).checkLink(linkInfo.getId(), new AccountManager2.ResultCallback() {
            @Override
            public void onResult(final Object data, int stateCode) {
                // Only status 200 continues; any other code leaves the screen open and shows the
                // download-limit message.
                if (stateCode == 200) {
                    Map<String, String> map = new HashMap<>();
                    map.put("Receive_LinkFrom", "AppInside");
                    Encoder.logEvent("LinkProcess", map);
                    // Passed under the same extra key that DownLoadLinkActivity.loadData reads.
                    startActivityWithExtras(DownLoadLinkActivity.class, "link_detail_info", linkInfo);
                    finish();
                } else {
                    showMessage(getString(R.string.download_limit_tips));
                }
            }
        });
    }

    private void initViews() {
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The link's object prefix is given to the adapter before the adapter is attached to the
        // list.
        adapter.setObjectPrefix(linkInfo.getObject_prefix());
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        appComponent.inject(this);
    }

    @Override
    public void loadData() {
        requestPermissions(new ActionCallback() {
            @Override
            public void onConfirm() {
                permissionGranted = true;
            }

            @Override
            public void onCancel() {
                showPermissionSettingsDialog();
                permissionGranted = false;
            }
        }, PERMISSIONS);

        linkInfo = (MyLinkInfo) getIntent().getSerializableExtra("link_detail_info");
        // The permission answer may arrive later, so only missing link info closes the screen.
        if (linkInfo == null) {
            finish();
        } else {
            initViews();
        }
    }

    @Override
    protected void bindListeners() {
        // An empty or null uploader name shows as blank text.
        if (TextUtils.isEmpty(linkInfo.getUpload_client_name())) {
            mTvFileName.setText("");
        } else {
            mTvFileName.setText(linkInfo.getUpload_client_name());
        }

        // Example: 90061 seconds gives hour 25 and minute (90061 - 90000) / 60 = 1, shown as Exp.
        // 25H 1M; leftover seconds are dropped.
        if (linkInfo.getExpire_sec() != 0) {
            int second = linkInfo.getExpire_sec();
            int hour = second / 60 / 60;
            int minute = ((second - hour * 60 * 60)) / 60;
            mTvFileDesc.setText("Exp. " + hour + "H " + minute + "M");
        } else {
            mTvFileDesc.setText("");
        }

        UserInfoBean userBean = AccountManager2.getInstance(activity).getCurrentUserInfo();
        // Subscriber 0 recomputes the same text and picks the colour by hours left: under 24 uses
        // link_file_desc, 24 or more uses link_file_desc_expired.
        if (userBean.getSubscriber() == 0) {
            if (linkInfo.getExpire_sec() != 0) {
                int second = linkInfo.getExpire_sec();
                int hour = second / 60 / 60;
                int minute = ((second - hour * 60 * 60)) / 60;
                if (hour < 24) {
                    mTvFileDesc.setTextColor(App.appContext.getResources().getColor(R.color.link_file_desc));
                } else if (hour >= 24) {
                    mTvFileDesc.setTextColor(App.appContext.getResources().getColor(R.color.link_file_desc_expired));
                }
                mTvFileDesc.setText("Exp. " + hour + "H " + minute + "M");
            } else {
                mTvFileDesc.setText("");
            }
        } else if (userBean.getSubscriber() == 1) {
            String addTime = Encoder.formatDate(linkInfo.getUploaded_time(), "dd/MM/yyyy");
            mTvFileDesc.setText(getString(R.string.upload_tips) + " " + addTime);
            mTvFileDesc.setTextColor(App.appContext.getResources().getColor(R.color.link_file_desc_expired));
        }

        // The count and the file string are joined with no separator.
        mTvFileCount.setText(linkInfo.getFiles_count() + getResources().getString(R.string.file));
        mTvFileSize.setText(com.cydalin.transmore.util.FileUtils2.formatFileSize(Long.parseLong(linkInfo.getFiles_size())));

        // The whole file list replaces the adapter items and the list is redrawn.
        adapter.setItems(linkInfo.getUpload_files());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_download:
                // No network means the tap is ignored without a message.
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }

                // Mobile data asks for confirmation first, Wi-Fi goes straight to the server
                // check, and any other network type does nothing.
                if (NetworkUtils.isMobileNetwork(activity)) {
                    DialogHelper.getInstance().showMobileDialog(activity, new Callback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            if (data) {
                                initAppComponent();
                            }
                        }

                        @Override
                        public void onError(String msg) {

                        }
                    });
                } else if (NetworkUtils.isWifiNetwork(activity)) {
                    initAppComponent();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initFragments() {
        mIvBack.setOnClickListener(this);
        mTvDownload.setOnClickListener(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_link_detail;
    }

    @Override
    public void registerEvents() {


    }
}
