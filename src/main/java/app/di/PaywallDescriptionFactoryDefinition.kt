package app.di

import app.paywall2.PaywallComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for app.paywall2.PaywallComponentFactory, keyed separately from the other
 * same-named factories.
 */
class PaywallDescriptionFactoryDefinition : Function2<Scope, ParametersHolder, PaywallComponentFactory> {
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): PaywallComponentFactory {
        // No dependencies are resolved from the scope.
        return PaywallComponentFactory()
    }
}
