package app.di

import comparison.ComparisonComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for ComparisonComponentFactory; any parameters in p2 are ignored.
 */
class Definition08 : Function2<Scope, ParametersHolder, ComparisonComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): ComparisonComponentFactory {
        // Four lookups, each typed by its constructor parameter; an unbound type throws at first
        // creation.
        return ComparisonComponentFactory(
            p1.get(),
            p1.get(),
            p1.get(),
            p1.get()
        )
    }
}
