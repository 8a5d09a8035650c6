package changebackground

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * In the preset row this applies only to the white swatch while it is unselected. It gives that
 * swatch a 2 dp surface-colored circular ring, with the same 1 dp inset as the selected ring.
 */
internal val UnselectedBorderModifier: @Composable Modifier.() -> Modifier = {
    this
        .border(width = 2.dp, color = MaterialTheme.colorScheme.surface, shape = CircleShape)
        .padding(1.dp)
}
