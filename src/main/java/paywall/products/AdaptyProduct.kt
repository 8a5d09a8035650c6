/*
 * Bundles a paywall with its products, each carrying an optional saving percent.
 */
package paywall.products

import com.adapty.models.AdaptyPaywall

data class AdaptyProduct(
    val paywall: AdaptyPaywall,
    val products: List<ProductSavings>
)
