/*
 * Static factories for the fan's scale, translation, rotation and press animations, each returning
 * an AnimatorSet whose child animators play together. Only the press, reset and default sets fix
 * their own duration; the others keep their animators' defaults unless the caller sets one.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class FanAnimations {

	/**
	 * Carries timing only: animators the caller adds take on its 300 ms duration and ease-in-out
	 * curve.
	 */
	public static AnimatorSet createDefaultAnimatorSet() {
		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		return set;
	}

	public static AnimatorSet createShowAnimator(View target) {
		// Grows the view from nothing to full size on both axes at the same time.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "scaleX", 0.0f, 1.0f);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "scaleY", 0.0f, 1.0f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animator1, animator2);
		return set;
	}

	public static AnimatorSet createHideAnimator(View target) {
		// Mirror of the show animation, shrinking from full size to nothing.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 0.0f);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 0.0f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animator1, animator2);
		return set;
	}

	/**
	 * x and y move together from (x1, y1) to (x2, y2) as translation offsets.
	 */
	public static AnimatorSet createTranslationAnimator(View target, float x1, float x2, float y1, float y2) {
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "translationX", x1, x2);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "translationY", y1, y2);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animator1, animator2);
		return set;
	}

	/**
	 * pressed true shrinks from 1.0 to 0.88; false grows back from 0.88 to 1.0; both take 80 ms.
	 */
	public static AnimatorSet createPressAnimator(View target, boolean pressed) {
		float start = 0.88f;
		float end = 1.0f;

		if (pressed) {
			float temp = start;
			start = end;
			end = temp;
		}

		ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "scaleX", start, end);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "scaleY", start, end);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animator1, animator2);
		set.setDuration(80);
		return set;
	}

	/**
	 * A single animator wrapped in a set, so callers handle it like the other factories' results.
	 */
	public static AnimatorSet createRotationAnimator(View target, float start, float end) {
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "rotation", start, end);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animator1);
		return set;
	}

	public static AnimatorSet createResetAnimator(View target) {
		// Both ends are 1.0, so within 1 ms it snaps the scale back to full size.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.0f);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.0f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animator1, animator2);
		set.setDuration(1);
		return set;
	}
}
