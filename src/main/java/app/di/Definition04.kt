package app.di

import gallery.GalleryComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for GalleryComponentFactory; lookup parameters in p2 are never read.
 */
class Definition04 : Function2<Scope, ParametersHolder, GalleryComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): GalleryComponentFactory {
        // Each lookup resolves by declared parameter type; an unbound type throws at creation.
        return GalleryComponentFactory(
            p1.get(),
            p1.get(),
            p1.get(),
        )
    }
}
