package app.paywall2

import com.arkivanov.decompose.ComponentContext
import paywall.products.PaywallLayout

class PaywallComponentFactory {
    /**
     * Returns the component typed as NavigationTarget, so callers never depend on
     * PaywallComponent.
     */
    fun createComponent(
        componentContext: ComponentContext,
        design: PaywallLayout,
    ): NavigationTarget = PaywallComponent(componentContext, design)
}
