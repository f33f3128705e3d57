// Stand-in for the ThinDownloadManager library (com.thin.downloadmanager): one file download.
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {
    public enum Priority { LOW, NORMAL, HIGH }

    final Uri uri;
    Uri destination;
    RetryPolicy retryPolicy = new DefaultRetryPolicy();
    Priority priority = Priority.NORMAL;
    DownloadStatusListenerV1 listener;
    volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }

    /**
     * Only stored; this stub's manager runs requests in arrival order, unlike the library's
     * priority queue.
     */
    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.listener = listener;
        return this;
    }
}
