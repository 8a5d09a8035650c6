/*
 * Renders a vertical list of subscription products as tappable cards and reports taps back to the
 * caller by list position. ThreeProducts picks a card style for each item: the first item gets a
 * filled accent card, and every later one gets an outlined card. Both card composables take a
 * no-argument click callback, and the list wraps that callback so it passes the item's index. The
 * optional paywall is used only by the accent card, to supply its title.
 */
package app.paywall.products2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.theme.getCustomColors
import app.theme.secondaryTextStyle
import com.adapty.models.AdaptyPaywall
import paywall.products.ProductSavings
import paywall.products.getButtonText
import paywall.products.toProductNameTrialOrPeriod
import paywall.products.toProductNameTrialOrPeriodPlusPrice

/**
 * The list can hold any number of items, and an empty list draws nothing; onClick receives the
 * index in products, not a product object.
 */
@Composable
fun ThreeProducts(
    modifier: Modifier = Modifier,
    paywall: AdaptyPaywall?,
    products: List<ProductSavings>,
    onClick: (Int) -> Unit
) {
    // Spacing of 8.dp is placed only between items, never before the first or after the last.
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each lambda captures its own index, so a tap on the third item calls onClick(2).
        itemsIndexed(products) { index, product ->
            when (index) {
                // Only position decides the style, so reordering products changes which product is
                // highlighted.
                0 -> {
                    ThreeProductsAccentCard(
                        paywall,
                        product,
                        onClick = {
                            onClick(index)
                        }
                    )
                }
                else -> {
                    // The trailing lambda fills the onClick parameter of ThreeProductsCard.
                    ThreeProductsCard(product) {
                        onClick(index)
                    }
                }
            }
        }
    }
}

/**
 * Its minimum height of 68.dp is taller than the outlined card's 56.dp.
 */
@Composable
fun ThreeProductsAccentCard(
    paywall: AdaptyPaywall?,
    product: ProductSavings,
    onClick: () -> Unit
) {
    // clip comes before background and clickable, so both the fill and the touch ripple follow the
    // rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.getCustomColors().buttonAlternativePaywall)
            .clickable {
                onClick()
            }
            .heightIn(min = 68.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null paywall skips getButtonText and yields null, which drives the fallback below.
        val buttonText = paywall?.let { it.getButtonText(product.product) }
        // Without a paywall the title falls back to a bundled string
        Text(
            text = buttonText ?: stringResource(StringIds.accentProductTitle),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onPrimary,
        )

        // The subtitle is built from the subscription details together with the full product.
        Text(
            text = product.product.subscriptionDetails.toProductNameTrialOrPeriodPlusPrice(product.product),
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.secondaryTextStyle()
        )
    }
}

/**
 * Draws the name or period on the left and the price on the right.
 */
@Composable
fun ThreeProductsCard(
    product: ProductSavings,
    onClick: () -> Unit
) {

    Box(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Passing the same 14.dp shape to clip and to shape keeps the pressed ripple inside the
        // drawn border.
        OutlinedButton(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .heightIn(min = 56.dp),
            onClick = onClick,
            shape = RoundedCornerShape(14.dp),
            border = BorderStroke(2.dp, MaterialTheme.colorScheme.outline),
            contentPadding = PaddingValues(0.dp)
        ) {
            // The button's content padding is set to zero, so this 16.dp horizontal padding is the
            // only side inset.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The false argument selects one of the helper's naming modes.
                Text(
                    text = product.product.subscriptionDetails.toProductNameTrialOrPeriod(false),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface
                )
                // The price amount is passed as raw toString output with no number formatting, and
                // the currency symbol is a separate format argument.
                Text(
                    text = stringResource(
                        StringIds.priceWithCurrency,
                        product.product.price.currencySymbol,
                        product.product.price.amount.toString()
                    ),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}
