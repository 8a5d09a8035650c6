/*
 * Builds the change-background editor: a background colour or bitmap under a transformable
 * foreground bitmap with a corner grid and an eraser, plus a toolbar, layer chips, an undo button
 * and a tool panel of options, presets and sliders. State flows one way. The model, saving state
 * and erase strokes are subscribed to, and every gesture, tap and slider change goes back to the
 * component, which must publish new state for the screen to change. The workspace first fills its
 * space and reports that size, and the layers draw only once the component supplies positive
 * canvas sizes.
 */
package changebackground

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toIntRect
import androidx.compose.ui.unit.toRect
import changebackground.EditorView.LayerFilters
import changebackground.EditorView.BackgroundModel
import changebackground.EditorView.BackgroundSource
import changebackground.EditorView.Tool
import changebackground.EditorView.TransformMode
import changebackground.EditorView.ForegroundModel
import canvas.transform.GridOverlay
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import app.feedback.ads.VibrationHelper
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import animation.beforeafter.GpuImage
import animation.beforeafter.ShadowBox
import removeobject.BrushStroke
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import app.media.scaleToFill
import app.watermark.SaveComponent
import app.watermark.SavingContent
import app.res.R
import app.theme.customColors
import app.theme.optionLabel
import app.picture.drawStrokes
import app.picture.condition
import app.picture.pxToDp
import app.ui.shared.SliderMagnet
import app.ui.shared.Toolbar
import app.ui.shared.NavigationIcon
import app.ui.shared.ToolbarAction

// The corner rect sits at the top left of the bounds; the other corners are the same rect moved to the bounds' edges
private fun findCornerAt(offset: Offset, rect: Rect, bounds: Rect): Corner? {
    // Each corner hit area has the size of rect and sits flush with one edge of bounds. For
    // example, bounds 300×200 and rect 60×60 give a top-right area at x 240..300 and a bottom-left
    // area at y 140..200.
    val topRight = rect.translate(Offset(bounds.width - rect.width, 0f))
    val bottomLeft = rect.translate(Offset(0f, bounds.height - rect.height))
    val bottomRight = rect.translate(Offset(bounds.width - rect.width, bounds.height - rect.height))

    // Corners are tested in this order, so TopLeft wins when bounds are smaller than two rects and
    // the areas overlap. A press outside all four areas gives null.
    return when {
        // Rect.contains includes the left and top edges but excludes the right and bottom ones.
        // With bounds 300 wide, a press at x 300 misses the top-right area and yields null.
        rect.contains(offset) -> Corner.TopLeft
        topRight.contains(offset) -> Corner.TopRight
        bottomLeft.contains(offset) -> Corner.BottomLeft
        bottomRight.contains(offset) -> Corner.BottomRight
        else -> null
    }
}

/**
 * Recomposes whenever any of the three subscriptions below emits. state.fg and state.bg are read
 * without checks, while state.layout may be null until the component has measured the canvas.
 */
