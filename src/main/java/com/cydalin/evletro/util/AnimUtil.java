/*
 * Animates views with the NineOldAndroids animator classes. createAnimatorSet builds one
 * AnimatorSet that moves a view's x and y and resizes its layout width and height together on a
 * decelerating curve. The two public methods build on it, and each stores the set it starts in the
 * static currentAnimator. Both are synchronized on the class, so two callers never interleave
 * while replacing that field. duration is only the default, and both public methods override it.
 */
package com.cydalin.evletro.util;

import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class AnimUtil {

    /**
     * Mutable default length for createAnimatorSet; a change affects only sets created afterwards.
     */
    public static int duration = 250;
    public static AnimatorSet currentAnimator;

    /**
     * x and y are animated as named properties. Width and height go through plain value animators
     * whose listeners write each value into the view's LayoutParams and request a layout on every
     * frame. The view therefore must already have LayoutParams, which it gets from being added to
     * a parent.
     */
    private static AnimatorSet
    createAnimatorSet(final View view, int fromWidth, int fromHeight, int toWidth, int toHeight, int fromX, int fromY, int toX, int toY) {
        ObjectAnimator xAnimator =
                ObjectAnimator.ofFloat(view, "x", fromX, toX);
        ObjectAnimator yAnimator =
                ObjectAnimator.ofFloat(view, "y", fromY, toY);
        
        
        ValueAnimator widthAnimator ;
        // With only int values, this call resolves to the static ValueAnimator.ofInt inherited
        // through ObjectAnimator, so the animator has no target; for example, 100 to 200 is
        // applied by the listener below.
        widthAnimator = ObjectAnimator.ofInt(new int[]{fromWidth, toWidth});
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int width =(Integer) valueAnimator.getAnimatedValue();
                view.getLayoutParams().width = width;
                view.requestLayout();

            }
        });
        ValueAnimator heightAnimator;
        heightAnimator = ObjectAnimator.ofInt(new int[]{fromHeight, toHeight});
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height =(Integer) valueAnimator.getAnimatedValue();
                view.getLayoutParams().height = height;
                view.requestLayout();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether( xAnimator, yAnimator, widthAnimator, heightAnimator);
        // The set passes the interpolator on to its child animators, so all four share the
        // decelerating curve.
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * Moves the view vertically from its current position in its parent to toY. x stays fixed, and size
     * stays constant because width and height are passed as both start and end. Runs 1200 ms
     * instead of the default duration.
     */
    public static synchronized void animateToPoint(final View view, int toY, Animator.AnimatorListener listener){
        int toWidth = view.getWidth();
        int toHeight = view.getHeight();
        int[] fromLocation = new int[2];
        view.getLocationInWindow(fromLocation);
        // ViewHelper.getX and getY give the view's position in its parent, the same values the x
        // and y properties set, so the animation starts exactly where the view is.
        int fromX = (int) ViewHelper.getX(view);
        int fromY = (int) ViewHelper.getY(view);
        
        Log.i("AnimUtil", "fromx"+fromX+" fromY" + fromY + "tox" + fromX + "toy"+toY);
        currentAnimator = createAnimatorSet(view, toWidth, toHeight,toWidth, toHeight, fromX, fromY, fromX, toY);
        // The listener is attached to the whole set, so it fires when the four animations start
        // and end together.
        currentAnimator.addListener(listener);
        currentAnimator.setDuration(1200);
        currentAnimator.start();
    }
    /**
     * Places the view at (x, y) with its current size, then raises alpha from 0 to 1 over 500 ms.
     * playTogether on the already built set adds the alpha animator alongside the four existing
     * ones.
     */
    public static synchronized void fadeIn(View view, int x, int y){
        int toWidth = view.getWidth();
        int toHeight = view.getHeight();
        currentAnimator = createAnimatorSet(view, toWidth, toHeight,toWidth, toHeight, x, y, x, y);
        ObjectAnimator alphaAnimator =
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        currentAnimator.playTogether(alphaAnimator);
        currentAnimator.setDuration(500);
        currentAnimator.start();
    }
}
