/*
 * Draws the ring around the selected preset swatch. It is a composable lambda because it reads the
 * primary color from MaterialTheme. The 1 dp padding insets the swatch's later background from the
 * outer edge.
 */
package changebackground

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val SelectedBorderModifier: @Composable Modifier.() -> Modifier = {
    this
        .border(width = 2.dp, color = MaterialTheme.colorScheme.primary, shape = CircleShape)
        .padding(1.dp)
}
