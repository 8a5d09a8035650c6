/*
 * Holds two composable lambdas, each rendering one centered bodyLarge Text in the theme's
 * onSurface color; they differ only in the string resource they show.
 */
package gallery

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.res.stringResource
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.text.style.TextAlign
import app.res.StringIds

// Label contents passed to the gallery's gradient buttons.
internal object GalleryComposables {
    /**
     * A value with a RowScope receiver, not a function, so it can be passed straight in as row
     * content; the string is resolved during composition.
     */
    val headerText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(StringIds.headerText),
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
    /**
     * Styled exactly like headerText, so a style change must be made in both.
     */
    val footerText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(StringIds.footerText),
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
}
