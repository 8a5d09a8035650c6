package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.PaywallBottomComponentFactory

/**
 * Koin definition for PaywallBottomComponentFactory; neither p1 nor p2 is read.
 */
class Definition12 : Function2<Scope, ParametersHolder, PaywallBottomComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): PaywallBottomComponentFactory {
        // No lookups are made, so this definition never fails on a missing binding.
        return PaywallBottomComponentFactory()
    }
}
