package paywall

import com.arkivanov.decompose.value.Value
import paywall.products.PaywallLayout

/**
 * The paywall's background part: which pictures it draws follows the design.
 */
interface PaywallOffers {
    val state: Value<Initial>

    data class Initial(val paywallDesign: PaywallLayout)
}
