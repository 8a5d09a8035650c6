/*
 * Holds fixed composable lambdas in one object: placeholder cards for lazy list items and an empty
 * ThreePicturesProducts render.
 */
package app.paywall.products

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.paywall.products2.ThreePicturesProducts

object PaywallProductsContentSingletons {

    /**
     * Item content that ignores the index and draws the same placeholder for every item; lambda_2
     * differs only in the dp value passed.
     */
    val lambda_1: @Composable LazyItemScope.(Int) -> Unit = {
        ProductCardPlaceholder(60.dp)
    }

    val lambda_2: @Composable LazyItemScope.(Int) -> Unit = {
        ProductCardPlaceholder(20.dp)
    }

    // The first placeholder is taller than the following ones
    val lambda_3: @Composable LazyItemScope.(Int) -> Unit = { index ->
        if (index == 0) {
            ProductCardPlaceholder(68.dp)
        } else {
            ProductCardPlaceholder(56.dp)
        }
    }

    // Empty OutlinedButton content
    val lambda_4: @Composable RowScope.() -> Unit = {}

    /**
     * Renders ThreePicturesProducts with no products, index 0 selected and a selection handler
     * that does nothing.
     */
    val lambda_5: @Composable () -> Unit = {
        ThreePicturesProducts(
            products = emptyList(),
            selectedIndex = 0,
            modifier = Modifier,
            onProductSelect = {},
        )
    }
}
