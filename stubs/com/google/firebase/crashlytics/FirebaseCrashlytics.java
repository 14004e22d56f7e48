// Stand-in for Firebase Crashlytics: records nothing, throws nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
    }

    /**
     * Drops the exception, which Crashlytics would record as a non-fatal report.
     */
    public void recordException(Throwable throwable) {
    }
}
