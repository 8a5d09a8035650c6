package gallery

import androidx.compose.runtime.Composable
import b0.t0_2
import b2.stringResource
import o0.MaterialTheme
import o0.Text
import p2.TextAlign
import app.res.StringIds

// Label contents passed to the gallery's gradient buttons.
internal object GalleryComposables {
    /**
     * Centered bodyLarge label in the onSurface color. It differs from footerText only in its
     * string resource, so a style change must be applied to both.
     */
    val headerText: @Composable t0_2.() -> Unit =
        {
            Text(
                text = stringResource(StringIds.headerText),
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
    val footerText: @Composable t0_2.() -> Unit =
        {
            Text(
                text = stringResource(StringIds.footerText),
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
}
