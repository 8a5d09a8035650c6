/*
 * Draws its content only inside a horizontal band set by a pixel clip width, and takes the layout
 * direction into account.
 */
package animation.beforeafter

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.unit.LayoutDirection

@Composable
fun ClippingBox(
    clipWidth: Float,
    view: @Composable BoxScope.() -> Unit
) {
    Box(
        Modifier
            .drawWithContent {
                // With a 400px-wide box and clipWidth 150, LTR keeps the pixels from 0 to 150,
                // while RTL keeps the pixels from 150 to 400. A clipWidth of 0 in LTR therefore
                // hides everything.
                clipRect(
                    left = if (layoutDirection == LayoutDirection.Rtl)
                        clipWidth
                    else 0f,
                    top = 0f,
                    right = if (layoutDirection == LayoutDirection.Rtl)
                        size.width
                    else clipWidth,
                    bottom = size.height
                ) {
                    this@drawWithContent.drawContent()
                }
            }
    ) {
        view()
    }
}