@Composable
fun ChangeBackgroundScreen(component: EditorView) {
    // subscribeAsState turns the Decompose Value into Compose State, so each new model triggers
    // recomposition.
    val state by component.model.subscribeAsState()
    val progressState by component.saveComponent.model.subscribeAsState()
    // The strokes are collected separately from the model, so adding a stroke recomposes the
    // foreground without a new model.
    val erasePaths by component.drawInfos.collectAsState()

    // Read here because the eraser callbacks below run outside composition and need
    // density.density to turn the slider's dp value into pixels.
    val density = LocalDensity.current

    Column(
        modifier = Modifier.systemBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each layer has its own transform state, and both forward raw zoom, pan and rotation
        // deltas to the component.
        val foregroundTransformState = rememberTransformableState { zoomChange, panChange, rotationChange ->
            component.onForegroundTransform(zoomChange, panChange, rotationChange)
        }
        val backgroundTransformState = rememberTransformableState { zoomChange, panChange, rotationChange ->
            component.onBackgroundTransform(zoomChange, panChange, rotationChange)
        }

        // The back arrow calls onCloseClicked and the text action calls onNextClicked.
        ChangeBackgroundToolbar(
            onBack = { component.onCloseClicked() },
            onNextClick = { component.onNextClicked() }
        )

        // weight(1f) gives this box the height left between the toolbar and the tool panel.
        // Centring places a fixed-size workspace in the middle of that space.
        Box(
            modifier = Modifier.fillMaxSize().weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // Until the canvas size is known, the workspace fills the space and reports its size.
            // After that it takes the canvas size. The eraser brush size passed below
            // is divided by the foreground scale so a stroke keeps the slider size on screen. For
            // example, a value of 20 at scale 2 and density 3 gives 30 image pixels, which is 60
            // px or 20 dp on screen.
            WorkSpace(
                modifier = Modifier.condition(
                    state.layout?.canvas != null,
                    {
                        // canvasSize is read again as a local so it is non-null here. When it is
                        // missing, the modifier is returned unchanged.
                        state.layout?.let { canvasSize ->
                            height(pxToDp(canvasSize.canvas.height).dp).width(pxToDp(canvasSize.canvas.width).dp)
                        } ?: this
                    },
                    {
                        // onSizeChanged reports the measured size in pixels after layout and again
                        // on every change, and the component derives the canvas sizes from it.
                        fillMaxSize().onSizeChanged { size ->
                            component.onCanvasSizeChanged(size)
                        }
                    }
                ),
                erasePaths = erasePaths,
                canvasSize = state.layout,
                isErasing = state.selectedOption is Tool.Eraser,
                foreground = state.fg,
                background = state.bg,
                foregroundTransform = state.fg.frame.transform,
                foregroundTransformState = foregroundTransformState,
                backgroundTransform = state.bg.transform,
                backgroundTransformState = backgroundTransformState,
                editTarget = state.mode,
                onCornerClicked = component::onCornerDragStarted,
                onCornerReleased = component::onCornerDragEnded,
                onEraseMove = { offset ->
                    component.onDrawMoved(
                        offset,
                        BrushStroke(
                            strokeWidth = state.fg.filters.eraser.value /
                                state.fg.frame.transform.scale * density.density
                        )
                    )
                },
                onEraseStart = { offset ->
                    component.onDrawStarted(
                        offset,
                        BrushStroke(
                            strokeWidth = state.fg.filters.eraser.value /
                                state.fg.frame.transform.scale * density.density
                        )
                    )
                }
            )

            // Declared after the workspace, so it draws on top of the canvas. SpaceBetween puts
            // undo at the left and the layer chips at the right.
            Row(
                modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The button receives state.isChanged and, on click, calls onResetConfirmed
                // directly.
                UndoButton(state.isChanged) { component.onResetConfirmed() }

                // Each chip is selected when state.mode equals its mode, and a click switches the
                // mode through the component.
                ChipView(
                    leftItem = ChipDescription(
                        state.mode == TransformMode.Background,
                        stringResource(R.string.background),
                        component::onBackgroundSelected
                    ),
                    rightItem = ChipDescription(
                        state.mode == TransformMode.Foreground,
                        stringResource(R.string.foreground),
                        component::onForegroundSelected
                    )
                )
            }
        }

        // The picker returns null when the user cancels, and that null is passed on to the
        // component as is.
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            component.onImagePicked(uri)
        }

        // The sliders show the adjustments of whichever layer is being edited, so the same
        // controls change either the foreground or the background.
        Tools(
            editTarget = state.mode,
            options = state.options,
            selectedOption = state.selectedOption,
            adjustments = if (state.mode == TransformMode.Foreground) {
                state.fg.filters
            } else {
                state.bg.filters
            },
            backgroundSource = state.bg.background,
            onGalleryClick = {
                launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            },
            onTransparentClick = component::onTransparentSelected,
            onColorClick = component::onColorClicked,
            onBackgroundClick = component::onPresetBackgroundSelected,
            onOptionClick = component::onOptionSelected,
            onBrightnessChange = component::onBrightnessChanged,
            onContrastChange = component::onContrastChanged,
            onEraserSizeChange = component::onEraserChanged
        )
    }

    // The overlay covers the screen while the image is being saved.
    ProgressOverlay(
        Modifier.background(MaterialTheme.customColors.background),
        progressState.savingState is SaveComponent.DialogState.Loading
    )

    // The preset index and custom colour are null unless the current background is a colour. Both
    // selection callbacks go to the same handler.
    if (state.showColorPicker) {
        val settings = state.bg.background
        // The arguments are positional: dismiss, preset index, wheel callback, preset callback and
        // custom position, with the two values read from one snapshot of the source.
        ImageColorPicker(
            component::onColorPickerDismiss,
            (settings as? BackgroundSource.Color)?.index,
            component::onWheelColorSelected,
            component::onPresetColorSelected,
            (settings as? BackgroundSource.Color)?.position
        )
    }

    // Receives the progressState subscribed above instead of subscribing again, so it and
    // ProgressOverlay see the same saving state.
    SavingContent(component.saveComponent, progressState)

    // The dialog is composed while the flag is set, so it stays until the component clears
    // showHint in response to onHintDismissed.
    if (state.showHint) {
        ChangeBackgroundHintDialog(component::onHintDismissed)
    }
}

