package com.quasavel.whocalledme.activity;

import android.media.MediaPlayer;

/** Starts the call screen's theme video once it is prepared. */
class PersonalVideoListener implements MediaPlayer.OnPreparedListener {
    private final CallActivity activity;

    PersonalVideoListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (activity.videoView != null) {
            activity.videoView.start();
        }
    }
}
