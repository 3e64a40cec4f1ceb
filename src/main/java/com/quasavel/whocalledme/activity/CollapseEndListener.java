package com.quasavel.whocalledme.activity;

import com.quasavel.whocalledme.anim.Animation;

/** The theme screen's panel is back: taps may toggle it again. */
class CollapseEndListener implements Animation.OnStopListener {
    private final ResultsActivity activity;

    CollapseEndListener(ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStop() {
        activity.animating = false;
        activity.collapsed = true;
    }
}
