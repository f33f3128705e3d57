// Stand-in for the in-app update library's Constants (eu.dkaratzas.android.inapp.update): an app-store stand-in that reports no update.
package eu.dkaratzas.android.inapp.update;

public class Constants {
    public enum UpdateMode { FLEXIBLE, IMMEDIATE }
}
