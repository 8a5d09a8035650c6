/*
 * Builds a CropComponentFactory for Koin by pulling its three constructor arguments from the scope
 * the definition runs in.
 */
package app.di

import app.crop.CropComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for CropComponentFactory; lookup parameters are never read.
 */
class CropFactoryDefinition : Function2<Scope, ParametersHolder, CropComponentFactory> {
    /**
     * Koin calls this on each resolution, and each get() infers its type from the matching
     * constructor parameter.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): CropComponentFactory {
        // Each of the three lookups resolves by declared type; an unbound type throws at creation.
        return CropComponentFactory(
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
