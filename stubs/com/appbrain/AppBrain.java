// Stand-in for the AppBrain ad SDK (not on Central): no-op; there is no offer wall, so the button is hidden.
package com.appbrain;

import android.app.Activity;
import android.view.View;

public final class AppBrain {
    private static final Ads ADS = new Ads();

    private AppBrain() {}

    public static Ads getAds() { return ADS; }

    public static final class Ads {
        public void setOfferWallClickListener(Activity activity, View button) {
            if (button != null) button.setVisibility(View.GONE);
        }
    }
}
