package app.di

import app.enhance.preview.EnhancePreviewFactory
import kotlin.jvm.functions.Function2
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
            enhanceUseCase = p1.get(),
            errorProvider = p1.get(),
            remoteFileLoader = p1.get(),
            analytics = p1.get(),
            paywallRepository = p1.get(),
            adController = p1.get(),
            connectivity = p1.get(),
            previewFactory = p1.get(),
            flowFactory = p1.get(),
            upscaleFactory = p1.get()
        )

    }
}
