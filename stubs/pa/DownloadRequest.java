// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager), which is not served here, under
// the names the code uses (package pa): one download, from a URI to a destination file.
package pa;

import android.net.Uri;

public class DownloadRequest {
    public enum DownloadPriority { LOW, NORMAL, HIGH }

    private final Uri uri;
    private Uri destinationUri;
    private DownloadPriority priority = DownloadPriority.NORMAL;
    private Object downloadContext;
    private DownloadListener listener;
    int downloadId;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationUri(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(DownloadPriority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getDestinationUri() {
        return destinationUri;
    }

    public DownloadPriority getPriority() {
        return priority;
    }

    public Object getDownloadContext() {
        return downloadContext;
    }

    public DownloadListener getStatusListener() {
        return listener;
    }

    public int getDownloadId() {
        return downloadId;
    }
}
