package com.quasavel.whocalledme.activity;

import android.media.MediaPlayer;

/** Starts the theme screen's video once it is prepared. */
class VideoPreparedListener2 implements MediaPlayer.OnPreparedListener {
    private final ResultsActivity activity;

    VideoPreparedListener2(ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (activity.videoView != null) {
            activity.videoView.start();
        }
    }
}
