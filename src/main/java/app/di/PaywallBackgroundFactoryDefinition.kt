package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall.PaywallComponentFactory

/**
 * Koin keys by full class, so paywall.PaywallComponentFactory does not clash with same-named
 * classes.
 */
class PaywallBackgroundFactoryDefinition : Function2<Scope, ParametersHolder, PaywallComponentFactory> {
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): PaywallComponentFactory {
        // No lookups are made; creation never depends on other bindings.
        return PaywallComponentFactory()
    }
}
