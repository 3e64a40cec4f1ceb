package com.quasavel.whocalledme.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Property animations built by AnimationBuilder, run together; a repeat count of -1 repeats without end. */
public class Animation {
    private final List<Animator> animators;
    private final AnimatorSet set = new AnimatorSet();

    public interface OnStopListener {
        void onStop();
    }

    Animation(List<Animator> animators) {
        this.animators = animators;
        set.playTogether(animators);
    }

    public static AnimationBuilder animate(View view) {
        return new AnimationBuilder(view, new ArrayList<Animator>());
    }

    public Animation duration(long millis) {
        set.setDuration(millis);
        return this;
    }

    public Animation repeatCount(int count) {
        for (Animator animator : animators) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(count);
            }
        }
        return this;
    }

    public Animation onStop(final OnStopListener listener) {
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onStop();
            }
        });
        return this;
    }

    public void start() {
        set.start();
    }
}
