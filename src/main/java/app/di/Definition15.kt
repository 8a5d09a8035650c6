package app.di

import app.rating.RateComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for RateComponentFactory; lookup parameters in p2 are ignored.
 */
class Definition15 : Function2<Scope, ParametersHolder, RateComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): RateComponentFactory {
        // Three lookups, each resolved by its constructor parameter type; a missing binding
        // throws.
        return RateComponentFactory(
            p1.get(),
            p1.get(),
            p1.get()
        )
    }
}
