/*
 * Extension lambda that lays a primary-colored background with 20dp rounded corners behind
 * whatever modifier it is called on.
 */
package changebackground

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val ChipBackgroundModifier: @Composable Modifier.() -> Modifier = {
    background(MaterialTheme.colorScheme.primary, RoundedCornerShape(20.dp))
}
