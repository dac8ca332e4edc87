/*
 * Shows one of three guide pages, chosen by the int passed under CHANNEL_POSITION, and lets the
 * user open the terms or privacy page or start the app. onCreate reads the position from the
 * arguments. initView later makes the matching layout visible and hides the other two. Tapping
 * start needs the agreement checkbox ticked; then the show_guide preference is stored false, the
 * login activity is started and the host activity finishes. initListeners registers this one
 * object for every click and checkbox change.
 */
package com.cydalin.transmore.ui.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.transmore.ActivityBinder;
import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.base.BaseFragment;

import app.net.Encoder;
import app.util.PreferenceHelper;

import butterknife.BindView;

import com.cydalin.transmore.util2.NetworkUtils;
import com.cydalin.transmore.ui.user.DrFoneLoginActivity;

import java.util.Map;

public class GuideFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Argument key under which the pager hands each page its index, from 0 to 2.
     */
    public static final String CHANNEL_POSITION = "channel_position";

    /**
     * Stays 0 when no arguments are set, so the first guide layout is then shown.
     */
    private int channelPosition;

    @BindView(R.id.checkbox)
    CheckBox mCheckBox;

    @BindView(R.id.textView_item_5)
    TextView mTvService;

    @BindView(R.id.tv_privacy_policy)
    TextView mTvPrivacyPolicy;

    @BindView(R.id.tv_start)
    TextView mTvStart;

    @BindView(R.id.ll_guide_1)
    LinearLayout mLlGuideOne;

    @BindView(R.id.ll_guide_2)
    LinearLayout mLlGuideTwo;

    @BindView(R.id.ll_guide_3)
    LinearLayout mLlGuideThree;

    /**
     * Each argument is a View visibility constant, one for each layout in order.
     */
    private void showGuide(int position1, int position2, int position3) {
        mLlGuideOne.setVisibility(position1);
        mLlGuideTwo.setVisibility(position2);
        mLlGuideThree.setVisibility(position3);
    }


    /**
     * Called from onCreate, which the framework runs before the view exists, so initView sees the
     * stored position. A missing key also reads as 0.
     */
    private void setupView() {
        if (getArguments() != null) {
            channelPosition = getArguments().getInt(CHANNEL_POSITION);
        }
    }

    @Override
    public void initPresenter() {
        getComponent().inject(this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initListeners() {
        mTvService.setOnClickListener(this);
        mTvPrivacyPolicy.setOnClickListener(this);
        mTvStart.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only ticking the box reports CheckAgree; unticking sends nothing.
        if (isChecked) Encoder.logEvent("CheckAgree", (Map) null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView_item_5:
                openWebPage(ActivityBinder.termsUrl, getResources().getString(R.string.auth_terms1));
                break;
            case R.id.tv_privacy_policy:
                openWebPage(ActivityBinder.privacyUrl, getResources().getString(R.string.auth_terms3));
                break;
            case R.id.tv_start:
                // ClickStart is reported before the checkbox test, so it is sent even when the
                // start is refused.
                Encoder.logEvent("ClickStart", (Map) null);

                if (!mCheckBox.isChecked()) {
                    showMessage(getResources().getString(R.string.accept_terms));
                    return;
                }

                // Reached only with the box ticked.
                PreferenceHelper.getInstance(activity).putBoolean("show_guide", Boolean.valueOf(false));

                startActivityWithExtras(DrFoneLoginActivity.class);
                activity.finish();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();

        NetworkUtils.init();
    }

    @Override
    public void initView(View v) {
        // Positions outside 0 to 2 match no case, so the three layouts keep the visibility their
        // layout file gives them.
        switch (channelPosition) {
            case 0: {
                showGuide(View.VISIBLE, View.GONE, View.GONE);
                break;
            }
            case 1: {
                showGuide(View.GONE, View.VISIBLE, View.GONE);
                break;
            }
            case 2: {
                showGuide(View.GONE, View.GONE, View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide;
    }

}
