/*
 * Renders a paywall's product list from a component's observed model, choosing a layout by the
 * model's design value. When the model holds products, it dispatches to a layout composable and
 * sends taps to selectProduct. The accent three-product layout instead sends taps straight to
 * clickProduct with the hosting activity. When the list is empty, it draws shimmer placeholder
 * cards whose number comes from placeholderCount and whose arrangement follows the expected
 * layout. Any design without a branch renders nothing in either state.
 */
package app.paywall.products

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import animation.beforeafter.shimmerBrush
import app.paywall.products2.DefaultProducts
import app.paywall.products2.HorizontalProducts
import app.paywall.products2.OneProducts
import app.paywall.products2.ThreePicturesProducts
import app.paywall.products2.ThreeProducts
import app.picture.findActivity
import app.theme.customColors
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import paywall.products.PaywallLayout

@Composable
fun PaywallProductsContent(
    modifier: Modifier = Modifier,
    component: PaywallProductsComponent,
) {
    // subscribeAsState turns the component's Decompose value into Compose state, so every model
    // change recomposes this function with the new products, selection and design.
    val state by component.model.subscribeAsState()
    // The context is captured during composition because the click lambda below runs outside
    // composition and cannot read a CompositionLocal there; the activity is looked up from it only
    // at click time.
    val context = LocalContext.current
    when {
        // Whether the product list is empty, not the design, decides between real content and
        // placeholders, so every design shows placeholders until products arrive.
        state.products.isNotEmpty() -> {
            when (state.design) {
                PaywallLayout.Default -> DefaultProducts(
                    modifier = modifier,
                    products = state.products,
                    selectedIndex = state.selectedProduct,
                    onClick = { component.selectProduct(it) },
                )

                // Both picture designs share one product composable and differ only elsewhere on
                // the paywall.
                PaywallLayout.ThreePictures,
                PaywallLayout.TwoPictures -> ThreePicturesProducts(
                    modifier = modifier,
                    products = state.products,
                    selectedIndex = state.selectedProduct,
                    onProductSelect = { component.selectProduct(it) },
                )

                // This layout takes no selectedIndex; a tap passes its index and the activity to
                // clickProduct at once, and the layout also receives the adaptyPaywall from the
                // model.
                PaywallLayout.ThreePicturesThreeProducts -> ThreeProducts(
                    modifier = modifier,
                    paywall = state.adaptyPaywall,
                    products = state.products,
                    onClick = { index ->
                        component.clickProduct(index, context.findActivity())
                    }
                )

                // Neither a selection nor a callback is passed, so this layout cannot report taps
                // back to the component.
                PaywallLayout.OneProduct -> OneProducts(
                    modifier = modifier,
                    products = state.products,
                )

                PaywallLayout.Horizontal -> HorizontalProducts(
                    modifier = modifier,
                    products = state.products,
                    selectedIndex = state.selectedProduct,
                    onClick = { component.selectProduct(it) },
                )

                else -> Unit
            }
        }

        // No products yet: show placeholders matching the layout
        else -> {
            // The two picture designs reuse the default vertical placeholder rather than having
            // their own.
            when (state.design) {
                PaywallLayout.Default,
                PaywallLayout.ThreePictures,
                PaywallLayout.TwoPictures -> DefaultProductsPlaceholder(
                    modifier = modifier,
                    count = state.placeholderCount,
                )

                PaywallLayout.Horizontal -> HorizontalProductsPlaceholder(
                    modifier = modifier,
                    count = state.placeholderCount,
                )

                PaywallLayout.OneProduct -> OneProductPlaceholder(
                    modifier = modifier,
                    count = state.placeholderCount,
                )

                PaywallLayout.ThreePicturesThreeProducts -> AccentProductsPlaceholder(
                    modifier = modifier,
                    count = state.placeholderCount,
                )

                else -> Unit
            }
        }
    }
}

@Composable
private fun HorizontalProductsPlaceholder(
    modifier: Modifier = Modifier,
    count: Int,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each card gets weight 1f, so the cards split the row equally: with count 3 on a 316dp
        // row, each is (316 - 2×8)/3 = 100dp wide. A count of 0 leaves the row empty.
        for (i in 0 until count) {
            ProductCardPlaceholder(
                modifier = Modifier.weight(1f),
                height = 132.dp,
            )
        }
    }
}

@Composable
private fun DefaultProductsPlaceholder(
    modifier: Modifier = Modifier,
    count: Int,
) {
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // items(count) builds one lazily composed card per index; with a count of 0 the column
        // shows nothing.
        items(count) {
            ProductCardPlaceholder(height = 100.dp)
        }
    }
}

@Composable
private fun OneProductPlaceholder(
    modifier: Modifier = Modifier,
    count: Int,
) {
    // The extra 12dp top padding sets this placeholder apart from the default one, along with its
    // taller 132dp cards.
    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        items(count) {
            ProductCardPlaceholder(height = 132.dp)
        }
    }
}

@Composable
private fun AccentProductsPlaceholder(
    modifier: Modifier = Modifier,
    count: Int,
) {
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items(count) {
            ProductCardPlaceholder(height = 76.dp)
        }
    }
}

@Composable
internal fun ProductCardPlaceholder(
    height: Dp,
    modifier: Modifier = Modifier,
) {
    // The outlined button is used for its 2dp outline and 14dp rounded shape; its onClick does
    // nothing.
    OutlinedButton(
        onClick = {},
        contentPadding = PaddingValues(0.dp),
        border = BorderStroke(2.dp, MaterialTheme.colorScheme.outline),
        shape = RoundedCornerShape(14.dp),
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(
                brush = shimmerBrush(
                    shimmerColors = MaterialTheme.customColors.shimmer,
                    endOffset = 300f,
                )
            )
            .height(height),
        content = {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp)
            )
        }
    )
}
