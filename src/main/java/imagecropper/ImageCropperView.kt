/*
 * Draws the image fitted and centred in a box, dims everything outside the crop frame, and turns
 * one-finger drags into new crop rects. The rect lives in image pixels; scale and imageOffset
 * convert touches down to that space and convert the rect back up for the frame. Each drag step
 * builds a new rect from the latest cropRect and reports it. The view never stores the rect, so
 * the caller must pass the reported rect back as cropRect for the frame to follow.
 */
package imagecropper

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import canvas.transform.GridOverlay
import crop.CropProperties
import crop.CropStyle
import crop.model.AspectRatio

/**
 * The cropper: [imageBitmap] fitted into properties.overlayRatio of the box under a crop frame.
 * One finger inside the frame moves it; near a corner (properties.handleSize) it resizes it,
 * keeping properties.aspectRatio when properties.fixedAspectRatio. [cropRect] is the frame in
 * pixels of [imageBitmap]; each change goes to [onCropRectChange].
 */
@Composable
fun ImageCropperView(
    modifier: Modifier,
    imageBitmap: ImageBitmap,
    cropProperties: CropProperties,
    cropStyle: CropStyle,
    cropRect: Rect,
    onCropRectChange: (Rect) -> Unit,
) {
    val strokeWidth = with(LocalDensity.current) { cropStyle.strokeWidth.toPx() }
    val pathHandles = remember { Path() }
    // The gesture block restarts only when imageBitmap, scale or ratio changes, so it reads the
    // rect and the callback through these holders to see the latest composition's values.
    val currentRect by rememberUpdatedState(cropRect)
    val currentOnChange by rememberUpdatedState(onCropRectChange)

    BoxWithConstraints(modifier = modifier.background(cropStyle.backgroundColor)) {
        val boxWidth = constraints.maxWidth.toFloat()
        val boxHeight = constraints.maxHeight.toFloat()
        // Screen pixels per image pixel, and where the image sits in the box.
        val scale = minOf(
            boxWidth * cropProperties.overlayRatio / imageBitmap.width,
            boxHeight * cropProperties.overlayRatio / imageBitmap.height
        )
        // Example: a 1000×2000 box, overlayRatio 0.9 and a 3000×2000 image give scale min(0.3,
        // 0.9) = 0.3, a shown image of 900×600, and an offset of (50, 700) that centres it.
        val imageOffset = Offset(
            (boxWidth - imageBitmap.width * scale) / 2f,
            (boxHeight - imageBitmap.height * scale) / 2f
        )
        val bounds = Rect(0f, 0f, imageBitmap.width.toFloat(), imageBitmap.height.toFloat())
        // This is null unless the ratio is fixed and not Original; a null ratio lets resize change
        // width and height independently.
        val ratio = cropProperties.aspectRatio.takeIf {
            cropProperties.fixedAspectRatio && it != AspectRatio.Original
        }?.ratio
        // The smallest frame side in image pixels: twice the handle size in screen pixels divided
        // by scale, so handleSize 20 at scale 0.3 gives about 133.
        val minSize = cropProperties.handleSize * 2 / scale

        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(imageBitmap, scale, ratio) {
                    // The corner is picked once in onDragStart and kept for the whole drag: an
                    // index resizes, null moves the frame. A touch grabs the nearest corner only
                    // within twice handleSize screen pixels of it.
                    var corner: Int? = null
                    detectDragGestures(
                        onDragStart = { position ->
                            val touch = (position - imageOffset) / scale
                            val corners = currentRect.corners()
                            val nearest = corners.indices.minBy { (corners[it] - touch).getDistance() }
                            corner = nearest.takeIf {
                                (corners[it] - touch).getDistance() * scale <= cropProperties.handleSize * 2
                            }
                        },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            val delta = dragAmount / scale
                            val next = corner?.let { currentRect.resize(it, delta, ratio, bounds, minSize) }
                                ?: currentRect.moveWithin(delta, bounds)
                            currentOnChange(next)
                        }
                    )
                }
        ) {
            drawImage(
                image = imageBitmap,
                dstOffset = IntOffset(imageOffset.x.toInt(), imageOffset.y.toInt()),
                dstSize = IntSize((imageBitmap.width * scale).toInt(), (imageBitmap.height * scale).toInt())
            )
        }

        // Maps cropRect back to box coordinates by scaling and then shifting by imageOffset, the
        // inverse of the touch mapping in onDragStart.
        val frame = Rect(imageOffset + cropRect.topLeft * scale, cropRect.size * scale)
        GridOverlay(
            modifier = Modifier,
            drawOverlay = true,
            rect = frame,
            drawGrid = cropStyle.drawGrid,
            transparentColor = cropStyle.backgroundColor,
            overlayColor = cropStyle.overlayColor,
            handleColor = cropStyle.handleColor,
            strokeWidth = strokeWidth,
            drawBorder = true,
            drawHandles = true,
            handleSize = cropProperties.handleSize,
            pathHandles = pathHandles,
            outline = null,
            // Clears the dimming inside the frame.
            drawContent = { drawRect(Color.Transparent, size = frame.size, blendMode = BlendMode.Clear) }
        )
    }
}

