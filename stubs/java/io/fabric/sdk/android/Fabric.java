// Stand-in for the unserved Fabric SDK (io.fabric.sdk.android:fabric): only the members Holmes calls.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * No reporting service is reached: the kits given at start-up are only logged.
 */
public class Fabric {

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "Kit started: " + kit.getClass().getSimpleName());
        }
    }
}
