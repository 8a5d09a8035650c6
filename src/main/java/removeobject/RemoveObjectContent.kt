/*
 * Builds a screen for painting a mask over a picture. Coil loads the picture inside a ZoomBox
 * whose own gestures are off, and DrawView is laid over it. DrawView turns presses, drags and
 * pinches from SmartZoomBox into image-space brush positions, which go to component.moveBrush and
 * into component.previewFlow for the magnifier. It also sends zoom changes back up, so the picture
 * follows the same zoom as the strokes. When model.takeSnapshot turns true, the stroke canvas is
 * captured to a bitmap and handed to BitmapEmitter. Undo and redo are enabled by comparing the
 * current strokes with the full stroke history, and a slider in the bottom panel sets the brush
 * size.
 */
package removeobject

import android.graphics.Bitmap
import android.view.MotionEvent
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import app.R
import app.picture.aspectRatioModifier
import app.picture.condition
import app.theme.getCustomColors
import animation.beforeafter.ShadowBox
import animation.beforeafter.ZoomState
import animation.beforeafter.ZoomBox
import animation.beforeafter.CaptureBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import app.ui.shared.Dialog
import app.ui.shared.DialogButton
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@Composable
fun RemoveObjectContent(
    component: RemoveObjectController,
    isLoading: Boolean,
    container: @Composable () -> Unit,
) {
    // Decompose state from the controller, holding the image uri, brush size, snapshot flag and
    // hint flag; every read below recomposes when it changes.
    val model by component.model.subscribeAsState()

    val scope = rememberCoroutineScope()
    var painter by remember { mutableStateOf<AsyncImagePainter?>(null) }
    // Strokes currently applied; undo, reset and the drawn canvas all read this list.
    val paths by component.resultState.collectAsState()
    // Every stroke including undone ones, so redo is possible while this list is longer than
    // paths, e.g. 5 here and 3 applied means two redos are left.
    val allPaths by component.uiState.collectAsState()
    var showBrushPreview by remember { mutableStateOf(false) }
    // Mirrors DrawView's zoom through onZoomChange; the image's ZoomBox has gestures off, so the
    // picture moves only when this changes.
    var zoomState by remember { mutableStateOf(ZoomState(1f, Offset.Zero)) }
    // True between a debounced press and release in DrawView; while it is true the history panel
    // is hidden.
    var isDrawing by remember { mutableStateOf(false) }
    val drawEvents = component.previewFlow
    val density = LocalDensity.current
    // Recomputed from the screen touch point on every draw start and move, so the magnifier can
    // sit away from the finger.
    var magnifierAlignment by remember { mutableStateOf(Alignment.TopStart) }
    // Filled from the on-screen size of the loaded image content and used as the magnifier
    // bitmap's target size.
    var imageSize by remember { mutableStateOf(IntSize.Zero) }
    var imageBitmap by remember { mutableStateOf<Bitmap?>(null) }

    // Keep a copy of the loaded image scaled to its on-screen size for the magnifier.
    LaunchedEffect(painter?.state) {
        // Keyed on the painter state only, so the bitmap is rebuilt when the load state changes,
        // using whatever imageSize holds at that moment.
        val state = painter?.state
        if (state is AsyncImagePainter.State.Success) {
            imageBitmap = Bitmap.createScaledBitmap(
                state.result.drawable.toBitmap(),
                imageSize.width,
                imageSize.height,
                true
            )
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The drawing area is drawn at half opacity when isLoading is true; the bottom panel
        // fades its brush controls the same way.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .condition(isLoading) { alpha(0.5f) }
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // Gestures are off here; DrawView handles all touches and passes its zoom up, keeping
            // image and strokes at one scale and offset.
            ZoomBox(
                modifier = Modifier,
                zoomState = zoomState,
                gesturesEnabled = false
            ) {
                SubcomposeAsyncImage(
                    model = model.uri,
                    contentDescription = null,
                    // The same box as DrawView's, so a stroke lies over what it was painted on.
                    modifier = Modifier.aspectRatioModifier(painter),
                    contentScale = ContentScale.Fit
                ) {
                    // Publishing the painter into state lets aspectRatioModifier size both the
                    // image and DrawView once the image has loaded, and it triggers the bitmap
                    // effect above.
                    painter = this.painter
                    SubcomposeAsyncImageContent(
                        modifier = Modifier.onSizeChanged { imageSize = it }
                    )
                }
            }

            // Overlay that takes the touches; its callbacks feed the controller, the magnifier
            // flow and the isDrawing flag.
            DrawView(
                modifier = Modifier.aspectRatioModifier(painter),
                paths = paths,
                isProcessing = model.takeSnapshot,
                onMaskCaptured = {
                    scope.launch { BitmapEmitter(component, it)() }
                },
                onScaleChange = { scale ->
                    component.addStroke(BrushStroke(strokeWidth = model.brushSize / scale))
                },
                onZoomChange = { zoomState = it },
                onDraw = { drawPosition, touchPosition ->
                    magnifierAlignment = alignmentFor(touchPosition, density.density)
                    component.moveBrush(drawPosition)
                    scope.launch { drawEvents.emit(PreviewEvent(drawPosition, paths, model.brushSize, zoomState)) }
                },
                onDrawEnd = { isDrawing = false },
                onDrawStart = { drawPosition, touchPosition ->
                    magnifierAlignment = alignmentFor(touchPosition, density.density)
                    scope.launch { drawEvents.emit(PreviewEvent(drawPosition, paths, model.brushSize, zoomState)) }
                    isDrawing = true
                }
            )

            // Hidden while drawing so the buttons do not cover the area under the finger.
            if (!isDrawing) {
                HistoryPanel(
                    modifier = Modifier
                        .padding(16.dp)
                        .align(Alignment.TopCenter),
                    undoEnabled = paths.isNotEmpty(),
                    redoEnabled = allPaths.size > paths.size,
                    onUndo = { component.undo() },
                    onRedo = { component.redo() },
                    onReset = { component.reset() }
                )
            }

            // Receives the drawing events, where to sit, whether to show, and the screen-sized
            // image copy to magnify.
            Preview(drawEvents, magnifierAlignment, isDrawing, imageBitmap, scope)

            // Circle showing the current brush size while the slider is held.
            if (showBrushPreview) {
                Box(
                    modifier = Modifier
                        .size(model.brushSize.dp)
                        .border(1.dp, MaterialTheme.colorScheme.onPrimary, CircleShape)
                        .padding(1.dp)
                        .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.7f), CircleShape)
                )
            }
        }

        // Bottom panel; the container content is placed below the slider, and holding the slider
        // thumb shows the size circle above.
        BrushView(
            modifier = Modifier,
            isLoading = isLoading,
            brushSize = model.brushSize,
            onBrushSizeChange = { component.setBrushSize(it) },
            content = container,
            onSliderActiveChange = { showBrushPreview = it }
        )
    }

    // Dismissed only through the controller, which is expected to clear model.showHint.
    if (model.showHint) {
        HintDialog(onOkClick = component::onHintOkClicked)
    }
}

