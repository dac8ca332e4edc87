/*
 * Runs a subscription screen: loadData creates a BillingManager with this activity as listener,
 * queries existing purchases and, after a short delay, the details of the single monthly SKU, then
 * fills a four-image banner and a terms and privacy link line. The purchase button first fetches
 * user info from AccountManager2 and either completes at once for a subscriber or launches
 * billing, while restore re-queries purchases. Purchases arrive in onPurchasesLoaded, which
 * verifies each SKU with the account server and, on code 200, refreshes user info and calls
 * handleSubscriptionSuccess.
 */
package com.cydalin.transmore.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.debug.log.Logger;
import app.account.api.AccountManager2;
import app.billing.BillingManager;
import app.callback.Callback;
import app.net.Encoder;
import app.util.EventTracker;
import app.util.PreferenceHelper;

import butterknife.BindView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.entity.BaseBannerInfo;
import com.stx.xhb.xbanner.entity.LocalImageInfo;
import com.cydalin.common.bean.UserInfoBean;
import com.cydalin.transmore.ActivityBinder;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.log.LogUtil;
import com.cydalin.transmore.ui.DialogHelper;
import com.cydalin.transmore.ui.TransferHomeActivity;
import com.cydalin.transmore.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Registers as BillingManager's listener in loadData (new BillingManager(this, this)), so purchase
 * results come back through onPurchasesLoaded.
 */
public class VipActivity extends BaseActivity implements View.OnClickListener, BillingManager.BillingListener {

    @BindView(R.id.iv_close)
    ImageView mIvClose;

    @BindView(R.id.ll_annually)
    LinearLayout mLlAnnually;

    @BindView(R.id.ll_season)
    LinearLayout mLlSeason;

    @BindView(R.id.ll_monthly)
    LinearLayout mLlMonthly;

    @BindView(R.id.tv_restore)
    TextView mTvRestore;

    @BindView(R.id.tv_single_desc)
    TextView mTvSingleDesc;

    @BindView(R.id.xb_bannder)
    XBanner mxbBannder;

    @BindView(R.id.tv_vip_privacy)
    TextView mTvVipPrivacy;

    @BindView(R.id.tv_tip_price)
    TextView mTvTipPrice;

    @BindView(R.id.rl_loading_container)
    RelativeLayout mRlLoading;

    /**
     * Not assigned in this class; it is passed as the context to AccountManager2 and
     * PreferenceHelper, so it must be set before a click or a purchase callback reads it.
     */
    Activity activity;

    @BindView(R.id.tv_purchase)
    Button tv_purchase;

    /**
     * Sent as the source property on every analytics event in this class; stays an empty string
     * until loadData reads the intent.
     */
    private String purchaseSource = "";
    private BillingManager billingManager;//内购API
    /**
     * Stays null until the SKU query returns OK with a list, and while it is null the purchase
     * button only records the click. Keys are SKU ids from SkuDetails.getSku.
     */
    private Map<String, SkuDetails> skuDetailsMap = null;//产品信息
    /**
     * Read from the type_back_home extra in loadData and onNewIntent; within this class it is only
     * logged.
     */
    public boolean isBackHome = false;
    /**
     * Set by the restore button and cleared by onPurchasesLoaded after it sends one Restore event.
     */
    public boolean isRestoring = false;
    /**
     * Plan name sent to verifySubscription and matched when reporting the bought plan;
     * onPurchasesLoaded sets it to monthly_sub for the monthly SKU and to an empty string for any
     * other SKU.
     */
    String subType = "monthly_sub";
    /**
     * Together with restoreFailReason, feeds the is_success and fail_reason properties of the
     * Restore event; the verification callback sets both.
     */
    boolean isRestoreSuccess = false;
    String restoreFailReason = "";
    DialogHelper errorDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void bindListeners() {
    }

    @Override
    public void initView() {
        appComponent.inject(this);
    }

