package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import analytics2.Analytics
import analytics2.ThemeNames
import app.enhance.EnhanceComponentFactory
import app.feedback.ads.PermissionChecker
import app.gallery.AccountState
import app.image.process.ConnectivityMonitor
import app.notifications.NotificationScheduler
import app.onboarding.OnboardingComponentFactory
import app.paywall.PaywallComponentFactory
import app.paywall.PaywallTracker
import app.picture.createScope
import app.rating.RateComponentFactory
import app.settings.SettingsFacade
import app.text.parseVersion
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.pop
import com.arkivanov.decompose.router.stack.pushNew
import com.arkivanov.decompose.router.stack.replaceAll
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.serializer
import photo.settings.model.Theme
import settingsflow.SettingsFlowComponentFactory
import webview.WebViewComponentFactory

/**
 * This is the root navigator. It owns the screen stack and routes every child callback into stack
 * operations.
 * On the first start of its lifecycle it runs the start-up steps (signInWhenOnline to reportSubscription) that fill
 * the model, the analytics properties and the reminders.
 */
class RootComponentImpl(
    componentContext: ComponentContext,
    val settingsFacade: SettingsFacade,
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
) : ComponentContext by componentContext, RootComponent {

    /** Uncaught failures of the start-up steps end in ExceptionLogger; one failing step stops no other. */
    private val scope = createScope(ExceptionLogger(CoroutineExceptionHandler))

    private val navigation = StackNavigation<Config>()

    /**
     * The serializer lets the stack be saved and restored. The splash is the root until the
     * start-up step replaces it with onboarding or the enhance flow; back pops the top screen.
     */
    override val stack: Value<ChildStack<*, RootComponent.Child>> = childStack(
        source = navigation,
        serializer = serializer<Config>(),
        initialStack = InitialStackProvider(Config.Splash),
        handleBackButton = true,
        childFactory = ChildReference(this),
    )

    private val _model = MutableValue(RootComponent.RootModel(themeMode = Theme.System, premium = omCache.isPremium))
    override val model: Value<RootComponent.RootModel> = _model

    private val eventChannel = Channel<RootComponent.RootEvent>(Channel.BUFFERED)
    override val events: Flow<RootComponent.RootEvent> = eventChannel.receiveAsFlow()

    init {
        // Unsubscribes itself on the first start, so the steps run once per root.
        lifecycle.subscribe(LifecycleCallbacks(true, lifecycle, this))
    }

    fun child(config: Config, componentContext: ComponentContext): RootComponent.Child =
        when (config) {
            Config.Splash -> RootComponent.Child.SplashScreen
            Config.Onboarding -> RootComponent.Child.OnboardingChild(
                onboardingFactory.create(componentContext, openEnhanceClicked = { navigation.replaceAll(Config.Enhance) })
            )
            Config.Enhance -> RootComponent.Child.EnhanceChild(
                enhanceFactory.create(
                    componentContext = componentContext,
                    onOpenSettingsClicked = OpenSettingsReference(this),
                    openPaywall = OpenPaywallReference(this),
                    openRate = OpenRateReference(this),
                )
            )
            Config.Settings -> RootComponent.Child.SettingsChild(
                settingsFlowFactory.create(
                    componentContext = componentContext,
                    onBackClicked = ::onBackFlow,
                    openWebView = ::openWebView,
                    openRate = OpenRateReference2(this),
                )
            )
            is Config.Paywall -> RootComponent.Child.PaywallChild(
                paywallFactory.createComponent(
                    componentContext = componentContext,
                    paywall = config.paywallInfo,
                    openWebView = { url -> url?.let(::openWebView) },
                    onClose = { onBackFlow() },
                )
            )
            is Config.WebView -> RootComponent.Child.WebViewChild(
                webViewFactory.create(componentContext, config.url, onClose = ::onBackFlow)
            )
            is Config.Rate -> RootComponent.Child.RateChild(
                rateFactory.create(componentContext, onBackClicked = ::onBackFlow, source = config.source)
            )
        }

    private fun onBackFlow() {
        navigation.pop()
    }

    private fun openWebView(url: String) {
        navigation.pushNew(Config.WebView(url = url))
    }

    fun openPaywall(paywallInfo: PaywallInfo) {
        navigation.pushNew(Config.Paywall(paywallInfo))
    }

    fun openRate(source: String) {
        navigation.pushNew(Config.Rate(source))
    }

    fun openSettingsClicked() {
        navigation.pushNew(Config.Settings)
    }

    /**
     * Shows the foreground paywall once its cooldown is over and restarts the cooldown; the first
     * start only starts the clock.
     */
    suspend fun applyForegroundPaywall(foreground: PaywallInfo.Foreground) {
        if (settingsFacade.isCooldownOver()) {
            openPaywall(foreground)
        } else if (settingsFacade.refreshSettings() != null) {
            return
        }
        settingsFacade.updateTimestamp(System.currentTimeMillis())
    }

    override fun onDialogConfirm() {
        eventChannel.trySend(RootComponent.RootEvent.GooglePlay)
    }

    /** A reminder's tap: its text and hour go to analytics; intents without a text log nothing. */
    override fun onNotificationOpened(text: String?, hours: Float?) {
        if (text != null && hours != null) {
            analytics.trackEvent("event Notification opened", NotificationOpenedEvent(text, hours))
        }
    }

    override fun finish() {
        eventChannel.trySend(RootComponent.RootEvent.Finish)
    }

    // Signs in (anonymously when nobody is) once the network is there.
    fun signInWhenOnline() {
        scope.launch { networkManager.runWhenAvailableSuspend(scope, AwaitInitCoroutine(this@RootComponentImpl)) }
    }

    // The theme follows the stored setting and is reported as "Current theme".
    fun observeTheme() {
        settingsFacade.observeSettingsList().onEach { theme ->
            _model.update(SetThemeState(theme))
            analytics.setProperty(CurrentThemeProperty(ThemeNames.themeToString(theme)))
        }.launchIn(scope)
    }

    // Premium follows every profile update.
    fun observePremium() {
        productsManager.observeProfile().onEach { profile -> _model.update(ProfileProductState(profile)) }.launchIn(scope)
    }

    // 20 MiB free or less shows the storage-full dialog.
    fun checkFreeSpace() {
        scope.launch { _model.update(FullStorageUpdate(settingsFacade.hasEnoughFreeSpace())) }
    }

    // An app version below the remote min_app_version shows the force-update dialog.
    fun checkMinAppVersion() {
        scope.launch {
            if (APP_VERSION.parseVersion() < settingsFacade.getMinAppVersion().parseVersion()) {
                _model.update(SetForceUpdateState)
            }
        }
    }

    // Onboarding until it is passed, then the enhance flow; the splash goes once the screen is set.
    fun openFirstScreen() {
        scope.launch {
            val firstLaunch = settingsFacade.isFirstLaunch()
            analytics.trackEvent("event App launched", FirstLaunchEvent(firstLaunch))
            settingsFacade.clearFirstLaunch()
            navigation.replaceAll(if (settingsFacade.isOnboardingPassed()) Config.Enhance else Config.Onboarding)
            _model.update(ClearSplashState)
            launch(block = ApplyForegroundPaywallCoroutine(this@RootComponentImpl, PaywallInfo.Foreground()))
        }
    }

    fun reportAbTestName() {
        scope.launch { analytics.setProperty(AbTestNameProperty(settingsFacade.getAbTestName())) }
    }

    fun reportAdType() {
        scope.launch { analytics.setProperty(AdTypeProperty(settingsFacade.fetchAdType())) }
    }

    fun reportFeaturesList() {
        scope.launch { analytics.setProperty(FeaturesListProperty(settingsFacade.fetchFeaturesList())) }
    }

    fun reportForegroundPaywallTimeout() {
        scope.launch { analytics.setProperty(ForegroundTimeoutProperty(settingsFacade.migrateSettings().toString())) }
    }

    fun reportAttributionStatus() {
        scope.launch { settingsFacade.getAttributionStatus()?.let { analytics.setProperty(AfStatusProperty(it)) } }
    }

    // The other remote-config values are stored for the screens that read them.
    fun storeFreeEnhancesAndInterstitialDelay() {
        scope.launch {
            settingsFacade.backupSettings()
            settingsFacade.fetchInterstitialDelay()
        }
    }

    fun storeScreenDesigns() {
        scope.launch {
            settingsFacade.fetchMainScreenDesign()
            settingsFacade.fetchShareScreenDesign()
        }
    }

    fun storePaywallAndSaveSettings() {
        scope.launch {
            settingsFacade.validateSettings()
            settingsFacade.exportSettings()
            settingsFacade.fetchRequestStoragePermission()
        }
    }

    // A free user gets the remote-config reminders.
    fun scheduleReminders() {
        scope.launch {
            if (!productsManager.hasPremium()) {
                userReturnManager.scheduleAll(settingsFacade.fetchFreeUserNotifications())
            }
        }
    }

    fun reportSubscription() {
        scope.launch { paywallAnalytics.syncSubscriptionProperties(analytics) }
    }

    @Serializable
    sealed class Config {
        @Serializable
        data object Splash : Config()

        @Serializable
        data object Onboarding : Config()

        @Serializable
        data object Enhance : Config()

        @Serializable
        data object Settings : Config()

        @Serializable
        data class Paywall(val paywallInfo: PaywallInfo) : Config()

        @Serializable
        data class WebView(val url: String) : Config()

        @Serializable
        data class Rate(val source: String) : Config()
    }

    private companion object {
        /** The app's version name, as the settings screen shows it. */
        const val APP_VERSION = "3.7"
    }
}
