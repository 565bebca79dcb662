// Stand-in for the unserved Crashlytics SDK (com.crashlytics.sdk.android:crashlytics): only the members Holmes calls.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Crash reporting kit. Nothing is sent anywhere; the user data given after login is only logged.
 */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    /**
     * Real Crashlytics attaches the identifier to later crash reports; this stub keeps nothing.
     */
    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "User identifier: " + identifier);
    }

    public static void setUserEmail(String email) {
        Log.i(TAG, "User email: " + email);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "User name: " + name);
    }
}
