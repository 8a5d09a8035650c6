/*
 * Drag callback that consumes each pointer change and reports its absolute position to onDrag,
 * ignoring the drag amount.
 */
package changebackground

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

class DragChangeHandler(private val onDrag: (Offset) -> Unit) : Function2<PointerInputChange, Offset, Unit> {
    override fun invoke(change: PointerInputChange, l: Offset) {
        change.consume()
        onDrag(Offset(change.position.x, change.position.y))
    }
}
