/*
 * Draws the paywall heading block, a horizontally centered column. It holds the bold title in the
 * large title style, an 8dp gap, then the feature list read from a string array resource.
 */
package ui.paywall.foreground

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.paywall2.FeaturesDescription
import app.res.MiscIds
import app.res.StringIds

@Composable
fun PaywallBoldTitleDescription(modifier: Modifier = Modifier) {
    // Arrangement.Top stacks the children from the top; any size or padding comes from the
    // caller's modifier.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        Text(
            text = stringResource(StringIds.paywallBoldTitle),
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onSurface,
        )

        Spacer(modifier = Modifier.height(8.dp))

        // The same features array is used by PaywallFallbackDescription.
        FeaturesDescription(descriptions = stringArrayResource(MiscIds.paywallFeatures))
    }
}
