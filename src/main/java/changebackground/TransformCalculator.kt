/*
 * Sizes an image editor's layers for the on-screen frame, updates their transforms from gesture
 * deltas, and renders the final picture at full resolution. computeFrame builds a CanvasSize that
 * links the two spaces through scaleDifference, which is original pixels per frame pixel.
 * transformForeground and constrainTransform each take that CanvasSize, a current transform and
 * one event's zoom, pan and rotation deltas, and return the next state. render reads the
 * accumulated transforms and multiplies their frame-space offsets by scaleDifference, so
 * computeFrame must have produced a CanvasSize first; without one, render returns null and
 * constrainTransform returns its input unchanged.
 */
package changebackground

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.IntSize
import app.media.scaleToFill
import app.picture.drawStrokes
import app.picture.rotateOffset
import changebackground.EditorView.BackgroundModel
import changebackground.EditorView.BackgroundSource
import changebackground.EditorView.ForegroundModel
import removeobject.BrushStroke
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.absoluteValue
import androidx.compose.ui.graphics.Matrix as ComposeMatrix

/**
 * Has no fields, so each result depends only on the arguments passed in.
 */
class TransformCalculator {
    /**
     * Fits the original canvas's aspect ratio inside the frame, shrinks the foreground by the same
     * factor, and sizes the background to cover the fitted canvas. Example: canvas 2000x1000 in a
     * 1000x1000 frame gives scaleDifference 2 and canvas 1000x500, and an 800x600 foreground
     * becomes 400x300.
     */
    fun computeFrame(
        originalCanvas: IntSize,
        frame: IntSize,
        originalForeground: IntSize,
        originalBackground: IntSize
    ): CanvasSize {
        val originalCanvasRatio = originalCanvas.width.toFloat() / originalCanvas.height
        val originalBackgroundRatio = originalBackground.width.toFloat() / originalBackground.height
        val frameRatio = frame.width.toFloat() / frame.height
        var scaleDifference: Float
        // The frame side that runs out first decides the fit: a frame relatively wider than the
        // canvas matches heights, otherwise widths.
        val canvas: IntSize = if (frameRatio > originalCanvasRatio) {
            scaleDifference = originalCanvas.height.toFloat() / frame.height
            IntSize((frame.height * originalCanvasRatio).toInt(), frame.height)
        } else {
            scaleDifference = originalCanvas.width.toFloat() / frame.width
            IntSize(frame.width, (frame.width / originalCanvasRatio).toInt())
        }
        val foreground = IntSize(
            (originalForeground.width / scaleDifference).toInt(),
            (originalForeground.height / scaleDifference).toInt()
        )
        // Cover rule: the tighter axis matches the canvas and the other overflows. Example: a
        // 1000x500 canvas (ratio 2) and a square background take the width branch, giving
        // 1000x1000.
        val background = if (canvas.width.toFloat() / canvas.height > originalBackgroundRatio) {
            IntSize(canvas.width, (canvas.width / originalBackgroundRatio).toInt())
        } else {
            IntSize((canvas.height * originalBackgroundRatio).toInt(), canvas.height)
        }
        return CanvasSize(
            scaleDifference = scaleDifference,
            originalCanvas = originalCanvas,
            originalForeground = originalForeground,
            originalBackground = originalBackground,
            canvas = canvas,
            foreground = foreground,
            background = background,
        )
    }

