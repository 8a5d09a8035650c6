/*
 * A Koin definition that builds a ComparisonComponentFactory from four dependencies resolved in
 * the requesting scope.
 */
package app.di

import comparison.ComparisonComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for ComparisonComponentFactory; any lookup parameters are ignored.
 */
class ComparisonFactoryDefinition : Function2<Scope, ParametersHolder, ComparisonComponentFactory> {
    /**
     * Nothing is kept between calls; every invoke resolves all four again and returns a new
     * factory.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): ComparisonComponentFactory {
        // Four lookups, each typed by its constructor parameter; an unbound type throws at first
        // creation.
        return ComparisonComponentFactory(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
