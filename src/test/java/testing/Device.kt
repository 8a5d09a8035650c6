/*
 * Prepares a Robolectric test's context the way a device would be: a fixed Android ID, a few
 * normal permissions granted, and FileProvider's static root cache emptied so that roots are
 * rebuilt for this test's data directory.
 */
package testing

import android.Manifest
import android.app.Application
import android.content.Context
import android.provider.Settings
import androidx.core.content.FileProvider
import org.robolectric.Shadows.shadowOf

/**
 * What a device has and Robolectric lacks: an Android ID (the photo API's deviceId), the normal
 * permissions of the manifest (granted at install), and FileProvider roots under this test's data
 * directory (FileProvider keeps the first test's roots in a static cache, and each Robolectric test
 * has a new data directory).
 */
fun setUpDevice(context: Context) {
    Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5a1f0c3e9b2d4e67")
    shadowOf(context.applicationContext as Application).grantPermissions(
        Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK,
    )
    val roots = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>
    // Locks the map, as FileProvider does while it reads or fills it.
    synchronized(roots) { roots.clear() }
}
