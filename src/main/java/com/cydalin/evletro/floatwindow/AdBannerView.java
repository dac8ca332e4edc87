/*
 * Shows one banner ad inside a float-window layout, chosen by a strategy looked up for the
 * QuickToggle position. On the first draw after each attach, ChannelLoadTask fetches the
 * AdStrategy off the main thread. Back on the main thread it stores the strategy in channel and
 * loads a banner from the network it names into adLayout. A Google banner's successful load
 * reports back through channel.recordShow, so channel must be set before any Google load starts,
 * which onChannelLoaded does. A finger lift anywhere over the view also hides the fan layout.
 */
package com.cydalin.evletro.floatwindow;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cydalin.evletro.R;
import com.cydalin.evletro.main.AdConfigManager;
import com.cydalin.evletro.main.AdConfigManager.AdPosition;
import com.cydalin.evletro.main.AdConfigManager.AdStrategy;

/**
 * 广告条view
 */
public class AdBannerView extends LinearLayout{

    private Context context;
    /**
     * Container from the inflated layout; every banner, from either SDK, is added here.
     */
    private LinearLayout adLayout;
    //快捷拉条广告
    private AdConfigManager.AdStrategy channel;
    /**
     * Only set for Google banners; it stays null until loadBanner runs.
     */
    private AdView adView;

    public AdBannerView(Context context){
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_floatwindow_quickcenter_adview, this);
        adLayout = (LinearLayout) findViewById(R.id.ad_layout);
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Waiting for the first pre-draw delays the strategy lookup until the view is laid out and
        // about to be shown.
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the lookup runs once per attach; without this,
                // every frame would start a new task and add another banner.
                observer.removeOnPreDrawListener(this);
                new ChannelLoadTask().execute(AdPosition.QuickToggle);
                return true;
            }
        });
    }

    private void loadBrideTiaAd(){
        // The SDK is initialised with the app id and placement id from resources each time this
        // runs, just before a banner is created.
        com.bridetia.android.AdSdk.init(context.getResources().getString(com.cydalin.evletro.R.string.ad_bridetia_appid),
                context.getResources().getString(com.cydalin.evletro.R.string.banner_ymobi_id_release_quicktoggle));
        com.bridetia.android.banner.InlineBannerView bannerView = com.bridetia.android.AdSdk.createBanner(context, 20000L);
        adLayout.addView(bannerView);
    }

    private void loadGoogleAd() {
        // GoogleAd uses a large fixed-size banner, while GoogleAd2 uses a smart banner with its
        // own unit id.
        String bannerId = context.getResources().getString(com.cydalin.evletro.R.string.banner_ad_id_release_quicktoggle);
        loadBanner(context, bannerId, AdSize.LARGE_BANNER);
    }

    private void loadSmartBannerAd(){
        String bannerId1 = context.getResources().getString(com.cydalin.evletro.R.string.banner_ad_id_release_quicktoggle_smart);
        loadBanner(context, bannerId1, AdSize.SMART_BANNER);
    }

    /**
     * Builds an AdView for the given unit and size, attaches it to adLayout, then requests an ad.
     * The listener only logs failures, so a failed load leaves an empty AdView in place.
     */
    private void loadBanner(Context context, String id, AdSize size){
        adView = new AdView(context);
        adView.setAdUnitId(id);
        adView.setAdSize(size);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A show is counted only once an ad has really loaded; this relies on channel,
                // which onChannelLoaded set before the load started.
                channel.recordShow(context);
                Log.i("test", "banner loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i("test", "banner Failed");
            }
        });

        adLayout.addView(adView);

        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }

    private void launchQuickCenter(){
        FloatWindowManager.hideFanLayout(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_UP:
                Log.i("test", "onClick: onInterceptTouchEvent");
                // Runs on every ACTION_UP, whether the gesture was a tap or a drag.
                launchQuickCenter();
                break;
        }
        // Returning the superclass result leaves the events with the children, so the ad itself
        // still receives the tap.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, which is
     * required because it adds views.
     */
    class ChannelLoadTask extends AsyncTask<AdPosition, Void, AdStrategy> {

        @Override
        protected AdStrategy doInBackground(AdPosition... adPositions) {
            return queryChannel(adPositions);
        }

        @Override
        protected void onPostExecute(AdStrategy strategy) {
            onChannelLoaded(strategy);
        }

        protected AdStrategy queryChannel(AdPosition... positions){
            // Only the first position is used; the task is always started with a single argument.
            AdStrategy strategy = AdConfigManager.getAdStrategy(context, positions[0]);
            return strategy;
        }

        protected void onChannelLoaded(AdStrategy strategy){
            super.onPostExecute(strategy);
            // A null strategy loads nothing, and a strategy that canShow rejects is stored but
            // also loads nothing.
            if (strategy != null) {
                channel = strategy;
                if (channel.canShow(context)) {
                    Log.i("test", "channel = " + channel.network);
                    // Any other network value matches no case and loads nothing.
                    switch (channel.network) {
                        case BrideTia:
                            loadBrideTiaAd();
                            break;
                        case GoogleAd:
                            loadGoogleAd();
                            break;
                        case GoogleAd2:
                            loadSmartBannerAd();
                            break;
                    }
                }
            }
        }
    }
}