    /**
     * With an active corner, a pan resizes the foreground while keeping its aspect ratio, and
     * zoomChange and rotationChange are ignored; otherwise the pinch, pan and rotation deltas are
     * applied directly.
     */
    fun transformForeground(
        canvasSize: CanvasSize?,
        foregroundTransformable: ForegroundTransformable,
        zoomChange: Float,
        panChange: Offset,
        rotationChange: Float
    ): ForegroundTransformable {
        val transformable = foregroundTransformable.transform
        val touchedCorner = foregroundTransformable.activeCorner
        val touchedRotatedCorner = foregroundTransformable.cornerAnchor

        // The side chosen on the first event of a drag stays locked until the drag ends
        var touchSide = foregroundTransformable.dragAxis
        val scale: Float
        val offset: Offset
        val rotation: Float
        if (touchedCorner != null) {
            // Undoing the current rotation measures the drag along the foreground's own edges
            // rather than the screen axes.
            val rotatedOffset = panChange.rotateOffset(-transformable.rotation)
            if (canvasSize != null) {
                val foregroundWidth = canvasSize.foreground.width * transformable.scale
                val foregroundHeight = canvasSize.foreground.height * transformable.scale
                if (touchSide == null) {
                    // The larger raw pan component picks the axis, e.g. a pan of (5, -2) gives
                    // Horizontal.
                    touchSide = if (panChange.x.absoluteValue > panChange.y.absoluteValue) {
                        ForegroundAxis.Horizontal
                    } else {
                        ForegroundAxis.Vertical
                    }
                }
                val isHorizontal = touchSide is ForegroundAxis.Horizontal
                val panDelta = if (isHorizontal) rotatedOffset.x else rotatedOffset.y
                val deltaOffset = if (isHorizontal) panChange.x else panChange.y
                // isInverted alone decides grow versus shrink, since only the drag's magnitude is
                // used below; with no anchor the drag always grows the foreground.
                val isInverted = touchedRotatedCorner?.isInverted(touchSide, deltaOffset) ?: true
                val ratio = canvasSize.foreground.width.toFloat() / canvasSize.foreground.height
                val width: Float
                val height: Float
                val unconstrainedScale: Float
                if (isHorizontal) {
                    // Example: a 400-wide foreground at scale 1 dragged 20 px becomes 420 (or 380
                    // when shrinking), height follows the ratio, and the scale is 420 / 400 =
                    // 1.05.
                    width = if (isInverted) panDelta.absoluteValue + foregroundWidth else foregroundWidth - panDelta.absoluteValue
                    height = width / ratio
                    unconstrainedScale = width / canvasSize.foreground.width
                } else {
                    height = if (isInverted) panDelta.absoluteValue + foregroundHeight else foregroundHeight - panDelta.absoluteValue
                    width = height * ratio
                    unconstrainedScale = height / canvasSize.foreground.height
                }

                // Clamped to the same 0.1 to 16 range as the pinch path.
                scale = unconstrainedScale.coerceIn(0.1f, 16f)
                // Both values passed on are half the size change: 400x300 growing to 420x315 gives
                // (10, 7.5).
                val dx = (foregroundWidth - width).absoluteValue
                val dy = (foregroundHeight - height).absoluteValue / 2f
                val translation = touchedCorner.computeOffset(
                    offset = Offset(dx / 2f, dy),
                    inverted = isInverted
                )
                // The translation is worked out in the unrotated frame, so it is rotated back
                // before being added to the frame-space offset.
                offset = transformable.offset + translation.rotateOffset(transformable.rotation)
                rotation = transformable.rotation
            } else {
                // Without a CanvasSize a corner drag returns zero for scale, rotation and offset.
                offset = Offset.Zero
                scale = 0f
                rotation = 0f
            }
        } else {
            // Zoom multiplies: scale 2 with zoomChange 1.1 gives 2.2.
            scale = (transformable.scale * zoomChange).coerceIn(0.1f, 16f)
            rotation = transformable.rotation + rotationChange
            offset = transformable.offset + panChange
        }
        // Corner, anchor, axis and initialOffset pass through unchanged so the next event of the
        // same drag sees the same choices.
        return ForegroundTransformable(
            dragAxis = touchSide,
            activeCorner = touchedCorner,
            cornerAnchor = touchedRotatedCorner,
            initialOffset = foregroundTransformable.initialOffset,
            transform = Transformable(
                scale = scale,
                rotation = rotation,
                offset = offset,
            )
        )
    }

    /**
     * Keeps the background covering the canvas: scale is at least the larger canvas-to-background
     * ratio and at most 8, and the offset may not expose an edge. Example: canvas 1000x500 and
     * background 1000x1000 give scale 1, x clamped to 0 and y to within 250 either way.
     */
    fun constrainTransform(
        canvasSize: CanvasSize?,
        transformable: Transformable,
        zoomChange: Float,
        panChange: Offset,
        rotationChange: Float,
    ): Transformable {
        if (canvasSize == null) return transformable
        val scale = maxOf(
            transformable.scale * zoomChange,
            maxOf(
                canvasSize.canvas.width.toFloat() / canvasSize.background.width,
                canvasSize.canvas.height.toFloat() / canvasSize.background.height
            )
        ).coerceAtMost(8f)
        // The background is never rotated
        val rotation = 0f
        val offset = transformable.offset + panChange

        val scaledWidth = canvasSize.background.width * scale
        val dx = scaledWidth - canvasSize.canvas.width
        val scaledHeight = canvasSize.background.height * scale
        // dy is halved here and dx at the clamp below, so both limits are half the overflow.
        val dy = (scaledHeight - canvasSize.canvas.height) / 2f

        // The sign is taken before clamping the magnitude, so the limits are symmetric around
        // zero, and zero counts as positive.
        val signX = if (offset.x >= 0f) 1 else -1
        val signY = if (offset.y >= 0f) 1 else -1
        val result = Offset(
            x = offset.x.absoluteValue.coerceAtMost((dx / 2f).absoluteValue) * signX,
            y = offset.y.absoluteValue.coerceAtMost(dy.absoluteValue) * signY,
        )
        return Transformable(
            scale = scale,
            rotation = rotation,
            offset = result,
        )
    }

