package animation.beforeafter

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Simple data class which contains parameters that are used for drawing shadow.
 */
data class Shadow(
    val offsetX: Dp, val offsetY: Dp, val radius: Dp, val color: Color
)
