package com.quasavel.whocalledme.activity;

import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.quasavel.whocalledme.bean.HomeInfo;
import com.quasavel.whocalledme.net.api.service.HomeInfoApi;

/**
 * Shows a theme download's progress (0-100). Once done, the theme (tag 0) is kept as downloaded
 * with its file's path and the downloaded panel replaces the download card.
 */
class ProgressDownloadListener extends FileDownloadListener {
    private final ResultsActivity activity;

    ProgressDownloadListener(ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (totalBytes > 0) {
            activity.progressBar.setProgress((int) (soFarBytes * 100L / totalBytes));
        }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        HomeInfo homeInfo = (HomeInfo) task.getTag(0);
        homeInfo.setPath(task.getPath());
        homeInfo.setDownloaded(true);
        HomeInfoApi.save(homeInfo);
        activity.progressBar.setProgress(100);
        activity.progressBar.setVisibility(View.GONE);
        activity.downloadStatusView.setVisibility(View.GONE);
        activity.downloadCard.setVisibility(View.GONE);
        activity.downloadedLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        e.printStackTrace();
        activity.progressBar.setVisibility(View.GONE);
        activity.downloadStatusView.setVisibility(View.GONE);
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
