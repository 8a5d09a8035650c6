/*
 * Controller for the remove-object screen. Strokes live in two StateFlows: the result list of
 * strokes currently applied, and a preview list that also keeps strokes undone since the last
 * drawing, so redo can bring them back. The Decompose model holds the image uri, the brush size, a
 * hint flag filled from fetchSettings, and a takeSnapshot flag that asks for a bitmap during
 * saveImage. All coroutines run in a scope created from the component context.
 */
package removeobject

import android.graphics.Bitmap
import android.net.Uri
import app.image.process.BitmapLoader
import app.media.BitmapUtils
import app.picture.createScope
import app.settings.SettingsUseCase
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.core.graphics.scale
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import com.arkivanov.decompose.ComponentContext

class DefaultRemoveObjectController(
    private val componentContext: ComponentContext,
    uri: Uri,
    private val interactor: SettingsUseCase,
    private val bitmapLoader: BitmapLoader,
) : RemoveObjectController, ComponentContext by componentContext, CoroutineScope {

    private val scope: CoroutineScope = componentContext.createScope()

    /**
     * The controller itself acts as the CoroutineScope through that scope's context, so every
     * launch and launchIn here runs there.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val _drawInfos: MutableStateFlow<List<BrushStroke>> = MutableStateFlow(listOf())
    override val resultState: StateFlow<List<BrushStroke>> = _drawInfos
    private val _previewInfos: MutableStateFlow<List<BrushStroke>> = MutableStateFlow(listOf())
    override val uiState: StateFlow<List<BrushStroke>> = _previewInfos

    private val _model = MutableValue(
        RemoveObjectController.RemoveObjectState(
            uri = uri,
            showHint = true
        )
    )
    override val model: Value<RemoveObjectController.RemoveObjectState> = _model

    override val previewFlow = MutableSharedFlow<PreviewEvent>()

    init {
        launch {
            // Until fetchSettings returns, showHint keeps the true set in the constructor, so the
            // hint shows first and may hide afterwards.
            val showHint = interactor.fetchSettings()
            _model.update { it.copy(showHint = showHint) }
        }
    }

    // Requests a snapshot from the view and waits for the first bitmap it emits.
    // The mask comes back at the photo's size.
    override suspend fun saveImage(): Bitmap {
        // The collector is launched before the snapshot flag is set. take(1) makes sure the
        // continuation is resumed only once, because resuming it a second time would throw.
        val mask = suspendCoroutine { continuation ->
            events.take(1)
                .onEach { bitmap ->
                    _model.update { it.copy(takeSnapshot = false) }
                    continuation.resume(
                        BitmapUtils.replacePixels(
                            bitmap = bitmap
                        )
                    )
                }
                .launchIn(this)
            _model.update { it.copy(takeSnapshot = true) }
        }
        // decodeBounds is read from the uri at save time; only its outWidth and outHeight are
        // used, as the target size for the mask.
        val photo = bitmapLoader.decodeBounds(model.value.uri)
        return mask.scale(photo.outWidth, photo.outHeight)
    }

    /**
     * This flow has no replay buffer, so a bitmap emitted while nothing collects it is dropped.
     */
    private val imageEvent: MutableSharedFlow<Bitmap> = MutableSharedFlow()

    /**
     * Only the result list shrinks, so the preview list keeps the removed stroke for redo(). It
     * throws on an empty list.
     */
    override fun undo() {
        val mutableList = _drawInfos.value.toMutableList()
        mutableList.remove(mutableList.last())
        _drawInfos.value = mutableList
    }

    /**
     * Returns imageEvent itself, so a bitmap emitted on events goes straight to saveImage's
     * collector.
     */
    override val events: MutableSharedFlow<Bitmap> get() {
        return imageEvent
    }

    override fun moveBrush(position: Offset) {
        val mutableList = _drawInfos.value.toMutableList()
        // Needs addStroke to have started a stroke first; on an empty list, last() throws
        // NoSuchElementException.
        val lastItem = mutableList.last()
        // The last stroke's path is copied into a new path, so the stroke object held by the
        // previous list is not mutated.
        val path = Path().apply {
            addPath(lastItem.path)
        }
        val modified = lastItem.copy(path = path)
        path.apply {
            // Only the first point of an empty path starts it with moveTo.
            if (isEmpty) {
                moveTo(position.x, position.y)
            }
            // Every call adds a line to the new point, so a stroke becomes a polyline through the
            // positions moveBrush received, starting with a moveTo.
            lineTo(position.x, position.y)
        }
        // Only the copy with the longer path replaces the last entry; the earlier strokes remain
        // the same objects as before.
        mutableList[mutableList.lastIndex] = modified
        _drawInfos.value = mutableList
        // Setting the preview to the result drops any strokes kept for redo().
        _previewInfos.value = mutableList
    }

    /**
     * The hint hides only after syncSettings returns; if that call throws, the update below is
     * never reached.
     */
    override fun onHintOkClicked() {
        launch {
            interactor.syncSettings()
            _model.update { it.copy(showHint = false) }
        }
    }

    /**
     * This is only stored in the model; strokes already drawn keep the width they were created
     * with.
     */
    override fun setBrushSize(size: Float) {
        _model.update { it.copy(brushSize = size) }
    }

    override fun redo() {
        val mutableList = _drawInfos.value.toMutableList()
        // This re-adds the preview stroke at the index equal to the current result size. For
        // example, with 2 results and 3 previews it appends preview[2]. It throws if the preview
        // list is not longer than the result list.
        mutableList.add(uiState.value[mutableList.size])
        _drawInfos.value = mutableList
    }

    /**
     * Example: with results [a, b] and previews [a, b, c] after an undo, adding d makes both lists
     * [a, b, d], so c can no longer be redone.
     */
    override fun addStroke(stroke: BrushStroke) {
        val mutableList = _drawInfos.value.toMutableList()
        mutableList.add(stroke)
        _drawInfos.value = mutableList
        // Setting the preview to the result drops any strokes kept for redo().
        _previewInfos.value = mutableList
    }

    /**
     * Example: with three strokes, a reset followed by three redo calls restores them in their
     * original order.
     */
    override fun reset() {
        // The preview list is left intact, so redo() can restore strokes one at a time.
        _drawInfos.value = mutableListOf()
    }

    /**
     * Only sets showHint back to true; it neither writes an image nor touches the strokes.
     */
    override fun save() {
        _model.update { it.copy(showHint = true) }
    }
}
