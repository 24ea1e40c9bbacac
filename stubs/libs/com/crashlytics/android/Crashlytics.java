// Stand-in for com.crashlytics.android.Crashlytics (crash reporting, not served): does nothing.
package com.crashlytics.android;

public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
    }

    public static void setInt(String key, int value) {
    }

    /**
     * Real Crashlytics would record this throwable as a non-fatal report.
     */
    public static void logException(Throwable throwable) {
    }
}
