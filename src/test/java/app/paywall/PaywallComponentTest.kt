/*
 * Exercises the paywall component and screen. Before each test, online gives the active network
 * Wi-Fi, and after each one AdaptyStandIn is reset. open loads the product cache for the
 * placement, builds the PaywallContract from its Koin factory with callbacks that record opened
 * URLs and close routes, and waits for Continue. Tests check the prices and savings shown, buying,
 * restoring and the terms link, and the last one calls ProductPriceCalculator directly.
 */
package app.paywall

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.gallery.AppPreferences
import app.theme.AppTheme
import com.adapty.AdaptyStandIn
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyPeriodUnit
import com.adapty.models.AdaptyProductSubscriptionDetails
import com.adapty.models.AdaptyProductSubscriptionPeriod
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import paywall.products.PaywallLayout
import paywall.products.ProductPriceCalculator
import testing.AppRule
import testing.advanceUntil
import testing.waitForText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PaywallComponentTest {
    private val app = AppRule()
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Each URL passed to the open-URL callback, and below it each route passed to the close
     * callback.
     */
    private val urls = mutableListOf<String?>()
    private val closes = mutableListOf<PaywallRoute>()
    /**
     * These are getters, so each use looks the instance up in Koin afresh.
     */
    private val prefs get() = KoinJavaComponent.get<AppPreferences>(AppPreferences::class.java)
    private val repository get() = KoinJavaComponent.get<PaywallRepository>(PaywallRepository::class.java)

    @Before
    fun online() {
        val cm = app.context.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Robolectric now reports the active network with a Wi-Fi transport.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @After
    fun unpaid() = AdaptyStandIn.reset()

    /** The app's paywall for [info], opened once the app's start-up load has its placement cached. */
    private fun open(info: PaywallInfo): PaywallContract {
        // The cache is filled before the component is built, not alongside it.
        runBlocking { repository.getCachedProductsOrUpdate(repository.getPaywallPlacementId(info)) }
        val lifecycle = LifecycleRegistry()
        val component = KoinJavaComponent.get<PaywallComponentFactory>(PaywallComponentFactory::class.java)
            .createComponent(DefaultComponentContext(lifecycle), info, { urls += it }, { closes += it })
        lifecycle.resume()
        compose.setContent { AppTheme(darkTheme = false) { PaywallScreen(component) } }
        compose.waitForText("Continue")
        return component
    }

    @Test
    fun productsShowPriceTrialAndSavings() {
        val component = open(PaywallInfo.Safe())
        compose.waitForText("Save amount: 85")
        compose.onNodeWithText("39.99 $ Per period", substring = true).assertExists()
        compose.onNodeWithText("trial period: 3 days", substring = true, ignoreCase = true).assertExists()
        // 39.99 a year against 4.99 a week (259.48 a year) saves 85%, on the yearly plan only,
        // which the remote config selects (1-based 2).
        val products = component.products.model.value
        // Only the yearly plan, the second product, gets a saving; selectedProduct is the
        // zero-based index 1.
        assertEquals(listOf(null, 85), products.products.map { it.save })
        assertEquals(1, products.selectedProduct)
    }

    @Test
    fun buyingWhileUnpaidShowsTheErrorDialog() {
        open(PaywallInfo.Safe())
        // With AdaptyStandIn reset, the purchase fails, so the error shows, nothing closes and
        // premium stays false.
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText("Error title")
        assertTrue(closes.isEmpty())
        assertTrue(!runBlocking { prefs.readHasPremium() })
    }

    @Test
    fun buyingAfterThePurchaseSucceedsMakesThePremiumUserAndCloses() {
        // Purchases are set to succeed before the paywall opens.
        AdaptyStandIn.setPurchasesSucceed(true)
        open(PaywallInfo.Safe())
        compose.onNodeWithText("Continue").performClick()
        // Both must hold together: the close and the saved premium flag.
        compose.advanceUntil { closes.isNotEmpty() && runBlocking { prefs.readHasPremium() } }
        assertTrue(closes.single() is PaywallRoute.ShowPaywall)
    }

    @Test
    fun restoreWithoutAccessSaysNothingToRestore() {
        open(PaywallInfo.Safe())
        // With no access level set, restore has nothing to bring back.
        compose.onNodeWithText("Restore btn").performClick()
        compose.waitForText("Nothing to restore")
        assertTrue(closes.isEmpty())
    }

    @Test
    fun termsOpensTheWebViewWithItsUrl() {
        // Without the safe paywall (remote config), the main placement has its own layout.
        // (Written before the app's settings cache first reads it: DataStore drops a write that
        // overlaps a collector's first read.)
        runBlocking { prefs.setSafePaywall(false) }
        val component = open(PaywallInfo.Main())
        assertEquals(PaywallLayout.Horizontal, component.model.value.design)
        compose.onNodeWithText("Terms of use").performClick()
        // The terms tap passes exactly one URL to the callback.
        assertEquals(listOf<String?>("https://www.appmaker.example/terms"), urls)
    }

    /**
     * A null unit gives a product with no subscription details; any other unit gives a one-unit
     * period.
     */
    private fun product(id: String, price: String, unit: AdaptyPeriodUnit?) = AdaptyPaywallProduct(
        id, AdaptyPaywallProduct.Price(price.toBigDecimal(), "$"),
        unit?.let { AdaptyProductSubscriptionDetails(id, null, AdaptyProductSubscriptionPeriod(it, 1), emptyList()) }, "premium",
    )

    @Test
    fun productsWithoutAKnownPeriodAreLeftOutOfTheBestValue() {
        val lifetime = product("lifetime", "9.99", null)
        val best = ProductPriceCalculator().findBestValue(
            listOf(product("weekly", "4.99", AdaptyPeriodUnit.WEEK), lifetime, product("yearly", "39.99", AdaptyPeriodUnit.YEAR)),
        )!!
        // The yearly plan at 39.99 beats the weekly plan at 4.99 a week by 85%, and the lifetime
        // product does not count.
        assertEquals("yearly" to 85, best.product.vendorProductId to best.savingPercent)
        // With no product of a known period, there is no best value and the result is null.
        assertNull(ProductPriceCalculator().findBestValue(listOf(lifetime, product("other", "1.99", AdaptyPeriodUnit.UNKNOWN))))
    }
}
