package com.cydalin.transmore.ui.user;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DeviceUtils;
import app.util.EventTracker;

import butterknife.BindView;

import com.cydalin.transmore.ActivityBinder;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.StatusBarHelper;
import com.cydalin.transmore.ui.base.BaseActivity;

/**
 * Acts as its own View.OnClickListener, which initFragments registers on three views.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    Activity activity;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.tv_privacy_policy)
    TextView mTvPrivacyPolicy;
    @BindView(R.id.tv_user_agreement)
    TextView mTvUserAgreeMent;
    @BindView(R.id.tv_version_code)
    TextView mTvVersionCode;
    @BindView(R.id.tv_about_content)
    TextView mTvAboutContent;
    @BindView(R.id.tv_about_tip)
    TextView mTvAboutTip;
    @BindView(R.id.ll_activity_bg)
    LinearLayout mLlActivityBg;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.tv_about_bottom)
    TextView mTvAboutBottom;
    @BindView(R.id.tv_about_privacy)
    TextView mTvAboutPrivacy;


    private void initAppComponent() {
        mLlActivityBg.setBackgroundColor(Color.WHITE);
        mIvLogo.setImageResource(R.drawable.app_logo);

        mTvAboutContent.setTextColor(Color.BLACK);
        mTvAboutTip.setTextColor(Color.BLACK);
        mTvVersionCode.setTextColor(Color.BLACK);

        mIvClose.setImageResource(R.drawable.btn_back_normal);
        mTvToolbarTitle.setTextColor(Color.BLACK);
        mTvAboutBottom.setTextColor(Color.BLACK);

        String copyRightCompany = getString(R.string.copyright_company);
        String string_drfone = getString(R.string.transmore);
        String about_foramt = String.format("%s %s %s %s %s", getString(R.string.logo_copyright_company), copyRightCompany, getString(R.string.and), string_drfone, getString(R.string.reserved));
        SpannableString spannableString = new SpannableString(about_foramt);
        // indexOf takes the first match, so each searched string must occur in the formatted text,
        // or the start is -1 and setSpan throws; e.g. a 4-character company name after a
        // 1-character prefix starts at 2 (prefix plus space) and ends at 6.
        int spanStartCompany = about_foramt.indexOf(copyRightCompany);
        int spanEndCompany = spanStartCompany + copyRightCompany.length();

        int spanStartDrfone = about_foramt.indexOf(string_drfone);
        int spanEndDrfone = spanStartDrfone + string_drfone.length();

        // Tapping the company name opens the company's site, passing the company name string along
        // with the address.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openWebPage("https://www.vendor.example/", getResources().getString(R.string.copyright_company));
            }
        }, spanStartCompany, spanEndCompany, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openWebPage("https://app.vendor.example/drfone-app-for-android.html", getResources().getString(R.string.transmore));
            }
        }, spanStartDrfone, spanEndDrfone, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The link colour comes from App.appContext, not this activity; SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps each span to exactly its start and end.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R.color.colorPrimary)), spanStartCompany, spanEndCompany, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R.color.colorPrimary)), spanStartDrfone, spanEndDrfone, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAboutTip.setText(spannableString);
        // LinkMovementMethod is what passes touches to the ClickableSpans; without it the coloured
        // text shows but taps do nothing.
        mTvAboutTip.setMovementMethod(LinkMovementMethod.getInstance());

        String userPolicy = getString(R.string.user_policy);
        String privacyPolicy = getString(R.string.privacy_policy);
        String aboutPolicyFormat = String.format("%s %s %s", userPolicy, getString(R.string.and), privacyPolicy);
        SpannableString aboutPolicySpannable = new SpannableString(aboutPolicyFormat);
        // Same scheme as above: the user policy normally starts at 0, and with a 10-character user
        // policy and a 3-character "and" the privacy policy starts at 10 + 1 + 3 + 1 = 15.
        int userPolicyStart = aboutPolicyFormat.indexOf(userPolicy);
        int userPolicyEnd = userPolicyStart + userPolicy.length();

        int privacyPolicyStart = aboutPolicyFormat.indexOf(privacyPolicy);
        int privacyPolicyEnd = privacyPolicyStart + privacyPolicy.length();

        aboutPolicySpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openWebPage(ActivityBinder.USER_POLICY_URL, getResources().getString(R.string.user_policy));
            }
        }, userPolicyStart, userPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        aboutPolicySpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openWebPage(ActivityBinder.PRIVACY_POLICY_URL, getResources().getString(R.string.privacy_policy));
            }
        }, privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        aboutPolicySpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R.color.colorPrimary)), userPolicyStart, userPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        aboutPolicySpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R.color.colorPrimary)), privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvAboutPrivacy.setText(aboutPolicySpannable);
        mTvAboutPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // The layout's own visibility for this line is overridden only on the light path.
        mTvAboutPrivacy.setVisibility(View.VISIBLE);
    }


    private void initViews() {
        mLlActivityBg.setBackgroundColor(ContextCompat.getColor(App.appContext, R.color.mi_transfer));
        mIvLogo.setImageResource(R.drawable.ic_transmore_logo_small);

        mTvAboutContent.setTextColor(Color.WHITE);
        mTvAboutTip.setTextColor(Color.WHITE);
        mTvVersionCode.setTextColor(Color.WHITE);

        mIvClose.setImageResource(R.drawable.btn_back_normal_white);
        mTvToolbarTitle.setTextColor(Color.WHITE);

        String copyRightCompany = getString(R.string.copyright_company);
        String string_drfone = getString(R.string.transmore_new);
        String about_foramt = String.format("%s %s %s %s %s", getString(R.string.logo_copyright_company), copyRightCompany, getString(R.string.and), string_drfone, getString(R.string.reserved));
        SpannableString spannableString = new SpannableString(about_foramt);
        int spanStartCompany = about_foramt.indexOf(copyRightCompany);
        int spanEndCompany = spanStartCompany + copyRightCompany.length();

        int spanStartDrfone = about_foramt.indexOf(string_drfone);
        int spanEndDrfone = spanStartDrfone + string_drfone.length();

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openWebPage("https://www.vendor.example/", getResources().getString(R.string.copyright_company));
            }
        }, spanStartCompany, spanEndCompany, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openWebPage("https://app.vendor.example/transmore-app.html", getResources().getString(R.string.transmore_new));
            }
        }, spanStartDrfone, spanEndDrfone, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R.color.colorPrimary)), spanStartCompany, spanEndCompany, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R.color.colorPrimary)), spanStartDrfone, spanEndDrfone, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAboutTip.setText(spannableString);
        mTvAboutTip.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Layout inflated for this screen; it must contain every id bound in
     * AboutActivity_ViewBinding.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void loadData() {

    }

    /**
     * Only sets the status bar through StatusBarHelper; the colours of the content are set in
     * registerEvents.
     */
    @Override
    public void initView() {
        StatusBarHelper.setStatusBar(this);
    }

    /**
     * Sets the version label to the version name without its last dot-separated segment.
     */
    @Override
    protected void bindListeners() {

        // Tracing "2.3.15": it splits to 2, 3 and 15, lastVer is ".15" and the label shows "2.3".
        // A name without dots such as "7" gives lastVer ".7", which it does not end with, so it is
        // shown unchanged.
        String[] splitVer = DeviceUtils.getAppVersionName(App.appContext).split("\\.");
        String lastVer = "." + splitVer[splitVer.length - 1];
        String versionName = DeviceUtils.getAppVersionName(App.appContext);
        // Strip only the trailing version segment, e.g. "1.1.1" becomes "1.1"
        String finalVer = versionName.endsWith(lastVer) ? versionName.substring(0, versionName.length() - lastVer.length()) : versionName;
        String versionLog = "processLogic: lastVer--" + lastVer + "--finalVer--" + finalVer;
        mTvVersionCode.setText(finalVer);
    }

    /**
     * Both policy taps log an event through EventTracker before opening the page, and they pass
     * the str_ strings rather than the ones in the link text. Ids with no case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_privacy_policy:
                EventTracker.getInstance().trackEvent("ClickPrivacyPolicy");
                openWebPage(ActivityBinder.PRIVACY_POLICY_URL, getResources().getString(R.string.str_privacy_policy));
                break;
            case R.id.tv_user_agreement:
                EventTracker.getInstance().trackEvent("ClickUserPolicy");
                openWebPage(ActivityBinder.USER_POLICY_URL, getResources().getString(R.string.str_user_policy));
                break;
            case R.id.iv_close:
                finish();
                break;
        }

    }

    /**
     * Registers this activity as the click listener for the three views that onClick handles; the
     * bound fields must already be set, or these calls hit null.
     */
    @Override
    public void initFragments() {
        mIvClose.setOnClickListener(this);
        mTvPrivacyPolicy.setOnClickListener(this);
        mTvUserAgreeMent.setOnClickListener(this);
    }

    /**
     * Only an exact match of the one package name in the case gets the light look; any other
     * package name falls to initViews.
     */
    @Override
    public void registerEvents() {
        // The look of the page depends on the host application's package
        switch (getPackageName()) {
            case "com.cydalin.drfoneapp":
                initAppComponent();
                break;

            default:
                initViews();
                break;
        }
    }
}
