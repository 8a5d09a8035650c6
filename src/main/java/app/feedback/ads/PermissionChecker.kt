/*
 * Wraps permission checks for reading images. An instance tests single grants against its context,
 * and the companion picks the list to request by API level.
 */
package app.feedback.ads

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Answers whether this app holds a runtime permission, and which permissions give access to the
 * device's images on this API level.
 */
class PermissionChecker(private val context: Context) {

    /**
     * Any result other than PERMISSION_GRANTED, including a denial, gives false.
     */
    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    companion object {
        // API 34+ also asks for the partial ("selected photos") access; 33 has only the images
        // permission; older versions read external storage.
        fun requiredPermissions(): List<String> = when {
            // On 34 and later, a user who picks only some photos holds the partial permission
            // without READ_MEDIA_IMAGES, so both are requested.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> listOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
            )
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> listOf(Manifest.permission.READ_MEDIA_IMAGES)
            else -> listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }
}
