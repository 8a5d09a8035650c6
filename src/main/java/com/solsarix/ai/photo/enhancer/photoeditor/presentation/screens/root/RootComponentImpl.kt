package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.pop
import com.arkivanov.decompose.router.stack.push
import com.arkivanov.decompose.router.stack.replaceAll
import com.arkivanov.decompose.router.stack.replaceCurrent
import com.arkivanov.decompose.value.Value
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.paywall.PaywallCloseStrategy
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import kotlinx.serialization.serializer

/**
 * This is the root navigator. It owns the screen stack and routes every child callback into stack
 * operations.
 */
class RootComponentImpl(
    componentContext: ComponentContext,
    private val webViewLauncher: WebViewLauncher,
    private val storageController: StorageController,
    private val deepLinkPendingStore: DeepLinkPendingStore,
    private val onFinish: () -> Unit,
) : ComponentContext by componentContext, RootComponent {

    /**
     * The paywall callback resolves to the private one-argument closePaywall overload, not the
     * no-argument override that pops.
     */
    private val screenFactory = DefaultScreenFactory(
        componentContext = this,
        launchWebView = ::openWebView,
        launchPaywall = ::closePaywall,
        onBackFlow = ::onBackFlow
    )

    /**
     * The first complete() fixes the router. Later calls return false and are ignored, so only the
     * first loading screen's router is kept.
     */
    private val pendingRouter = CompletableDeferred<Router<Screen, Any>>()

    override val pendingRouterFlow = pendingRouter

    private val navigation = StackNavigation<Screen>()

    override val childStack: Value<ChildStack<*, RootComponent.RouterChild>>

    init {
        // The serializer lets the stack be saved and restored. The loading screen is the root
        // until onStartFlow or onStartOnboarding replaces it.
        childStack = childStack(
            source = navigation,
            serializer = serializer<Screen>(),
            initialConfiguration = Screen.LoadingRoute,
            handleBackButton = true,
            childFactory = { screen, _ ->
                when (screen) {
                    is Screen.LoadingRoute -> {
                        RootComponent.RouterChild.Loading(
                            screen = screenFactory.createLoadingSplashScreen(
                                onProvideRouter = pendingRouter::complete,
                                onStartFlow = {
                                    val pending = deepLinkPendingStore.consume()
                                    val raw = pending?.rawUrl
                                    when {
                                        // consume() clears the pending link, so it is acted on
                                        // once. A paywall link with or without a query or fragment
                                        // only leads to the main screen here.
                                        raw != null && isPaywallDeepLink(raw) -> navigation.replaceCurrent(Screen.MainRoute)
                                        // Any other pending link is treated as a voucher. Its code
                                        // pre-fills the voucher screen, and the whole stack,
                                        // including the loading screen, is replaced.
                                        pending != null -> navigation.replaceAll(
                                            Screen.VoucherRoute(initialCode = pending.code),
                                            Screen.MainRoute,
                                        )
                                        else -> navigation.replaceCurrent(Screen.MainRoute)
                                    }
                                },
                                onStartOnboarding = {
                                    navigation.replaceCurrent(Screen.OnboardingRoute)
                                }
                            )
                        )
                    }

                    is Screen.OnboardingRoute -> {
                        RootComponent.RouterChild.Onboarding(
                            screen = screenFactory.createOnboardingScreen(
                                onStartFlow = {
                                    navigation.replaceCurrent(Screen.MainRoute)
                                }
                            )
                        )
                    }

                    is Screen.MainRoute -> {
                        RootComponent.RouterChild.Features(
                            screen = screenFactory.createFeaturesScreen(
                                onFreeEnhancesLeft = { count ->
                                    setProperty { put("Free enhances left", count) }
                                },
                                onOpenWebView = ::openWebView,
                                onStartGallery = {
                                    if (storageController.hasReadPermission()) {
                                        // Push keeps the main screen below the gallery, so the
                                        // gallery's onFinishRoute pop returns to it.
                                        navigation.push(Screen.FeaturesRoute)
                                    } else {
                                        storageController.requestReadPermission()
                                        // Navigation waits for the permission result. A false
                                        // value does nothing, and a true value swaps the current
                                        // screen for the gallery instead of pushing it.
                                        storageController.readPermissionChanges().map { has ->
                                            if (has) navigation.replaceCurrent(Screen.FeaturesRoute)
                                        }.launchIn(scope = lifecycleScope)
                                    }
                                }
                            )
                        )
                    }

                    is Screen.FeaturesRoute -> {
                        RootComponent.RouterChild.Gallery(
                            screen = screenFactory.createGalleryScreen(
                                onFinishRoute = navigation::pop,
                                onOpenWebView = ::openWebView,
                                onStartFinalize = ::replaceStackWithMainScreen
                            )
                        )
                    }

                    is Screen.WebViewRoute -> {
                        RootComponent.RouterChild.WebView(
                            screen = screenFactory.createWebView(
                                url = screen.url,
                                onFinish = navigation::pop
                            )
                        )
                    }

                    is Screen.PaywallRoute -> {
                        RootComponent.RouterChild.Paywall(
                            screen = screenFactory.createPaywall(
                                featureLocation = screen.featureLocation,
                                source = screen.source,
                                route = screen.route,
                                onFinish = navigation::pop
                            )
                        )
                    }

                    is Screen.VoucherRoute -> {
                        RootComponent.RouterChild.Voucher(
                            screen = screenFactory.createVoucherScreen(
                                initialCode = screen.initialCode,
                                onFinish = navigation::pop,
                            )
                        )
                    }
                }
            }
        )

        // Re-reports the storage permission on the main thread whenever it changes; errors are ignored.
        storageController.readPermissionChanges()
            .onEach {
                // Updating the property is moved to the main dispatcher, whatever thread emits the
                // permission change.
                withContext(Dispatchers.Main) {
                    updateStorageAllowed()
                }
            }
            .catch { }
            .launchIn(scope = lifecycleScope)
    }

    override fun onFinish() {
        onFinish.invoke()
    }

    private fun onBackFlow() {
        navigation.pop()
    }

    private fun openWebView(url: String) {
        navigation.push(Screen.WebViewRoute(url = url))
    }

    private fun closePaywall(inApp: PaywallCloseStrategy) {
        // This builds a two-entry stack of the paywall and the main screen in one step, dropping
        // everything else.
        navigation.replaceAll(
            Screen.PaywallRoute(
                featureLocation = inApp.featureLocation,
                source = inApp.source,
                route = inApp.route
            ),
            Screen.MainRoute
        )
    }

    /**
     * This pops the top screen. It is unrelated to the private overload that rebuilds the stack.
     */
    override fun closePaywall() {
        navigation.pop()
    }

    /** Resets the stack to the main screen; the deep link flag is not used here. */
    override fun navigateAfterOnboarding(openPaywallFromDeepLink: Boolean) {
        navigation.replaceAll(
            Screen.MainRoute
        )
    }

    override fun replaceStackWithMainScreen() {
        navigation.replaceAll(Screen.MainRoute)
    }

    private fun isPaywallDeepLink(link: String): Boolean {
        val path = link.substringBefore('?').substringBefore('#')
        return path.equals("aiphotoenhancer://paywall", ignoreCase = true)
    }

    private fun updateStorageAllowed() {
        val storageAllowed = storageController.hasReadPermission()
        // The value is read again on each change, not taken from the emitted item.
        setProperty { put("Storage allowed", storageAllowed) }
    }
}
