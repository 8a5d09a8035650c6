/*
 * Builds paywall2's PaywallBottomComponentFactory through its no-argument constructor.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.PaywallBottomComponentFactory

/**
 * Koin definition for PaywallBottomComponentFactory; neither scope nor parameters is read.
 */
class PaywallBottomFactoryDefinition : Function2<Scope, ParametersHolder, PaywallBottomComponentFactory> {
    /**
     * Each invocation returns a new instance. The two arguments exist only to fit Koin's
     * definition function type.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): PaywallBottomComponentFactory {
        // No lookups are made, so this definition never fails on a missing binding.
        return PaywallBottomComponentFactory()
    }
}
