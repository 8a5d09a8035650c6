/*
 * Builds a ChangeBackgroundComponentFactory from seven collaborators resolved in the calling
 * scope, ignoring call parameters; it mixes image loading, saving, settings and geometry helpers
 * into one factory.
 */
package app.di

import analytics2.Analytics
import app.feedback.ads.RemoteFileLoader
import app.image.process.BitmapLoader
import app.settings.ChangeBackgroundInteractor
import app.watermark.SaveComponentFactory
import changebackground.BitmapFilter
import changebackground.ChangeBackgroundComponentFactory
import changebackground.TransformCalculator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ChangeBackgroundFactoryDefinition: (Scope, ParametersHolder) -> ChangeBackgroundComponentFactory
{
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): ChangeBackgroundComponentFactory
    {
        // Every argument has a distinct type, so reordering these calls would fail to compile
        // rather than silently wire the wrong object; a missing definition for any of the seven
        // throws at lookup time.
        return ChangeBackgroundComponentFactory(scope.get<BitmapLoader>(), scope.get<RemoteFileLoader>(), scope.get<SaveComponentFactory>(), scope.get<ChangeBackgroundInteractor>(), scope.get<Analytics>(), scope.get<TransformCalculator>(), scope.get<BitmapFilter>())
    }
}
