package com.quasavel.whocalledme.activity;

import com.quasavel.whocalledme.anim.Animation;

/** The theme screen's panel is out: taps may toggle it again. */
class ExpandEndListener implements Animation.OnStopListener {
    private final ResultsActivity activity;

    ExpandEndListener(ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStop() {
        activity.animating = false;
        activity.collapsed = false;
    }
}
