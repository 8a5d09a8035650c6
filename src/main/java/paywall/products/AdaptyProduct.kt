package paywall.products

import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct

/**
 * Keeps a paywall together with the products loaded for it.
 */
data class AdaptyProduct(
    val paywall: AdaptyPaywall,
    val products: List<AdaptyPaywallProduct>
)
