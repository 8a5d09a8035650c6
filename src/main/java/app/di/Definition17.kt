package app.di

import app.crop.CropComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for CropComponentFactory; p2 is never read.
 */
class Definition17 : Function2<Scope, ParametersHolder, CropComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): CropComponentFactory {
        // Each of the three lookups resolves by declared type; an unbound type throws at creation.
        return CropComponentFactory(
            p1.get(),
            p1.get(),
            p1.get()
        )
    }
}
