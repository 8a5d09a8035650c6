/*
 * Drives an editor screen that places a cut-out object over a chosen background, then exports the
 * result. The object image is loaded from afterImage and cropped to its content. A layout is
 * computed against the canvas size and the chosen background, and the component stores it in a
 * single ChangeBackgroundModel value that the UI observes. User gestures, filter sliders and
 * eraser strokes each change that model, and most of them recompute isChanged afterwards. Layout
 * work and stroke edits share one mutex. The lazily built save component renders the current
 * model, the cropped bitmap and the strokes into compressed bytes.
 */
package changebackground

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.center
import app.image.process.BitmapLoader
import app.media.compressToBytes
import app.media.crop
import app.media.getContentBounds
import app.media.pickCompressFormat
import app.picture.createScope
import app.settings.ChangeBackgroundInteractor
import analytics2.Analytics
import app.feedback.ads.RemoteFileLoader
import app.watermark.SaveComponentFactory
import app.watermark.SaveComponent
import changebackground.EditorView.BackgroundModel
import changebackground.EditorView.BackgroundSource
import changebackground.EditorView.ChangeBackgroundModel
import changebackground.EditorView.ForegroundModel
import changebackground.EditorView.LayerFilters
import changebackground.EditorView.SelectedForeground
import changebackground.EditorView.Size
import changebackground.EditorView.Tool
import changebackground.EditorView.TransformMode
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update
import com.arkivanov.essenty.backhandler.BackCallback
import com.arkivanov.essenty.lifecycle.doOnStart
import removeobject.BrushStroke
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.share.ShareLauncher

/**
 * Wires the screen's callbacks to state updates, and uses this component's own coroutine scope for
 * background work.
 */
