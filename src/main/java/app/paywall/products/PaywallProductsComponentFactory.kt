/*
 * Builds the paywall's product-list component from a context, a product list, a placeholder count,
 * a layout and two callbacks, and returns it as PaywallProductsComponent.
 */
package app.paywall.products

import android.app.Activity
import com.arkivanov.decompose.ComponentContext
import paywall.products.PaywallLayout
import paywall.products.ProductSavings

/**
 * This factory holds no state, so each call builds a fresh component.
 */
class PaywallProductsComponentFactory {
    /**
     * Each call wraps the componentContext it is given, and the factory neither checks nor reuses
     * it.
     */
    fun createComponent(
        componentContext: ComponentContext,
        products: List<ProductSavings>,
        placeholderCount: Int,
        design: PaywallLayout,
        onProductSelected: (ProductSavings) -> Unit,
        onProductClicked: (ProductSavings, Activity) -> Unit
    ): PaywallProductsComponent {

        // The given lists and callbacks are passed through unchanged as the component's initial
        // values.
        return PaywallProductsComponentImpl(
            componentContext = componentContext,
            products = products,
            placeholderCount = placeholderCount,
            design = design,
            onProductSelected = onProductSelected,
            onProductClicked = onProductClicked
        )
    }
}
