/*
 * Single-product variant of the paywall product list. It has no cards and no selection, only the
 * first product's description line, which toProductNameTrialOrPeriodPlusPrice builds from its
 * subscription details and product.
 */
package app.paywall.products2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import paywall.products.ProductSavings
import paywall.products.toProductNameTrialOrPeriodPlusPrice

/**
 * Shows one product's name with price as centered body text, 24dp below whatever sits above.
 */
@Composable
fun OneProducts(
    modifier: Modifier = Modifier,
    products: List<ProductSavings>,
) {
    // first() throws NoSuchElementException on an empty list, so callers must pass at least one
    // product; later entries are never shown.
    val product = products.first()
    // The caller's modifier comes first, so its sizing and padding apply outside the full width
    // and the 24dp top padding added here.
    Text(
        text = product.product.subscriptionDetails.toProductNameTrialOrPeriodPlusPrice(product.product),
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 0.dp, top = 24.dp, start = 0.dp, end = 0.dp),
        color = MaterialTheme.colorScheme.onSurface,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyLarge
    )
}
