/*
 * Forwards each tap position to onPosition as a new Offset with the same coordinates.
 */
package changebackground

import androidx.compose.ui.geometry.Offset

class PositionForwarder(private val onPosition: (Offset) -> Unit) : (Offset) -> Unit {
    override fun invoke(l: Offset) {
        onPosition(Offset(l.x, l.y))
    }
}
