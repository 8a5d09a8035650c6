/*
 * Builds app.paywall2's PaywallDescriptionComponentFactory, which takes no constructor arguments.
 */
package app.di

import app.paywall2.PaywallDescriptionComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for app.paywall2.PaywallDescriptionComponentFactory, keyed separately from the other
 * same-named factories.
 */
class PaywallDescriptionFactoryDefinition : Function2<Scope, ParametersHolder, PaywallDescriptionComponentFactory> {
    /**
     * Nothing is looked up, so this definition can run in any scope, and each call returns a new
     * instance.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): PaywallDescriptionComponentFactory {
        // No dependencies are resolved from the scope.
        return PaywallDescriptionComponentFactory()
    }
}
