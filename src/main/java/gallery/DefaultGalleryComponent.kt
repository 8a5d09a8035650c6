/*
 * Drives the gallery screen: it keeps a GalleryState in a MutableValue, exposed read-only as
 * model, and sends one-off events such as camera captures through a shared flow. Permission
 * results decide whether images are loaded into a Granted state or a NotGranted state is recorded.
 * Once Granted, every lifecycle resume reloads images with the stored request-button flag. Camera,
 * picker and system-gallery actions are logged to analytics and, when they yield a URI, handed to
 * onImageClicked.
 */
package gallery

import android.net.Uri
import android.os.Build
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.isGranted
import app.picture.PictureResult
import app.picture.createScope
import com.arkivanov.decompose.ComponentContext
import app.settings.GalleryInteractor
import gallery.GalleryContract.GalleryEvent
import gallery.GalleryContract.GalleryState
import gallery.GalleryContract.PermissionState
import gallery.GalleryContract.PermissionState.Granted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.feedback.ads.RemoteFileLoader
import photo.settings.model.GallerySource
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update
import analytics2.Analytics

class DefaultGalleryComponent(
    componentContext: ComponentContext,
    private val interactor: GalleryInteractor,
    private val imageCacheManager: RemoteFileLoader,
    private val analytics: Analytics,
    private val onImageClicked: (uri: Uri) -> Unit,

    ) : GalleryContract, ComponentContext by componentContext, CoroutineScope by componentContext.createScope() {

    /**
     * Has no replay or buffer, so emit suspends until current collectors take the event, and an
     * event emitted while nothing collects is dropped.
     */
    private val eventFlow = MutableSharedFlow<GalleryEvent>()
    override val events: SharedFlow<GalleryEvent> = eventFlow

    /**
     * Starts with Unknown permission; the source is read from the interactor's saved value once,
     * at construction.
     */
    private val modelStore = MutableValue(
        GalleryState(
            permissionState = PermissionState.Unknown,
            source = GallerySource.fromDesign(interactor.savedSource()),
        ),
    )

    override val model: Value<GalleryState> = modelStore

    /**
     * Fetches images in a coroutine and stores them inside a Granted permission state through
     * updateModel, which is what moves the state from Unknown or NotGranted to Granted.
     */
    private fun loadImages(isNeedRequestButton: Boolean) {
        launch {
            val images = interactor.getImages()
            modelStore.updateModel { it.copy(images = images, isNeedRequestButton = isNeedRequestButton) }
        }
    }

    init {
        // Reloads on each resume, for example after the user returns from system settings, but
        // only once a Granted state exists, reusing its stored request-button flag.
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onResume() {
                val permissionState = model.value.permissionState
                if (permissionState is Granted) {
                    loadImages(isNeedRequestButton = permissionState.isNeedRequestButton)
                }
            }
        })

        // Runs once per component; until it completes, isPermissionRequestRequired keeps its
        // initial value.
        launch {
            val isPermissionRequestRequired = interactor.isPermissionRequestRequired()
            modelStore.update { it.copy(isPermissionRequestRequired = isPermissionRequestRequired) }
        }
    }

    override fun onLaunchGallery() {
        analytics.trackEvent(
            "tap System gallery button",
        )
    }

    @OptIn(ExperimentalPermissionsApi::class)
    override fun onPermissionsResult(state: MultiplePermissionsState) {
        // Counts as granted when at least one permission is granted, so partial media access still
        // loads images.
        val isGranted = state.permissions
            .any { it.status.isGranted }

        analytics.setProperty {
            put("Storage allowed", isGranted)
        }

        if (isGranted) {
            // True only on Android 14 or newer while some permission is still denied, for example
            // when the user allowed only selected photos; on older versions it is always false.
            val isNeedRequestButton =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !state.allPermissionsGranted

            loadImages(isNeedRequestButton)
        } else {
            // Replaces any previous permission state, including a Granted one, with NotGranted
            // carrying shouldShowRationale.
            modelStore.update {
                it.copy(permissionState = PermissionState.NotGranted(state.shouldShowRationale))
            }
        }
    }

    override fun onCameraClicked() {
        analytics.trackEvent(
            "tap Camera",
        )
        // Creates a fresh URI and sends it as a PhotoSelected event; the suspending emit runs
        // here, not in the click handler.
        launch {
            eventFlow.emit(GalleryEvent.PhotoSelected(imageCacheManager.createImageUri()))
        }
    }

    override fun onPhotoSelected(uri: Uri?, fromSystem: Boolean) {
        analytics.trackEvent("event Photo selected") {
            put("source", if (fromSystem) "system" else "custom")
        }

        // A null URI is still tracked but never forwarded.
        uri?.let(onImageClicked)
    }

    override fun onGrantPermission() {
        analytics.trackEvent(
            "view Storage permission",
        )
    }

    override fun onGalleryAction(result: PictureResult) {
        when {
            // Needs both the success flag and a URI; a success without a URI is tracked as
            // cancelled.
            result.success && result.uri != null -> {
                analytics.trackEvent(
                    "event Photo taken with camera",
                )

                onImageClicked(result.uri)
            }

            else -> {
                analytics.trackEvent(
                    "event Photo with camera cancelled",
                )
            }
        }
    }

    /**
     * Applies function to the current Granted state and stores its result as the new permission
     * state.
     */
    private fun MutableValue<GalleryState>.updateModel(function: (Granted) -> PermissionState) {
        // Starts from an empty Granted unless the stored permission state is a Granted
        val current = value.permissionState as? Granted ?: Granted(emptyList(), false)
        update { it.copy(permissionState = function(current)) }
    }
}
