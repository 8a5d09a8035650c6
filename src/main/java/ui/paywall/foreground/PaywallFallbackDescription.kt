/*
 * Draws a heading block in a top-arranged, horizontally centered column. It holds the fallback
 * title in the body-large style, an 8dp gap, and the shared feature list.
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
fun PaywallFallbackDescription(modifier: Modifier = Modifier) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        // Only this title text and its style differ from PaywallBoldTitleDescription; the column
        // layout, the gap and the feature list match it.
        Text(
            text = stringResource(StringIds.paywallFallbackTitle),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
        )

        Spacer(modifier = Modifier.height(8.dp))

        FeaturesDescription(descriptions = stringArrayResource(MiscIds.paywallFeatures))
    }
}
