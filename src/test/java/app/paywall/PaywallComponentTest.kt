package app.paywall

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.activity.ComponentActivity
import analytics2.Analytics
import analytics2.ParametersBuilder
import analytics2.PropertiesBuilder
import app.gallery.AccountState
import app.gallery.AppPreferences
import app.gallery.ImageRepository
import app.gallery.ImageSaver
import app.gallery.ImageStorage
import app.image.process.BitmapLoader
import app.image.process.ConnectivityMonitor
import app.paywall.products.ProductsComponentFactory
import app.settings.PageClock
import app.theme.AppTheme
import com.adapty.AdaptyStandIn
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.ProductsManagerImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import paywall.header.PaywallHeaderComponentFactory
import paywall.products.PaywallLayout
import paywall2.PaywallBottomComponentFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class PaywallComponentTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<Context>()
    private val events = mutableListOf<String>()
    private val urls = mutableListOf<String?>()
    private val closes = mutableListOf<PaywallRoute>()
    private lateinit var prefs: AppPreferences
    private lateinit var factory: PaywallComponentFactory
    private lateinit var repository: ProductsManagerImpl
    private lateinit var imageRepository: ImageRepository

    private val analytics = object : Analytics {
        override fun logEvent(event: String, buildParameters: ParametersBuilder.() -> Map<String, Any?>) {
            events += event
        }

        override fun setUserProperties(buildUserProperties: PropertiesBuilder.() -> Map<String, Any?>) {}

        override fun trackEvent(event: String) {
            events += event
        }
    }

    @Before
    fun setUp() {
        AdaptyStandIn.reset()
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        startKoin {
            androidContext(context)
            modules(module { single { AppPreferences(get()) } })
        }
        prefs = KoinJavaComponent.get(AppPreferences::class.java)
        val storage = ImageStorage(context)
        imageRepository = ImageRepository(ImageSaver(context, storage), storage, prefs, context, AccountState(), BitmapLoader(context))
        val connectivity = ConnectivityMonitor(context)
        repository = ProductsManagerImpl(context, paywall.products.ProductPriceCalculator(), connectivity, imageRepository, analytics)
        factory = PaywallComponentFactory(
            PageClock(),
            ProductsComponentFactory(),
            PaywallBottomComponentFactory(),
            PaywallHeaderComponentFactory(),
            paywall.PaywallComponentFactory(),
            app.paywall2.PaywallComponentFactory(),
            repository,
            AdaptyErrorHandler(context),
            connectivity,
            analytics,
            PaywallTracker(analytics, repository),
        )
    }

    @After
    fun tearDown() {
        stopKoin()
        AdaptyStandIn.reset()
    }

    /** Runs what the background work posted back to the main thread until the condition holds. */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(5_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /** Opens the paywall once the app's start-up load has its placement cached, so the layout is the placement's own. */
    private fun open(info: PaywallInfo): PaywallContract {
        runBlocking { repository.getCachedProductsOrUpdate(repository.getPaywallPlacementId(info)) }
        val lifecycle = LifecycleRegistry()
        val component = factory.createComponent(DefaultComponentContext(lifecycle), info, { urls += it }, { closes += it })
        lifecycle.resume()
        compose.setContent { AppTheme(darkTheme = false) { PaywallScreen(component) } }
        waitFor { component.products.model.value.products.isNotEmpty() }
        compose.waitForIdle()
        return component
    }

    @Test
    fun productsShowPriceTrialAndSavings() {
        val component = open(PaywallInfo.Safe())
        assertEquals(PaywallLayout.Default, component.model.value.design)
        val products = component.products.model.value.products
        assertEquals(listOf("premium_weekly", "premium_yearly"), products.map { it.product.vendorProductId })
        // 39.99 a year against 4.99 a week (259.48 a year) saves 85%, on the yearly plan only.
        assertEquals(listOf(null, 85), products.map { it.save })
        // The remote config selects the second product (1-based 2).
        assertEquals(1, component.products.model.value.selectedProduct)
        compose.onNodeWithText("Save amount: 85").assertExists()
        compose.onNodeWithText("Price amount: 39.99 $", substring = true).assertExists()
        compose.onNodeWithText("trial period: 3 days", substring = true, ignoreCase = true).assertExists()
    }

    @Test
    fun buyingWhileUnpaidShowsTheErrorDialog() {
        val component = open(PaywallInfo.Safe())
        compose.onNodeWithText("Start free trial", substring = true, ignoreCase = true).assertDoesNotExist()
        compose.onNodeWithText("Continue").performClick()
        waitFor { (component.model.value.state as PaywallContract.PaywallUiState.Data).paywallError != null }
        compose.onNodeWithText("Error title").assertExists()
        assertTrue(closes.isEmpty())
        assertTrue(!runBlocking { prefs.readHasPremium() })
    }

    @Test
    fun buyingAfterThePurchaseSucceedsMakesThePremiumUserAndCloses() {
        AdaptyStandIn.setPurchasesSucceed(true)
        open(PaywallInfo.Safe())
        compose.onNodeWithText("Continue").performClick()
        waitFor { closes.isNotEmpty() }
        assertTrue(closes.single() is PaywallRoute.ShowPaywall)
        waitFor { runBlocking { prefs.readHasPremium() } }
        assertTrue("event Purchase completed" in events)
    }

    @Test
    fun restoreWithoutAccessSaysNothingToRestore() {
        val component = open(PaywallInfo.Safe())
        assertEquals(PaywallLayout.Default, component.model.value.design)
        compose.onNodeWithText("Restore btn").performClick()
        waitFor { (component.model.value.state as PaywallContract.PaywallUiState.Data).paywallError != null }
        assertEquals(context.getString(app.res.R.string.nothing_to_restore), (component.model.value.state as PaywallContract.PaywallUiState.Data).paywallError?.message)
        assertTrue(closes.isEmpty())
    }

    @Test
    fun termsOpensTheWebViewWithItsUrl() {
        // Without the safe paywall (remote config), the main placement has its own layout.
        runBlocking { prefs.saveSafePaywall(false) }
        waitFor { !imageRepository.isRatingShown() }
        val component = open(PaywallInfo.Main())
        assertEquals(PaywallLayout.Horizontal, component.model.value.design)
        compose.onNodeWithText("Terms of use").performClick()
        assertEquals(listOf<String?>("https://www.appmaker.example/terms"), urls)
    }
}
