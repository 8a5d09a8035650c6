/*
 * Builds RateComponentFactory from three dependencies resolved from the Koin scope.
 */
package app.di

import app.rating.RateComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for RateComponentFactory; lookup parameters are ignored.
 */
class RateFactoryDefinition : Function2<Scope, ParametersHolder, RateComponentFactory> {
    /**
     * All lookups happen in argument order before the constructor is called, so a failure leaves
     * nothing half built.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): RateComponentFactory {
        // Three lookups, each resolved by its constructor parameter type; a missing binding
        // throws.
        return RateComponentFactory(
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