/**
 * Draws the applied strokes over the image and turns SmartZoomBox gestures into brush positions
 * and zoom updates. It debounces press and release into start and end calls, and it captures the
 * strokes as a bitmap when isProcessing turns true.
 */
@OptIn(ExperimentalComposeUiApi::class, FlowPreview::class)
@Composable
private fun DrawView(
    modifier: Modifier,
    paths: List<BrushStroke>,
    isProcessing: Boolean,
    onMaskCaptured: (Bitmap) -> Unit,
    onScaleChange: (Float) -> Unit,
    onZoomChange: (ZoomState) -> Unit,
    onDraw: (Offset, Offset) -> Unit,
    onDrawEnd: () -> Unit,
    onDrawStart: (Offset, Offset) -> Unit,
) {
    // Strokes are half transparent so the picture stays visible under the mask.
    val pathColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)

    // Brush position in image space: set from the press point and then moved by each drag pan
    // divided by the zoom.
    var drawPosition by remember { mutableStateOf(Offset(0f, 0f)) }
    // Finger position in screen space: set on ACTION_DOWN and then moved by the raw pan, used only
    // to place the magnifier.
    var touchPosition by remember { mutableStateOf(Offset(0f, 0f)) }
    var zoomState by remember { mutableStateOf(ZoomState(1f, Offset.Zero)) }
    // Carries true on press and false on release or pinch, so a short lift and press again does
    // not flash the drawing state off.
    val gestureEvents = remember { MutableSharedFlow<Boolean>() }
    val scope = rememberCoroutineScope()

    LaunchedEffect(Unit) {
        // A true passes at once, while a false waits 300 ms and is dropped if any event arrives
        // first. Lifting and pressing again within 300 ms therefore leads to a second onDrawStart
        // and never to onDrawEnd. The collection runs in the remembered scope and starts once,
        // because the effect key is Unit.
        gestureEvents
            .debounce { active -> if (active) 0L else 300L }
            .onEach { active ->
                if (active) onDrawStart(drawPosition, drawPosition) else onDrawEnd()
            }
            .launchIn(scope)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInteropFilter {
                // Only the first touch point is recorded here; returning false leaves the event
                // unconsumed so SmartZoomBox still gets it.
                if (it.action == MotionEvent.ACTION_DOWN) {
                    touchPosition = Offset(it.x, it.y)
                }
                false
            },
        contentAlignment = Alignment.Center
    ) {
        // Zoom is limited to 8x; a pinch reports through onTransform, and one-finger movement
        // reports through onPress, onDragStart and onDrag.
        SmartZoomBox(
            maxScale = 8f,
            onRelease = {
                scope.launch { gestureEvents.emit(false) }
            },
            onPress = {
                drawPosition = Offset(it.x, it.y)
                scope.launch { gestureEvents.emit(true) }
            },
            onDragStart = {
                onScaleChange(zoomState.factor)
                onDraw(drawPosition, touchPosition)
            },
            onTransform = { _, _, _, zoom ->
                scope.launch { gestureEvents.emit(false) }
                zoomState = zoom
                onZoomChange(zoomState)
            },
            onDrag = { _, pan, _ ->
                // The drawing position lives in image space, so the pan is divided by the zoom.
                drawPosition = Offset(
                    drawPosition.x + pan.x / zoomState.factor,
                    drawPosition.y + pan.y / zoomState.factor
                )
                touchPosition = touchPosition + pan
                onDraw(drawPosition, touchPosition)
            }
        ) {
            // Wraps the stroke canvas so captureMask() can render it to a Bitmap on demand.
            val captureMask = CaptureBitmap {
                Canvas(modifier = modifier) {
                    // Round caps and joins smooth the joints, so each path draws as one continuous
                    // stroke; its width is in dp.
                    paths.forEach { path ->
                        drawPath(
                            path = path.path,
                            color = pathColor,
                            style = Stroke(path.strokeWidth.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)
                        )
                    }
                }
            }
            // Keyed on isProcessing, so a capture happens each time it turns true; it does not
            // capture again while it stays true.
            LaunchedEffect(isProcessing) {
                if (isProcessing) onMaskCaptured(captureMask())
            }
        }
    }
}

