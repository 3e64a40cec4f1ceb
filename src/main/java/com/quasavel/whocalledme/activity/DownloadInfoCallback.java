package com.quasavel.whocalledme.activity;

import android.view.View;

import com.quasavel.whocalledme.bean.HomeInfo;
import com.quasavel.whocalledme.net.api.service.HomeInfoApi;

/** While the download URL is asked for, further taps wait; then the download card is offered. */
class DownloadInfoCallback implements HomeInfoApi.Callback {
    private final ResultsActivity activity;

    DownloadInfoCallback(ResultsActivity activity) {
        this.activity = activity;
        activity.busy = true;
    }

    @Override
    public void onResult(HomeInfo homeInfo) {
        activity.busy = false;
        if (homeInfo != null && !homeInfo.isDownloaded()) {
            activity.homeInfo = homeInfo;
            activity.downloadCard.setVisibility(View.VISIBLE);
        }
    }
}