    @Override
    public void loadData() {
        // Built before anything can reach onPurchasesLoaded, whose verification callbacks show
        // this dialog.
        errorDialog = new DialogHelper(this);
        billingManager = new BillingManager(this, this);
        // Queries purchases at once only when the billing client already answers OK; otherwise the
        // delayed run below makes the first query.
        if (billingManager.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingManager.queryPurchases2();
        }
        // After 150 ms, loads the SKU details and queries purchases again, so purchases get
        // queried even when the first check was not OK; both steps use billingManager, created
        // just above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initAppComponent();
                billingManager.queryPurchases2();
            }
        }, 150);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing purchase_source extra makes this null, and null is then what every tracked
            // event carries as its source.
            purchaseSource = intent.getStringExtra("purchase_source");
            EventTracker.getInstance().trackAction("PurchaseDisplay", "source", purchaseSource);
            isBackHome = intent.getBooleanExtra("type_back_home", false);
            LogUtil.log("initViews isBackHome:" + isBackHome);
        }

        List<BaseBannerInfo> bannerList = new ArrayList<>();
        bannerList.add(new LocalImageInfo(R.drawable.ic_vip_img1));
        bannerList.add(new LocalImageInfo(R.drawable.ic_vip_img2));
        bannerList.add(new LocalImageInfo(R.drawable.ic_vip_img3));
        bannerList.add(new LocalImageInfo(R.drawable.ic_vip_img4));

        // Autoplay needs more than one page; with the four images added above it is on.
        mxbBannder.setAutoPlayAble(bannerList.size() > 1);
        mxbBannder.setBannerData(R.layout.item_vip, bannerList);
        mxbBannder.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView imageView = view.findViewById(R.id.iv_bannder);
                Glide.with(VipActivity.this).load(bannerList.get(position).getXBannerUrl()).into(imageView);
                TextView textView = view.findViewById(R.id.tv_banner);
                // Captions follow the image order above (positions 0 to 3); any other position
                // would keep whatever text the item layout holds.
                switch (position) {
                    case 0:
                        textView.setText(R.string.multi_devices);
                        break;
                    case 1:
                        textView.setText(R.string.drag_drop_folders);
                        break;
                    case 2:
                        textView.setText(R.string.new_music_albums_daily);
                        break;
                    case 3:
                        textView.setText(R.string.turbo_fast_transferring);
                        break;
                }
                // Four colors paired by index with the stop fractions on the next line, so both
                // arrays must stay the same length.
                int[] colors = {Color.parseColor("#B4CCF5"), Color.parseColor("#BBB2F4"), Color.parseColor("#F3BACB"), Color.parseColor("#F8E2C7")};
                float[] values = {0.0f, 0.2f, 0.5f, 0.8f};
                // The gradient width is text size times character count: at 40 px and 10
                // characters it runs 0 to 400 px, with color stops at 0, 80, 200 and 320 px, and
                // CLAMP holds the last color beyond 320.
                Shader shader = new LinearGradient(0f, 0f, textView.getPaint().getTextSize() * textView.getText().length(), 0f, colors, values,
                        Shader.TileMode.CLAMP);
                textView.getPaint().setShader(shader);
                textView.invalidate();
            }
        });
        //开启轮播时候的切换效果
        mxbBannder.setIsClipChildrenMode(true);

        String repeatName = getString(R.string.label_terms);
        String mTvRepeatStr = getString(R.string.privacy_policy);
        String privacy = getString(R.string.txt_vip_privacy_title);
        String and = getString(R.string.and);
        // Joins the four strings with single spaces (title, terms, and, policy); the two link
        // ranges are then located inside this combined text.
        String text = String.format("%s %s %s %s", privacy, repeatName, and, mTvRepeatStr);

        SpannableString ss = new SpannableString(text);
        // Each index is the first occurrence in the combined string, and the spans below cover
        // that string's length from there.
        int startIndex = text.indexOf(repeatName);
        int startIndex2 = text.indexOf(mTvRepeatStr);
        // Tapping the terms range opens ActivityBinder.termsUrl via openWebPage with the terms
        // label as title; the next span does the same for the privacy URL.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(ActivityBinder.termsUrl, getResources().getString(R.string.label_terms));
            }

        }, startIndex, startIndex + repeatName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(ActivityBinder.privacyUrl, getResources().getString(R.string.privacy_policy));
            }

        }, startIndex2, startIndex2 + mTvRepeatStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Link color and underline are separate spans over the same two ranges as the click spans.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R.color.blue_link)), startIndex, startIndex + repeatName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R.color.blue_link)), startIndex2, startIndex2 + mTvRepeatStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), startIndex, startIndex + repeatName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), startIndex2, startIndex2 + mTvRepeatStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvVipPrivacy.setText(ss);
        // Without LinkMovementMethod the TextView does not forward taps to the ClickableSpans.
        mTvVipPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString priceTip = new SpannableString(getString(R.string.ios_or_mac));
        // Strikes through the first six characters; the ios_or_mac string must have at least six,
        // or setSpan throws.
        priceTip.setSpan(new StrikethroughSpan(), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTipPrice.setText(priceTip);
    }

    @Override
    public void initFragments() {
        mIvClose.setOnClickListener(this);
        mLlAnnually.setOnClickListener(this);
        mLlSeason.setOnClickListener(this);
        mLlMonthly.setOnClickListener(this);
        tv_purchase.setOnClickListener(this);
        mTvRestore.setOnClickListener(this);
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.ll_annually:
                // Arguments are the annual, season and monthly backgrounds in that order, so
                // tapping the annual row marks only that row as selected.
                updateTabBackgrounds(R.drawable.bg_vip_price_selected, R.drawable.bg_vip_price, R.drawable.bg_vip_price, 0);
                break;
            case R.id.ll_season:
                updateTabBackgrounds(R.drawable.bg_vip_price, R.drawable.bg_vip_price_selected, R.drawable.bg_vip_price, 1);
                break;
            case R.id.ll_monthly:
                updateTabBackgrounds(R.drawable.bg_vip_price, R.drawable.bg_vip_price, R.drawable.bg_vip_price_selected, 2);
                break;
            case R.id.tv_purchase:
                EventTracker.getInstance().trackAction("PurchaseClick", "source", purchaseSource);
                if (skuDetailsMap != null) {
                    showLoading();
                    // Checks the account on the server before billing: a subscriber value of 1
                    // finishes through handleSubscriptionSuccess, and any other value or a null
                    // user goes on to the billing flow; a fetch error only hides the spinner.
                    AccountManager2.getInstance(activity).fetchAndCacheUserInfo(new Callback<UserInfoBean>() {
                        @Override
                        public void onError(String message) {
                            dismissLoading();
                        }

                        @Override
                        public void onSuccess(UserInfoBean userInfo) {
                            dismissLoading();
                            if (userInfo != null&&userInfo.getSubscriber() == 1) {
                                handleSubscriptionSuccess(userInfo.getSubscriber());
                            } else {
                                // Only the monthly SKU is offered; if the query returned no entry
                                // for it, get yields null and that null is passed to
                                // launchPurchase.
                                launchPurchase(skuDetailsMap.get(billingManager.monthlySku));
                            }
                        }
                    });
                }
                break;
            case R.id.tv_restore:
                showLoading();
                // Restore re-queries purchases, which reach onPurchasesLoaded, and sets
                // isRestoring so that call reports a Restore event; the user info fetch below can
                // also complete the flow for a subscriber.
                billingManager.queryPurchases2();
                isRestoring = true;
                AccountManager2.getInstance(activity).fetchAndCacheUserInfo(new Callback<UserInfoBean>() {
                    @Override
                    public void onError(String message) {
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(UserInfoBean userInfo) {
                        dismissLoading();
                        if (userInfo != null&&userInfo.getSubscriber() == 1) {
                            handleSubscriptionSuccess(userInfo.getSubscriber());
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        // billingManager is null if loadData never ran, hence the check before ending the
        // connection.
        if (billingManager != null) {
            billingManager.endConnection();
        }
        // Sends PurchaseClose on every destroy, whether or not a purchase was made.
        EventTracker.getInstance().trackAction("PurchaseClose", "source", purchaseSource);
        super.onDestroy();
    }

    /**
     * The parameter shadows the subType field and carries the subscriber value from user info, not
     * a plan name.
     */
    private void handleSubscriptionSuccess(int subType) {
        Logger.log("subscriptSuccess");
        String appId = App.appContext.getPackageName();
        // For one specific package, the result goes back to the caller as an int extra keyed
        // UserInfoBean with RESULT_OK; any other package posts two refresh events on EventBus and
        // opens TransferHomeActivity.
        switch (appId) {
            case "com.cydalin.drfoneapp":
                Intent intent= new Intent();
                intent.putExtra("UserInfoBean",subType);
                setResult(RESULT_OK,intent);
                finish();
                break;
            default:
                EventBus.getDefault().post("refresh_userinfo");
                EventBus.getDefault().post("refresh_link_list");
                startActivityWithExtras(TransferHomeActivity.class);
                break;
        }
    }

    /**
     * Queries subscription details for the monthly SKU only; an OK result with a list replaces
     * skuDetailsMap, while any other code leaves the map as it was and records a PurchaseFailed
     * event with the numeric code.
     */
    private void initAppComponent() {
        Logger.logInfo("querySkuDetailsAsync");
        billingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, new ArrayList<>(Arrays.asList(billingManager.monthlySku)), (billingResult, list) -> {
            Logger.logInfo("querySkuDetailsAsync result:" + list);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<SkuDetails> details = list;
                // An OK result with a null list also leaves skuDetailsMap unchanged, so on a first
                // load it stays null.
                if (details != null) {
                    skuDetailsMap = new HashMap<>();
                    for (SkuDetails skuDetails : details) {
                        skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                    }
                }
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("source", purchaseSource);
                // fail_reason embeds the billing response code, e.g. querySkuDetailsAsync
                // errorcode:3 for a code of 3.
                params.put("fail_reason", "querySkuDetailsAsync errorcode:" + billingResult.getResponseCode());
                EventTracker.getInstance().trackWithProperties("PurchaseFailed", params);
                Logger.logInfo("querySkuDetailsAsync error");
            }
        });
    }

    @Override
    public void onBillingReady() {

    }

    @Override
    public void onPurchasesLoaded(List<Purchase> purchases) {
        Logger.logInfo("onPurchasesUpdated");
        // Every purchase and each of its SKUs is handled separately, so a purchase with two SKUs
        // starts two verifications and sends two PurchaseSuccess events.
        for (Purchase purchase : purchases) {
            Logger.logInfo("Purchase:" + purchase.toString());
            for (String sku : purchase.getSkus()) {
                if (sku.equalsIgnoreCase(billingManager.monthlySku)) {
                    subType = "monthly_sub";
                }else{
                    subType = "";
                }
                // Overwritten for each SKU, so after the loop the preference holds the last SKU
                // seen.
                PreferenceHelper.getInstance(activity).putString("purchase_sub", sku);
                EventTracker.getInstance().trackAction("PurchaseSuccess", "source", purchaseSource);
                AccountManager2 accountManager = AccountManager2.getInstance(this);
                mRlLoading.setVisibility(View.VISIBLE);
                // Sends the cached account name, the plan name and two values from the purchase to
                // the server; the reply comes back through onResult.
                accountManager.verifySubscription(accountManager.getUserName(),
                        subType, purchase.d(), purchase.a(), new AccountManager2.ResultCallback() {
                            @Override
                            public void onResult(Object obj, int code) {
                                mRlLoading.setVisibility(View.GONE);
                                // Only a non-empty String reply is parsed; null, a non-String
                                // object or an empty string goes straight to the generic error
                                // dialog below.
                                boolean success = obj != null && obj instanceof String && !TextUtils.isEmpty((String) obj);
                                if (success) {
                                    try {
                                        JSONObject jsonObject = new JSONObject((String) obj);
                                        if (jsonObject.has("code")) {
                                            String result = jsonObject.getString("code");
                                            // Code 200 counts as verified: user info is re-fetched
                                            // and, if present, the plan is reported and
                                            // handleSubscriptionSuccess runs; the return skips the
                                            // generic error dialog.
                                            if ("200".equals(result)) {
                                                isRestoreSuccess = true;
                                                try {
                                                    accountManager.fetchAndCacheUserInfo(new Callback<UserInfoBean>() {
                                                        @Override
                                                        public void onSuccess(UserInfoBean userInfo) {
                                                            if (userInfo != null) {
                                                                // Reads the shared subType field when this callback
                                                                // fires, so with several SKUs in flight it holds
                                                                // whatever the loop set last.
                                                                switch (subType) {
                                                                    case "monthly_sub":
                                                                        Encoder.SendEvent("BuyModule", "Buy_VipType", "Monthly");
                                                                        break;
                                                                    case "quarter_sub":
                                                                        Encoder.SendEvent("BuyModule", "Buy_VipType", "Quarterly");
                                                                        break;
                                                                    case "year_sub":
                                                                        Encoder.SendEvent("BuyModule", "Buy_VipType", "Annually");
                                                                        break;
                                                                }
                                                                Logger.log("UserInfoBean:" + new Gson().toJson(userInfo));
                                                                handleSubscriptionSuccess(userInfo.getSubscriber());
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(String message) {

                                                        }
                                                    });
                                                }catch (Exception e){

                                                }
                                                return;
                                            } else if ("205003".equals(result)) {
                                                try {
                                                    isRestoreSuccess = false;
                                                    restoreFailReason = getString(R.string.sub_verifyerror);
                                                    errorDialog.showTextResDialog(R.string.sub_verifyerror, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            errorDialog.dismissDialog();
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return;
                                            }
                                        }

                                    } catch (Exception e) {
                                        // A JSON error records its text as the fail reason and
                                        // falls through to the generic error dialog.
                                        isRestoreSuccess = false;
                                        restoreFailReason = e.toString();
                                        e.printStackTrace();
                                    }
                                }
                                // missing code, unknown code, parse failure or empty response
                                errorDialog.showTextResDialog(R.string.error_code, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        errorDialog.dismissDialog();
                                    }
                                });
                            }
                        });
            }
        }
        // Runs after the loop, reading isRestoreSuccess and restoreFailReason as they stand at
        // this point; clearing isRestoring keeps later purchase updates from sending another
        // Restore event.
        if (isRestoring) {
            Map<String, Object> map = new HashMap<>();
            map.put("source",purchaseSource);
            map.put("is_success",isRestoreSuccess);
            map.put("fail_reason",isRestoreSuccess?"":restoreFailReason);
            EventTracker.getInstance().trackWithProperties("Restore",map);
            isRestoring = false;
        }
    }

    /**
     * Each of the three rows gets its own drawable; callers pass the selected drawable for exactly
     * one of them.
     */
    private void updateTabBackgrounds(int drawResId1, int drawResId2, int drawResId0, int index) {
        mLlAnnually.setBackground(getResources().getDrawable(drawResId1));
        mLlSeason.setBackground(getResources().getDrawable(drawResId2));
        mLlMonthly.setBackground(getResources().getDrawable(drawResId0));
    }


    private void launchPurchase(SkuDetails skuDetails) {
        // Delegates to BillingManager with the SUBS type; this class only sees the resulting
        // purchases through onPurchasesLoaded.
        billingManager.launchPurchaseFlow(skuDetails, BillingClient.SkuType.SUBS);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Refreshes isBackHome when the running activity gets a new intent; purchaseSource
            // keeps the value from the first intent.
            isBackHome = intent.getBooleanExtra("type_back_home", false);
            LogUtil.log("onNewIntent isBackHome:" + isBackHome);
        }
    }
}