/**
 * Shows a one-time explanation with an illustration and a single OK button that calls onOkClick.
 */
@Composable
private fun HintDialog(onOkClick: () -> Unit) {
    Dialog(
        title = stringResource(R.string.remove_object_hint_title),
        message = stringResource(R.string.remove_object_hint_message),
        confirmButton = DialogButton(
            text = stringResource(R.string.ok),
            onClick = onOkClick
        ),
        image = {
            Image(
                painter = painterResource(R.drawable.img_remove_object_hint),
                contentDescription = null
            )
        }
    )
}

@Composable
private fun HistoryPanel(
    modifier: Modifier,
    undoEnabled: Boolean,
    redoEnabled: Boolean,
    onUndo: () -> Unit,
    onRedo: () -> Unit,
    onReset: () -> Unit,
) {
    // Reset sits at the start and the undo and redo pair at the end, with the space between them
    // left empty.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Uses the undo flag, so reset is active exactly when undo is.
        ResetButton(undoEnabled, onClick = { onReset() })
        Row {
            HistoryButton(undoEnabled, R.drawable.ic_undo, onClick = { onUndo() })
            Spacer(Modifier.width(16.dp))
            HistoryButton(redoEnabled, R.drawable.ic_redo, onClick = { onRedo() })
        }
    }
}

