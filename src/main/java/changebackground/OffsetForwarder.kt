/*
 * Passes each offset to onOffsetChanged as a new Offset with the same coordinates.
 */
package changebackground

import androidx.compose.ui.geometry.Offset

class OffsetForwarder(private val onOffsetChanged: (Offset) -> Unit) : (Offset) -> Unit {
    override fun invoke(l: Offset) {
        onOffsetChanged(Offset(l.x, l.y))
    }
}
