/*
 * Builds the paywall's description area in Compose. One function lays out a bulleted list of
 * feature strings. The other reads the design from the component's model and picks which
 * description composable to show.
 */
package app.paywall2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import paywall.products.PaywallLayout
import resources.R
import ui.paywall.foreground.PaywallBoldTitleDescription
import ui.paywall.foreground.PaywallFallbackDescription

/**
 * Each string in descriptions becomes one row: a bullet tinted with the primary colour, an 8 dp
 * gap, then body text. Rows sit 6 dp apart. An empty array composes an empty list.
 */
@Composable
internal fun FeaturesDescription(descriptions: Array<String>) {
    LazyColumn(
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        items(descriptions) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null contentDescription marks the bullet as decorative, so accessibility
                // services skip it.
                Icon(
                    painter = painterResource(R.drawable.ic_feature_bullet),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )

                Spacer(Modifier.width(8.dp))

                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

@Composable
fun PaywallDescriptionContent(
    modifier: Modifier = Modifier,
    component: PaywallDescriptionComponent
) {
    // Subscribing turns the model's Value into Compose state, so a change of design recomposes
    // this call and swaps the description.
    val state by component.model.subscribeAsState()
    when (state.design) {
        PaywallLayout.Default -> PaywallFallbackDescription(modifier)

        // These five layouts share the bold-title description. Any design not listed here renders
        // nothing.
        PaywallLayout.ThreePictures,
        PaywallLayout.ThreePicturesThreeProducts,
        PaywallLayout.OneProduct,
        PaywallLayout.TwoPictures,
        PaywallLayout.Horizontal -> PaywallBoldTitleDescription(modifier)

        else -> Unit
    }
}
