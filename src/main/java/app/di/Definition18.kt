package app.di

import app.idphoto.preview.PreviewComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for app.idphoto.preview.PreviewComponentFactory; p2 is unused.
 */
class Definition18 : Function2<Scope, ParametersHolder, PreviewComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): PreviewComponentFactory {
        // The single dependency resolves by the constructor's parameter type.
        return PreviewComponentFactory(p1.get())
    }
}
