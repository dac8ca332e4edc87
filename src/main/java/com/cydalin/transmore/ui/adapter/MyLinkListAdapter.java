/*
 * Recycler adapter that shows the user's shared links, one MyLinkInfo per row, taken from the
 * items list kept by BaseListAdapter. onCreateViewHolder inflates one row layout for every
 * position. onBindViewHolder fills in the title, size, date and expiry text, starts a background
 * thumbnail download when no cached file exists, and attaches click handlers for copy, detail, the
 * more menu (share, delete, rename) and VIP purchase. The activity field, set through setActivity,
 * goes to the account lookup, the network check and the more-menu dialog. A successful delete
 * reaches the list only through a "refresh_link_list" EventBus post.
 */
package com.cydalin.transmore.ui.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.log.core.Logger;
import app.account.api.AccountManager2;
import app.callback.Callback;
import app.util.EventTracker;
import base.shared.common.tool.PathUtils;
import app.net.Encoder;
import app.net.RxSchedulers;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydalin.common.bean.MyLinkInfo;
import com.cydalin.common.bean.UserInfoBean;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.adapter.list.BaseListAdapter;
import com.cydalin.transmore.ui.mylink.MyLinkDetailActivity;
import com.cydalin.transmore.ui.user.VipActivity;
import com.cydalin.transmore.util.FileUtils2;
import com.cydalin.transmore.util.OssUploader;
import com.cydalin.transmore.util2.DialogHelper;
import com.cydalin.transmore.util2.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class MyLinkListAdapter extends BaseListAdapter<MyLinkInfo> {

    /**
     * Host activity used for dialogs and for the account and network checks; it is null until
     * setActivity is called.
     */
    private Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only ItemViewHolder rows are filled in; any other holder keeps whatever super bound.
        if (holder instanceof ItemViewHolder) {
            MyLinkInfo linkInfo = items.get(position);
            //绑定数据
            ((ItemViewHolder) holder).mTvLinkTitle.setText(TextUtils.isEmpty(linkInfo.getUpload_client_name()) ? "" : linkInfo.getUpload_client_name());

            ((ItemViewHolder) holder).mTvLinkContent.setText(TextUtils.isEmpty(linkInfo.getLink_name()) ? "my link" : linkInfo.getLink_name());

            String fileNum=TextUtils.isEmpty(linkInfo.getFiles_count())?"":"("+linkInfo.getFiles_count()+" files"+")";
            // Long.parseLong throws NumberFormatException when files_size is null or not a decimal
            // number, so every row needs a numeric size string.
            String totalSize = FileUtils2.formatFileSize(Long.parseLong(linkInfo.getFiles_size()))+" "+fileNum;

            String realSize=FileUtils2.formatFileSize(Long.parseLong(linkInfo.getFiles_size()));
            SpannableString name = new SpannableString(totalSize);
            // realSize is the same formatted string that begins totalSize, so its length marks
            // where the colour span ends: only the size part gets link_dialog_text, and the " (N
            // files)" tail keeps the default colour.
            name.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.application, R.color.link_dialog_text)), 0, realSize.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((ItemViewHolder) holder).mTvLinkSize.setText(name);

            // The cached thumbnail path is the transmore directory followed by the link id;
            // whether that file exists decides if a download starts.
            String thumbFilePath = PathUtils.getTransmoreDir(App.application, 0L) + linkInfo.getId();// 组装下载目标文件路径
            // A cached thumbnail is only logged; this method does not touch mIvLinkIcon in either
            // branch.
            if (FileUtils2.fileExists(thumbFilePath)) {
                Logger.log("picTest", "FileExist:filePath-- " + thumbFilePath + "--linkId--" + linkInfo.getId() + "--linkName--" + (!TextUtils.isEmpty(linkInfo.getLink_name()) ? linkInfo.getLink_name() : "my link"));
            } else {
                // The emitter calls onNext once, with the target path on success or an empty
                // string on failure, and never calls onComplete; the threads come from the
                // transformer returned by RxSchedulers.applySchedulers.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        // The remote object key is object_prefix + "/" + id + "_thumb"; for
                        // example, prefix "u1" and id "42" give "u1/42_thumb".
                        String object = linkInfo.getObject_prefix() + "/" + linkInfo.getId() + "_thumb";
                        if (OssUploader.downloadFile(App.getContext(), object, thumbFilePath, null)) {
                            e.onNext(thumbFilePath);
                        } else {
                            e.onNext("");
                        }
                    }
                }).compose(RxSchedulers.applySchedulers()).subscribe(new Observer<String>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String path) {
                        // The observer only logs the outcome, and an empty path marks a failed
                        // download.
                        if (!TextUtils.isEmpty(path)) {
                            Logger.log("picTest", "subscribe: hasDownload " + "path--" + path + "--linkId--" + linkInfo.getId() + "--linkName--" + (!TextUtils.isEmpty(linkInfo.getLink_name()) ? linkInfo.getLink_name() : "my link"));

                        } else {
                            Logger.log("picTest", "subscribe: File Download Err----" + "linkId--" + linkInfo.getId() + "--linkName--" + (!TextUtils.isEmpty(linkInfo.getLink_name()) ? linkInfo.getLink_name() : "my link")+"--fileType--" + linkInfo.getFiles_mark());
                        }

                    }

                    // Exceptions thrown inside subscribe, for example by downloadFile, arrive here
                    // and are not acted on.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
            // 判断当前用户的套餐
            UserInfoBean mUserInfo = AccountManager2.getInstance(activity).getCurrentUserInfo();
            if (mUserInfo.getSubscriber() != 0) {
                mUserInfo.getSubscriber();
            }
            //设置时间
            String dateTime = Encoder.formatDate(linkInfo.getUploaded_time(), "yyyy/MM/dd");
            ((ItemViewHolder) holder).mTvLinkDate.setText(dateTime);

            ((ItemViewHolder) holder).mTvBuyVip.setVisibility(View.GONE);
            // An expire_sec of 0 means no expiry text. Otherwise the seconds are split into whole
            // hours and leftover minutes: 5400 gives "Valid in 1H 30M" and 90000 gives "Valid in
            // 25H 0M".
            if (linkInfo.getExpire_sec()!=0) {
                int sec = linkInfo.getExpire_sec();
                int hour = sec / 3600;
                int minute = (sec - hour * 3600) / 60;
                // Under 24 hours, including negative values, the text takes the text_vip colour
                // and mTvBuyVip gets a handler that logs a buy action and opens VipActivity; the
                // view itself stays GONE from the line above.
                if (hour < 24) {
                    ((ItemViewHolder) holder).mTvLinkForm.setTextColor(App.application.getResources().getColor(R.color.text_vip));
                    ((ItemViewHolder) holder).mTvBuyVip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 动作统计：购买事件入口点击
                            Encoder.logAction("BuyModule", "Buy_Entrance", "MyLink");
                            Intent intent = new Intent();
                            intent.setClass(view.getContext(),VipActivity.class);
                            view.getContext().startActivity(intent);
                        }
                    });
                } else if (hour >= 24) {
                    ((ItemViewHolder) holder).mTvLinkForm.setTextColor(Color.WHITE);
                }
                ((ItemViewHolder) holder).mTvLinkForm.setText("Valid in " + hour + "H " + minute + "M");
            } else {
                ((ItemViewHolder) holder).mTvLinkForm.setText("");
            }
            ((ItemViewHolder) holder).mLlMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no network the click does nothing. With a network, the more-menu dialog
                    // is shown and its share, delete and rename entries get handlers. Any
                    // exception while building the menu is logged and printed.
                    if (Encoder.isNetworkAvailable(activity)) {
                        try {
                            Logger.log("clickMore", "onClick: ");
                            View converntView = DialogHelper.getInstance().showLayoutDialog(activity, R.layout.dialog_link_detail_more);
                            TextView mTvShareLink = (TextView) converntView.findViewById(R.id.tv_share_link);
                            TextView mTvDeleteLink = (TextView) converntView.findViewById(R.id.tv_delete_link);
                            TextView mTvRenameLink = (TextView) converntView.findViewById(R.id.tv_rename_link);
                            mTvShareLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Sharing sends the transfer link as plain text through a
                                    // system chooser, then closes the menu and logs a ShareLink
                                    // event.
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, linkInfo.getTransfer_link());
                                    view.getContext().startActivity(Intent.createChooser(shareIntent, view.getContext().getResources().getString(R.string.share)));
                                    DialogHelper.getInstance().dismissCurrentDialog();
                                    Encoder.logEvent("ShareLink", (Map) null);
                                }
                            });
                            mTvDeleteLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    DialogHelper.getInstance().showConfirmDialog((Activity) view.getContext(),
                                            App.application.getString(R.string.cancel), App.application.getString(R.string.want_delete_link), App.application.getString(R.string.yes), App.application.getString(R.string.no), new Callback<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean res) {
                                                    // The delete starts only when the confirmation
                                                    // returns true. The menu is dismissed as soon as the
                                                    // request is sent, without waiting for its result.
                                                    if (res) {
                                                        AccountManager2.getInstance(view.getContext()).deleteLink(linkInfo.getId(), new AccountManager2.ResultCallback() {
                                                            @Override
                                                            public void onResult(Object result, int statusCode) {
                                                                Logger.log("POSTDEBUG", "mTvDeleteLink--onResponse: " + statusCode + "--id:" + linkInfo.getId());
                                                                // Status 200 posts "refresh_link_list" for whatever
                                                                // reloads the list, and items is not changed here;
                                                                // any other status shows a failure toast.
                                                                if (statusCode == 200) {
                                                                    EventBus.getDefault().post("refresh_link_list");
                                                                } else {
                                                                    ToastUtils.showToast(App.application, App.application.getString(R.string.link_delete_failed));
                                                                }
                                                            }
                                                        });
                                                        DialogHelper.getInstance().dismissCurrentDialog();
                                                    }
                                                }

                                                @Override
                                                public void onError(String msg) {

                                                }
                                            });
                                }
                            });
                            mTvRenameLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogHelper.getInstance().showRenameDialog(linkInfo.getId(), (Activity) view.getContext());
                                    DialogHelper.getInstance().dismissCurrentDialog();
                                }
                            });
                        } catch (Exception e) {
                            Logger.log("clickMore", "onClick: Exception--" + e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }
                }
            });
            ((ItemViewHolder) holder).mTvLinkContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.getInstance().trackEvent("LinkCopy");
                    copyLink(view, linkInfo);
                }
            });
            ((ItemViewHolder) holder).mIvClipBoard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.getInstance().trackEvent("LinkCopy");
                    copyLink(view, linkInfo);
                }
            });
            ((ItemViewHolder) holder).mRlLinkItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Passes the whole MyLinkInfo under the key "link_detail_info", along with
                        // MyLinkDetailActivity; any exception is only printed.
                        DialogHelper.getInstance().startActivityWithExtras(view.getContext(), MyLinkDetailActivity.class, "link_detail_info", linkInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, so onCreateViewHolder ignores viewType.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflate2(parent, R.layout.item_mylink_list);
        ItemViewHolder vh = new ItemViewHolder(itemView);
        // The row listener is attached once per created holder, not on each bind.
        bindItemClick(vh);
        return vh;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void bindItemClick(final RecyclerView.ViewHolder holder) {
        // If itemListener is null when a holder is created, that holder never gets a row listener,
        // even if a listener is set later.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The position is read at click time, so a recycled holder reports the row it
                    // currently shows.
                    itemListener.onItemClick(view, holder.getLayoutPosition());

                }
            });
        }
    }

    /**
     * Row holder whose annotated fields are filled in by the generated ItemViewHolder_ViewBinding.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_link_item)
        RelativeLayout mRlLinkItem;
        @BindView(R.id.iv_link_icon)
        ImageView mIvLinkIcon;
            @BindView(R.id.tv_link_title)
        TextView mTvLinkTitle;
        @BindView(R.id.tv_link_content)
        TextView mTvLinkContent;
        @BindView(R.id.tv_link_size)
        TextView mTvLinkSize;
        @BindView(R.id.tv_link_form)
        TextView mTvLinkForm;
        @BindView(R.id.ll_more)
        LinearLayout mLlMore;
        @BindView(R.id.iv_more)
        ImageView mIvMore;
        @BindView(R.id.iv_clip_board)
        ImageView mIvClipBoard;
        @BindView(R.id.tv_buy_vip)
        TextView mTvBuyVip;
        @BindView(R.id.tv_link_date)
        TextView mTvLinkDate;

        ItemViewHolder(View view) {
            super(view);
            // bind must run first, because the styling below reads mTvLinkContent.
            ButterKnife.bind(this, view);
            // setFlags replaces every paint flag with UNDERLINE alone, which is why the next line
            // turns anti-aliasing back on.
            mTvLinkContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTvLinkContent.getPaint().setAntiAlias(true);

        }

    }

    /**
     * Puts the transfer link on the system clipboard as plain text labelled "text" and shows a
     * success toast. Any exception, such as a null clipboard service failing at setPrimaryClip, is
     * printed and no toast appears.
     */
    private void copyLink(View view, MyLinkInfo linkInfo) {
        try {
            ClipboardManager myClipboard;
            myClipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("text", linkInfo.getTransfer_link());
            myClipboard.setPrimaryClip(myClip);
            ToastUtils.showToast(view.getContext(), view.getContext().getResources().getString(R.string.copy_success));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
