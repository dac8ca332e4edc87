/*
 * A quick-center ad view that loads an ad strategy for the QuickToggle position on a background
 * thread once it is attached and about to draw. The strategy's network then chooses between an
 * inline layout path and an overlay path. Any touch gesture that ends inside the view, even one
 * that ends on a child, hides the fan layout through FloatWindowManager.
 */
package com.cydalin.evletro.floatwindow;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.cydalin.evletro.R;
import com.cydalin.evletro.main.AdConfigManager;
import com.cydalin.evletro.main.AdConfigManager.AdPosition;
import com.cydalin.evletro.main.AdConfigManager.AdStrategy;

public class FloatWindowQuickCenterAdview extends LinearLayout {
    private final Context context;
    private AdStrategy adResult;

    public FloatWindowQuickCenterAdview(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_floatwindow_quickcenter_adview, this);
        LinearLayout adlayout = (LinearLayout) findViewById(R.id.ad_layout);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The listener removes itself on its first call, so the ad load starts once per attach,
        // after layout but before the first frame.
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                observer.removeOnPreDrawListener(this);

                AdLoadTask task = new AdLoadTask();
                task.execute(AdPosition.QuickToggle);

                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception only watches for the up event; the superclass result is returned, so
        // children still receive their touches.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            Log.i("test", "onClick: onInterceptTouchEvent");
            showQuickCenter();
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void showQuickCenter() {
        FloatWindowManager.hideFanLayout(context);
    }

    private void showAdLayout() {
    }

    private void showAdOverlay() {
    }


    class AdLoadTask extends AsyncTask<AdPosition, Void, AdStrategy> {

        @Override
        protected AdStrategy doInBackground(AdPosition... params) {
            // Runs off the main thread; only params[0] is read, so callers pass a single position.
            return AdConfigManager.getAdStrategy(context, params[0]);
        }

        @Override
        protected void onPostExecute(AdStrategy result) {
            super.onPostExecute(result);
            // A null strategy, or one whose canShow is false, leaves the view unchanged; adResult
            // is stored only for non-null results.
            if (result == null) {
                return;
            }
            adResult = result;
            if (!adResult.canShow(context)) {
                return;
            }
            Log.i("test", "channel = " + adResult.network);
            // BrideTia and GoogleAd share the layout path, GoogleAd2 takes the overlay path, and
            // any other network does nothing.
            switch (adResult.network) {
                case BrideTia:
                case GoogleAd:
                    showAdLayout();
                    break;
                case GoogleAd2:
                    showAdOverlay();
                    break;
            }
        }
    }

}
