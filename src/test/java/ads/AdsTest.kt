/*
 * Robolectric tests of the app's tracking and ads, using objects taken from Koin. One test checks
 * that an onboarding event reaches both Firebase and Amplitude, one that an interstitial request
 * with no fill ends in onAdFailed, and one that the banner follows the premium access level. Tests
 * that start MainActivity go through launchMain, which first stores a returning user's state.
 * AdaptyStandIn's access level is shared by the whole process, so it is reset after each test.
 */
package ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import app.gallery.AccountState
import app.gallery.AppPreferences
import app.onboarding.getstarted.OnboardingComponentFactory
import app.settings.EnhanceUseCase
import app.settings.SettingsFacade
import com.adapty.AdaptyStandIn
import com.appodeal.ads.BannerView
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.main.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import photo.settings.model.Design
import testing.AppRule
import testing.advanceUntil
import testing.runMainLooperUntil
import testing.textsShown
import testing.waitForText

/**
 * Runs under Robolectric with a fixed 411 by 891 dp screen, so the screens lay out the same way on
 * every run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AdsTest {
    private val app = AppRule()
    private val compose = createEmptyComposeRule()

    /**
     * AppRule is the outer rule, so it is set up before the compose rule starts and torn down
     * after the compose rule ends.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Puts the access level back to free after every test, including a failed one, because that
     * state outlives the test.
     */
    @After
    fun unpaid() = AdaptyStandIn.reset()

    @Test
    fun aComponentsEventReachesFirebaseAndAmplitudeWithItsParameters() {
        // Firebase Analytics tells its measurement listeners of each event it logs.
        val firebase = mutableListOf<Pair<String, Any?>>()
        // The listener below is told the name and parameter bundle of each event logged through
        // this SDK instance.
        val measurement = AppMeasurementSdk.getInstance(app.context)
        // Keeps only the "page" parameter of each event; the test thread reads the list while the
        // listener adds to it, so both sides lock it.
        val listener = AppMeasurementSdk.OnEventListener { _, name, params, _ -> synchronized(firebase) { firebase += name to params.get("page") } }
        measurement.registerOnMeasurementEventListener(listener)
        // Amplitude keeps the events it will upload as JSON in its storage files.
        val amplitudeDir = app.context.getDir("amplitude", 0)
        // Matches the event type followed, inside the same JSON object, by page 1 in its
        // properties; [^{}]* cannot cross a brace, so the match cannot run on into another event.
        val amplitudeEvent = Regex(""""event_type":"view Onboarding"[^{}]*"event_properties":\{"page":1\}""")

        val lifecycle = LifecycleRegistry()
        // Builds the onboarding component on the lifecycle made above; the trailing callback is a
        // no-op because this test needs no navigation.
        KoinJavaComponent.get<OnboardingComponentFactory>(OnboardingComponentFactory::class.java)
            .create(DefaultComponentContext(lifecycle)) {}
        // The onboarding logs "view Onboarding" with page 1 when it starts.
        lifecycle.resume()
        // Firebase's form of the event is looked for as view_onboarding with a Long 1L, since the
        // Pair compares with equals and an Int 1 would never match.
        val firebaseHas = { synchronized(firebase) { ("view_onboarding" to 1L) in firebase } }
        // Rescans every file under the Amplitude directory on each poll, since the event may be
        // written into any of them.
        val amplitudeHas = { amplitudeDir.walk().any { it.isFile && amplitudeEvent.containsMatchIn(it.readText()) } }
        // runCatching lets a timeout fall through to the two asserts below, whose messages say
        // which tracker lacks the event; the listener is removed first either way.
        runCatching { runMainLooperUntil("The event reaching both trackers", 15_000) { firebaseHas() && amplitudeHas() } }
        measurement.unregisterOnMeasurementEventListener(listener)
        assertTrue("Firebase logged $firebase", firebaseHas())
        assertTrue("Amplitude stored no such event", amplitudeHas())
    }

    /** A later start of the app: onboarding passed, the remote main screen design (features) stored. */
    private fun launchMain(): ActivityScenario<MainActivity> {
        // The account cache has its first read before the writes: DataStore 1.1 can leave a collector
        // whose first read overlaps a write on the data from before it.
        val account = KoinJavaComponent.get<AccountState>(AccountState::class.java)
        // Polls until refreshThenCheck reports through its callback that a read has happened; the
        // flag set there is the loop's condition.
        runMainLooperUntil("The account cache's first read") {
            var read = false
            runBlocking { account.refreshThenCheck { read = it } }
            read
        }
        // Stores a returning user's state: onboarding marked as passed and the main screen design
        // fetched.
        runBlocking {
            KoinJavaComponent.get<AppPreferences>(AppPreferences::class.java).savePassedOnboarding()
            KoinJavaComponent.get<SettingsFacade>(SettingsFacade::class.java).fetchMainScreenDesign()
        }
        // The activity is launched only after EnhanceUseCase reports Design.Features, so it starts
        // with that design in place.
        runMainLooperUntil("Storing the design") { KoinJavaComponent.get<EnhanceUseCase>(EnhanceUseCase::class.java).settingsState == Design.Features }
        // Callers close the scenario through their use blocks.
        return ActivityScenario.launch(MainActivity::class.java)
    }

    @Test
    fun onNoFillTheInterstitialGateCallsOnAdFailedSoTheCallerGoesOn() = launchMain().use { scenario ->
        val calls = mutableListOf<String>()
        var returned = false
        // onActivity runs on the main thread with the live activity, which the request is given.
        scenario.onActivity { activity ->
            // As a save or a paid preview asks for an ad; MainActivity has started Appodeal.
            CoroutineScope(Dispatchers.Main).launch {
                KoinJavaComponent.get<InterstitialAdController>(InterstitialAdController::class.java).requestInterstitial(
                    activity, this, 15_000L, 0L, "Enhance", "Save",
                    onAdLoaded = { calls += "loaded" }, onAdFailed = { calls += "failed" }, onAdDismissed = { calls += "dismissed" },
                )
                returned = true
            }
        }
        runMainLooperUntil("The request's return") { returned }
        // Exactly one callback, onAdFailed, must have fired: no load and no dismissal.
        assertEquals(listOf("failed"), calls)
    }

    /** The banner views on screen (Appodeal's, placed by AdBanner). */
    private fun banners(activity: Activity): List<View> {
        // Depth-first list of a view and all its descendants, each parent before its children.
        fun walk(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { walk(group.getChildAt(it)) } } ?: emptyList())
        // Starting at the window's decor view counts banners anywhere in the activity's hierarchy.
        return walk(activity.window.decorView).filter { it is BannerView }
    }

    @Test
    fun theBannerShowsForAFreeUserAndNotForAPremiumOne() = launchMain().use { scenario ->
        compose.waitForText("Pro button")
        // A free user sees exactly one banner.
        scenario.onActivity { assertEquals(1, banners(it).size) }
        // The profile gains premium, as after a purchase: the screens drop the Pro button and the banner.
        AdaptyStandIn.setAccessLevel("premium", "weekly")
        // Waiting for the Pro button to leave the semantics tree means the screens have recomposed
        // for premium before the banner count is checked.
        compose.advanceUntil { "Pro button" !in compose.textsShown() }
        scenario.onActivity { assertEquals(0, banners(it).size) }
        // Free again before the end, as the app's premium state is shared by the whole process.
        AdaptyStandIn.reset()
        // Waiting for the Pro button again makes sure the free state has reached the screens
        // before the test ends.
        compose.waitForText("Pro button")
    }
}
