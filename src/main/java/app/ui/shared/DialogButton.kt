package app.ui.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.Modifier

/**
 * icon is drawn as the outlined button's border, not an image.
 */
class DialogButton(
    val text: String,
    val icon: BorderStroke? = null,
    val modifier: Modifier = Modifier,
    val action: () -> Unit,
)
