/*
 * Builds save components for screens. The long-lived dependencies are given to the factory once,
 * and each create call adds the per-screen context, callbacks and byte source. Every component
 * built here shares the same interactor, paywall repository and ad controller, so preload and
 * destroy calls from one component act on the controller the others use.
 */
package app.watermark

import app.image.process.ConnectivityMonitor
import app.rating.RateComponentFactory
import analytics2.Analytics
import ads.InterstitialAdController
import com.arkivanov.decompose.ComponentContext
import app.share.ShareLauncher
import app.settings.SaveInteractor
import app.feedback.ads.ErrorMessageProvider
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository

/**
 * Holds the shared dependencies. Every component built by create receives these same instances.
 */
class SaveComponentFactory(
    private val interactor: SaveInteractor,
    private val errorHandler: ErrorMessageProvider,
    private val productsManager: PaywallRepository,
    private val advertisingManager: InterstitialAdController,
    private val networkManager: ConnectivityMonitor,
    private val analytics: Analytics,
    private val rateFactory: RateComponentFactory,
) {

    /**
     * hasWatermark does not set the initial watermark flag; DefaultSaveComponent decides that
     * itself in loadUserState. The ShareLauncher and SaveBytesFetcher types have to match the
     * component's openShare and getBytes function parameters.
     */
    fun create(
        componentContext: ComponentContext,
        feature: String,
        hasWatermark: Boolean,
        openShare: ShareLauncher,
        openPaywall: (String) -> Unit,
        onBackClicked: () -> Unit,
        getBytes: SaveBytesFetcher
    ): SaveComponent {
        // Each call returns a new DefaultSaveComponent. hasWatermark is passed on as isRewardedAd:
        // a result paid for with an ad is saved through the unlock popup.
        return DefaultSaveComponent(
            componentContext = componentContext,
            feature = feature,
            isRewardedAd = hasWatermark,
            openPaywall = openPaywall,
            openShare = openShare,
            interactor = interactor,
            errorHandler = errorHandler,
            productsManager = productsManager,
            advertisingManager = advertisingManager,
            networkManager = networkManager,
            rateFactory = rateFactory,
            analytics = analytics,
            onBackClicked = onBackClicked,
            getBytes = getBytes
        )
    }

}
