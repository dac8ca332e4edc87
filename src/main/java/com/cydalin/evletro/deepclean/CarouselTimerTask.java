/*
 * Timer task that, on each tick, hands its activity and two icon-title view pairs to an
 * ImageFlipRunnable on the UI thread.
 */
package com.cydalin.evletro.deepclean;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.TimerTask;

/**
 *
 * class for clean carousel
 */
class CarouselTimerTask extends TimerTask {
    final DeepCleanMainActivity activity;
    final ImageView firstIcon;
    final TextView firstTitle;
    final ImageView secondIcon;
    final TextView secondTitle;

    CarouselTimerTask(
            DeepCleanMainActivity activity,
            ImageView firstIcon,
            TextView firstTitle,
            ImageView secondIcon,
            TextView secondTitle) {
        this.activity = activity;
        this.firstIcon = firstIcon;
        this.firstTitle = firstTitle;
        this.secondIcon = secondIcon;
        this.secondTitle = secondTitle;
    }

    @Override
    public void run() {
        // Timer ticks run on the timer's background thread, so the views are touched only after
        // posting to the UI thread.
        activity.runOnUiThread(new ImageFlipRunnable(this));
    }
}
