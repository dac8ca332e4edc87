/*
 * Shows the next carousel card: writes the next RecommendCard's icon and title into one of two
 * view pairs, then advances both flippers.
 */
package com.cydalin.evletro.deepclean;

import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.deepclean.tree.RecommendCard;

 class ImageFlipRunnable implements Runnable {
    final CarouselTimerTask timerTask;

    ImageFlipRunnable(CarouselTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        ImageView icon = timerTask.firstIcon;
        TextView title = timerTask.firstTitle;
        // Pair choice alternates: when showFirstSlot is true the second pair is written, otherwise
        // the first.
        if (timerTask.activity.showFirstSlot) {
            icon = timerTask.secondIcon;
            title = timerTask.secondTitle;
        }
        // The flag flips on every run, so consecutive ticks write into alternating pairs.
        timerTask.activity.showFirstSlot = !timerTask.activity.showFirstSlot;
        timerTask.activity.carouselInfo = RecommendCard.next(timerTask.activity.carouselInfo);
        icon.setImageResource(timerTask.activity.carouselInfo.getIconRes());
        title.setText(timerTask.activity.carouselInfo.getTitleRes());
        timerTask.activity.iconFlipper.showNext();
        timerTask.activity.textFlipper.showNext();
    }
}
