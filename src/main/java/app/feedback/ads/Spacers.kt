/*
 * Small composables that insert a fixed empty space of a given Dp into a layout.
 */
package app.feedback.ads

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** Empty vertical gap of the given height. */
@Composable
fun VerticalSpacer(height: Dp) {
    // Each call is fully qualified because, without an import, Spacer here names this file's own
    // Spacer(Dp).
    androidx.compose.foundation.layout.Spacer(Modifier.height(height))
}

/** Empty horizontal gap of the given width. */
@Composable
fun HorizontalSpacer(width: Dp) {
    androidx.compose.foundation.layout.Spacer(Modifier.width(width))
}

/** Empty square gap: as wide as [size] in a Row and as tall in a Column. */
@Composable
fun Spacer(size: Dp) {
    androidx.compose.foundation.layout.Spacer(Modifier.size(size))
}
