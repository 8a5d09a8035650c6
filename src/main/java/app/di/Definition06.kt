package app.di

import app.enhance.preview.EnhancePreviewFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for EnhancePreviewFactory; all ten dependencies come from the scope, none from
 * p2.
 */
class Definition06 : Function2<Scope, ParametersHolder, EnhancePreviewFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): EnhancePreviewFactory {
        // Named arguments tie each lookup to its parameter; each still resolves by that
        // parameter's declared type.
        return EnhancePreviewFactory(
            interactor = p1.get(),
            errorHandler = p1.get(),
            cacheManager = p1.get(),
            analytics = p1.get(),
            productsManager = p1.get(),
            advertisingManager = p1.get(),
            networkManager = p1.get(),
            idPhotoFactory = p1.get(),
            removeObjectFactory = p1.get(),
            upscaleFactory = p1.get()
        )

    }
}
