/*
 * Builds SelectImageComponentFactory from three dependencies resolved from the Koin scope.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import selectimage.SelectImageComponentFactory

/**
 * Koin definition for SelectImageComponentFactory; any parameters passed at lookup are ignored.
 */
class SelectImageFactoryDefinition : Function2<Scope, ParametersHolder, SelectImageComponentFactory> {
    /**
     * Lookups run in argument order before the constructor is called. The first unbound type stops
     * the build, and the rest are never attempted.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SelectImageComponentFactory {
        // Three lookups, each resolved by the parameter's declared type; a missing binding throws
        // when created.
        return SelectImageComponentFactory(
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
