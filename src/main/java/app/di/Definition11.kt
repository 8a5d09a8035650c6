package app.di

import app.paywall.products.ProductsComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for ProductsComponentFactory; scope and parameters are both unused.
 */
class Definition11 : Function2<Scope, ParametersHolder, ProductsComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): ProductsComponentFactory {
        // No dependencies are looked up, so creation needs no other binding.
        return ProductsComponentFactory()
    }
}
