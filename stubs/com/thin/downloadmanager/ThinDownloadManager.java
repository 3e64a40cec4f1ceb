// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager), which is not served here:
// downloads requests over HTTP on a thread pool and reports
// progress, completion or failure to each request's listener on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager implements DownloadManager {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final ExecutorService executor;
    private final Map<Integer, Integer> states = new ConcurrentHashMap<Integer, Integer>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize));
    }

    public int add(final DownloadRequest request) {
        final int id = NEXT_ID.getAndIncrement();
        request.downloadId = id;
        states.put(id, STATUS_PENDING);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        });
        return id;
    }

    public int query(int downloadId) {
        Integer state = states.get(downloadId);
        return state == null ? STATUS_NOT_FOUND : state;
    }

    private void download(final DownloadRequest request) {
        final int id = request.getDownloadId();
        states.put(id, STATUS_RUNNING);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                fail(request, code, "HTTP " + code);
                return;
            }
            final long total = conn.getContentLength();
            File dest = new File(request.getDestinationURI().getPath());
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    final long d = done;
                    final DownloadStatusListenerV1 l = request.getStatusListener();
                    if (l != null && total > 0) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                l.onProgress(request, total, d, (int) (d * 100 / total));
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            states.remove(id);
            final DownloadStatusListenerV1 l = request.getStatusListener();
            if (l != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onDownloadComplete(request);
                    }
                });
            }
        } catch (Exception e) {
            fail(request, 0, String.valueOf(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(final DownloadRequest request, final int code, final String message) {
        states.remove(request.getDownloadId());
        final DownloadStatusListenerV1 l = request.getStatusListener();
        if (l != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onDownloadFailed(request, code, message);
                }
            });
        }
    }
}
