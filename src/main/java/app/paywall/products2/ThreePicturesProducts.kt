/*
 * Renders the selectable product list for picture-style paywalls as a column with one row per
 * product. Each row shows a bold name-with-trial line, a secondary price line and an optional
 * saving. The caller owns the selection: a row click only reports its index through
 * onProductSelect, and the framed row follows whatever selectedIndex is passed back in.
 */
package app.paywall.products2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.R
import app.theme.bold
import paywall.products.ProductSavings
import paywall.products.toProductNameTrialOrPeriodPlusPrice
import paywall.products.toProductNameTrialPlusPeriod

/**
 * The product list of the picture layouts: one compact card per product, the selected one
 * framed, with the saving beside the plan that has one.
 */
@Composable
fun ThreePicturesProducts(
    products: List<ProductSavings>,
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    onProductSelect: (Int) -> Unit,
) {
    // Rows sit 8dp apart. An empty list draws an empty column, and a selectedIndex outside the
    // list frames no row.
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        products.forEachIndexed { index, product ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 56.dp)
                    .selectedBackground(selectedIndex == index)
                    .clickable { onProductSelect(index) }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the text column the remaining width, so the saving label keeps
                // its natural size at the end of the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = product.product.subscriptionDetails.toProductNameTrialPlusPeriod(),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bold(),
                    )
                    Text(
                        text = product.product.subscriptionDetails.toProductNameTrialOrPeriodPlusPrice(product.product),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // save is nullable, and a product without one shows no label. A save of 20 shows
                // the save_amount string formatted with "20".
                product.save?.let { save ->
                    Text(
                        text = stringResource(R.string.save_amount, save.toString()),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bold(),
                    )
                }
            }
        }
    }
}
