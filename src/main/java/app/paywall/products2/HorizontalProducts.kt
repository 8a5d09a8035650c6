/*
 * Renders a paywall's subscription products as a row of tappable cards, each showing either the
 * free-trial length or the product name and price, plus a normalized price per period at the
 * bottom. HorizontalProducts gives every card an equal share of the width and reports a tap as
 * that card's index. It keeps no selection state: the caller must pass back a new selectedIndex
 * before the highlight moves. The card at index 1 goes through MostPopularHorizontalCard, which
 * places a label band above an ordinary HorizontalCard.
 */
package app.paywall.products2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import animation.beforeafter.AutoSizeText
import animation.beforeafter.FontSizeRange
import app.R
import app.theme.productText
import app.theme.productTextBold
import paywall.products.ProductSavings
import paywall.products.freeTrialPeriod
import paywall.products.getNormalizedPrice
import paywall.products.toProductNameTrialOrPeriod
import paywall.products.toTrialText

/**
 * Being selected only changes the border colour (primary instead of outlineVariant); the content
 * is the same either way, and a tap anywhere on the inner column calls onClick.
 */
@Composable
fun HorizontalCard(
    modifier: Modifier,
    productSavings: ProductSavings,
    selected: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
    ) {

        // clip comes after background and before clickable, so the click indication is confined to
        // the same 14.dp rounded shape as the border and fill.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = 2.dp,
                    color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant,
                    shape = RoundedCornerShape(14.dp)
                )
                .padding(1.dp)
                .background(
                    color = MaterialTheme.colorScheme.surface,
                    shape = RoundedCornerShape(14.dp)
                )
                .clip(RoundedCornerShape(14.dp))
                .clickable { onClick() },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(16.dp))

            // A null trial period selects the else branch, which shows the product name and its
            // full price instead of trial text.
            val freeTrialPeriod = productSavings.product.subscriptionDetails.freeTrialPeriod


            // The unit count is printed alone on its own line, and toTrialText is called with
            // omitNumbers = true so the count is not repeated in the line below it.
            if (freeTrialPeriod != null) {
                Text(
                    text = freeTrialPeriod.numberOfUnits.toString(),
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
                Text(
                    text = freeTrialPeriod.toTrialText(omitNumbers = true),
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.productText
                )
            } else {
                // The name is limited to one line and given font sizes from 8.sp up to
                // bodyMedium's size in 2.sp steps; if bodyMedium is 14.sp, the sizes in range are
                // 14, 12, 10 and 8.
                AutoSizeText(
                    text = productSavings.product.subscriptionDetails.toProductNameTrialOrPeriod(noTrialText = false),

                    fontSizeRange = FontSizeRange(
                        min = 8.sp,
                        max = MaterialTheme.typography.bodyMedium.fontSize,
                        step = 2.sp
                    ),

                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium
                )

                // The amount is turned into a string and passed before the currency symbol,
                // matching the argument order that the price_format resource is given everywhere
                // in this file.
                Text(
                    text = stringResource(
                        R.string.price_format,
                        productSavings.product.price.amount.toString(),
                        productSavings.product.price.currencySymbol
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.productText
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // This band appears for trial and non-trial products alike; the 4.dp padding keeps it
            // inset from the card's rounded edge.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .padding(4.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(color = MaterialTheme.colorScheme.surfaceVariant)
                    .fillMaxWidth()
            ) {
                // This uses the same price_format resource as the full price, but with the
                // normalized amount, so both prices are formatted the same way.
                val microPrice = stringResource(
                    R.string.price_format,
                    productSavings.product.getNormalizedPrice(),
                    productSavings.product.price.currencySymbol
                )
                val periodUnit = stringResource(R.string.price_period_unit)

                // The normalized price and the period unit are joined with a literal slash outside
                // any string resource.
                Text(
                    text = "$microPrice/$periodUnit",
                    modifier = Modifier
                        .padding(vertical = 12.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.productText
                )
            }
        }

    }
}

@Composable
fun HorizontalProducts(
    modifier: Modifier = Modifier,
    products: List<ProductSavings>,
    selectedIndex: Int,
    onClick: (Int) -> Unit,
) {

    // Each card gets weight(1f), so with three products each card takes a third of what is left
    // after the two 8.dp gaps.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // The index-1 case applies only when the list has at least two products. A selectedIndex
        // outside the list matches no card, so none is highlighted.
        products.forEachIndexed { i, productSavings ->
            // The second product is highlighted as the most popular one.
            when (i) {
                1 -> MostPopularHorizontalCard(
                    modifier = Modifier.weight(1f),
                    productSavings = productSavings,
                    selected = selectedIndex == i,
                    onClick = { onClick(i) }
                )

                else -> {
                    HorizontalCard(
                        modifier = Modifier.weight(1f),
                        productSavings = productSavings,
                        selected = selectedIndex == i,
                        onClick = { onClick(i) }
                    )
                }
            }
        }
    }

}

/**
 * The outer column's fill uses the same colours as the inner card's border, so the label band and
 * border read as one frame that turns primary when selected.
 */
@Composable
fun MostPopularHorizontalCard(
    modifier: Modifier,
    productSavings: ProductSavings,
    selected: Boolean,
    onClick: () -> Unit
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(
                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.most_popular),
            modifier = Modifier
                .padding(4.dp),
            color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.productTextBold
        )

        // Only the inner card is clickable, so tapping the label band does not call onClick;
        // selected and onClick are passed through unchanged.
        HorizontalCard(
            modifier = Modifier.fillMaxWidth(),
            productSavings = productSavings,
            selected = selected,
            onClick = onClick
        )
    }
}
