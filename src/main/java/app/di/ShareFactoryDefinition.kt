/*
 * Builds ShareComponentFactory from three dependencies resolved from the Koin scope.
 */
package app.di

import app.share.ShareComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for ShareComponentFactory; the ParametersHolder argument is never read.
 */
class ShareFactoryDefinition : Function2<Scope, ParametersHolder, ShareComponentFactory> {
    /**
     * All three lookups complete before the constructor is called, so a failure leaves no partly
     * built factory.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): ShareComponentFactory {
        // Each lookup resolves by the constructor parameter's type; an unbound type throws on
        // first creation.
        return ShareComponentFactory(
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
