/*
 * Builds SaveComponentFactory from seven bindings, each named by type: the save interactor, error
 * messages, paywall repository, interstitial ads, connectivity monitor, analytics and the rating
 * component factory.
 */
package app.di

import analytics2.Analytics
import ads.InterstitialAdController
import app.feedback.ads.ErrorMessageProvider
import app.image.process.ConnectivityMonitor
import app.rating.RateComponentFactory
import app.settings.SaveInteractor
import app.watermark.SaveComponentFactory
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SaveFactoryDefinition: (Scope, ParametersHolder) -> SaveComponentFactory
{
    // Each get<T>() names its type, so a type that no longer fits its constructor parameter fails
    // to compile here instead of resolving another binding.
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SaveComponentFactory
    {
        // Arguments are passed by position, so this order must match the SaveComponentFactory
        // constructor. Analytics sits sixth here, not first.
        return SaveComponentFactory(scope.get<SaveInteractor>(), scope.get<ErrorMessageProvider>(), scope.get<PaywallRepository>(), scope.get<InterstitialAdController>(), scope.get<ConnectivityMonitor>(), scope.get<Analytics>(), scope.get<RateComponentFactory>())
    }
}
