/*
 * Builds an EnhancePreviewFactory by resolving each of its ten constructor dependencies from the
 * Koin scope and passing it by name.
 */
package app.di

import app.enhance.preview.EnhancePreviewFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for EnhancePreviewFactory; all ten dependencies come from the scope, none from
 * parameters.
 */
class EnhancePreviewFactoryDefinition : Function2<Scope, ParametersHolder, EnhancePreviewFactory> {
    /**
     * Lookups run in argument order. The first one without a definition throws, so no factory is
     * built and the lookups after it are not attempted.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): EnhancePreviewFactory {
        // Named arguments tie each lookup to its parameter; each still resolves by that
        // parameter's declared type.
        return EnhancePreviewFactory(
            interactor = scope.get(),
            errorHandler = scope.get(),
            cacheManager = scope.get(),
            analytics = scope.get(),
            productsManager = scope.get(),
            advertisingManager = scope.get(),
            networkManager = scope.get(),
            idPhotoFactory = scope.get(),
            removeObjectFactory = scope.get(),
            upscaleFactory = scope.get()
        )

    }
}
