package com.quasavel.whocalledme.anim;

import android.animation.Animator;
import android.view.View;

import java.util.List;

/** AnimationBuilder under the name the incoming-call theme screen uses. */
public class ViewAnimationBuilder extends AnimationBuilder {

    ViewAnimationBuilder(View view, List<Animator> animators) {
        super(view, animators);
    }

    @Override
    public ViewAnimation build() {
        return new ViewAnimation(animators);
    }
}