/**
 * Stacks the background under the foreground in one clipped box, and routes pinch, pan and rotate
 * to the layer being edited unless the eraser is active.
 */
@Composable
private fun WorkSpace(
    modifier: Modifier,
    erasePaths: List<BrushStroke>,
    canvasSize: CanvasSize?,
    isErasing: Boolean,
    foreground: ForegroundModel,
    background: BackgroundModel,
    foregroundTransform: Transformable,
    foregroundTransformState: TransformableState,
    backgroundTransform: Transformable,
    backgroundTransformState: TransformableState,
    editTarget: TransformMode,
    onCornerClicked: (Corner) -> Unit,
    onCornerReleased: () -> Unit,
    onEraseMove: (Offset) -> Unit,
    onEraseStart: (Offset) -> Unit,
) {
    // Decides which TransformableState receives gestures, while editTarget itself decides below
    // whether the foreground shows its grid.
    val isForeground = editTarget == TransformMode.Foreground

    // Clipping keeps zoomed or moved layers from drawing outside the workspace.
    Box(modifier = modifier.clip(RectangleShape)) {
        // While erasing, gestures go to the eraser instead of moving the layers
        Box(
            modifier = Modifier.fillMaxSize().condition(!isErasing) {
                // The transform gesture is attached to the box that holds both layers, so pinching
                // anywhere in the workspace moves whichever layer is being edited.
                condition(
                    isForeground,
                    { transformable(foregroundTransformState) },
                    { transformable(backgroundTransformState) }
                )
            }
        ) {
            // Composed first, so the foreground draws over it.
            Background(canvasSize, backgroundTransform, background)
            TransformableForeground(
                Modifier,
                erasePaths,
                isErasing,
                foreground,
                foregroundTransform,
                canvasSize,
                editTarget,
                onCornerClicked,
                onCornerReleased,
                onEraseMove,
                onEraseStart
            )
        }
    }
}

/**
 * The BoxScope receiver lets the image be aligned to the top-start of the workspace box.
 */
@Composable
private fun BoxScope.Background(
    canvasSize: CanvasSize?,
    transform: Transformable,
    background: BackgroundModel,
) {
    // A colour fills the whole workspace. Any other source without an image draws nothing, so
    // whatever lies beneath shows through.
    when (val settings = background.background) {
        is BackgroundSource.Color -> {
            // The colour box ignores transform, so pinching or panning the background while it is
            // a colour changes nothing on screen.
            Box(Modifier.fillMaxSize().background(Color(settings.color)))
        }
        is BackgroundSource.Gallery,
        is BackgroundSource.System -> {
            // Both sources go through ImageBackground, which draws only once getBitmap returns a
            // bitmap.
            ImageBackground(Modifier.align(Alignment.TopStart), canvasSize, transform, background)
        }
        else -> {}
    }
}

/**
 * Draws two boxes with the same rotation and offset. The first is empty, slightly larger and only
 * detects corner presses and releases. The second shows the filtered, erased bitmap, takes erase
 * touches and draws the corner grid.
 */
