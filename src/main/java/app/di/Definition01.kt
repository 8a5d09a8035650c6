package app.di

import app.share.ShareComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for ShareComponentFactory; the ParametersHolder argument is never read.
 */
class Definition01 : Function2<Scope, ParametersHolder, ShareComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): ShareComponentFactory {
        // Each lookup resolves by the constructor parameter's type; an unbound type throws on
        // first creation.
        return ShareComponentFactory(
            p1.get(),
            p1.get(),
            p1.get()
        )
    }
}
