/*
 * Wraps content in a clipped box whose gesture handler turns pinch and drag into a clamped
 * ZoomState, then applies that state as scale and translation on an inner layer. The state shown
 * is the caller's when one is passed, and the box's own otherwise. Each gesture starts from the
 * state shown, writes the box's own copy and reports the result through the callback, so one box's
 * changes can drive another.
 */
package animation.beforeafter

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Upper bound for the factor; the lower bound of 1 keeps content from shrinking below the box.
 */
private const val MAX_ZOOM = 5f

/**
 * Pinch to zoom and drag to pan [content]. A given [zoomState] is what is shown (the caller keeps
 * it, e.g. from [onZoomStateChange] or another ZoomBox); without one the box keeps its own.
 * The factor stays within 1..5 and the offset within the zoomed content's overflow, so the
 * content never leaves the box.
 */
@Composable
fun ZoomBox(
    modifier: Modifier = Modifier,
    imageModifier: Modifier = Modifier,
    zoomState: ZoomState? = null,
    gesturesEnabled: Boolean = true,
    onZoomStateChange: ((ZoomState) -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    // This is written on every gesture, even when zoomState is passed, so if the caller stops
    // passing one the box keeps the last gesture's state.
    var ownState by remember { mutableStateOf(ZoomState(1f, Offset.Zero)) }
    val state = zoomState ?: ownState
    // Read inside the long-lived gesture handler, so it always starts from what is shown.
    val currentState by rememberUpdatedState(state)
    // The handler reads the latest callback through this holder without restarting pointerInput.
    val currentOnChange by rememberUpdatedState(onZoomStateChange)

    Box(
        modifier = modifier
            .clipToBounds()
            .pointerInput(gesturesEnabled) {
                // Keyed on gesturesEnabled, so toggling it restarts the handler; while disabled no
                // gesture is consumed, but the current state is still drawn.
                if (!gesturesEnabled) return@pointerInput
                detectTransformGestures { _, pan, zoom, _ ->
                    val factor = (currentState.factor * zoom).coerceIn(1f, MAX_ZOOM)
                    val maxX = size.width * (factor - 1f) / 2f
                    val maxY = size.height * (factor - 1f) / 2f
                    val offset = currentState.offset + pan
                    val next = ZoomState(
                        factor,
                        Offset(offset.x.coerceIn(-maxX, maxX), offset.y.coerceIn(-maxY, maxY))
                    )
                    ownState = next
                    currentOnChange?.invoke(next)
                }
            },
        contentAlignment = Alignment.Center,
        // A box given a fixed size (fillMaxSize) hands it on, so overlays aligned in content
        // align to the whole box; otherwise it wraps content.
        propagateMinConstraints = true
    ) {
        Box(
            modifier = imageModifier.graphicsLayer {
                scaleX = state.factor
                scaleY = state.factor
                translationX = state.offset.x
                translationY = state.offset.y
            },
            contentAlignment = Alignment.Center,
            content = content
        )
    }
}
