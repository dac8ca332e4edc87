/*
 * Shows a rotating series of HTML ads in a WebView inside this FrameLayout. Construction reads the
 * SDK config, builds the WebView, requests a batch of ads and starts a timer. Each tick posts
 * showNextAd to the main thread, which takes the head of the queue, loads its HTML, sizes the
 * view, hands the ad to the click tracker and drops it from the queue. An empty queue triggers
 * loadAds, whose callback replaces the queue, filters it and posts another show. The timer is
 * cancelled on detach and restarted on attach.
 */
package com.bridetia.android.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bridetia.android.config.SdkConfig;
import com.bridetia.android.core.AdData;
import com.bridetia.android.core.AdListRequest;
import com.bridetia.android.core.ClickTracker;
import com.bridetia.android.core.LoadCallback;
import com.bridetia.android.core.UrlResolveTask;
import com.bridetia.android.core.util.DensityUtil;
import com.bridetia.android.core.util.InstalledAppChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends FrameLayout {

    private RedirectWebViewClient webViewClient;

    private WebView webView;
    private FrameLayout container;
    private ClickTracker clickTracker;
    private AdData currentAd;
    private ArrayList<AdData> ads = new ArrayList<AdData>();
    private Context context;
    private boolean loading = false;
    /**
     * Bound to the main looper, so showNextAd touches views on the UI thread even when the timer
     * thread or the load callback posts it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean autoSwitch;
    private String appId;
    private String timeout;
    private AdListRequest myAdRequest;
    private Timer timer;
    private int pageSize;
    /**
     * Period of the timer in milliseconds. Timer.schedule rejects a period of zero or less with
     * IllegalArgumentException.
     */
    private final long interval;
    private final boolean fullScreen;
    public BannerView(Context context, boolean fullScreen,long interval) {
        super(context);
        this.interval = interval;
        this.fullScreen = fullScreen;
        setup(context);
    }


    private void setup(Context context) {
    	appId = SdkConfig.appKey;
        timeout = SdkConfig.requestTimeout;
        pageSize = SdkConfig.pageSize;
        autoSwitch = SdkConfig.initialized;
    	container = this;
    	this.context = context;
        clickTracker = new ClickTracker(context);
        // Order matters: the TouchWebView captures clickTracker, so the tracker must exist first,
        // and the WebView must exist before any loaded batch posts a show.
        setupWebView();
        loadAds();
        startTimer();
    }

    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				postShowNext();
			}
		}, 0, interval);
    }

    /**
     * The timer runs only while the view is attached: detaching cancels it, and attaching again
     * starts a new one, first run immediate as in setup.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Relies on a timer having been started, which the constructor always does.
        timer.cancel();
        timer = null;
        super.onDetachedFromWindow();
    }
    private void showNextAd() {
		if(ads.size() < 1 ){
			loadAds();
		}
		// The size is checked again because loadAds may have filled the queue before it returned.
		// Otherwise this tick shows nothing.
		if(ads.size() != 0){
		currentAd = ads.get(0);
        // The ad's description carries the HTML markup, and the base URL gives relative links in
        // it a root.
        webView.loadDataWithBaseURL("http://native.adserver.example/", currentAd.getDescription(), "text/html", "utf-8",null);
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int width = 0;
        int height = 0;
        if(currentAd!=null){
        	// The width comes from getPageCount and the height from getTotalCount, both read as
        	// dp. Only when both are positive do they replace the centered wrap-content params.
        	width = currentAd.getPageCount();
        }
        if(currentAd!=null){
        	height = currentAd.getTotalCount();
        }
        if(width>0&&height>0){
        	int w=DensityUtil.dpToPx(width, context);
        	int h=DensityUtil.dpToPx(height, context);
        	 params=new FrameLayout.LayoutParams(w,h, Gravity.CENTER);
        }
        // The same WebView is removed and added again, so the newly chosen params take effect.
        container.removeAllViews();
        container.addView(webView,params);
        clickTracker.setAd(currentAd);
        if(autoSwitch){
        	clickTracker.setAutoSwitch(true);
        }
        // Removing the shown ad makes the queue drain one ad per timer interval.
        ads.remove(0);
		}
	}
	private synchronized void postShowNext(){
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
						showNextAd();
				}
			});
	}
    /**
     * The loading flag stops a second request while one is pending. It is cleared when a batch
     * arrives, empty or not, so an empty queue asks again at the next switch.
     */
    private synchronized void loadAds() {
        if(!loading){
            loading = true;
            LoadCallback loadCallback = new LoadCallback() {
                @Override
                public void onAdsLoaded(List<AdData> ads) {
                    if(ads.size()>0){
                        // The callback's list must be an ArrayList, or the cast fails. It replaces
                        // the queue wholesale.
                        BannerView.this.ads = (ArrayList<AdData>) ads;
                        for(int i = 0;i<BannerView.this.ads.size();i++){
                           final  AdData  ad = BannerView.this.ads.get(i);
                            // Skip ads for apps that are already installed
                            if (InstalledAppChecker.isInstalled(context, ad.getLandingUrl())) {
                            	// Decrementing the index keeps the loop on the element that
                            	// shifted into the removed slot.
                            	BannerView.this.ads.remove(i);
                            	i--;
                            }

                            if(fullScreen&&ad.isActive()){
                                // For full-screen ads the app id field is replaced with the
                                // resolved URL whenever the callback fires. A failure leaves it
                                // unchanged.
                                UrlResolveTask.resolveUrl(ad.getAppId(), new UrlResolveTask.ResolveCallback() {
                                    @Override
                                    public void onResolved(String url) {
                                        ad.setAppId(url);
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                },context);
                            }
                        }
                        // If filtering removed every ad, this show finds the queue empty and
                        // requests a new batch.
                        postShowNext();
                    }
                    loading = false;
                }

                @Override
                public void onCountReceived(Integer count) {
                    Log.e("AdSdk", "AdLoadingProgress>>>" + count);
                }

            };
            myAdRequest = new AdListRequest(context);
            // Both config strings are parsed with Long.valueOf, so a non-numeric value throws
            // NumberFormatException.
            myAdRequest.setTimeout(Long.valueOf(timeout));
            myAdRequest.setAppId(Long.valueOf(appId));
            myAdRequest.setPageSize(pageSize);
            myAdRequest.setLoadCallback(loadCallback);
            if(fullScreen){
            	 // The requested ad type differs between full-screen and banner views.
            	 myAdRequest.setAdType(22);
            }else{
            	 myAdRequest.setAdType(21);
            }
            myAdRequest.setAdCount(20);
            myAdRequest.load();
        }
    }

    private void setupWebView() {
        webView = new TouchWebView(context.getApplicationContext(), clickTracker);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(false);
        // A fully transparent background lets the container show around and behind the ad.
        webView.setBackgroundColor(0x00000000);
        webViewClient = new RedirectWebViewClient(webView);
        webView.setWebViewClient(webViewClient);
    }

    // Keeps every navigation inside the ad's WebView
    private class RedirectWebViewClient extends WebViewClient {
        WebView webView;

        RedirectWebViewClient(WebView webView) {
            this.webView = webView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Without a stored WebView, returning false lets the WebView handle the URL itself.
            // Otherwise the URL is loaded here and true keeps navigation in this view.
            if(webView==null){
                return false;
            }else{
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }


    }
    // Reports a click when a touch ends and consumes all touch events
    protected static class TouchWebView extends WebView {
        private final ClickTracker clickTracker;

        public TouchWebView(Context context, ClickTracker clickTracker) {
            super(context);
            this.clickTracker = clickTracker;
        }


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only ACTION_UP reports a click, so a full gesture counts once. Returning true claims
            // every event, so the WebView's own touch handling never runs.
            switch (event.getAction()){
                case MotionEvent.ACTION_UP:
                    clickTracker.trackClick();
            }
            return true;
        }
    }
    public static class BannerViewFactory {
    	/**
    	 * Creates a view that starts loading and its timer at once.
    	 */
    	public static BannerView create(Context context, boolean fullScreen,long interval) {
            return new BannerView(context,fullScreen,interval);
        }
    }

}
