/*
 * Holds one Activity and exposes it twice, as itself and as its Context, so both activity
 * factories resolve to the same object.
 */
package com.cydalin.transmore.di.context;

import android.app.Activity;
import android.content.Context;

public class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return the activity
     */
    public Activity getActivity() {
        return activity;
    }

    public Context provideContext() {
        return activity;
    }
}
