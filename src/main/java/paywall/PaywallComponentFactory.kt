package paywall

import com.arkivanov.decompose.ComponentContext
import paywall.products.PaywallLayout

class PaywallComponentFactory {
    /**
     * Returns the PaywallOffers interface, so callers don't depend on PaywallComponent.
     */
    fun create(
        componentContext: ComponentContext,
        paywallDesign: PaywallLayout
    ): PaywallOffers = PaywallComponent(
        componentContext = componentContext,
        design = paywallDesign
    )
}
