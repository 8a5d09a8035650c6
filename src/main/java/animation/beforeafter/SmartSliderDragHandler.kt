/*
 * Moves a slider offset by each drag amount, keeps it within the track and reports the resulting
 * position to an optional listener.
 */
package animation.beforeafter

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputChange

class SmartSliderDragHandler(
    private val offsetState: MutableState<Float?>,
    private val startOffset: Float,
    private val endOffset: Float,
    private val onChange: ((Float) -> Unit)?,
    private val trackState: MutableState<Size>,

    ) : (PointerInputChange, Float) -> Unit {
    override operator fun invoke(change: PointerInputChange, dragAmount: Float) {
        // A null offset counts as 0; with width 300, startOffset 10 and endOffset 20, the offset
        // is clamped to -10..290.
        offsetState.value = ((offsetState.value ?: 0f) + dragAmount).coerceIn(
            0f - startOffset,
            trackState.value.width - endOffset + startOffset
        )

        // Adds startOffset back, so that example reports 0..300.
        onChange?.let { it((offsetState.value ?: 0f) + startOffset) }
    }
}
