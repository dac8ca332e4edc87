/*
 * Drives a WaveView through three animators played together. The wave shift cycles from 0 to 1
 * every second, forever. The water level rises once over ten seconds, slowing as it goes, from 0
 * to the level the view held when this object was built. The amplitude swings between 0.0001 and
 * 0.05 and back every five seconds, forever. start turns the wave on before starting the set, and
 * stop ends it.
 */
package com.cydalin.evletro.savespace;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class WaveAnimator {

    private final WaveView waveView;
    private AnimatorSet animatorSet;

    public WaveAnimator(WaveView view) {
        waveView = view;
        initAnimators();
    }

    private void initAnimators() {
        List<Animator> animators = new ArrayList<Animator>();
        ObjectAnimator animatorWaveShiftRatio;
        // ObjectAnimator sets each named property through the matching setter on the view, such as
        // setWaveShiftRatio, so every name here must match a WaveView setter.
        animatorWaveShiftRatio = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        animatorWaveShiftRatio.setRepeatCount(ObjectAnimator.INFINITE);
        animatorWaveShiftRatio.setDuration(1000);
        animatorWaveShiftRatio.setInterpolator(new LinearInterpolator());
        animators.add(animatorWaveShiftRatio);

        final ObjectAnimator animatorWaterLevelRatio;
        // The target level is read only once, here, so a later change to the view's level is not
        // picked up unless a new WaveAnimator is built.
        animatorWaterLevelRatio = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, waveView.getWaterLevelRatio());
        animatorWaterLevelRatio.setDuration(10000);
        animatorWaterLevelRatio.setInterpolator(new DecelerateInterpolator());
        animators.add(animatorWaterLevelRatio);

        ObjectAnimator animatorAmplitudeRatio;
        // The amplitude starts just above zero rather than at zero, and REVERSE makes it fall back
        // to that value on alternate cycles.
        animatorAmplitudeRatio = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.0001f, 0.05f);
        animatorAmplitudeRatio.setRepeatCount(ObjectAnimator.INFINITE);
        animatorAmplitudeRatio.setRepeatMode(ObjectAnimator.REVERSE);
        animatorAmplitudeRatio.setDuration(5000);
        animatorAmplitudeRatio.setInterpolator(new LinearInterpolator());
        animators.add(animatorAmplitudeRatio);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    public void stop() {
        if (animatorSet != null) {
            animatorSet.end();
        }
    }

    public void start() {
        // The wave is made visible first so that the animated values have something to draw.
        waveView.setShowWave(true);
        if (animatorSet != null) {
            animatorSet.start();
        }
    }
}
