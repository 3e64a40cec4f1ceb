package com.quasavel.whocalledme.activity;

import android.media.MediaPlayer;
import android.view.View;

/** A theme video that can't be played is hidden; the call screen stays. */
class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private final CallActivity activity;

    VideoErrorListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (activity.videoView != null) {
            activity.videoView.setVisibility(View.GONE);
        }
        return true;
    }
}
