// Stands in for Anko Commons (org.jetbrains.anko): doAsync { } and Context.runOnUiThread { },
// the two calls the app makes. Anko is not served by the package registry.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.Executors

private val backgroundExecutor = Executors.newCachedThreadPool()

/**
 * Runs task on a background thread. What it throws is logged and goes no further.
 */
fun <T> T.doAsync(task: T.() -> Unit) {
    backgroundExecutor.execute {
        try {
            task()
        } catch (t: Throwable) {
            Log.e("Anko", "doAsync task failed", t)
        }
    }
}

/**
 * Runs f on the main thread: at once when called there, otherwise posted to the main looper.
 */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
