/*
 * Two Context helpers: one walks the wrapper chain to reach the hosting activity, and the other
 * snaps a number to a grid of steps.
 */
package app.picture

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import kotlin.math.round

/**
 * The activity this context belongs to, found by unwrapping context wrappers. Throws when the
 * context is not inside an activity, such as the application context.
 */
fun Context.findActivity(): Activity {
    var context = this
    // Each wrapper is checked for being an Activity before it is unwrapped. Reaching a context
    // that is not a wrapper ends the loop and leads to the throw.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    throw IllegalStateException("No activity in $this")
}

/**
 * [value] rounded to the nearest multiple of [step]: 1.23 with step 0.05 gives 1.25, 37 with
 * step 5 gives 35.
 */
fun roundToStep(value: Double, step: Double): Double = round(value / step) * step
