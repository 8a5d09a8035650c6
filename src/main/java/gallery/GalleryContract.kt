/*
 * Defines what a gallery component offers its UI: state as a Decompose Value, one-off events as a
 * SharedFlow, and callbacks for photo picks, the camera, permissions and gallery actions. The
 * state pairs a source with a permission state that is Unknown, Granted with image strings, or
 * NotGranted with a rationale flag.
 */
package gallery

import android.net.Uri
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.arkivanov.decompose.value.Value
import app.picture.PictureResult
import photo.settings.model.GallerySource
import kotlinx.coroutines.flow.SharedFlow

interface GalleryContract {
    /**
     * GalleryState is an immutable data class, so each change arrives as a new instance.
     */
    val model: Value<GalleryState>
    val events: SharedFlow<GalleryEvent>

    /**
     * The uri is nullable, so an implementation must handle a pick that yields nothing.
     */
    fun onPhotoSelected(
        uri: Uri?,
        fromSystem: Boolean,
    )

    fun onGrantPermission()

    fun onCameraClicked()

    /**
     * The opt-in is needed because MultiplePermissionsState is an experimental Accompanist API.
     */
    @OptIn(ExperimentalPermissionsApi::class)
    fun onPermissionsResult(permissionsState: MultiplePermissionsState)

    fun onLaunchGallery()

    fun onGalleryAction(result: PictureResult)

    /**
     * Only source has no default, so a new state starts Unknown with no permission request
     * pending.
     */
    data class GalleryState(
        val permissionState: PermissionState = PermissionState.Unknown,
        val source: GallerySource,
        val isPermissionRequestRequired: Boolean = false,
    )

    sealed class PermissionState {
        data object Unknown : PermissionState()

        data class Granted(
            val images: List<String>,
            val isNeedRequestButton: Boolean = false,
        ) : PermissionState()

        data class NotGranted(
            val shouldShowRationale: Boolean,
        ) : PermissionState()
    }

    /**
     * PhotoSelected is the only event, carrying the uri the camera writes to.
     */
    sealed class GalleryEvent {
        data class PhotoSelected(
            val uri: Uri,
        ) : GalleryEvent()
    }
}
