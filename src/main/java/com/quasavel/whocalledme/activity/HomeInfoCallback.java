package com.quasavel.whocalledme.activity;

import android.view.View;

import com.quasavel.whocalledme.bean.HomeInfo;
import com.quasavel.whocalledme.net.api.service.HomeInfoApi;

/**
 * A theme downloaded before: the screen takes its file and shows the downloaded panel in place
 * of the download card.
 */
class HomeInfoCallback implements HomeInfoApi.Callback {
    private final ResultsActivity activity;

    HomeInfoCallback(ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(HomeInfo saved) {
        if (saved == null || !saved.isDownloaded() || activity.homeInfo.isDownloaded()) {
            return;
        }
        activity.homeInfo.setPath(saved.getPath());
        activity.homeInfo.setDownloaded(true);
        activity.downloadedLayout.setVisibility(View.VISIBLE);
        activity.downloadCard.setVisibility(View.GONE);
    }
}