/** Top left, top right, bottom left, bottom right. */
private fun Rect.corners() = listOf(topLeft, topRight, bottomLeft, bottomRight)

/**
 * Each axis of delta is clamped so the rect stays in bounds: with left 10, bounds.left 0 and
 * delta.x −30, the step becomes −10. The rect must already lie within bounds; otherwise a lower
 * limit exceeds the upper one and coerceIn throws.
 */
private fun Rect.moveWithin(delta: Offset, bounds: Rect): Rect = translate(
    delta.x.coerceIn(bounds.left - left, bounds.right - right),
    delta.y.coerceIn(bounds.top - top, bounds.bottom - bottom)
)

/**
 * Moves [corner] (an index into corners()) by [delta] while the opposite corner stays, within
 * [bounds], at least [minSize] a side, and at [ratio] (width over height) when given.
 */
private fun Rect.resize(corner: Int, delta: Offset, ratio: Float?, bounds: Rect, minSize: Float): Rect {
    val isLeft = corner == 0 || corner == 2
    val isTop = corner == 0 || corner == 1
    // The anchor is the corner opposite the dragged one; it stays fixed, and width and height are
    // measured from it.
    val anchor = Offset(if (isLeft) right else left, if (isTop) bottom else top)
    val moved = corners()[corner] + delta
    // This is the room from the anchor to the bounds edge on the dragged side. The minOf below
    // lets a side drop under minSize when the room is smaller, so coerceIn never gets a lower
    // limit above its upper one. A drag past the anchor gives a negative length, which is raised
    // to the minimum, so the frame never flips.
    val maxWidth = if (isLeft) anchor.x - bounds.left else bounds.right - anchor.x
    val maxHeight = if (isTop) anchor.y - bounds.top else bounds.bottom - anchor.y
    var width = (if (isLeft) anchor.x - moved.x else moved.x - anchor.x)
        .coerceIn(minOf(minSize, maxWidth), maxWidth)
    var height = (if (isTop) anchor.y - moved.y else moved.y - anchor.y)
        .coerceIn(minOf(minSize, maxHeight), maxHeight)
    // With a ratio, width leads and height follows; if that height exceeds the room, height is
    // capped and width is shrunk to match. Example: rect (200,150)-(800,600) in bounds 0..1000 ×
    // 0..750, corner 0 dragged by (−300, −50), ratio 1. Width 900 clamps to 800, height becomes
    // 800 > 600, so height is 600 and width 600, giving (200,0)-(800,600).
    if (ratio != null) {
        height = width / ratio
        if (height > maxHeight) {
            height = maxHeight
            width = height * ratio
        }
    }
    val topLeft = Offset(if (isLeft) anchor.x - width else anchor.x, if (isTop) anchor.y - height else anchor.y)
    return Rect(topLeft, Size(width, height))
}
