/*
 * Builds PaywallHeaderComponentFactory with its no-argument constructor.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall.header.PaywallHeaderComponentFactory

/**
 * Koin definition for PaywallHeaderComponentFactory; it takes nothing from the scope or parameters.
 */
class PaywallHeaderFactoryDefinition : Function2<Scope, ParametersHolder, PaywallHeaderComponentFactory> {
    /**
     * Returns a new instance each time. Scope and parameters are accepted only because Koin's
     * definition type requires them.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): PaywallHeaderComponentFactory {
        // No dependencies are resolved, so this cannot fail on a missing binding.
        return PaywallHeaderComponentFactory()
    }
}
