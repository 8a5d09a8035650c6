/*
 * A no-op: onActivityCreate ignores the activity, and @JvmStatic lets Java call it statically.
 */
package runtime.hooks.activity

import android.app.Activity

/** Hook that MainActivity calls first in onCreate, before the splash screen; nothing hangs on it yet. */
object ActivityHook {
    @JvmStatic
    fun onActivityCreate(activity: Activity) = Unit
}
