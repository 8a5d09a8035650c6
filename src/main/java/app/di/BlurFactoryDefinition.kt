/*
 * Builds a BlurComponentFactory for Koin by pulling its five collaborators from the calling scope,
 * and ignores the ParametersHolder argument.
 */
package app.di

import analytics2.Analytics
import app.blur.BlurComponentFactory
import app.feedback.ads.RemoteFileLoader
import app.image.process.BitmapLoader
import app.watermark.SaveComponentFactory
import changebackground.BitmapFilter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class BlurFactoryDefinition: (Scope, ParametersHolder) -> BlurComponentFactory
{
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): BlurComponentFactory
    {
        // Each get throws if its type has no definition reachable from this scope, so all five
        // types must be registered before a blur factory is requested.
        return BlurComponentFactory(scope.get<Analytics>(), scope.get<SaveComponentFactory>(), scope.get<RemoteFileLoader>(), scope.get<BitmapLoader>(), scope.get<BitmapFilter>())
    }
}