    /**
     * Runs on Dispatchers.Default and draws at originalCanvas resolution. Layers are painted in
     * order: background image, then a full colour fill for a Color source, then the foreground
     * with highlights on top.
     */
    @Suppress("ReturnCount")
    suspend fun render(
        canvasSize: CanvasSize?,
        croppedForeground: Bitmap?,
        background: BackgroundModel,
        foreground: ForegroundModel,
        imageFilter: BitmapFilter,
        highlights: List<BrushStroke>,
    ): Bitmap? = withContext(Dispatchers.Default) {
        if (canvasSize == null || croppedForeground == null) return@withContext null
        val backgroundSource = background.background
        val backgroundTransform = background.transform
        val foregroundTransform = foreground.frame.transform
        val canvasWidth = canvasSize.originalCanvas.width
        val canvasHeight = canvasSize.originalCanvas.height
        val foregroundWidth = canvasSize.originalForeground.width
        val foregroundHeight = canvasSize.originalForeground.height
        val bitmap = Bitmap.createBitmap(
            /* width = */ canvasWidth,
            /* height = */ canvasHeight,
            /* config = */ Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(bitmap)
        // background
        run {
            // When no bitmap is returned the image step is skipped and the canvas stays
            // transparent unless a colour fill follows.
            val loaded = backgroundSource.getBitmap()
            if (loaded != null) {
                val scaledWidth = (canvasWidth * backgroundTransform.scale).toInt()
                val scaledHeight = (canvasHeight * backgroundTransform.scale).toInt()
                val drawBitmap = loaded.scaleToFill(
                    viewWidth = scaledWidth,
                    viewHeight = scaledHeight
                )
                val matrix = Matrix().apply {
                    setRotate(
                        /* degrees = */ backgroundTransform.rotation,
                        /* px = */ drawBitmap.width.times(0.5f),
                        /* py = */ drawBitmap.height.times(0.5f)
                    )
                    // The first term centres the fitted bitmap in the scaled box, the offset is
                    // converted to canvas pixels, and the last term centres that box on the
                    // canvas; e.g. canvas width 2000 at scale 1.5 gives a 3000 box shifted left by
                    // 500. The last term uses integer division.
                    postTranslate(
                        /* dx = */ (scaledWidth * 0.5 - drawBitmap.width * 0.5).toFloat() +
                                backgroundTransform.offset.x * canvasSize.scaleDifference - (scaledWidth - canvasWidth) / 2,
                        /* dy = */ (scaledHeight * 0.5 - drawBitmap.height * 0.5).toFloat() +
                                backgroundTransform.offset.y * canvasSize.scaleDifference - (scaledHeight - canvasHeight) / 2,
                    )
                }
                val resultBitmap = imageFilter.applyColor(
                    bitmap = drawBitmap,
                    brightness = background.filters.brightness.scaledValue,
                    contrast = background.filters.contrast.scaledValue,
                )
                canvas.drawBitmap(/* bitmap = */ resultBitmap, /* matrix = */ matrix, /* paint = */ null)
            }
        }
        if (backgroundSource is BackgroundSource.Color) {
            val paint = Paint()
            paint.color = backgroundSource.color
            paint.style = Paint.Style.FILL
            // drawPaint covers the entire canvas, hiding anything drawn before it.
            canvas.drawPaint(paint)
        }
        // foreground
        try {
            val scaledWidth = (foregroundWidth * foregroundTransform.scale).toInt()
            val scaledHeight = (foregroundHeight * foregroundTransform.scale).toInt()
            // The bitmap passed as croppedForeground is the one scaled and drawn as the
            // foreground layer.
            val scaledBitmap = Bitmap.createScaledBitmap(croppedForeground, scaledWidth, scaledHeight, true)
            val resultBitmap = imageFilter.applyColor(
                bitmap = scaledBitmap,
                brightness = foreground.filters.brightness.scaledValue,
                contrast = foreground.filters.contrast.scaledValue,
            )
            val matrix = Matrix().apply {
                setRotate(
                    /* degrees = */foregroundTransform.rotation,
                    /* px = */ resultBitmap.width.times(0.5f),
                    /* py = */ resultBitmap.height.times(0.5f)
                )
                // Subtracting half the growth keeps scaling centred on the layer's unscaled
                // position: 800 px at scale 1.5 becomes 1200 and shifts left by 200.
                postTranslate(
                    /* dx = */ foregroundTransform.offset.x * canvasSize.scaleDifference - (scaledWidth - foregroundWidth) / 2,
                    /* dy = */ foregroundTransform.offset.y * canvasSize.scaleDifference - (scaledHeight - foregroundHeight) / 2,
                )
            }
            // Each path is copied into a new Path so the scaling below leaves the caller's
            // highlight paths untouched.
            val items = highlights.map { highlight ->
                BrushStroke(
                    path = Path().apply { addPath(highlight.path) },
                    strokeWidth = highlight.strokeWidth,
                )
            }
            items.forEach { item ->
                item.path.transform(
                    ComposeMatrix().apply {
                        // Highlights move into the scaled foreground bitmap's pixels with the same
                        // factor that drawStrokes receives.
                        scale(
                            x = canvasSize.scaleDifference * foregroundTransform.scale,
                            y = canvasSize.scaleDifference * foregroundTransform.scale,
                        )
                    }
                )
            }
            val foregroundBitmap = resultBitmap.drawStrokes(
                highlights = items,
                scale = canvasSize.scaleDifference * foregroundTransform.scale
            )
            canvas.drawBitmap(foregroundBitmap, matrix, null)
        } catch (e: Exception) {
            // Any failure in the foreground step is only logged, so the returned bitmap still
            // holds the background.
            e.printStackTrace()
        }
        return@withContext bitmap
    }
}
