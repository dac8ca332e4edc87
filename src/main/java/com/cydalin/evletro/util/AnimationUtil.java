/*
 * Animates one view's position, size and alpha with the nineoldandroids animation library.
 * createSizeAnimator builds a single AnimatorSet that moves x and y while rewriting the width and
 * height in the view's layout params on every frame. Both public methods pass in the view's
 * current size, so only position and alpha change, then override the duration and start the set.
 * Each public call stores its set in the shared currentAnimator, and the methods are synchronized
 * on the class while they build and start it.
 */
package com.cydalin.evletro.util;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class AnimationUtil {
    /**
     * Default duration in milliseconds for sets from createSizeAnimator; both public methods
     * replace it with their own value after building.
     */
    public static int animDuration = 250;
    /**
     * Last set started by either public method; a new call replaces the reference without stopping
     * the earlier set.
     */
    public static AnimatorSet currentAnimator = null;

    private static AnimatorSet createSizeAnimator(final View view,
                                                  int fromWidth,
                                                  int fromHeight,
                                                  int toWidth,
                                                  int toHeight,
                                                  int fromX,
                                                  int fromY,
                                                  int toX,
                                                  int toY) {

        // The int coordinates widen to float; equal from and to values keep that axis still while
        // the set runs.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "x", fromX, toX);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "y", fromY, toY);
        ValueAnimator leftMarginAnimator = ValueAnimator.ofInt(fromWidth, toWidth);
        leftMarginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int leftMarginValue = (Integer) animation.getAnimatedValue();
                // Each frame writes the new width into the view's existing layout params and asks
                // for a new layout, since the changed size is only measured after requestLayout.
                // With fromWidth equal to toWidth, as both callers pass, this rewrites the same
                // width each frame.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = leftMarginValue;

                view.requestLayout();
            }

        });

        ValueAnimator topMarginAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
        topMarginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int topMarginValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = topMarginValue;

                view.requestLayout();
            }
        });

        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(xAnimator, yAnimator, leftMarginAnimator, topMarginAnimator);
        // One decelerating interpolator on the set applies to all four children, so position and
        // size slow together toward the end.
        set2.setInterpolator(new DecelerateInterpolator());
        set2.setDuration(animDuration);

        return set2;
    }

    /**
     * Keeps the view's current size and x in its parent, and moves its y from its current position
     * in its parent to targetY. The 1200 ms set here overrides the 250 ms default.
     */
    public synchronized static void animateWithListener(View targetView, int targetY, Animator.AnimatorListener listener) {
        int finalWidth = targetView.getWidth();
        int finalHeight = targetView.getHeight();
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        int finalXOffset = (int) ViewHelper.getX(targetView);
        int finalYOffset = (int) ViewHelper.getY(targetView);

        Log.i("AnimUtil", "fromx" + finalXOffset + " fromY" + finalYOffset + "tox" + finalXOffset + "toy" + targetY);
        currentAnimator = createSizeAnimator(targetView, finalWidth, finalHeight, finalWidth, finalHeight,
                finalXOffset, finalYOffset, finalXOffset, targetY);
        currentAnimator.addListener(listener);
        currentAnimator.setDuration(1200);
        currentAnimator.start();
    }

    public synchronized static void fadeInExpand(View view, int left, int top) {

        int finalWidth = view.getWidth();
        int finalHeight = view.getHeight();
        currentAnimator = createSizeAnimator(view, finalWidth, finalHeight, finalWidth, finalHeight,
                left, top, left, top);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        // The fade joins the four existing children, and setDuration(500) then sets all five to
        // 500 ms.
        currentAnimator.playTogether(fadeIn);
        currentAnimator.setDuration(500);
        currentAnimator.start();
    }
}