@Composable
private fun TransformableForeground(
    modifier: Modifier,
    erasePaths: List<BrushStroke>,
    isErasing: Boolean,
    foreground: ForegroundModel,
    transform: Transformable,
    canvasSize: CanvasSize?,
    editTarget: TransformMode,
    onCornerClicked: (Corner) -> Unit,
    onCornerReleased: () -> Unit,
    onEraseMove: (Offset) -> Unit,
    onEraseStart: (Offset) -> Unit,
) {
    // Null until a foreground has been selected, and then this composable emits nothing.
    val bitmap = foreground.selectedForeground?.bitmap
    // Nothing is drawn until both a bitmap and a non-empty canvas exist. A zero size would make
    // createScaledBitmap throw and would divide by zero in the grid scale.
    if (bitmap != null && canvasSize != null && canvasSize.foreground.height > 0 && canvasSize.foreground.width > 0) {
        // The corner grid is shown only while the foreground is edited and the eraser is off
        val showGrid = editTarget == TransformMode.Foreground && !isErasing
        var cornerSize: Size
        val density = LocalDensity.current
        var gridPadding: Float
        // The grid is drawn inside the scaled image box, so stroke and corner lengths are later
        // divided by the scale. At density 2 and scale 4, the 2 px stroke is drawn as 0.5 px and
        // shows as 2 px.
        val strokeWidth = with(density) { 1.dp.toPx() }
        val cornerLength = with(density) { 16.dp.toPx() }
        // Extra width and height of the grid in screen pixels, split evenly between opposite
        // sides.
        gridPadding = with(density) { 20.dp.toPx() }
        // The corner hit area grows with the scale. For example, at density 2 and scale 1 it is
        // 100 + 40 / 2 = 120 px on each side.
        cornerSize = Size(
            with(density) { 50.dp.toPx() } * transform.scale + gridPadding / 2,
            with(density) { 50.dp.toPx() } * transform.scale + gridPadding / 2
        )

        // A single path is kept across recompositions and handed to the grid overlay for drawing
        // the corners.
        val cornerPath = remember { Path() }
        // A rect from the origin with the foreground's size, in the image box's own pixels, kept
        // until that size changes.
        val canvasRect = remember(canvasSize.foreground.width, canvasSize.foreground.height) {
            canvasSize.foreground.toIntRect().toRect()
        }

        // Extra scale that makes the grid larger than the image by the grid padding
        val gridScaleX by remember(transform.scale) {
            // Example: width 500 px, scale 1 and padding 40 give 540 / 500 = 1.08. At scale 2 the
            // width is 1000 and the factor 1.04, so the box shows 2.08 × 500 = 1040 px, still 20
            // px past each side.
            derivedStateOf {
                val width = canvasSize.foreground.width * transform.scale
                (gridPadding + width) / width
            }
        }
        // Computing the height factor separately keeps the margin equal on all four sides even
        // when width and height differ.
        val gridScaleY by remember(transform.scale) {
            derivedStateOf {
                val height = canvasSize.foreground.height * transform.scale
                (gridPadding + height) / height
            }
        }

        // This box draws nothing. It exists only to give the corner handlers an area that reaches
        // past the image.
        Box(
            modifier = Modifier
                .graphicsLayer {
                    // The grid box is scaled slightly more than the image box below, with the same
                    // rotation and offset. Both layers scale about their centre, so the grid
                    // extends gridPadding / 2 beyond every edge of the image.
                    scaleX = transform.scale * gridScaleX
                    scaleY = transform.scale * gridScaleY
                    rotationZ = transform.rotation
                    translationX = transform.offset.x
                    translationY = transform.offset.y
                }
                .height(pxToDp(canvasSize.foreground.height).dp)
                .width(pxToDp(canvasSize.foreground.width).dp)
                .condition(showGrid) {
                    // This reports the release of every gesture on the grid, wherever it started.
                    // requireUnconsumed = false lets it see presses already consumed by other
                    // handlers.
                    pointerInput(Unit) {
                        awaitEachGesture {
                            awaitFirstDown(requireUnconsumed = false)
                            // Returns on a release, or when the gesture is consumed or leaves the
                            // box, and onCornerReleased runs in each case.
                            waitForUpOrCancellation()
                            onCornerReleased()
                        }
                    }.pointerInput(transform.scale) {
                        // Keyed on the scale, so after a zoom the handler restarts with the
                        // current scale and corner size instead of keeping the values it started
                        // with.
                        awaitEachGesture {
                            val down = awaitFirstDown(requireUnconsumed = false)
                            // Starts at the origin and uses scaled pixels, matching the corner
                            // rect passed with it.
                            val bounds = Rect(
                                Offset.Zero,
                                Size(
                                    canvasSize.foreground.width * transform.scale,
                                    canvasSize.foreground.height * transform.scale
                                )
                            )
                            // Pointer positions here are in the box's unscaled layout coordinates,
                            // while the bounds and corner size are in scaled pixels, so the
                            // position is multiplied by the scale first. For example, a tap at
                            // (10, 10) with scale 2 is tested as (20, 20) against bounds of width
                            // × 2 by height × 2.
                            findCornerAt(down.position * transform.scale, Rect(Offset.Zero, cornerSize), bounds)
                                ?.let(onCornerClicked)
                        }
                    }
                }
        )

        // The visible image box, transformed like the grid box but without the grid factor.
        Box(
            modifier = Modifier
                .graphicsLayer {
                    scaleX = transform.scale
                    scaleY = transform.scale
                    rotationZ = transform.rotation
                    translationX = transform.offset.x
                    translationY = transform.offset.y
                }
                .condition(isErasing) {
                    // Touch positions arrive in the foreground's unscaled local coordinates, the
                    // same space as the erase paths. A tap without movement never starts a drag,
                    // so the tap detector makes single-dot erases possible.
                    pointerInput(Unit) {
                        // Only the pointer's new position is forwarded. The drag amount is ignored
                        // because the component receives absolute positions.
                        detectDragGestures(
                            onDragStart = { onEraseStart(it) },
                            onDrag = { change, _ -> onEraseMove(change.position) }
                        )
                    }.pointerInput(Unit) {
                        // A tap reports only a start, with no following move.
                        detectTapGestures(onTap = { onEraseStart(it) })
                    }
                }
        ) {
            // The source bitmap is resized to the foreground canvas with filtering. The result is
            // cached per canvas size, and erase paths are applied to this resized copy.
            val scaledForeground = remember(canvasSize.foreground.width, canvasSize.foreground.height) {
                Bitmap.createScaledBitmap(
                    bitmap,
                    canvasSize.foreground.width,
                    canvasSize.foreground.height,
                    true
                )
            }

            // The filter is rebuilt only when the displayed value changes, but it is built from
            // the scaled value.
            val contrastFilter = remember(foreground.filters.contrast.value) {
                GPUImageContrastFilter(foreground.filters.contrast.scaledValue)
            }
            val brightnessFilter = remember(foreground.filters.brightness.value) {
                GPUImageBrightnessFilter(foreground.filters.brightness.scaledValue)
            }
            // GPUImageFilterGroup runs its filters in the order they are added, so contrast is
            // applied before brightness.
            val filters = remember(contrastFilter, brightnessFilter) {
                GPUImageFilterGroup().apply {
                    addFilter(contrastFilter)
                    addFilter(brightnessFilter)
                }
            }

            // Erase paths are applied on every recomposition, so the image reflects the current
            // path list.
            GpuImage(modifier, scaledForeground.drawStrokes(erasePaths), filters)

            // The grid is drawn inside this box, so it shares the image's scale, rotation and
            // offset and lines up with the image edges.
            if (showGrid) {
                // Positional arguments: overlay on, canvasRect as the frame, no thirds grid,
                // transparent fill, half-transparent black border, white handles, border and
                // handles on, the shared path, and no outline or extra content.
                GridOverlay(
                    Modifier,
                    true,
                    canvasRect,
                    false,
                    Color.Transparent,
                    Color.Black.copy(alpha = 0.5f),
                    Color.White,
                    strokeWidth / transform.scale,
                    true,
                    true,
                    cornerLength / transform.scale,
                    cornerPath,
                    null,
                    null
                )
            }
        }
    }
}

