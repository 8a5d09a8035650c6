package app.paywall.products2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * A product card's frame: a primary border with a light primary tint while selected, the outline
 * colour otherwise.
 */
@Composable
fun Modifier.selectedBackground(selected: Boolean): Modifier {
    val shape = RoundedCornerShape(14.dp)
    val color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline
    return border(2.dp, color, shape)
        .clip(shape)
        .background(if (selected) color.copy(alpha = 0.06f) else MaterialTheme.colorScheme.surface)
}
