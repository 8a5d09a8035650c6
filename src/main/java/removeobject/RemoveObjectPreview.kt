/*
 * Builds a magnifier image of the area under the brush and shows it in a corner. For each
 * PreviewEvent from the flow, Preview paints the strokes over a copy of the source bitmap and
 * crops a square around the brush that shrinks as zoom grows. It scales that crop to the preview
 * side and rings the brush position in white. A collector is launched in the given scope and
 * restarted whenever the source bitmap changes. alignmentFor picks the corner from the touch
 * position.
 */
package removeobject

import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.core.graphics.scale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Composable
internal fun BoxScope.Preview(
    flow: Flow<PreviewEvent>,
    previewPosition: Alignment,
    showPreview: Boolean,
    bitmap: Bitmap?,
    scope: CoroutineScope
) {
    // Density turns the dp brush widths and the 90 dp preview side into pixels.
    val density = LocalDensity.current
    // Strokes use the surface colour at half alpha, so the image stays visible beneath the mask.
    val color = MaterialTheme.colorScheme.surface.copy(0.5f)

    val bitmapState = remember {
        mutableStateOf<Bitmap?>(null)
    }

    // previewBitmap delegates to bitmapState, so the Image below reads the same value through
    // bitmapState.value.
    var previewBitmap by bitmapState
    // kept across recompositions so a new source bitmap cancels the previous collector
    var job by remember { mutableStateOf<Job?>(null) }
    // Remembered white outline, 2 dp wide, that drawDot uses for the brush ring.
    val paint = remember {
        Paint().apply {
            this.color = android.graphics.Color.WHITE
            strokeWidth = 2f * density.density
            style = Paint.Style.STROKE
        }
    }

    // The collector runs in the passed scope, not in this effect's own coroutine, so it is stopped
    // only by cancelling job here.
    LaunchedEffect(bitmap) {
        job?.cancel()
        if (bitmap != null)
            job = flow.onEach {
                // Destructuring follows PreviewEvent's constructor order: dot, strokes,
                // strokeSize, zoom.
                val (currentDot, strokes, strokeSize, zoom) = it
                //apply actual mask
                val mask = bitmap!!.drawStrokes(
                    strokes = strokes,
                    strokeColor = color,
                    density = density.density
                )
                val previewSize = 90 * density.density
                // Output side is capped by the bitmap's shorter side; with density 2 it is 180 px
                // unless the bitmap is smaller.
                val factor = minOf(previewSize, minOf(mask.width, mask.height).toFloat())

                //apply factor to preview side size
                val width = (factor / zoom.factor).toInt()
                val height = (factor / zoom.factor).toInt()
                // Largest left and top that keep the crop inside the bitmap.
                val newWidth = mask.width - width
                val newHeight = mask.height - height
                // The crop is centred on the dot but pinned at 0 near the start edge; the far edge
                // is clamped just below.
                val left = if (currentDot.x - width / 2 < 0) 0f
                else currentDot.x - width / 2

                val top = if (currentDot.y - height / 2 < 0) 0f
                else currentDot.y - height / 2

                val x = minOf(left, newWidth.toFloat())
                val y = minOf(top, newHeight.toFloat())
                // Dot position inside the scaled preview, which is the centre while the crop is
                // not pinned.
                var sizeX = factor / 2
                var sizeY = factor / 2

                when {
                    // Crop pinned at 0, so the dot sits at its own x times zoom: x 20, zoom 2
                    // gives 40 instead of 90.
                    currentDot.x < sizeX / zoom.factor ->
                        sizeX = currentDot.x * zoom.factor

                    // Crop pinned to the far edge, so measure back from the preview's right side:
                    // width 1000, x 990, zoom 2, factor 180 gives 180 − 20 = 160.
                    currentDot.x > mask.width - sizeX / zoom.factor ->
                        sizeX = (factor) - (mask.width - currentDot.x) * zoom.factor
                }

                when {
                    // Same pinning rule as for x, applied vertically.
                    currentDot.y < sizeY / zoom.factor ->
                        sizeY = (currentDot.y) * zoom.factor

                    currentDot.y > mask.height - sizeY / zoom.factor ->
                        sizeY = factor - (mask.height - currentDot.y) * zoom.factor
                }

                val copy = Bitmap.createBitmap(
                    mask,
                    x.toInt(),
                    y.toInt(),
                    width,
                    height
                ).scale(
                    factor.toInt(),
                    factor.toInt()
                )
                // Each event replaces the shown frame, so only the newest one is drawn.
                previewBitmap = copy.drawDot(
                    center = Offset(sizeX, sizeY),
                    brushSize = strokeSize,
                    density = density.density,
                    paint = paint
                )
            }.launchIn(scope)
    }

    if (showPreview && previewBitmap != null) Image(
        bitmapState.value!!.asImageBitmap(),
        contentDescription = null,
        modifier = Modifier
            .width(90.dp)
            .height(90.dp)
            .align(previewPosition)
            .padding(8.dp)
            .border(1.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
    )
}

/**
 * Draws on a mutable ARGB_8888 copy; radius is half the brush in pixels, so size 25 at density 2
 * gives 25.
 */
private fun Bitmap.drawDot(
    center: Offset,
    brushSize: Float,
    density: Float,
    paint: Paint
): Bitmap {
    val newBitmap = this.copy(Bitmap.Config.ARGB_8888, true)
    Canvas(newBitmap).apply {
        drawCircle(
            center.x,
            center.y,
            brushSize * density / 2,
            paint
        )
    }
    return newBitmap
}

/**
 * Strokes go onto an empty bitmap, where SRC keeps overlaps from stacking alpha. On Q and above,
 * the source is then drawn with DST_OVER so it shows through and behind the translucent strokes.
 */
private fun Bitmap.drawStrokes(
    strokes: List<BrushStroke>,
    strokeColor: Color,
    density: Float
): Bitmap {
    val bitmap = copy(Bitmap.Config.ARGB_8888, true)
    val resultBitmap = Bitmap.createBitmap(width, height, bitmap.config!!)
    val canvas = Canvas(resultBitmap)
    strokes.forEach { stroke ->
        val paint = Paint().apply {
            color = strokeColor.toArgb()
            style = Paint.Style.STROKE
            strokeWidth = stroke.strokeWidth * density
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) blendMode = BlendMode.SRC
        }
        canvas.drawPath(stroke.path.asAndroidPath(), paint)
    }
    val paint = Paint()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) paint.blendMode = BlendMode.DST_OVER
    canvas.drawBitmap(bitmap, 0f, 0f, paint)
    return resultBitmap
}

fun alignmentFor(
    center: Offset,
    density: Float
): Alignment {
    // The result is BottomEnd, away from the touch, only when both coordinates are below 114 × density.
    // Otherwise it is TopStart. With density 2 the threshold is 228.
    val size = 114 * density
    return if (center.x < size && center.y < size) Alignment.BottomEnd
    else Alignment.TopStart
}
