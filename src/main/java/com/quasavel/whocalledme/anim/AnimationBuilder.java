package com.quasavel.whocalledme.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects property animations of one view (and, through andAnimate, of more views) that run
 * together once built. After dp(), the values given are in dp.
 */
public class AnimationBuilder {
    final List<Animator> animators;
    private final View view;
    private boolean dp;

    AnimationBuilder(View view, List<Animator> animators) {
        this.view = view;
        this.animators = animators;
    }

    /** Starts from the view's own state (nothing carried over). */
    public AnimationBuilder init() {
        dp = false;
        return this;
    }

    public AnimationBuilder dp() {
        dp = true;
        return this;
    }

    private float[] px(float... values) {
        float[] out = values.clone();
        if (dp) {
            float density = view.getResources().getDisplayMetrics().density;
            for (int i = 0; i < out.length; i++) {
                out[i] = out[i] * density;
            }
        }
        return out;
    }

    private AnimationBuilder property(String name, float... values) {
        animators.add(ObjectAnimator.ofFloat(view, name, px(values)));
        return this;
    }

    public AnimationBuilder translationX(float... values) {
        return property("translationX", values);
    }

    public AnimationBuilder translationY(float... values) {
        return property("translationY", values);
    }

    /** Degrees; never scaled by dp(). */
    public AnimationBuilder rotation(float... values) {
        animators.add(ObjectAnimator.ofFloat(view, "rotation", values));
        return this;
    }

    /** Further animations, of another view, run together with these. */
    public AnimationBuilder andAnimate(View other) {
        return new AnimationBuilder(other, animators);
    }

    public Animation build() {
        return new Animation(animators);
    }
}
