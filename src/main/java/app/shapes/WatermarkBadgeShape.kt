/*
 * Builds a Compose Shape outline as one Path: a rounded rectangle across the top part with a
 * downward triangle below it, centred horizontally.
 */
package app.shapes

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * The remove-watermark badge: a rounded box with a small arrow under its middle that points down
 * at the watermark. The arrow takes arrowSize of the height, so content needs that much more
 * bottom padding.
 */
class WatermarkBadgeShape(private val cornerRadius: Dp, private val arrowSize: Dp) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val radius = with(density) { cornerRadius.toPx() }
        val arrow = with(density) { arrowSize.toPx() }
        // For a 100×40 px size and an 8 px arrow, the body is 32 px tall. The triangle's base runs
        // from x=42 to x=58 at y=32, and its tip is at (50, 40).
        val bodyHeight = size.height - arrow
        val path = Path().apply {
            // The corner radius is capped at half the body height. A 16 px radius on a 20 px body
            // becomes 10 px, so the opposite corners never overlap.
            addRoundRect(RoundRect(0f, 0f, size.width, bodyHeight, CornerRadius(radius.coerceAtMost(bodyHeight / 2))))
            moveTo(size.width / 2 - arrow, bodyHeight)
            lineTo(size.width / 2, size.height)
            lineTo(size.width / 2 + arrow, bodyHeight)
            close()
        }
        return Outline.Generic(path)
    }
}
