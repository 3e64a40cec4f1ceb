// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager), which is not served here, under
// the names the code uses (package pa): the listener a download reports to.
package pa;

public interface DownloadListener {
    void onDownloadComplete(DownloadRequest request);

    void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage);

    void onProgress(DownloadRequest request, long downloadedBytes, long totalBytes, int progress);
}
