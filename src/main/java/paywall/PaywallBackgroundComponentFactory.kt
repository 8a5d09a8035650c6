/*
 * Builds background components from a component context and a layout. It keeps no state, so one
 * factory can serve any number of screens.
 */
package paywall

import com.arkivanov.decompose.ComponentContext
import paywall.products.PaywallLayout

class PaywallBackgroundComponentFactory {
    /**
     * Returns the PaywallBackgroundComponent interface, so callers don't depend on
     * DefaultPaywallBackgroundComponent.
     */
    fun create(
        componentContext: ComponentContext,
        paywallDesign: PaywallLayout
    ): PaywallBackgroundComponent = DefaultPaywallBackgroundComponent(
        componentContext = componentContext,
        design = paywallDesign
    )
}
