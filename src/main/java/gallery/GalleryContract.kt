package gallery

import android.net.Uri
import com.google.accompanist.permissions.MultiplePermissionsState
import component.ComponentModel
import app.picture.PictureResult
import photo.settings.model.GallerySource
import vj.x_2

internal interface GalleryContract {
    val model: ComponentModel
    val events: x_2<GalleryEvent>

    fun onPhotoSelected(
        uri: Uri,
        isPermissionRequired: Boolean,
    )

    fun onGrantPermission()

    fun onCloseGallery()

    fun onPermissionsResult(permissionsState: MultiplePermissionsState)

    fun onLaunchGallery()

    fun onGalleryAction(result: PictureResult)

    /**
     * Only design has no default, so a new state starts Unknown with no permission request
     * pending.
     */
    data class GalleryState(
        val permissionState: PermissionState = PermissionState.Unknown,
        val design: GallerySource,
        val isPermissionRequestRequired: Boolean = false,
    )

    sealed class PermissionState {
        data object Unknown : PermissionState()

        // Granted carries the image list itself. The request-button flag defaults to false when
        // omitted.
        data class Granted(
            val images: List<Uri>,
            val isNeedRequestButton: Boolean = false,
        ) : PermissionState()

        data class NotGranted(
            val shouldShowRationale: Boolean,
        ) : PermissionState()
    }

    /**
     * Photo is the only event, carrying the chosen uri.
     */
    sealed class GalleryEvent {
        data class Photo(
            val uri: Uri,
        ) : GalleryEvent()
    }
}
