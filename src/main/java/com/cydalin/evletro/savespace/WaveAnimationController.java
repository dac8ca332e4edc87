/*
 * Drives a WaveView through three property animators that play together: a repeating horizontal
 * shift, a single rise of the water level, and a slowly pulsing amplitude. The animators are built
 * once in the constructor. startWave shows the wave and starts them, and stopWave ends them.
 */
package com.cydalin.evletro.savespace;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class WaveAnimationController {

	private WaveView waveView;
	private AnimatorSet animatorSet;

	public WaveAnimationController(WaveView waveView) {
		this.waveView = waveView;
		createAnimators();
	}

	public void startWave() {
		waveView.setShowWave(true);
		if (animatorSet != null) {
			animatorSet.start();
		}
	}
	private void createAnimators() {
		List<Animator> animators = new ArrayList<Animator>();

		// ObjectAnimator finds the setter for each named property on WaveView, here
		// setWaveShiftRatio, and sweeps 0 to 1 linearly once per second without end, so the wave
		// scrolls at a steady pace.
		ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView,
				"waveShiftRatio", 0f, 1f);
		waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
		waveShiftAnim.setDuration(1000);
		waveShiftAnim.setInterpolator(new LinearInterpolator());
		animators.add(waveShiftAnim);

		ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(waveView,
				"waterLevelRatio", 0f, waveView.getWaterLevelRatio());
		waterLevelAnim.setDuration(10000);
		waterLevelAnim.setInterpolator(new DecelerateInterpolator());
		animators.add(waterLevelAnim);

		ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(waveView,
				"amplitudeRatio", 0.0001f, 0.05f);
		amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
		amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
		amplitudeAnim.setDuration(5000);
		amplitudeAnim.setInterpolator(new LinearInterpolator());
		animators.add(amplitudeAnim);

		animatorSet = new AnimatorSet();
		animatorSet.playTogether(animators);
	}



	public void stopWave() {
		if (animatorSet != null) {
			// The wave stays visible after this, because setShowWave is only changed in startWave.
			animatorSet.end();
		}
	}
}
