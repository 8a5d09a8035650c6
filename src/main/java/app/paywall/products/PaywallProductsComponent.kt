/*
 * Declares the contract for a paywall product list: observable state holding products, layout,
 * optional paywall and chosen index, plus calls that replace the paywall or products and pick a
 * product by index.
 */
package app.paywall.products

import android.app.Activity
import com.adapty.models.AdaptyPaywall
import com.arkivanov.decompose.value.Value
import paywall.products.PaywallLayout
import paywall.products.ProductSavings

interface PaywallProductsComponent {

    data class PaywallProductsState(
        val products: List<ProductSavings>,
        val design: PaywallLayout,
        val adaptyPaywall: AdaptyPaywall? = null,
        val placeholderCount: Int,
        val selectedProduct: Int = -1
    )

    val model: Value<PaywallProductsState>

    fun setPaywall(adaptyPaywall: AdaptyPaywall)

    fun clickProduct(index: Int, activity: Activity)

    fun selectProduct(index: Int)

    fun setProducts(products: List<ProductSavings>)
}
