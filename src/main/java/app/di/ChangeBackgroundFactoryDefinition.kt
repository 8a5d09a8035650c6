package app.di

import analytics2.Analytics
import app.feedback.ads.RemoteFileLoader
import app.image.process.BitmapLoader
import app.settings.CacheEntry
import app.watermark.EnhanceComponentFactory
import changebackground.BitmapFilter
import changebackground.ComponentFactory
import changebackground.TransformCalculator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ChangeBackgroundFactoryDefinition: (Scope, ParametersHolder) -> ComponentFactory
{
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): ComponentFactory
    {
        // Koin definition that resolves every constructor argument from the scope it runs in. Each
        // of these types must be registered there, or resolution throws.
        return ComponentFactory(scope.get<BitmapLoader>(), scope.get<RemoteFileLoader>(), scope.get<EnhanceComponentFactory>(), scope.get<CacheEntry>(), scope.get<Analytics>(), scope.get<TransformCalculator>(), scope.get<BitmapFilter>())
    }
}
