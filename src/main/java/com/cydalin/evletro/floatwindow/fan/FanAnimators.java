/*
 * Builds nineoldandroids AnimatorSets that animate a view's scale, translation or rotation for the
 * fan widget. Each factory returns a set that has not been started, for the caller to start or
 * combine with others. createDefaultSet supplies an empty 300 ms accelerate-decelerate container
 * to hold them.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class FanAnimators {

    public static AnimatorSet createDefaultSet() {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        return set;
    }

    /**
     * Animates scale from 1 to 1 over 1 ms, which snaps the view back to full size, for example
     * after a shrink has left it at 0.
     */
    public static AnimatorSet createResetSet(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1f);

        final AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleX, scaleY);
        scaleDown.setDuration(1);
        return scaleDown;
    }

    /**
     * No duration is set here, so when this set plays inside a set that has a duration, such as
     * createDefaultSet, it takes that duration.
     */
    public static AnimatorSet createShrinkSet(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.0f);

        final AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleX, scaleY);
        return scaleDown;
    }

    /**
     * The reverse of createShrinkSet: the scale goes from 0 to 1, so the view appears from a
     * point.
     */
    public static AnimatorSet createGrowSet(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1f);

        final AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleX, scaleY);
        return scaleDown;
    }

    /**
     * The translation values are offsets from the view's laid-out position: x to x2 and y to y2,
     * both played together.
     */
    public static AnimatorSet createTranslateSet(View view, float x, float x2, float y, float y2) {
        ObjectAnimator translateX = ObjectAnimator.ofFloat(view, "translationX", x, x2);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", y, y2);

        final AnimatorSet translateXY = new AnimatorSet();
        translateXY.playTogether(translateX, translateY);
        return translateXY;
    }

    /**
     * With down true the values are swapped, so the scale goes from 1 to 0.88 as the finger
     * presses; with down false it returns from 0.88 to 1. Both directions take 80 ms.
     */
    public static AnimatorSet createPressSet(View view, boolean down) {
        float beginScale = 0.88f;
        float endScale = 1f;
        if (down) {
            float swap = beginScale;
            beginScale = endScale;
            endScale = swap;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", beginScale, endScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", beginScale, endScale);

        final AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleX, scaleY);
        scaleDown.setDuration(80);
        return scaleDown;
    }


    /**
     * Rotation is in degrees, from x to x2, and no duration is set, so it follows any enclosing
     * set.
     */
    public static AnimatorSet createRotateSet(View view, float x, float x2) {
        ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", x, x2);
        final AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(rotate);
        return scaleDown;
    }
}
