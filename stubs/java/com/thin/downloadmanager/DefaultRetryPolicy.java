// Stand-in for the ThinDownloadManager library (com.thin.downloadmanager): two retries, 10 s timeouts.
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {
    @Override
    public int getMaxRetries() {
        return 2;
    }

    @Override
    public int getTimeoutMs() {
        return 10000;
    }
}
