/*
 * Handles the broadcast sent after a share target is picked: it reads the chosen component's
 * package name, passes it to ShareComponent, then unregisters itself.
 */
package app.share

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

class ShareResultReceiver(private val component: ShareComponent) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        @Suppress("DEPRECATION")
        val componentName = intent.extras?.get(Intent.EXTRA_CHOSEN_COMPONENT) as ComponentName
        val packageName = componentName.packageName
        component.onShareTargetChosen(packageName)
        try {
            // Any exception from unregistering is printed and otherwise ignored.
            context.unregisterReceiver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
