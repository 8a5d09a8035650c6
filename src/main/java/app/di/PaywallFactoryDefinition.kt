/*
 * Builds app.paywall's PaywallComponentFactory by resolving all eleven constructor dependencies
 * from the Koin scope. Lookup parameters are ignored.
 */
package app.di

import app.paywall.PaywallComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for app.paywall's PaywallComponentFactory, which is distinct from the paywall
 * and app.paywall2 classes.
 */
class PaywallFactoryDefinition : Function2<Scope, ParametersHolder, PaywallComponentFactory> {
    /**
     * The lookups run left to right. The first type without a definition throws, and the ones
     * after it are never attempted.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): PaywallComponentFactory {
        // Eleven positional lookups take their types from the constructor, so reordering its
        // parameters needs no change here.
        return PaywallComponentFactory(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
