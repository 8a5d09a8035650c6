/*
 * Draws a 1dp vertical divider that spans the full available height, solid white in the middle and
 * fading to 20% opacity at the top and bottom ends.
 */
package animation.beforeafter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun beforeAfterLine(
    modifier: Modifier
) {
    Box(
        modifier = modifier
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color.White.copy(0.2f),
                        Color.White,
                        Color.White.copy(0.2f),
                    )
                )
            )
            .width(1.dp)
            .fillMaxHeight()
    )
}
