/*
 * Walks the onboarding flow with the OnboardingComponent from its Koin factory, whose callback
 * counts how often the main screen is opened. toThePages shows the content, taps Get started,
 * denies the notification permission the activity asks for, and waits for Get started to leave.
 * The tests then page through with Next and check both the counter and the passed flag that
 * AppPreferences keeps. One test lowers SDK_INT to run the flow without the permission step.
 */
package app.onboarding

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import app.gallery.AppPreferences
import app.theme.AppTheme
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.onboarding.OnboardingComponent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import testing.AppRule
import testing.advanceUntil
import testing.waitForText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OnboardingTest {
    private val app = AppRule()
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * How often the main-screen callback has run; the full walk must end at exactly 1.
     */
    private var opened = 0

    private fun onboarding(): OnboardingComponent {
        val lifecycle = LifecycleRegistry()
        val component = KoinJavaComponent.get<OnboardingComponentFactory>(OnboardingComponentFactory::class.java)
            .create(DefaultComponentContext(lifecycle)) { opened++ }
        lifecycle.resume()
        return component
    }

    private fun onScreen(text: String): Boolean {
        // singleOrNull makes the answer false when the text is missing or shown by more than one
        // node.
        val node = compose.onAllNodesWithText(text).fetchSemanticsNodes().singleOrNull() ?: return false
        // A page parked beside the screen lies partly left of 0 or past the root's width, so only
        // the shown page passes.
        return node.positionInRoot.x >= 0f && node.positionInRoot.x + node.size.width <= compose.onRoot().fetchSemanticsNode().size.width
    }

    /** The flag the root reads at the next start to skip onboarding. */
    private fun passed() = runBlocking { KoinJavaComponent.get<AppPreferences>(AppPreferences::class.java).readPassedOnboarding() }

    /** Shows onboarding, taps Get started and refuses notifications, which brings the pages. */
    private fun toThePages() {
        val component = onboarding()
        compose.setContent { AppTheme(darkTheme = false) { OnboardingContent(component) } }
        compose.waitForText("Get started button")
        compose.onNodeWithText("Get started button").performClick()

        // API 35 here: the system dialog is asked for, and the pages wait for its answer.
        compose.advanceUntil { shadowOf(compose.activity).lastRequestedPermission != null }
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // While the request is open, the stack still shows GetStartedChild.
        assertTrue(component.childStack.value.active.instance is OnboardingComponent.Child.GetStartedChild)
        // The denial goes back to the activity with the same request code and permission list.
        compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // The move to the pages animates, and the stack takes no taps until Get started has gone.
        compose.advanceUntil { compose.onAllNodesWithText("Get started button").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun getStartedAsksForNotificationsThenNextThroughFivePagesOpensTheMainScreenOnce() {
        toThePages()
        // On each of the five pages, nothing has opened and the flag is unsaved; Next on the fifth
        // opens the main screen.
        for (page in 1..5) {
            // Every page is composed: the one shown is the one whose title lies inside the screen.
            compose.advanceUntil { onScreen("Onboarding title $page") }
            assertEquals(0, opened)
            assertFalse(passed())
            compose.onNodeWithText("Onboarding next").performClick()
        }
        compose.advanceUntil { opened > 0 }
        // Exactly once: the main screen is not opened twice.
        assertEquals(1, opened)
        assertTrue(passed())
    }

    /**
     * Counts the pagers on screen, as the nodes that define a horizontal scroll axis range.
     */
    private fun pagers() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)).fetchSemanticsNodes().size

    @Test
    fun theThirdPagePlaysItsBackgroundsOnceBeforeItsBeforeAndAfter() {
        toThePages()
        for (page in 1..2) {
            compose.advanceUntil { onScreen("Onboarding title $page") }
            compose.onNodeWithText("Onboarding next").performClick()
        }
        compose.advanceUntil { onScreen("Onboarding title 3") }
        // The pages' own pager, and the third page's pager of backgrounds.
        assertEquals(2, pagers())
        // Waits until the backgrounds' pager has gone, leaving the pages' own.
        compose.advanceUntil { pagers() == 1 }
    }

    @Test
    fun belowApi33GetStartedGoesStraightToThePages() {
        // The real SDK_INT is kept and put back in finally, so later tests in the same process see
        // it.
        val sdk = Build.VERSION.SDK_INT
        // S_V2 is API 32, below API 33, where POST_NOTIFICATIONS became a runtime permission.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.S_V2)
        try {
            val component = onboarding()
            val getStarted = (component.childStack.value.active.instance as OnboardingComponent.Child.GetStartedChild).component
            // Called on the component directly, with no screen, it moves the stack straight to
            // CompareChild.
            getStarted.requestNotificationPermission()
            assertTrue(component.childStack.value.active.instance is OnboardingComponent.Child.CompareChild)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