/**
 * Pill-shaped reset button that greys its icon and text when disabled and drops the click handler,
 * so a disabled tap does nothing.
 */
@Composable
fun ResetButton(enabled: Boolean, onClick: () -> Unit) {
    val enabledColor = MaterialTheme.colorScheme.onSurface
    val disabledColor = MaterialTheme.colorScheme.outline

    // The order of border, then 1 dp padding, then background leaves a thin ring around the filled
    // pill; clip before clickable keeps the ripple inside the circle shape.
    Row(
        modifier = Modifier
            .border(1.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape)
            .padding(1.dp)
            .background(MaterialTheme.colorScheme.surface, CircleShape)
            .clip(CircleShape)
            .condition(enabled) { clickable { onClick() } },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.width(9.dp))
        Icon(
            painter = painterResource(R.drawable.ic_reset),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = if (enabled) enabledColor else disabledColor
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = stringResource(R.string.reset),
            modifier = Modifier.padding(vertical = 6.dp),
            color = if (enabled) enabledColor else disabledColor,
            style = MaterialTheme.typography.labelLarge
        )
        Spacer(Modifier.width(12.dp))
    }
}

/**
 * Round 34 dp icon button with the same ring and disabled handling as ResetButton.
 */
@Composable
private fun HistoryButton(enabled: Boolean, @DrawableRes icon: Int, onClick: () -> Unit) {
    val enabledColor = MaterialTheme.colorScheme.onSurface
    val disabledColor = MaterialTheme.colorScheme.outline

    Box(
        modifier = Modifier
            .size(34.dp)
            .border(1.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape)
            .padding(1.dp)
            .background(MaterialTheme.colorScheme.surface, CircleShape)
            .clip(CircleShape)
            .condition(enabled) { clickable { onClick() } },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (enabled) enabledColor else disabledColor
        )
    }
}

/**
 * Bottom sheet-style panel with a brush size slider from 10 to 40 and any extra content placed
 * below it. The custom thumb reports when it is held, so the caller can show a size preview.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BrushView(
    modifier: Modifier = Modifier,
    isLoading: Boolean,
    brushSize: Float,
    onBrushSizeChange: (Float) -> Unit,
    content: @Composable () -> Unit,
    onSliderActiveChange: (Boolean) -> Unit,
) {
    val backgroundColor = MaterialTheme.getCustomColors().background

    ShadowBox(
        6.dp,
        modifier.fillMaxWidth(),
        backgroundColor,
        RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        // The caller's modifier is applied here as well as to the ShadowBox.
        Column(modifier = modifier) {
            Spacer(Modifier.height(16.dp))
            // Only the title and slider fade while loading; the content below keeps full opacity.
            Column(modifier = Modifier.condition(isLoading) { alpha(0.5f) }) {
                Text(
                    text = stringResource(R.string.brush_size),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleSmall
                )
                Spacer(Modifier.height(8.dp))
                val interactionSource = remember { MutableInteractionSource() }
                Slider(
                    value = brushSize,
                    onValueChange = onBrushSizeChange,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .height(40.dp),
                    colors = SliderDefaults.colors(
                        activeTrackColor = MaterialTheme.colorScheme.primary,
                        inactiveTrackColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.3f)
                    ),
                    interactionSource = interactionSource,
                    thumb = {
                        Box(
                            modifier = Modifier
                                .size(20.dp)
                                .background(MaterialTheme.colorScheme.primary, CircleShape)
                                .pointerInput(Unit) {
                                    // Runs once per touch on the thumb: true on down and false on
                                    // up or cancel, even if the drag moves the finger off the
                                    // thumb.
                                    awaitEachGesture {
                                        // requireUnconsumed = false lets this see the down even
                                        // after the Slider has consumed it for dragging.
                                        awaitFirstDown(requireUnconsumed = false)
                                        onSliderActiveChange(true)
                                        waitForUpOrCancellation()
                                        onSliderActiveChange(false)
                                    }
                                }
                        )
                    },
                    valueRange = 10f..40f
                )
            }
            // Caller-supplied content placed under the slider, inside the shadowed panel.
            content()
        }
    }
}
