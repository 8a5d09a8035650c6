/*
 * Draws a full-width outlined button with pill-shaped ends, a 2dp secondary-color border and text
 * in the theme's custom divider color, set 16dp below what precedes it.
 */
package app.ui.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.getCustomColors

/**
 * Takes plain text rather than a content lambda, so calls passing a String reach this overload.
 */
@Composable
fun OutlinedButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The trailing lambda selects Material3's OutlinedButton; RoundedCornerShape(50) means 50
    // percent, giving fully rounded ends.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().padding(top = 16.dp),
        border = BorderStroke(2.dp, MaterialTheme.colorScheme.secondary),
        shape = RoundedCornerShape(50), // Rounded corners
        colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.getCustomColors().divider),
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(vertical = 8.dp),
            style = MaterialTheme.typography.labelLarge
        )
    }
}
