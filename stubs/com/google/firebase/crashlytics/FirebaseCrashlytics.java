// Stand-in for Firebase Crashlytics under the names the code calls (c(String) is its log call):
// records nothing, throws nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void c(String message) {
    }

    public void recordException(Throwable throwable) {
    }
}
