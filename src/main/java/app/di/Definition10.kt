package app.di

import app.paywall.PaywallComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for app.paywall's PaywallComponentFactory, which is distinct from the paywall
 * and app.paywall2 classes.
 */
class Definition10 : Function2<Scope, ParametersHolder, PaywallComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): PaywallComponentFactory {
        // Eleven positional lookups take their types from the constructor, so reordering its
        // parameters needs no change here.
        return PaywallComponentFactory(
            p1.get(),
            p1.get(),
            p1.get(),
            p1.get(),
            p1.get(),
            p1.get(),
            p1.get(),
            p1.get(),
            p1.get(),
            p1.get(),
            p1.get()
        )
    }
}
