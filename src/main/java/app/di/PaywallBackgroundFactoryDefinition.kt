/*
 * Builds the paywall background component factory, which needs no dependencies.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall.PaywallBackgroundComponentFactory

/**
 * Koin keys by full class, so paywall.PaywallBackgroundComponentFactory does not clash with same-named
 * classes.
 */
class PaywallBackgroundFactoryDefinition : Function2<Scope, ParametersHolder, PaywallBackgroundComponentFactory> {
    /**
     * Returns a new instance on every call. The scope and parameters are taken only to match the
     * definition's function type.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): PaywallBackgroundComponentFactory {
        // No lookups are made; creation never depends on other bindings.
        return PaywallBackgroundComponentFactory()
    }
}
