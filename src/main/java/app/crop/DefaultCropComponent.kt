/*
 * Runs a crop screen over a list of image URIs. A Decompose MutableValue holds the screen model:
 * templates, the selected template, rotation, the loading flag and a reset stamp. A replaying
 * SharedFlow carries one-off actions to the view, such as the preview bitmap, rotations, reset and
 * a request for crop info. apply tracks analytics and emits GetCropInfo, and the view's reply
 * reaches dispatch, which crops, compresses and saves every URI and hands the new URIs to
 * onResult.
 */
package app.crop

import android.net.Uri
import app.image.process.BitmapLoader
import app.media.MediaUtils
import app.picture.createScope
import app.settings.CropInteractor
import com.arkivanov.decompose.ComponentContext
import imagecropper.CropInfo
import imagecropper.ImageCropWorker
import imagecropper.RotateState
import imagecropper.nextRotation
import imagecropper.previousRotation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update

class DefaultCropComponent(
    private val componentContext: ComponentContext,
    private val uris: List<Uri>,
    private val source: String?,
    private val placement: String,
    private val interactor: CropInteractor,
    private val bitmapConverter: BitmapLoader,
    private val cropAnalytics: CropAnalytics,
    private val onResult: (List<Uri>) -> Unit,
    private val onBack: () -> Unit,
) : CropComponent, CoroutineScope, ComponentContext by componentContext {

    private val scope = componentContext.createScope()
    /**
     * With replay = 1, a collector that subscribes after the init load still receives
     * BitmapLoaded, but any new collector also gets whichever action was emitted last.
     */
    private val mutableEvents = MutableSharedFlow<CropComponent.CropAction>(replay = 1)
    override val events: SharedFlow<CropComponent.CropAction> = mutableEvents

    /**
     * uris.first() throws on an empty list, so the component needs at least one URI to be built.
     */
    private val store =
        MutableValue(
            CropComponent.CropModel(
                templates = CropComponent.Template.allTemplates,
                uri = uris.first(),
            ),
        )
    override val model: Value<CropComponent.CropModel> = store

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    init {
        // Load the first image for the preview
        launch(Dispatchers.IO) {
            // Only the first URI is decoded here for the preview; the rest are loaded in dispatch.
            val bitmap = bitmapConverter.loadBitmap(uris.first())
            mutableEvents.emit(CropComponent.CropAction.BitmapLoaded(bitmap))
        }
    }

    override fun cancel() {
        onBack()
    }

    override fun clearTemplate() {
        store.update { state ->
            state.copy(selectedTemplate = null)
        }
    }

    override fun rotate(
        skipRotate: Boolean,
        rotateState: RotateState,
    ) {
        // When skipRotate is true, the call leaves the model unchanged.
        if (!skipRotate) {
            store.update { state ->
                state.copy(
                    rotate = rotateState,
                )
            }
        }
    }

    override fun rotateClockwise() {
        // The model is not changed here. The next rotation is computed from the current model and
        // sent to the view as an action, and the model moves only if rotate is later called with
        // that state.
        val nextRotation = model.value.rotate.nextRotation()
        launch {
            mutableEvents.emit(CropComponent.CropAction.Rotate(nextRotation))
        }
    }

    override fun selectTemplate(
        template: CropComponent.Template,
        size: CropComponent.NetworkSize,
    ) {
        store.update { state ->
            state.copy(selectedTemplate = CropComponent.SelectedTemplate(template = template, size = size))
        }
    }

    override fun rotateCounterClockwise() {
        // This mirrors rotateClockwise, using previousRotation instead.
        val rotation = model.value.rotate.previousRotation()
        launch {
            mutableEvents.emit(CropComponent.CropAction.Rotate(rotation))
        }
    }

    override fun reset() {
        launch {
            mutableEvents.emit(CropComponent.CropAction.Reset)
        }
    }

    override fun onImageLoaded() {
        store.update { state ->
            state.copy(isLoading = false)
        }
    }

    override fun apply() {
        val selectedTemplate = model.value.selectedTemplate
        cropAnalytics.trackApplyCrop(
            netSize = selectedTemplate?.size,
            template = selectedTemplate?.template,
            feature = source,
            placement = placement,
        )
        launch {
            mutableEvents.emit(CropComponent.CropAction.GetCropInfo)
        }
    }

    override fun resetState(loading: Boolean) {
        // While loading, the call does nothing. Otherwise the reset field gets the current time,
        // so each reset gives a new model value even when the other fields already hold their
        // defaults.
        if (!loading) {
            store.update { state ->
                state.copy(selectedTemplate = null, rotate = RotateState.Default, reset = System.currentTimeMillis())
            }
        }
    }

    override fun dispatch(cropInfo: CropInfo) {
        launch {
            try {
                // isLoading is set before the IO work, and both the success path and the catch
                // path clear it afterwards.
                store.update { state -> state.copy(isLoading = true) }
                val worker = ImageCropWorker()
                val uriList = mutableListOf<Uri>()
                // Crop every source image, store the result and collect the new URIs
                withContext(Dispatchers.IO) {
                    // Images are handled one at a time, so uriList keeps the order of uris. A
                    // failure on any image ends the loop before onResult is called.
                    uris.forEach { uri ->
                        val bitmap = bitmapConverter.loadBitmap(uri)
                        val cropped = worker.crop(bitmap, cropInfo, this)
                        val imageData = bitmapConverter.detectCompressFormat(uri)
                        val compressed = MediaUtils.compressToBytes(cropped, imageData)
                        val savedUri = interactor.saveBytes(compressed)
                        uriList.add(Uri.parse(savedUri))
                    }
                }
                store.update { state -> state.copy(isLoading = false) }
                onResult(uriList)
            } catch (e: Throwable) {
                store.update { state -> state.copy(isLoading = false) }
                // Only IllegalArgumentException leads to a SizeError action. Any other error just
                // clears the loading flag.
                if (e is IllegalArgumentException) {
                    launch {
                        mutableEvents.emit(CropComponent.CropAction.SizeError)
                    }
                }
            }
        }
    }
}
