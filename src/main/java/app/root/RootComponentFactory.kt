/*
 * Holds the fourteen dependencies the root component needs and passes each one, by name and
 * without any change, into a new RootComponentImpl on every create call. The factory keeps no
 * other state, so calling create again with another ComponentContext builds a separate root that
 * receives the same dependency objects. No value is checked or transformed here.
 */
package app.root

import analytics2.Analytics
import app.enhance.EnhanceComponentFactory
import app.feedback.ads.PermissionChecker
import app.gallery.AccountState
import app.image.process.ConnectivityMonitor
import app.notifications.NotificationScheduler
import app.onboarding.OnboardingComponentFactory
import app.paywall.PaywallComponentFactory
import app.paywall.PaywallTracker
import app.rating.RateComponentFactory
import app.settings.SettingsFacade
import webview.WebViewComponentFactory
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root.RootComponent
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root.RootComponentImpl
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository
import com.arkivanov.decompose.ComponentContext
import settingsflow.SettingsFlowComponentFactory

/**
 * Creates the root component, handing it all of its dependencies.
 */
class RootComponentFactory(
    private val settingsFacade: SettingsFacade,
    private val onboardingFactory: OnboardingComponentFactory,
    private val enhanceFactory: EnhanceComponentFactory,
    private val settingsFlowFactory: SettingsFlowComponentFactory,
    private val paywallFactory: PaywallComponentFactory,
    private val webViewFactory: WebViewComponentFactory,
    private val rateFactory: RateComponentFactory,
    private val networkManager: ConnectivityMonitor,
    private val analytics: Analytics,
    private val permissionChecker: PermissionChecker,
    private val productsManager: PaywallRepository,
    private val paywallAnalytics: PaywallTracker,
    private val userReturnManager: NotificationScheduler,
    private val omCache: AccountState,
) {

    /**
     * Returns the new root typed as RootComponent. The ComponentContext is the only argument that
     * differs between calls, and every other value comes from this factory's fields.
     */
    fun create(componentContext: ComponentContext): RootComponent =
        RootComponentImpl(
            componentContext = componentContext,
            settingsFacade = settingsFacade,
            onboardingFactory = onboardingFactory,
            enhanceFactory = enhanceFactory,
            settingsFlowFactory = settingsFlowFactory,
            paywallFactory = paywallFactory,
            webViewFactory = webViewFactory,
            rateFactory = rateFactory,
            networkManager = networkManager,
            analytics = analytics,
            permissionChecker = permissionChecker,
            productsManager = productsManager,
            paywallAnalytics = paywallAnalytics,
            userReturnManager = userReturnManager,
            omCache = omCache,
        )
}
