/*
 * A zoomable container for drawing. It keeps its own zoom factor and offset, applies them to the
 * content through a graphics layer, and maps each touch back to content coordinates with the
 * inverse transform. Drawing callbacks pass through unchanged; only two-finger gestures change the
 * zoom state, and this composable never resets it.
 */
package removeobject

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import animation.beforeafter.ZoomState
import app.picture.detectGesture

/**
 * Shows [content] zoomed and panned like ZoomBox, but tells one finger from two: one finger draws
 * ([onPress] with the touch point in content space, [onDragStart], [onDrag] with the raw pan),
 * two fingers zoom and pan ([onTransform] with the new zoom, factor 1..[maxScale]); [onRelease]
 * when the finger lifts.
 */
@Composable
fun SmartZoomBox(
    maxScale: Float,
    onRelease: () -> Unit,
    onPress: (Offset) -> Unit,
    onDragStart: () -> Unit,
    onTransform: (Float, Offset, Float, ZoomState) -> Unit,
    onDrag: (Float, Offset, Float) -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    // Starts at 1× with no offset; only two-finger gestures replace it, and both the touch mapping
    // and the layer read it.
    var zoomState by remember { mutableStateOf(ZoomState(1f, Offset.Zero)) }
    // Stays zero until the first measure, so a touch before then maps around the origin and the
    // offset limits are zero.
    var size by remember { mutableStateOf(IntSize.Zero) }

    // Touch example: box 1000×1000, factor 2, offset (100, 0); a touch at (700, 500) maps to ((700
    // − 500 − 100) / 2 + 500, 500) = (550, 500). The offset limit is half the overflow: at factor
    // 3, a 1000-wide box allows x offsets of ±1000, so the content's edge never moves inside the
    // box. onTransform receives the raw zoom and pan along with the clamped state.
    Box(
        modifier = Modifier
            .onSizeChanged { size = it }
            .detectGesture(
                onSingleGestureStart = onDragStart,
                onMultiGestureStart = {},
                onDown = { position ->
                    // The content is scaled about its centre, then moved by the offset.
                    val center = Offset(size.width / 2f, size.height / 2f)
                    onPress((position - center - zoomState.offset) / zoomState.factor + center)
                },
                onUp = { onRelease() },
                onMultiGesture = { zoom, pan, rotation ->
                    val factor = (zoomState.factor * zoom).coerceIn(1f, maxScale)
                    val maxX = size.width * (factor - 1f) / 2f
                    val maxY = size.height * (factor - 1f) / 2f
                    val offset = zoomState.offset + pan
                    zoomState = ZoomState(
                        factor,
                        Offset(offset.x.coerceIn(-maxX, maxX), offset.y.coerceIn(-maxY, maxY))
                    )
                    onTransform(zoom, pan, rotation, zoomState)
                },
                onSingleGesture = onDrag
            ),
        contentAlignment = Alignment.Center
    ) {
        // graphicsLayer scales about the layer's centre by default and then translates, which is
        // the transform that onDown inverts.
        Box(
            modifier = Modifier.graphicsLayer {
                scaleX = zoomState.factor
                scaleY = zoomState.factor
                translationX = zoomState.offset.x
                translationY = zoomState.offset.y
            },
            contentAlignment = Alignment.Center,
            content = content
        )
    }
}
