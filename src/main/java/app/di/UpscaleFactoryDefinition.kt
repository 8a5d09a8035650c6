/*
 * Supplies an UpscaleComponentFactory whose only dependency is the BitmapLoader resolved from the
 * calling scope; parameters are ignored.
 */
package app.di

import app.image.process.BitmapLoader
import upscale.UpscaleComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UpscaleFactoryDefinition: (Scope, ParametersHolder) -> UpscaleComponentFactory
{
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): UpscaleComponentFactory
    {
        // The BitmapLoader type is also requested by the blur and change-background definitions.
        return UpscaleComponentFactory(scope.get<BitmapLoader>())
    }
}
