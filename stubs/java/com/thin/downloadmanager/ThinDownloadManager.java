// Stand-in for the ThinDownloadManager library (com.thin.downloadmanager): HTTP downloads on a small thread pool.
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
        Thread t = new Thread(r, "ThinDownloadManager");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> requests = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();

    public ThinDownloadManager() {
        pool.allowCoreThreadTimeOut(true);
    }

    public int add(DownloadRequest request) {
        requests.add(request);
        pool.execute(() -> run(request));
        return ids.incrementAndGet();
    }

    public void cancelAll() {
        for (DownloadRequest request : requests) request.cancelled = true;
        requests.clear();
    }

    /** Cancels what is left and lets the worker threads end; the manager takes no more requests. */
    public void release() {
        cancelAll();
        pool.shutdown();
    }

    private void run(DownloadRequest request) {
        for (int attempt = 0; ; attempt++) {
            if (request.cancelled) return;
            String error;
            int code = 0;
            try {
                code = fetch(request);
                if (code == 0) {
                    post(request, () -> request.listener.onDownloadComplete(request));
                    return;
                }
                error = "HTTP " + code;
            } catch (IOException | URISyntaxException e) {
                error = String.valueOf(e);
            }
            if (attempt >= request.retryPolicy.getMaxRetries()) {
                // errorCode is the raw HTTP status, or 0 after an I/O or URI error, where the
                // library reports its own error constants.
                final int errorCode = code;
                final String message = error;
                post(request, () -> request.listener.onDownloadFailed(request, errorCode, message));
                return;
            }
        }
    }

    /** Returns 0 once the file is at its destination (or the request was cancelled), else the HTTP status. */
    private int fetch(DownloadRequest request) throws IOException, URISyntaxException {
        Uri u = request.uri;
        String url = new URI(u.getScheme(), u.getAuthority(), u.getPath(), u.getQuery(), null).toASCIIString();
        int timeout = request.retryPolicy.getTimeoutMs();
        HttpURLConnection connection = (HttpURLConnection) new java.net.URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            int status = connection.getResponseCode();
            if (status / 100 != 2) return status;
            long total = connection.getContentLengthLong();
            File destination = new File(request.destination.getPath());
            File parent = destination.getParentFile();
            if (parent != null) parent.mkdirs();
            File temp = new File(destination.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                int lastProgress = -1;
                while ((read = in.read(buffer)) != -1) {
                    if (request.cancelled) break;
                    out.write(buffer, 0, read);
                    done += read;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long downloaded = done;
                        post(request, () -> request.listener.onProgress(request, total, downloaded, progress));
                    }
                }
            }
            if (request.cancelled) {
                temp.delete();
                return 0;
            }
            if (!temp.renameTo(destination) && !(destination.delete() && temp.renameTo(destination))) {
                throw new IOException("Cannot move download to " + destination);
            }
            return 0;
        } finally {
            connection.disconnect();
        }
    }

    private void post(DownloadRequest request, Runnable callback) {
        main.post(() -> {
            // A cancelled request gets no callback at all here, while the library reports
            // cancellation through onDownloadFailed with its cancelled error code.
            if (!request.cancelled && request.listener != null) callback.run();
        });
    }
}
