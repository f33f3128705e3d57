// Stand-in for the in-app update library's InAppUpdateManager (eu.dkaratzas.android.inapp.update): an app-store stand-in that reports no update.
package eu.dkaratzas.android.inapp.update;

import android.app.Activity;
import android.util.Log;

public class InAppUpdateManager {
    public interface InAppUpdateHandler {
        void onInAppUpdateError(int code, Throwable error);

        void onInAppUpdateStatus(InAppUpdateStatus status);
    }

    private static final String TAG = "InAppUpdateManager";

    private final Activity activity;
    private final Constants.UpdateMode mode;
    private final InAppUpdateHandler handler;

    private InAppUpdateManager(Activity activity, Constants.UpdateMode mode, InAppUpdateHandler handler) {
        this.activity = activity;
        this.mode = mode;
        this.handler = handler;
    }

    // The store never offers an update, so nothing is ever downloaded.
    public void checkForAppUpdate() {
        Log.i(TAG, "No update available for " + activity.getPackageName() + " (" + mode + " mode)");
        handler.onInAppUpdateStatus(new InAppUpdateStatus(false));
    }

    public void completeUpdate() {
        Log.i(TAG, "No downloaded update to install for " + activity.getPackageName());
    }

    public static class Builder {
        private final Activity activity;
        private Constants.UpdateMode mode = Constants.UpdateMode.FLEXIBLE;

        // The request code only identifies a store update flow, which never starts here.
        public Builder(Activity activity, int requestCode) {
            this.activity = activity;
        }

        public Builder mode(Constants.UpdateMode mode) {
            this.mode = mode;
            return this;
        }

        // Resuming a stalled update and the downloaded-update snackbar only apply to an update,
        // which the stand-in store never has.
        public Builder resumeUpdates(boolean resumeUpdates) {
            return this;
        }

        public Builder snackBarMessage(String message) {
            return this;
        }

        public Builder snackBarAction(String action) {
            return this;
        }

        public InAppUpdateManager handler(InAppUpdateHandler handler) {
            return new InAppUpdateManager(activity, mode, handler);
        }
    }
}
