package com.quasavel.whocalledme.anim;

import android.animation.Animator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Animation under the name the incoming-call theme screen uses. */
public class ViewAnimation extends Animation {

    ViewAnimation(List<Animator> animators) {
        super(animators);
    }

    public static ViewAnimationBuilder animate(View view) {
        return new ViewAnimationBuilder(view, new ArrayList<Animator>());
    }

    public void setDuration(long millis) {
        duration(millis);
    }

    public void setRepeatCount(int count) {
        repeatCount(count);
    }
}
