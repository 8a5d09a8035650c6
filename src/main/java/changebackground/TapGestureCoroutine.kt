/*
 * Listens for taps in this pointer scope and sends each tap's position to onTap through
 * PositionForwarder.
 */
package changebackground

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.runWith(onTap: (Offset) -> Unit) {
    detectTapGestures(onTap = PositionForwarder(onTap))
}
