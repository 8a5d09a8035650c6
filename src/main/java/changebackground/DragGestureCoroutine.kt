/*
 * Detects drags: the start position is sent to onOffsetChanged, and each later move's absolute
 * position is sent to onDrag.
 */
package changebackground

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.runWith(
    onOffsetChanged: (Offset) -> Unit,
    onDrag: (Offset) -> Unit
) {
    detectDragGestures(onDragStart = OffsetForwarder(onOffsetChanged), onDrag = DragChangeHandler(onDrag))
}
