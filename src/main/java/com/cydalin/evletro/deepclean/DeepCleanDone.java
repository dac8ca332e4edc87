/*
 * Result screen after an advanced clean. It shows the freed size from the "size" extra,
 * highlighted in two text views, and starts the icon's frame animation. Meanwhile an AsyncTask
 * fetches the ad strategy off the main thread and, if it may show, adds a banner. Two seconds
 * after the task ends the handler gets MSG_SHOW_RECOMMEND: the recommend panel fades in and slides
 * up in two animation steps. When the second step ends, MSG_SHOW_TOP reveals the top layout and
 * pins the panel below it. onDestroy cancels the task, clears pending messages and destroys the
 * ad.
 */
package com.cydalin.evletro.deepclean;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nineoldandroids.animation.Animator;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.main.AdConfigManager;
import com.cydalin.evletro.process.ui.ManageSoftwareActivity;
import com.cydalin.evletro.savespace.SaveSpaceMainActivity;
import com.cydalin.evletro.util.AnimUtil;

import java.math.BigDecimal;

public class DeepCleanDone extends DeepCleanBaseActivity {
    private TextView topText;
    private TextView contentText;
    private RelativeLayout saveMoreLayout;
    private RelativeLayout appManagerLayout;

    private RelativeLayout resultLayout;
    private RelativeLayout topLayout;
    private LinearLayout toolbarLayout;
    private LinearLayout recommendLayout;
    private ViewGroup adContainer;
    private AdView adView;
    private ImageView iconView;