/**
 * Chip for one tool option. Tint and border follow the selected and enabled states, and a disabled
 * item cannot be tapped.
 */
@Composable
private fun OptionItem(
    title: String,
    @DrawableRes iconRes: Int,
    enabled: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    val backgroundColor = if (isSelected) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.06f)
    } else {
        MaterialTheme.customColors.card
    }
    // Disabled takes precedence over selected, so a disabled item uses the outline colour even
    // while it is the selected option.
    val contentColor = if (!enabled) {
        MaterialTheme.colorScheme.outline
    } else if (isSelected) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSurface
    }

    // The 1dp border comes before the clip so its corners are not cut. The padding comes last so
    // it sits inside the clickable area.
    Row(
        modifier = Modifier
            .condition(isSelected) {
                border(1.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(14.dp))
            }
            .background(backgroundColor, RoundedCornerShape(14.dp))
            .clip(RoundedCornerShape(14.dp))
            .condition(enabled) {
                // When the item is disabled the clickable modifier is not applied, so there is
                // neither a ripple nor a click.
                clickable { if (enabled) onClick() }
            }
            .padding(start = 8.dp, top = 6.dp, end = 12.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = contentColor
        )

        Gap(4.dp)

        Text(
            text = title,
            color = contentColor,
            style = MaterialTheme.typography.optionLabel.copy(fontWeight = FontWeight.Medium)
        )
    }
}

