/*
 * Draws a 48 dp white swipe icon wherever the caller's modifier places it.
 */
package animation.beforeafter

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Swipe
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A swipe gesture icon over a before/after image, telling the user the divider can be dragged.
 */
@Composable
fun SwipeHint(modifier: Modifier = Modifier) {
    // The null contentDescription keeps the icon out of accessibility announcements, and a size
    // already set in the caller's modifier takes precedence over 48 dp.
    Icon(
        imageVector = Icons.Filled.Swipe,
        contentDescription = null,
        modifier = modifier.size(48.dp),
        tint = Color.White
    )
}