    /**
     * Message codes for the two stages of the recommend animation, both handled by the handler
     * field.
     */
    private final int MSG_SHOW_RECOMMEND = 291;
    private final int MSG_SHOW_TOP = 292;
    private AdConfigManager.AdStrategy adInfo;
    /**
     * True when the strategy allows showing an ad, set before the banner has loaded; showRecommend
     * hides the ad container only when it is false.
     */
    private boolean adLoaded = false;
    private int adWidth;
    private float density;
    private int screenHeight = 0;
    private AdLoadTask adLoadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_clean_done);
        initViews();
        density = getResources().getDisplayMetrics().density;
        Log.i("LoadAdTask", density + "");
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The icon's background must be an AnimationDrawable, or the cast throws when the runnable
        // runs 500 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iconView = (ImageView) findViewById(R.id.icon);
                AnimationDrawable frameAnimation = (AnimationDrawable) iconView.getBackground();
                frameAnimation.start();
            }
        }, 500);
        // Back opens SaveSpaceMainActivity and closes this screen, while onDoneClick only closes
        // it.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SaveSpaceMainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // MSG_SHOW_RECOMMEND is sent only from onPostExecute, also when the strategy is null.
        adLoadTask = new AdLoadTask();
        adLoadTask.execute(AdConfigManager.AdPosition.AdvancedClean);
    }

    public void onDoneClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the task means onPostExecute no longer runs after destroy, and clearing the
        // handler drops the icon runnable and any pending MSG_SHOW_RECOMMEND or MSG_SHOW_TOP.
        if (adLoadTask != null) {
            adLoadTask.cancel(true);
        }
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void initViews() {
        initToolBar(this, R.string.advanced_cleaning);
        // The size extra is in bytes and defaults to 0 when absent.
        String spaceSize = FileSizeFormatter.formatSize(getIntent().getLongExtra("size", 0l));
        String content = getString(R.string.Volofclean, spaceSize);
        SpannableString sb = new SpannableString(content);
        // The '%' in the raw template marks where the formatted size lands. With a template "Freed
        // %1$s" and size "12.5 MB", the span covers characters 6 to 13. A template without '%'
        // gives -1, and setSpan throws.
        int index = getString(R.string.Volofclean).indexOf('%');
        // Opaque yellow, with alpha ff in the top byte.
        ForegroundColorSpan span = new ForegroundColorSpan(0xffffd200);
        sb.setSpan(span, index, index + spaceSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText = (TextView) findViewById(R.id.text);
        contentText.setText(sb);
        topText = (TextView) findViewById(R.id.tv_text_top);
        topText.setText(sb);
        recommendLayout = (LinearLayout) findViewById(R.id.rl_deepclean_recommend);

        toolbarLayout = (LinearLayout) findViewById(R.id.include_toolbar_layout);
        resultLayout = (RelativeLayout) findViewById(R.id.rl_deepclean_result);
        topLayout = (RelativeLayout) findViewById(R.id.rl_deepclean_top);
        saveMoreLayout = (RelativeLayout) findViewById(R.id.rl_deepclean_savemore);
        appManagerLayout = (RelativeLayout) findViewById(R.id.rl_deepclean_appmanager);
        // Both rows route to this activity's onClick, which switches on the view id.
        saveMoreLayout.setOnClickListener(this);
        appManagerLayout.setOnClickListener(this);
        adContainer = (ViewGroup) findViewById(R.id.ad_layout);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_deepclean_savemore:
               Intent intent = new Intent(mContext,SaveSpaceMainActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_deepclean_appmanager:
                startActivity(new Intent(mContext,ManageSoftwareActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Hides the ad container when no ad may show, fades the panel in from the screen height, then
     * slides it to a 50 dp offset (100 px at density 2). Only when that ends does it slide to the
     * toolbar height plus the top layout height, and animationListener finishes the sequence.
     */
    protected void showRecommend() {
        if (!adLoaded){
            adContainer.setVisibility(View.GONE);
        }
        recommendLayout.setVisibility(View.VISIBLE);
        AnimUtil.fadeIn(recommendLayout, 0, screenHeight);
        int[] loc = new int[2];
        mToolbar.getLocationInWindow(loc);
        topLayout.getLocationInWindow(loc);
        int offset =(int)(50*density);
        AnimUtil.animateToPoint(recommendLayout, offset,new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                resultLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                AnimUtil.animateToPoint(recommendLayout, mToolbar.getHeight() + topLayout.getHeight(), animationListener);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Created while the activity is built on the main thread, so messages and the animation
     * callbacks run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_RECOMMEND:
                    recommendLayout.setVisibility(View.VISIBLE);
                    showRecommend();
                    break;
                case MSG_SHOW_TOP:
                    topLayout.setVisibility(View.VISIBLE);
                    // Stops the animator AnimUtil keeps as current, then gives the panel fixed
                    // params of its present size below the top layout, so it stays in place once
                    // the animation is gone.
                    AnimUtil.currentAnimator.cancel();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(recommendLayout.getWidth(), recommendLayout.getHeight());
                    params.addRule(RelativeLayout.BELOW, R.id.rl_deepclean_top);
                    recommendLayout.setLayoutParams(params);
                    break;
            }
        }
    };
    Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            handler.sendEmptyMessage(MSG_SHOW_TOP);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Reads the strategy in doInBackground and acts on it in onPostExecute on the main thread.
     */
    class AdLoadTask extends AsyncTask<AdConfigManager.AdPosition,Void,AdConfigManager.AdStrategy>{
        @Override
        protected AdConfigManager.AdStrategy doInBackground(AdConfigManager.AdPosition... positions) {
            AdConfigManager.AdPosition pos = positions[0];
            AdConfigManager.AdStrategy temp = AdConfigManager.getAdStrategy(mContext, pos);
            return temp;
        }

        @Override
        protected void onPostExecute(AdConfigManager.AdStrategy temp) {
            super.onPostExecute(temp);
            if (temp != null) {
                adInfo = temp;
                if (adInfo.canShow(mContext)) {
                    adLoaded = true;
                    // GoogleAd loads a smart banner and GoogleAd2 a fixed-size one. Any other
                    // network loads nothing, though adLoaded stays true.
                    switch (adInfo.network) {
                        case GoogleAd:
                            loadSmartBanner();
                            break;
                        case GoogleAd2:
                            loadBannerAd(1);
                            break;
                    }
                }else{
                    adLoaded = false;
                }
                Log.i("LoadAdTask", "onPostExecute" + adLoaded);
            }
            // The panel appears 2 s after the task finishes, whatever happens to the ad.
            handler.sendEmptyMessageDelayed(MSG_SHOW_RECOMMEND, 2000);

        }

        @Override
        protected void onPreExecute() {
            Log.i("LoadAdTask", "onPreExecute");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i("LoadAdTask", "onProgressUpdate");
            super.onProgressUpdate(values);
        }
    }
    private void loadBannerAd(int channel) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int adHeight = (int) getResources().getDimension(R.dimen.card_ad_item_height);
        if (channel == 1) {
            // Divides by 1.5 with rounding mode 2 (ceiling), keeping the scale of the width. A
            // 1080 px screen gives 720.
            BigDecimal val = new BigDecimal(Double.valueOf(screenWidth)).divide(new BigDecimal(Double.valueOf(1.5)), 2);
            adWidth = val.intValue();
        }
        // The full screen width in dp by 240 dp high; 1080 px at density 3 is 360 dp.
        AdSize adSize = new AdSize(toDp(screenWidth), 240);
        adView = new AdView(this);
        String adId = channel == 1 ? getResources().getString(R.string.banner_ad_id_release_advancedclean_big) : getResources().getString(R.string.banner_ad_id_release_advancedclean_big);
        adView.setAdUnitId(adId);
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A show is recorded with the strategy only when the banner really loads, not on
                // failure.
                adInfo.recordShow(mContext);
                Log.i("LoadAdTask", "banner loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i("LoadAdTask", "banner Failed");
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adContainer.addView(adView);
    }


    private void loadSmartBanner() {
        String adId = mContext.getResources().getString(R.string.banner_ad_id_release_advancedclean_smart);
        loadBannerAdWithId(mContext, adId, AdSize.SMART_BANNER);
    }

    /**
     * The AdView is attached before the request starts, so it takes the smart banner's place in
     * the container while loading.
     */
    private void loadBannerAdWithId(final Context context, String adId, AdSize adSize) {
        adView = new AdView(context);
        adView.setAdUnitId(adId);
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adInfo.recordShow(context);
                Log.i("test", "banner loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i("test", "banner Failed");
            }
        });
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Integer truncation: 1080 px at density 2.75 gives 392 dp, not 393.
     */
    private int toDp(int pixels) {
        return (int) (pixels / density);
    }
}
