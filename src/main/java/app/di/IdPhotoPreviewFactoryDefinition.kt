/*
 * Builds the PreviewComponentFactory for app.idphoto.preview from one dependency in the Koin
 * scope.
 */
package app.di

import app.idphoto.preview.PreviewComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for app.idphoto.preview.PreviewComponentFactory; lookup parameters are unused.
 */
class IdPhotoPreviewFactoryDefinition : Function2<Scope, ParametersHolder, PreviewComponentFactory> {
    /**
     * If that dependency has no definition, the lookup throws and no factory is returned.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): PreviewComponentFactory {
        // The single dependency resolves by the constructor's parameter type.
        return PreviewComponentFactory(scope.get())
    }
}