class BackgroundEditComponent(
    componentContext: ComponentContext,
    beforeImage: Uri,
    private val afterImage: Uri,
    private val feature: String,
    showWatermark: Boolean,
    private val onBackClicked: () -> Unit,
    private val openPaywall: (String) -> Unit,
    private val openShare: ShareLauncher,
    private val bitmapConverter: BitmapLoader,
    private val imageCacheManager: RemoteFileLoader,
    private val saveComponentFactory: SaveComponentFactory,
    private val interactor: ChangeBackgroundInteractor,
    private val analytics: Analytics,
    private val layerCalculator: TransformCalculator,
    private val bitmapFilter: BitmapFilter,
) : ComponentContext by componentContext,
    EditorView,
    CoroutineScope by componentContext.createScope() {

    /**
     * Held during each layout (canvas size, preset or gallery background) and during each stroke
     * extension, so none of these interleave.
     */
    private val mutex = Mutex()
    /**
     * Eraser strokes in drawing order. Each edit replaces the whole list with a new one, so
     * collectors of drawInfos see a fresh value.
     */
    private val drawInfosState = MutableStateFlow<List<BrushStroke>>(emptyList())
    override val drawInfos: StateFlow<List<BrushStroke>> = drawInfosState
    /**
     * Held only by onDrawStarted, so a new stroke is appended before the next one starts.
     */
    private val drawMutex = Mutex()

    private val state = MutableValue(createInitialState())
    override val model: Value<ChangeBackgroundModel> = state

    init {
        loadHintState()
        subscribeToLifecycle()
        registerBackCallback()
    }

    /**
     * Built on first access, which is the first back press, close or next click. Its render lambda
     * reads the model, previewBitmap and strokes at export time, so the current state is what gets
     * saved.
     */
    override val saveComponent: SaveComponent by lazy {
        saveComponentFactory.create(componentContext, feature, showWatermark, openShare, openPaywall, onBackClicked) {
            val result = layerCalculator.render(
                model.value.layout,
                previewBitmap,
                model.value.bg,
                model.value.fg,
                bitmapFilter,
                drawInfos.value
            )
            // The compression format is chosen from the rendered bitmap itself.
            val bytes = if (result == null) null else result.compressToBytes(pickCompressFormat(result))
            bytes!!
        }
    }

    /**
     * Reads the persisted hint flag once when the component is created. onHintDismissed is the
     * only place that writes the flag back.
     */
    fun loadHintState() {
        launch {
            val showHint = interactor.shouldShowHint()
            state.update { it.copy(showHint = showHint) }
        }
    }

    private fun subscribeToLifecycle() {
        lifecycle.doOnStart {
            analytics.trackEvent("view Edit background screen") { put("feature", feature) }
        }
    }

    private fun registerBackCallback() {
        // Back presses open the exit confirmation dialog instead of leaving the screen directly.
        backHandler.register(
            BackCallback {
                saveComponent.showState(SaveComponent.DialogState.ExitDialog)
            }
        )
    }

    override fun onCloseClicked() {
        saveComponent.showState(SaveComponent.DialogState.ExitDialog)
    }

    override fun onNextClicked() {
        trackBackgroundSelected()
        saveComponent.onSaveClicked()
    }

    override fun onPresetBackgroundSelected(background: Backdrop, position: Int) {
        launch {
            // Waits for a layout in progress, so the canvas size is read once it is set and the
            // choice is laid out after it.
            mutex.withLock {
                val canvasSize = model.value.currentSize.toPackedSize()
                // The preset's drawable is decoded before the layout, so the new background's size
                // is known to computeFrame.
                val bitmap = bitmapConverter.decodeResource(background.drawableRes)
                updateLayout(canvasSize, BackgroundSource.System(bitmap, background, position))
            }
        }
    }

    override fun onSaveCancelled() {
        state.update { it.copy(needToSave = false) }
    }

    override fun onOptionSelected(option: Tool) {
        state.update { it.copy(selectedOption = option) }
    }

    override fun onImagePicked(uri: Uri?) {
        if (uri != null) {
            launch {
                mutex.withLock {
                    val canvasSize = model.value.currentSize.toPackedSize()
                    // The gallery image is loaded while the mutex is held, so a canvas-size layout
                    // cannot run between loading and laying out.
                    val bitmap = bitmapConverter.loadBitmap(uri)
                    updateLayout(canvasSize, BackgroundSource.Gallery(bitmap, uri))
                }
            }
        }
    }

    override fun onPresetColorSelected(color: Int, index: Int) {
        // A preset color keeps its list index and no wheel position, while a wheel color keeps the
        // opposite. This lets the UI mark which control produced the color.
        state.update { it.copy(bg = it.bg.copy(background = BackgroundSource.Color(color, null, index))) }
    }

    override fun onWheelColorSelected(color: Int, position: Offset) {
        state.update { it.copy(bg = it.bg.copy(background = BackgroundSource.Color(color, position, null))) }
    }

    override fun onColorClicked() {
        state.update { it.copy(showColorPicker = true) }
    }

    override fun onColorPickerDismiss() {
        state.update { it.copy(showColorPicker = false) }
    }

    /**
     * The hint is hidden only after the interactor has recorded it as shown.
     */
    override fun onHintDismissed() {
        launch {
            interactor.markHintShown()
            state.update { it.copy(showHint = false) }
        }
    }

    /**
     * The event is sent when the user moves on to saving, and describes the final background
     * choice.
     */
    private fun trackBackgroundSelected() {
        analytics.trackEvent("event Background selected") {
            put("background", getBackgroundTypeName())
            val newBackground = model.value.bg.background
            if (newBackground is BackgroundSource.System) {
                put("bg_id", newBackground.preset.id.toString())
                // Position is sent one-based, so a preset at list index 0 is reported as 1.
                put("bg_position", newBackground.position + 1)
            }
            if (newBackground is BackgroundSource.Color) {
                // The ARGB hex string keeps only its last six digits, which drops the alpha. For
                // example, 0xFF336699 gives "ff336699", which becomes "336699".
                put("color", Integer.toHexString(Color(newBackground.color).toArgb()).takeLast(6))
            }
            put("obj_erased", drawInfos.value.isNotEmpty())
            // Filter values are reported only when they differ from 0, truncated to whole numbers.
            // A brightness of 12.7 is sent as 12.
            if (model.value.bg.filters.brightness.value != 0f) put("bg_brightness", model.value.bg.filters.brightness.value.toInt())
            if (model.value.bg.filters.contrast.value != 0f) put("bg_contrast", model.value.bg.filters.contrast.value.toInt())
            if (model.value.fg.filters.brightness.value != 0f) put("obj_brightness", model.value.fg.filters.brightness.value.toInt())
            if (model.value.fg.filters.contrast.value != 0f) put("obj_contrast", model.value.fg.filters.contrast.value.toInt())
            parameters
        }
    }

    /**
     * Maps the background source to the label used by analytics.
     */
    fun getBackgroundTypeName() = when (model.value.bg.background) {
        is BackgroundSource.Gallery -> "Gallery"
        is BackgroundSource.System -> "Preset"
        BackgroundSource.Transparent -> "Transparent"
        is BackgroundSource.Color -> "Color"
    }

    // Decodes and crops the object image again whenever any cached part of the layout is missing.
    suspend fun updateLayout(canvasSize: IntSize, newBackground: BackgroundSource? = null) {
        // Runs on the IO dispatcher because the object image may be fetched and decoded here.
        // previewBitmap is written from this thread.
        withContext(Dispatchers.IO) {
            var originalSize: IntSize? = model.value.layout?.originalCanvas
            var bounds: Rect? = model.value.fg.selectedForeground?.bounds
            var bitmap: Bitmap? = previewBitmap
            var croppedSize: IntSize? = model.value.layout?.originalForeground
            var initialOffset: Offset? = model.value.fg.frame.initialOffset
            // Normally only the first layout takes this branch. Later layouts reuse the cached
            // bounds, bitmap and sizes, and only recompute the frame.
            if (originalSize == null || bounds == null || bitmap == null || croppedSize == null) {
                val bytes = imageCacheManager.loadUri(afterImage)
                val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                val decodedSize = IntSize(decoded.width, decoded.height)
                // Finds the non-empty area of the decoded image. The object is then cropped to it,
                // while the uncropped size is kept as originalSize.
                val rect = decoded.getContentBounds()
                val cropped = decoded.crop(rect)
                previewBitmap = cropped
                bitmap = cropped
                originalSize = decodedSize
                bounds = rect
                croppedSize = IntSize(cropped.width, cropped.height)
            }
            val background = newBackground ?: model.value.bg.background
            // The frame depends on the background's size, so changing the background recomputes
            // the layout even when the canvas size is unchanged.
            val frame = layerCalculator.computeFrame(originalSize, canvasSize, croppedSize, background.getSize())
            if (initialOffset == null) {
                // Converts the object's position in the full image into canvas units. With
                // bounds.left 200, bounds.top 100 and scaleDifference 2, the offset becomes (100,
                // 50).
                val top = bounds.top / frame.scaleDifference
                initialOffset = Offset(bounds.left / frame.scaleDifference, top)
            }
            state.update {
                it.copy(
                    fg = it.fg.copy(
                        selectedForeground = SelectedForeground(originalSize, bounds, bitmap),
                        frame = if (it.fg.frame.initialOffset == null) {
                            // The first layout places the object at its original position, and
                            // that position becomes the reset target for onResetConfirmed and
                            // hasChanges.
                            it.fg.frame.copy(
                                initialOffset = initialOffset,
                                transform = it.fg.frame.transform.copy(offset = initialOffset)
                            )
                        } else {
                            // After the first layout, the object's frame and any move the user
                            // made are kept.
                            it.fg.frame
                        }
                    ),
                    bg = it.bg.copy(
                        background = background,
                        transform = it.bg.transform.copy(offset = Offset.Zero)
                    ),
                    layout = frame,
                    currentSize = Size(canvasSize.width, canvasSize.height)
                )
            }
        }
    }

    override fun onSaveRequested() {
        state.update { it.copy(needToSave = true) }
    }

    override fun onForegroundSelected() {
        state.update { it.copy(mode = TransformMode.Foreground) }
    }

    override fun onBackgroundSelected() {
        val previousOption = model.value.selectedOption
        // The eraser tool does not stay selected when the user switches to editing the background.
        // The first Backgrounds entry replaces it, or the previous tool stays if no such entry
        // exists.
        val newOption = if (previousOption is Tool.Eraser) {
            model.value.options.firstOrNull { it is Tool.Backgrounds }
        } else {
            previousOption
        }
        state.update {
            it.copy(mode = TransformMode.Background, selectedOption = newOption ?: previousOption)
        }
    }

    /**
     * Starts with a transparent background and the first option selected, which is
     * Tool.Backgrounds. Each layer gets its own filter set.
     */
    fun createInitialState(): ChangeBackgroundModel {
        val options = createDefaultDrawOptions()
        val fg = ForegroundModel(filters = createDefaultFilters(), frame = ForegroundTransformable())
        val bg = BackgroundModel(background = BackgroundSource.Transparent, filters = createDefaultFilters())
        val selectedOption = options.first()
        return ChangeBackgroundModel(fg = fg, bg = bg, options = options, selectedOption = selectedOption)
    }

    fun createDefaultFilters() = LayerFilters(
        Tool.Brightness(),
        Tool.Contrast(),
        Tool.Eraser()
    )

    /**
     * The eraser in this list is a separate instance from the ones inside each layer's filters.
     */
    fun createDefaultDrawOptions(): List<Tool> {
        val params = createDefaultFilters()
        val eraser = Tool.Eraser()
        val brightness = params.brightness
        val contrast = params.contrast
        return listOf(Tool.Backgrounds, eraser, brightness, contrast)
    }

    override fun onBackgroundTransform(zoomChange: Float, panChange: Offset, rotationChange: Float) {
        // A transparent background has nothing to move, so gestures are ignored until a real
        // background is chosen.
        if (model.value.bg.background == BackgroundSource.Transparent) return
        // constrainTransform turns the raw gesture deltas into a new scale, rotation and offset
        // for the background, using the current layout.
        val update = layerCalculator.constrainTransform(
            model.value.layout,
            model.value.bg.transform,
            zoomChange,
            panChange,
            rotationChange
        )
        state.update {
            it.copy(bg = it.bg.copy(transform = it.bg.transform.copy(update.scale, update.rotation, update.offset)))
        }
        state.update { it.copy(isChanged = hasChanges()) }
    }

    /**
     * Clears all strokes and filters, and returns both layers to scale 1 and rotation 0. The
     * object goes back to its initial offset and the background back to zero. The chosen
     * background source is kept.
     */
    override fun onResetConfirmed() {
        drawInfosState.value = arrayListOf()
        state.update {
            val fg = it.fg
            val filters = createDefaultFilters()
            val frame = it.fg.frame
            // If no layout has run yet, initialOffset is null and the object resets to
            // Offset.Zero.
            val transform = Transformable(1f, 0f, it.fg.frame.initialOffset ?: Offset.Zero)
            it.copy(
                fg = fg.copy(
                    filters = filters,
                    frame = frame.copy(dragAxis = null, activeCorner = null, cornerAnchor = null, transform = transform)
                ),
                bg = it.bg.copy(
                    filters = createDefaultFilters(),
                    transform = it.bg.transform.copy(1f, 0f, Offset.Zero)
                ),
                isChanged = false
            )
        }
    }

    /**
     * Reports whether anything differs from the reset state, which is no strokes, both layers
     * untransformed, and zero brightness and contrast on both layers.
     */
    fun hasChanges(): Boolean {
        val drawInfoList = drawInfosState.value.toMutableList()
        val fgFilters = model.value.fg.filters
        val bgFilters = model.value.bg.filters
        val frame = model.value.fg.frame
        val fgTransform = frame.transform
        val bgTransform = model.value.bg.transform
        var changed = true
        if (drawInfoList.isEmpty() && fgTransform.scale == 1f && fgTransform.rotation == 0f) {
            // If initialOffset is null, these comparisons fail, so the result stays true until a
            // layout has set an initial offset.
            if (fgTransform.offset.x == frame.initialOffset?.x &&
                fgTransform.offset.y == frame.initialOffset?.y &&
                bgTransform.scale == 1f &&
                bgTransform.rotation == 0f &&
                bgTransform.offset.x == 0f &&
                bgTransform.offset.y == 0f &&
                fgFilters.brightness.value == 0f &&
                fgFilters.contrast.value == 0f &&
                bgFilters.brightness.value == 0f &&
                bgFilters.contrast.value == 0f
            ) {
                changed = false
            }
        }
        return changed
    }

    override fun onTransparentSelected() {
        state.update {
            it.copy(bg = it.bg.copy(background = BackgroundSource.Transparent), mode = TransformMode.Foreground)
        }
    }

    override fun onBrightnessChanged(value: Float) {
        launch {
            // The slider edits whichever layer the current mode targets, and the same pattern is
            // used for eraser and contrast.
            if (model.value.mode == TransformMode.Foreground) {
                state.update {
                    it.copy(fg = it.fg.copy(filters = it.fg.filters.copy(brightness = it.fg.filters.brightness.copy(value = value))))
                }
            } else {
                state.update {
                    it.copy(bg = it.bg.copy(filters = it.bg.filters.copy(brightness = it.bg.filters.brightness.copy(value = value))))
                }
            }
            state.update { it.copy(isChanged = hasChanges()) }
        }
    }

    override fun onCanvasSizeChanged(size: IntSize) {
        launch {
            mutex.withLock {
                // The mutex stops layouts (size changes and background choices) from running at the
                // same time; a layout runs only if the current size still needs one.
                if (model.value.currentSize.isZeroSize()) {
                    updateLayout(size)
                }
            }
        }
    }

    override fun onForegroundTransform(zoomChange: Float, panChange: Offset, rotationChange: Float) {
        // transformForeground uses the layout and the current frame to work out both the new
        // transform and the axis being dragged.
        val update = layerCalculator.transformForeground(
            model.value.layout,
            model.value.fg.frame,
            zoomChange,
            panChange,
            rotationChange
        )
        state.update {
            it.copy(fg = it.fg.copy(frame = it.fg.frame.copy(dragAxis = update.dragAxis, transform = update.transform)))
        }
        state.update { it.copy(isChanged = hasChanges()) }
    }

    /**
     * Stores the chosen corner and its position rotated by the object's current rotation around
     * the object's centre. When no object is loaded, the centre of IntSize.Zero is used.
     */
    override fun onCornerDragStarted(corner: Corner) {
        val rotation = model.value.fg.frame.transform.rotation
        val selectedForeground = model.value.fg.selectedForeground
        val anchor = corner.rotate(rotation, (selectedForeground?.size ?: IntSize.Zero).center)
        state.update {
            it.copy(fg = it.fg.copy(frame = it.fg.frame.copy(activeCorner = corner, cornerAnchor = anchor)))
        }
    }

    override fun onEraserChanged(value: Float) {
        launch {
            if (model.value.mode == TransformMode.Foreground) {
                state.update {
                    it.copy(fg = it.fg.copy(filters = it.fg.filters.copy(eraser = it.fg.filters.eraser.copy(value = value))))
                }
            } else {
                state.update {
                    it.copy(bg = it.bg.copy(filters = it.bg.filters.copy(eraser = it.bg.filters.eraser.copy(value = value))))
                }
            }
            state.update { it.copy(isChanged = hasChanges()) }
        }
    }

    override fun onContrastChanged(value: Float) {
        launch {
            if (model.value.mode == TransformMode.Foreground) {
                state.update {
                    it.copy(fg = it.fg.copy(filters = it.fg.filters.copy(contrast = it.fg.filters.contrast.copy(value = value))))
                }
            } else {
                state.update {
                    it.copy(bg = it.bg.copy(filters = it.bg.filters.copy(contrast = it.bg.filters.contrast.copy(value = value))))
                }
            }
            state.update { it.copy(isChanged = hasChanges()) }
        }
    }

    /**
     * Extends the last stroke with the new point. If there are no strokes yet, drawInfo becomes
     * the first one.
     */
    override fun onDrawMoved(offset: Offset, drawInfo: BrushStroke) {
        launch {
            mutex.withLock {
                var paths = drawInfosState.value.toMutableList()
                if (paths.isEmpty()) {
                    paths = drawInfosState.value.toMutableList()
                    paths.add(drawInfo)
                }
                val last = paths.last()
                // The last stroke's path is copied into a new Path before it is extended, so the
                // stroke in the previous list value is not changed.
                val copiedPath = Path()
                copiedPath.addPath(last.path)
                val newDrawInfo = last.copy(path = copiedPath)
                val newPath = newDrawInfo.path
                // A fresh path starts at the point itself, so the first lineTo draws a dot where
                // the touch began.
                if (newPath.isEmpty) newPath.moveTo(offset.x, offset.y)
                newPath.lineTo(offset.x, offset.y)
                paths[paths.lastIndex] = newDrawInfo
                drawInfosState.value = paths
                state.update { it.copy(isChanged = hasChanges()) }
            }
        }
    }

    override fun onDrawStarted(offset: Offset, drawInfo: BrushStroke) {
        launch {
            drawMutex.withLock {
                val newList = drawInfosState.value.toMutableList()
                newList.add(drawInfo)
                drawInfosState.value = newList
                // onDrawMoved launches its own coroutine under the other mutex, so the new
                // stroke's first point is added after this block has appended the stroke.
                onDrawMoved(offset, drawInfo)
                state.update { it.copy(isChanged = hasChanges()) }
            }
        }
    }

    /**
     * Ends a corner drag by clearing its axis, corner and anchor, while the transform it produced
     * is kept.
     */
    override fun onCornerDragEnded() {
        state.update {
            it.copy(fg = it.fg.copy(frame = it.fg.frame.copy(dragAxis = null, activeCorner = null, cornerAnchor = null)))
        }
    }

    /**
     * The object image cropped to its content bounds. updateLayout sets it and reuses it, and the
     * save component renders from it.
     */
    private var previewBitmap: Bitmap? = null
}
