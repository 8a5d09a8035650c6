/*
 * Keeps paywall product state in one MutableValue, exposed read-only as model, and passes product
 * choices to the two callbacks given at construction. Each setter copies the current state with
 * one field changed, so the other fields carry over.
 */
package app.paywall.products

import android.app.Activity
import app.picture.createScope
import com.adapty.models.AdaptyPaywall
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update
import kotlinx.coroutines.CoroutineScope
import paywall.products.PaywallLayout
import paywall.products.ProductSavings

class PaywallProductsComponentImpl(
    private val componentContext: ComponentContext,
    products: List<ProductSavings>,
    placeholderCount: Int,
    private val design: PaywallLayout,
    private val onProductSelected: (ProductSavings) -> Unit,
    private val onProductClicked: (ProductSavings, Activity) -> Unit
) :
    PaywallProductsComponent,
    ComponentContext by (componentContext),
    CoroutineScope by (componentContext.createScope()) {

    /**
     * Starts with no paywall and selectedProduct at its default of -1 until clickProduct or
     * selectProduct stores an index.
     */
    private val store = MutableValue(
        PaywallProductsComponent.PaywallProductsState(
            products = products,
            design = design,
            placeholderCount = placeholderCount
        ),
    )


    override val model: Value<PaywallProductsComponent.PaywallProductsState> = store

    override fun setPaywall(adaptyPaywall: AdaptyPaywall) =
        store.update {
            it.copy(adaptyPaywall = adaptyPaywall)
        }

    override fun clickProduct(index: Int, activity: Activity) {
        store.update {
            it.copy(selectedProduct = index)
        }
        // Runs after the update, so the callback reads the new selection from model; an index
        // outside products throws here, after the selection is already stored.
        onProductClicked(model.value.products[index], activity)
    }

    override fun selectProduct(index: Int) {
        // Runs before the update, so the callback still sees the old selection, and a bad index
        // throws before state changes.
        onProductSelected(model.value.products[index])
        store.update {
            it.copy(selectedProduct = index)
        }
    }

    override fun setProducts(products: List<ProductSavings>) =
        store.update {
            it.copy(products = products)
        }
}