@Composable
private fun Options(
    editTarget: TransformMode,
    options: List<Tool>,
    selectedOption: Tool,
    onOptionClick: (Tool) -> Unit
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each option's title and icon come from its own resources. Selection is by equality with
        // the currently selected option.
        items(options) { option ->
            OptionItem(
                title = stringResource(option.titleRes),
                iconRes = option.iconRes,
                // The eraser works on the foreground only
                enabled = option !is Tool.Eraser || editTarget == TransformMode.Foreground,
                isSelected = option == selectedOption,
                onClick = { onOptionClick(option) }
            )
        }
    }
}

/**
 * A titled slider in a fixed 72dp row. SliderMagnet reports a snap to the centre, which triggers a
 * vibration.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SliderSettings(
    title: String,
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    onValueChange: (Float) -> Unit
) {
    Column(
        modifier = Modifier.height(72.dp).fillMaxWidth(),
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(start = 16.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium
        )

        val context = LocalContext.current
        // Created once for this slider's place in the composition and reused for every snap.
        val vibrator = remember { VibrationHelper(context).createVibrator() }

        // The value shown comes only from the caller. Moving the thumb just reports the new value,
        // so the caller must store it for the thumb to move.
        SliderMagnet(
            modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth().height(40.dp),
            value = value,
            valueRange = valueRange,
            colors = SliderDefaults.colors(
                activeTrackColor = MaterialTheme.colorScheme.primary,
                inactiveTrackColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.3f)
            ),
            thumb = {
                Box(Modifier.size(20.dp).background(MaterialTheme.colorScheme.primary, CircleShape))
            },
            onSnapToCenter = { vibrator.vibrate() },
            onValueChange = { onValueChange(it) }
        )
    }
}

/**
 * Tool panel below the workspace: the option chips, then a content area chosen by the selected
 * tool.
 */
