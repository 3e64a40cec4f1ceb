// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager), which is not served here: the
// download manager's interface and the states query answers with.
package com.thin.downloadmanager;

public interface DownloadManager {
    int STATUS_PENDING = 1;
    int STATUS_STARTED = 1 << 1;
    int STATUS_CONNECTING = 1 << 2;
    int STATUS_RUNNING = 1 << 3;
    int STATUS_SUCCESSFUL = 1 << 4;
    int STATUS_FAILED = 1 << 5;
    /** query's answer for an id the manager does not know (or no longer runs). */
    int STATUS_NOT_FOUND = 1 << 6;

    int add(DownloadRequest request);

    int query(int downloadId);
}
