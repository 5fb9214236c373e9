// Stands in for Crashlytics (com.crashlytics.android.Crashlytics): the kit given to Fabric, and
// Crashlytics.log(String), which here writes the message to android.util.Log.
// Crashlytics is not served by the package registry.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void log(String msg) {
        Log.i("Crashlytics", String.valueOf(msg));
    }

    @Override
    public String toString() {
        return "Crashlytics";
    }
}
