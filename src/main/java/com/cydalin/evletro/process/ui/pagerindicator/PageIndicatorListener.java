package com.cydalin.evletro.process.ui.pagerindicator;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicatorListener is a ViewPager.OnPageChangeListener.
 */
public interface PageIndicatorListener extends ViewPager.OnPageChangeListener {
}
