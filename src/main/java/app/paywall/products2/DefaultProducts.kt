/*
 * Renders a paywall's subscription products as a vertical list of selectable cards.
 * DefaultProducts creates one card per product and reports a tap by its index, so the caller owns
 * the selection and passes it back as selectedIndex. Each card shows a radio button, a line with
 * the name, trial and period, and a line with the price per period. When the product has a savings
 * value, a badge sits over the card's top edge.
 */
package app.paywall.products2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.picture.condition

import app.res.R

import app.theme.bold
import app.theme.primary

import paywall.products.ProductSavings
import paywall.products.toProductNameTrialPlusPeriod
import paywall.products.toRepeatableText

/**
 * A card is highlighted only when its index equals selectedIndex. A value such as -1, or any index
 * past the end of the list, leaves every card unselected.
 */
@Composable
fun DefaultProducts(
    modifier: Modifier = Modifier,
    products: List<ProductSavings>,
    selectedIndex: Int,
    onClick: (index: Int) -> Unit,
) {
    LazyColumn(modifier = modifier.fillMaxWidth()) {
        itemsIndexed(products) { index, product ->
            DefaultProductCard(
                product = product,
                isSelected = selectedIndex == index,
                onClick = { onClick(index) }
            )
        }
    }
}

/**
 * One card draws its look from isSelected alone and holds no state of its own. Taps are sent on
 * through onClick.
 */
@Composable
fun DefaultProductCard(
    product: ProductSavings,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Selected cards get a primary border and others get the outline colour. The same 2dp width
    // keeps the layout from shifting when the selection changes.
    val borderColor =
        if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline

    Box(modifier = Modifier.fillMaxWidth()) {
        // Read once, so the top padding and the badge test the same value.
        val save = product.save
        // The 12dp top padding only applies when a badge exists. It leaves room for the badge,
        // which starts 4dp from the top, so the badge straddles the card's border at 12dp.
        OutlinedButton(modifier = Modifier
            .fillMaxWidth()
            .padding(top = if (save != null) 12.dp else 0.dp)
            .clip(RoundedCornerShape(14.dp))
            .condition(isSelected) {
                // Clip comes before this step, so the 6% primary tint follows the 14dp rounded
                // corners.
                background(MaterialTheme.colorScheme.primary.copy(alpha = 0.06f))
            }
            .requiredHeight(60.dp),
            border = BorderStroke(2.dp, borderColor),
            shape = RoundedCornerShape(14.dp),
            contentPadding = PaddingValues(0.dp),
            onClick = onClick, content = {
                RadioButton(
                    colors = RadioButtonDefaults.colors(selectedColor = MaterialTheme.colorScheme.primary),
                    selected = isSelected,
                    onClick = null,
                    modifier = Modifier.padding(14.dp)
                )
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(end = 16.dp)
                ) {
                    // The first line shows the product name with its trial and period.
                    Text(
                        text = product.product.subscriptionDetails.toProductNameTrialPlusPeriod(),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // The two formatted resources are joined with a space, giving the price first
                    // and then the period. The unit is reached through safe calls, so a missing
                    // period passes null to toRepeatableText.
                    Text(
                        text = "${
                            stringResource(
                                R.string.price_amount,
                                product.product.price.amount.toString(),
                                product.product.price.currencySymbol,
                            )
                        } ${
                            stringResource(
                                R.string.per_period,
                                toRepeatableText(product.product.subscriptionDetails?.subscriptionPeriod?.unit)
                            )
                        }",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bold()
                    )
                }
            })

        // Savings badge placed over the card's top edge
        if (save != null) {
            // The badge is declared after the button, so it draws on top of it and is aligned to
            // the card's top-end corner.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 4.dp, end = 16.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center
            ) {
                // The savings value is put into the string as its toString form.
                Text(
                    text = stringResource(R.string.save_amount, save.toString()),
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.primary().copy(fontWeight = FontWeight.Bold),
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                )
            }
        }
    }
}
