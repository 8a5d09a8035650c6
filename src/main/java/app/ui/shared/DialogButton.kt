package app.ui.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.Modifier

/**
 * border outlines the button when it is the dialog's secondary one.
 */
class DialogButton(
    val text: String,
    val border: BorderStroke? = null,
    val modifier: Modifier = Modifier,
    val onClick: () -> Unit,
)
