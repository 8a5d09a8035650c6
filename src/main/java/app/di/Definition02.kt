package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import selectimage.SelectImageComponentFactory

/**
 * Koin definition for SelectImageComponentFactory; any parameters passed at lookup are ignored.
 */
class Definition02 : Function2<Scope, ParametersHolder, SelectImageComponentFactory> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): SelectImageComponentFactory {
        // Three lookups, each resolved by the parameter's declared type; a missing binding throws
        // when created.
        return SelectImageComponentFactory(
            p1.get(),
            p1.get(),
            p1.get()
        )
    }
}
