package app.di

import app.paywall.products.ProductsComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for ProductsComponentFactory; scope and parameters are both unused.
 */
class PaywallProductsFactoryDefinition : Function2<Scope, ParametersHolder, ProductsComponentFactory> {
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): ProductsComponentFactory {
        // No dependencies are looked up, so creation needs no other binding.
        return ProductsComponentFactory()
    }
}
