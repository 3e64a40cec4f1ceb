package com.quasavel.whocalledme.activity;

import android.media.MediaPlayer;

/** Starts the call screen's theme video once it is prepared. */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    private final CallActivity activity;

    VideoPreparedListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (activity.videoView != null) {
            activity.videoView.start();
        }
    }
}
