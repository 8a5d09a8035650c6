/*
 * Pairs a paywall product with an optional saving percent.
 */
package paywall.products

import com.adapty.models.AdaptyPaywallProduct

data class ProductSavings(
    val product: AdaptyPaywallProduct,
    val save: Int?
)
