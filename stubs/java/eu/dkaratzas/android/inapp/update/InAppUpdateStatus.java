// Stand-in for the in-app update library's InAppUpdateStatus (eu.dkaratzas.android.inapp.update): an app-store stand-in that reports no update.
package eu.dkaratzas.android.inapp.update;

public class InAppUpdateStatus {
    private final boolean downloaded;

    public InAppUpdateStatus(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
