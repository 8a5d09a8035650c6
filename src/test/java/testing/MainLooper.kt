/*
 * Polls a condition, running the main looper's queued tasks and sleeping 10 ms between checks, and
 * throws IllegalStateException once the deadline passes.
 */
package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * For components without a screen: runs what the app's background work posted back to the main
 * thread until [condition] holds, failing with [what] after [timeoutMillis].
 */
fun runMainLooperUntil(what: String, timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        // A condition that is already true returns before any idle.
        check(System.currentTimeMillis() < end) { "$what did not happen within $timeoutMillis ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
