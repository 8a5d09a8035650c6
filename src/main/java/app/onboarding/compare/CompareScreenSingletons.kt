/*
 * Keeps the compare button's label as one shared lambda, created once in an object.
 */
package app.onboarding.compare

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.res.StringIds
import androidx.compose.foundation.layout.RowScope

object CompareScreenSingletons {
    /**
     * Draws the localized compare text centered, in the theme's onPrimary color and labelLarge
     * style.
     */
    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringIds.compareButtonText),
            color = MaterialTheme.colorScheme.onPrimary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