@Composable
private fun Tools(
    editTarget: TransformMode,
    options: List<Tool>,
    selectedOption: Tool,
    adjustments: LayerFilters,
    backgroundSource: BackgroundSource,
    onGalleryClick: () -> Unit,
    onTransparentClick: () -> Unit,
    onColorClick: () -> Unit,
    onBackgroundClick: (Backdrop, Int) -> Unit,
    onOptionClick: (Tool) -> Unit,
    onBrightnessChange: (Float) -> Unit,
    onContrastChange: (Float) -> Unit,
    onEraserSizeChange: (Float) -> Unit,
) {
    ShadowBox(
        6.dp,
        Modifier.fillMaxWidth(),
        MaterialTheme.customColors.background,
        RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp)
    ) {
        Column {
            Gap(12.dp)

            Options(editTarget, options, selectedOption, onOptionClick)

            Gap(24.dp)

            // Backgrounds is matched by equality and the other tools by type. Any other tool
            // leaves the area empty between the two gaps.
            when (selectedOption) {
                Tool.Backgrounds -> {
                    // The carousel receives the background source rather than the layer
                    // adjustments, so its highlight follows state.bg.background whichever layer is
                    // being edited.
                    BackgroundCarousel(
                        Modifier,
                        backgroundSource,
                        onGalleryClick,
                        onTransparentClick,
                        onColorClick,
                        onBackgroundClick
                    )
                }
                is Tool.Brightness -> {
                    // Brightness and contrast sliders work on the raw value in -100..100.
                    SliderSettings(
                        stringResource(selectedOption.descRes),
                        adjustments.brightness.value,
                        (-100f..100f),
                        onValueChange = { onBrightnessChange(it) }
                    )
                }
                is Tool.Contrast -> {
                    SliderSettings(
                        stringResource(selectedOption.descRes),
                        adjustments.contrast.value,
                        (-100f..100f),
                        onContrastChange
                    )
                }
                is Tool.Eraser -> {
                    // The eraser slider works on the raw value in 10..40, which becomes the brush
                    // size in dp before it is divided by the zoom.
                    SliderSettings(
                        stringResource(selectedOption.descRes),
                        adjustments.eraser.value,
                        (10f..40f),
                        onEraserSizeChange
                    )
                }
                else -> {}
            }

            Gap(8.dp)
        }
    }
}

@Composable
private fun ChangeBackgroundToolbar(onBack: () -> Unit, onNextClick: () -> Unit) {
    // Remembered so the toolbar receives the same action instance on every recomposition.
    val backAction = remember {
        NavigationIcon(iconRes = R.drawable.ic_back, onClick = { onBack() })
    }

    val titleBtnNext = stringResource(R.string.next)

    Toolbar(
        title = stringResource(R.string.change_background),
        titleStyle = MaterialTheme.typography.titleMedium,
        navigationIcon = backAction,
        action = ToolbarAction(content = { Text(titleBtnNext, color = MaterialTheme.colorScheme.primary) }, action = onNextClick)
    )
}

/**
 * Draws the gallery or preset bitmap over the background area, with the layer's contrast and
 * brightness filters and its transform applied.
 */
@Composable
private fun ImageBackground(
    modifier: Modifier = Modifier,
    canvasSize: CanvasSize?,
    transform: Transformable,
    background: BackgroundModel,
) {
    val bitmap = background.background.getBitmap()
    // Nothing is drawn until the source yields a bitmap and the available area is non-empty.
    if (bitmap != null && canvasSize != null && canvasSize.canvas.height > 0 && canvasSize.canvas.width > 0) {
        val settings = background.background

        // Scale the background image to fill the canvas
        val filledBg = remember(settings, canvasSize.background.width, canvasSize.background.height) {
            // Keyed on the source as well as the size, so picking a different background rebuilds
            // the scaled copy.
            bitmap.scaleToFill(canvasSize.background.width, canvasSize.background.height)
        }

        val contrastFilter = remember(background.filters.contrast.value) {
            GPUImageContrastFilter(background.filters.contrast.scaledValue)
        }
        val brightnessFilter = remember(background.filters.brightness.value) {
            GPUImageBrightnessFilter(background.filters.brightness.scaledValue)
        }
        // Same filter chain as the foreground: contrast first, then brightness, rebuilt only when
        // either value changes.
        val filters = remember(contrastFilter, brightnessFilter) {
            GPUImageFilterGroup().apply {
                addFilter(contrastFilter)
                addFilter(brightnessFilter)
            }
        }

        // requiredSize keeps the background's size even when it exceeds the incoming constraints,
        // and the workspace clip hides whatever overflows.
        GpuImage(
            modifier
                // The image keeps its cover size and stays centred on the canvas, as in the render
                .requiredSize(pxToDp(canvasSize.background.width).dp, pxToDp(canvasSize.background.height).dp)
                .graphicsLayer {
                    // graphicsLayer scales and rotates about the layer's centre by default, and
                    // its translation is in pixels, so the offset uses the same units as the
                    // canvas sizes.
                    scaleX = transform.scale
                    scaleY = transform.scale
                    rotationZ = transform.rotation
                    translationX = transform.offset.x
                    translationY = transform.offset.y
                },
            filledBg,
            filters
        )
    }
}
