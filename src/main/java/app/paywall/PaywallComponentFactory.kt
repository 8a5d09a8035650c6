/*
 * Builds the paywall screen's component by combining shared services with the inputs of one
 * screen. The constructor takes the interactor, the factories for the products, bottom, header,
 * background and description parts, the repository, the error handler, the connectivity monitor
 * and both trackers. createComponent adds the component context, the paywall info and two
 * navigation callbacks. It returns the result typed only as PaywallContract, so callers never see
 * DefaultPaywallComponent.
 */
package app.paywall

import app.image.process.ConnectivityMonitor
import app.paywall.products.PaywallProductsComponentFactory
import app.settings.PaywallInteractor
import analytics2.Analytics
import com.arkivanov.decompose.ComponentContext
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository
import paywall.PaywallBackgroundComponentFactory
import app.paywall2.PaywallDescriptionComponentFactory
import paywall.header.PaywallHeaderComponentFactory
import paywall2.PaywallBottomComponentFactory

/**
 * Each constructor parameter is passed unchanged, under the same name, to DefaultPaywallComponent.
 * A dependency added to that class must be added both here and in the argument list below. The
 * factory keeps no other state, so calls do not affect each other.
 */
class PaywallComponentFactory(
    private val interactor: PaywallInteractor,
    private val paywallProductsFactory: PaywallProductsComponentFactory,
    private val paywallBottomFactory: PaywallBottomComponentFactory,
    private val paywallHeaderFactory: PaywallHeaderComponentFactory,
    private val paywallBackgroundFactory: PaywallBackgroundComponentFactory,
    private val paywallDescriptionFactory: PaywallDescriptionComponentFactory,
    private val productsManager: PaywallRepository,
    private val adaptyErrorHandler: AdaptyErrorHandler,
    private val networkManager: ConnectivityMonitor,
    private val analytics: Analytics,
    private val paywallAnalytics: PaywallTracker,
) {
    /**
     * Builds a new DefaultPaywallComponent on each call. The component context, paywall and both
     * callbacks belong to that one screen. The injected services are passed through as given and
     * shared by every component this factory creates.
     */
    fun createComponent(
        componentContext: ComponentContext,
        paywall: PaywallInfo,
        openWebView: (String?) -> Unit,
        onClose: (PaywallRoute) -> Unit,
    ): PaywallContract = DefaultPaywallComponent(
        componentContext = componentContext,
        paywallInfo = paywall,
        interactor = interactor,
        paywallProductsFactory = paywallProductsFactory,
        paywallBottomFactory = paywallBottomFactory,
        paywallHeaderFactory = paywallHeaderFactory,
        paywallBackgroundFactory = paywallBackgroundFactory,
        paywallDescriptionFactory = paywallDescriptionFactory,
        productsManager = productsManager,
        adaptyErrorHandler = adaptyErrorHandler,
        networkManager = networkManager,
        analytics = analytics,
        paywallAnalytics = paywallAnalytics,
        openWebView = openWebView,
        onClose = onClose,
    )
}
