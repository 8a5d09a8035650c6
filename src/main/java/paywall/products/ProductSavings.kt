package paywall.products

import com.adapty.models.AdaptyPaywallProduct

/**
 * Pairs a product with an optional saving figure.
 */
data class Product(
    val adaptyProduct: AdaptyPaywallProduct,
    val save: Int?
)
