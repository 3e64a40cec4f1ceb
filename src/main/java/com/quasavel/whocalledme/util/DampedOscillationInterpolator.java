/*
 * Maps animation progress x to 1 − e^(−x/decay)·cos(frequency·x), a curve that starts at 0 and
 * swings around 1 with shrinking amplitude.
 */
package com.quasavel.whocalledme.util;

import android.view.animation.Interpolator;

public class DampedOscillationInterpolator implements Interpolator {

    double decay;
    double frequency;

    public DampedOscillationInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float x) {
        // At x = 0 this gives 1 − 1·1 = 0. A larger decay makes the swings die out more slowly.
        return (float) (-1 * Math.pow(Math.E, (-x / decay)) * Math.cos(frequency * x) + 1);
    }

}
