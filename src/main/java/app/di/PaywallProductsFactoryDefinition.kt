/*
 * Builds the paywall products component factory, which has no constructor dependencies.
 */
package app.di

import app.paywall.products.PaywallProductsComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for PaywallProductsComponentFactory; scope and parameters are both unused.
 */
class PaywallProductsFactoryDefinition : Function2<Scope, ParametersHolder, PaywallProductsComponentFactory> {
    /**
     * Each invocation constructs a separate instance. Whether Koin reuses it depends on how the
     * definition is registered.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): PaywallProductsComponentFactory {
        // No dependencies are looked up, so creation needs no other binding.
        return PaywallProductsComponentFactory()
    }
}
