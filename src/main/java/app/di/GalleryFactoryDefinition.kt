/*
 * Builds a GalleryComponentFactory from three dependencies taken from the Koin scope.
 */
package app.di

import gallery.GalleryComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for GalleryComponentFactory; lookup parameters are never read.
 */
class GalleryFactoryDefinition : Function2<Scope, ParametersHolder, GalleryComponentFactory> {
    /**
     * Each get() infers its type from the matching constructor parameter, so changing that
     * constructor changes which bindings are looked up.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): GalleryComponentFactory {
        // Each lookup resolves by declared parameter type; an unbound type throws at creation.
        return GalleryComponentFactory(
            scope.get(),
            scope.get(),
            scope.get(),
        )
    }
}
