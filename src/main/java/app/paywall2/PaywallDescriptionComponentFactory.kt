/*
 * Builds the default paywall description component by passing the component context and the
 * paywall layout straight to its constructor.
 */
package app.paywall2

import com.arkivanov.decompose.ComponentContext
import paywall.products.PaywallLayout

class PaywallDescriptionComponentFactory {
    /**
     * Returns the component typed as PaywallDescriptionComponent, so callers never depend on
     * DefaultPaywallDescriptionComponent.
     */
    fun createComponent(
        componentContext: ComponentContext,
        design: PaywallLayout,
    ): PaywallDescriptionComponent = DefaultPaywallDescriptionComponent(componentContext, design)
}
