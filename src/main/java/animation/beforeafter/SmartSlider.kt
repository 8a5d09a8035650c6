/*
 * Positions a thumb and a draggable track horizontally across the full width. Every position is
 * kept as dragOffset, which is the value minus endOffset (half the slider width), and reported
 * values add endOffset back. The outer box's size sets the start position once, targetValue can
 * move it later, and drags on the track are handed to SmartSliderDragHandler together with that
 * state. Right-to-left layouts draw both pieces mirrored against remainingWidth.
 */
package animation.beforeafter

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.toSize

import kotlin.math.roundToInt

/**
 * targetValue and reported values are pixel positions across the track, not fractions.
 */
@Composable
fun SmartSlider(
    widthDp: Dp,
    modifier: Modifier = Modifier,
    start: SliderStart = SliderStart.Center,
    verticalPercent: Float = 50f,
    onValueChange: ((Float) -> Unit)? = null,
    onValueChangeFinished: ((Float) -> Unit)? = null,
    targetValue: Float? = null, // Represents the thumb position
    thumb: (@Composable BoxScope.() -> Unit)? = null,
    track: (@Composable BoxScope.() -> Unit)? = null
) {
    // LocalDensity converts widthDp to pixels once, in the remember below.
    val density = LocalDensity.current
    // Measured size of the outer box in px, shared with the drag handler and with the mirroring
    // width.
    val trackState = remember { mutableStateOf(Size.Zero) }
    // Keyed on nothing, so the first widthDp and density are kept even if either later changes.
    val trackWidthInPx = remember {
        with(density) {
            widthDp.toPx() // Convert Dp to pixels
        }
    }
    // Reported values are dragOffset + endOffset; with a 40 px width endOffset is 20, so a value
    // of 100 is stored as offset 80.
    val endOffset = remember { trackWidthInPx / 2 } // Half the width of the track
    // Recomputed on each size change; right-to-left layouts mirror x positions against it.
    val remainingWidth = remember(trackState.value) { trackState.value.width - trackWidthInPx }
    // Null until the first size callback or a non-null targetValue; while it is null, both pieces
    // draw as if the offset were 0.
    val dragOffset = remember { mutableStateOf<Float?>(null) }
    val layoutDirection = LocalLayoutDirection.current // Determine layout direction

    // Update dragOffset when targetValue changes
    LaunchedEffect(targetValue) {
        // A null targetValue leaves the current offset untouched.
        targetValue?.let {
            // Whichever sets dragOffset first wins: if targetValue lands before the first size
            // callback, the start placement and its initial onValueChangeFinished call are
            // skipped. For example, targetValue 300 with endOffset 20 stores 280.
            dragOffset.value = (it - endOffset) // Map targetValue to thumb's offset
        }
    }

    // The outer box fills the width. Each size change refreshes trackState, and the first one,
    // while the offset is unset, also places the thumb.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .onSizeChanged { size ->
                trackState.value = size.toSize()

                // Initialize dragOffset if it's null
                if (dragOffset.value == null) {
                    // Runs only while dragOffset is null, so later resizes keep the current
                    // position and the initial value is reported once through
                    // onValueChangeFinished.
                    when (start) {
                        SliderStart.Center -> {
                            // On a 1000 px track with endOffset 20: offset 480, reported 500.
                            val initialOffset = trackState.value.width / 2 - endOffset // Center thumb
                            dragOffset.value = initialOffset
                            onValueChangeFinished?.invoke(initialOffset + endOffset)
                        }
                        SliderStart.End -> {
                            // Reported value equals the full track width, e.g. 1000.
                            val initialOffset = trackState.value.width - endOffset // Right edge
                            dragOffset.value = initialOffset
                            onValueChangeFinished?.invoke(initialOffset + endOffset)
                        }
                        SliderStart.Start -> {
                            // Reported value is 0.
                            val initialOffset = 0 - endOffset // Left edge
                            dragOffset.value = initialOffset
                            onValueChangeFinished?.invoke(initialOffset + endOffset)
                        }
                    }
                }
            }
    ) {
        // Thumb
        Box(
            modifier = Modifier
                .offset {
                    // Example: a 1000 px track and a 40 px slider give remainingWidth 960 and
                    // endOffset 20. Offset 80 draws the thumb at x 100 left-to-right and at 960 −
                    // 80 + 20 = 900 right-to-left.
                    IntOffset(
                        if (layoutDirection == LayoutDirection.Rtl) {
                            (remainingWidth - (dragOffset.value?.roundToInt()
                                ?: 0) + endOffset).toInt()
                        } else {
                            ((dragOffset.value?.roundToInt() ?: 0) + endOffset).toInt() // Include endOffset (half of width)
                        }, 0
                    )
                }
        ) {
            // The thumb box has no pointer input, so it only shows the position.
            thumb?.invoke(this)
        }

        // Track
        track?.let {
            // Without a track there is no drag handler, so the position changes only through
            // targetValue.
            Box(
                contentAlignment = Alignment.BottomStart,
                modifier = Modifier
                    .offset {
                        // Vertical offset is height * verticalPercent / 100 - endOffset, e.g.
                        // 400 px at 50 gives 200 - endOffset; at 0 the divisor is infinite and the
                        // first term becomes 0.
                        IntOffset(
                            if (layoutDirection == LayoutDirection.Rtl) {
                                // With the same numbers the track sits at 80 left-to-right and at
                                // 960 − 80 = 880 right-to-left, endOffset to the left of the thumb
                                // in both directions.
                                remainingWidth.toInt() - (dragOffset.value?.roundToInt() ?: 0)
                            } else {
                                (dragOffset.value?.roundToInt() ?: 0) // Sync with dragOffset
                            },
                            (trackState.value.height / (100 / verticalPercent) - endOffset).toInt()
                        )
                    }
                    .pointerInput(Unit) {
                        // Keyed on Unit, so this handler keeps the first onValueChange; offset and
                        // size are read through the state objects and stay current.
                        detectHorizontalDragGestures(
                            // A drop reports the final value, as the initial placement does.
                            onDragEnd = { onValueChangeFinished?.invoke((dragOffset.value ?: 0f) + endOffset) },
                            onHorizontalDrag = SmartSliderDragHandler(
                                dragOffset,
                                endOffset,
                                trackWidthInPx,
                                onValueChange,
                                trackState
                            )
                        )
                    }
            ) {
                // The track content is drawn inside the box that carries the drag handler, so a
                // drag must start on it.
                it(this) // Render custom track
            }
        }
    }
}
