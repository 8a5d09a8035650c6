package app.paywall.products

import com.arkivanov.decompose.ComponentContext
import paywall.products.PaywallLayout

/**
 * This factory holds no state, so each call builds a fresh component.
 */
class ProductsComponentFactory {
    fun createComponent(
        componentContext: ComponentContext,
        products: List<ProductData>,
        selectedProduct: Int,
        design: PaywallLayout,
        onProductSelected: (Int) -> Unit,
        onProductClicked: (Int, String?) -> Unit
    ): PaywallProductsComponent {

        // The given lists and callbacks are passed through unchanged as the component's initial
        // values.
        return PaywallProductsComponentImpl(
            componentContext = componentContext,
            initialProducts = products,
            initialSelectedProduct = selectedProduct,
            design = design,
            onProductSelected = onProductSelected,
            onProductClicked = onProductClicked
        )
    }
}
