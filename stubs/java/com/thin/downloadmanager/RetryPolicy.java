// Stand-in for the ThinDownloadManager library (com.thin.downloadmanager): retry settings of a download.
package com.thin.downloadmanager;

public interface RetryPolicy {
    int getMaxRetries();

    int getTimeoutMs();
}
