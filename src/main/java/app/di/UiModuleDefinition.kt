/*
 * Adds app-wide services and a few screen factories to the Koin module it is given, so it can be
 * applied to any module. Analytics, the SDK initializer, the ad controller, the paywall repository
 * and the remote file loader are singles that every consumer shares. Everything else is a factory,
 * rebuilt on each request. Entries that call androidContext() need the Koin application to be
 * started with an Android context.
 */
package app.di

import ads.AppodealAdController
import ads.InterstitialAdController
import analytics2.AmplitudeTracker
import analytics2.Analytics
import analytics2.CompositeTracker
import analytics2.FirebaseTracker
import app.blur.BlurComponentFactory
import app.crop.CropAnalytics
import app.enhance.EnhanceComponentFactory
import app.enhance.selectfeature.FeatureSelectionManager
import app.feedback.ads.DeviceInfoFormatter
import app.feedback.ads.ErrorMessageProvider
import app.feedback.ads.PermissionChecker
import app.feedback.ads.RemoteFileLoader
import app.feedback.ads.SdkInitializer
import app.notifications.NotificationScheduler
import app.paywall.AdaptyErrorHandler
import app.paywall.PaywallTracker
import changebackground.BitmapFilter
import changebackground.TransformCalculator
import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.ProductsManagerImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import paywall.products.ProductPriceCalculator
import webview.WebViewComponentFactory

/**
 * The SDKs, trackers and helpers the screens share, and the screen factories that
 * CoreModuleDefinition does not register.
 */
object UiModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        // Events reach both Firebase and Amplitude through one CompositeTracker. As a single, the
        // Amplitude client is configured only once, on the first request.
        module.single<Analytics> {
            val amplitude = Amplitude(Configuration(apiKey = "amplitude-api-key", context = androidContext()))
            CompositeTracker(listOf(FirebaseTracker(androidContext()), AmplitudeTracker(amplitude)))
        }
        // SdkInitializer takes one dependency by type and, as a single, is built once.
        module.single { SdkInitializer(get()) }
        // A single, because it owns the interstitial callbacks it hands to Appodeal.
        module.single<InterstitialAdController> { AppodealAdController() }
        // A single, because it owns the product caches and the profile listener.
        module.single<PaywallRepository> { ProductsManagerImpl(androidContext(), get(), get(), get(), get()) }
        module.factory { ProductPriceCalculator() }
        module.factory { PaywallTracker(get(), get()) }
        module.factory { AdaptyErrorHandler(androidContext()) }
        module.factory { ErrorMessageProvider(androidContext()) }
        module.factory { DeviceInfoFormatter() }
        module.factory { PermissionChecker(androidContext()) }
        // Delegates to RemoteFileLoaderSingleton, passing the definition's scope as this and its
        // parameters as it.
        module.single<RemoteFileLoader> { RemoteFileLoaderSingleton.create(this, it) }
        module.factory { NotificationScheduler(androidContext()) }
        // A factory, so each consumer, such as SelectFeatureComponentFactory, gets its own
        // manager.
        module.factory { FeatureSelectionManager(get(), get()) }
        module.factory { BitmapFilter(androidContext()) }
        module.factory { TransformCalculator() }
        module.factory { CropAnalytics(androidContext(), get()) }
        module.factory { WebViewComponentFactory() }
        // The definition objects are constructed once, while invoke runs, and are reused for every
        // request of their type.
        module.factory<BlurComponentFactory>(definition = BlurFactoryDefinition())
        module.factory<EnhanceComponentFactory>(definition = MainFlowFactoryDefinition())
    }
}
