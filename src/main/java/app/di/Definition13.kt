package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall.header.PaywallHeaderComponentFactory

/**
 * Koin definition for PaywallHeaderComponentFactory; it takes nothing from the scope or p2.
 */
class Definition13 : Function2<Scope, ParametersHolder, PaywallHeaderComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): PaywallHeaderComponentFactory {
        // No dependencies are resolved, so this cannot fail on a missing binding.
        return PaywallHeaderComponentFactory()
    }
}
